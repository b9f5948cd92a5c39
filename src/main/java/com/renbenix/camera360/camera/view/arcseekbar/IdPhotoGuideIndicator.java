/*
 * Draws three page dots spaced evenly across the view's width, the dot at mCurrentItem white and
 * the rest gray; setCurrentItem redraws them.
 */
package com.renbenix.camera360.camera.view.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The page dots of the ID-photo guide pages: one dot per page, the current one filled.
 */
public class IdPhotoGuideIndicator extends View {

    private static final int COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentItem = 0;

    public IdPhotoGuideIndicator(Context context) {
        this(context, null);
    }

    public IdPhotoGuideIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An index outside 0 to 2 leaves every dot gray.
     */
    public void setCurrentItem(int item) {
        mCurrentItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each dot gets an equal slot; e.g. width 300 and height 40 give step 100, radius min(100,
        // 40) / 4 = 10, and centres at x 50, 150, 250 and y 20.
        float step = (float) getWidth() / COUNT;
        float radius = Math.min(step, getHeight()) / 4f;
        for (int i = 0; i < COUNT; i++) {
            mPaint.setColor(i == mCurrentItem ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(step * i + step / 2f, getHeight() / 2f, radius, mPaint);
        }
    }
}
