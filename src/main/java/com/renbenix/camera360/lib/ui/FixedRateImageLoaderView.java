/*
 * Image view whose height is derived from its measured width and a settable width-to-height ratio.
 */
package com.renbenix.camera360.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 固定长焦比的 ImageLoaderView
 *
 */
public class FixedRateImageLoaderView extends ImageLoaderView {

    /**
     * Defaults to 1, giving a square view until setRate changes it.
     */
    private float mRate = 1f;

    public FixedRateImageLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedRateImageLoaderView(Context context) {
        this(context, null);
    }

    /**
     * 设置固定长焦比
     * @param rate 长 / 高
     */
    public void setRate(float rate) {
        mRate = rate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored and the result truncates; e.g. width 300 at rate 1.5 gives
        // 200, and width 100 at rate 3 gives 33.
        int height = (int) (width / mRate);
        setMeasuredDimension(width, height);
    }
}
