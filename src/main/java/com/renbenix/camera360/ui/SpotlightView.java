package com.renbenix.camera360.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import us.renbenix.idcamera.R;

/**
 * Draws a filled circle (the spotlight mask) round a centre point; its size is the base radius
 * times maskScale, so animating maskScale grows it until it covers the view.
 */
public class SpotlightView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBaseRadius;
    private int mMaskX;
    private int mMaskY;
    /**
     * At scale 0 nothing is drawn until a scale is set.
     */
    private float mMaskScale = 0f;

    public SpotlightView(Context context) {
        this(context, null);
    }

    public SpotlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.spotlight_mask));
        mBaseRadius = getResources().getDimension(R.dimen.spotlight_base_radius);
    }

    public void setMaskX(int x) {
        mMaskX = x;
        invalidate();
    }

    public void setMaskY(int y) {
        mMaskY = y;
        invalidate();
    }

    public float getMaskScale() {
        return mMaskScale;
    }

    public void setMaskScale(float scale) {
        mMaskScale = scale;
        // Redraws on each new value, so every step of an animation shows.
        invalidate();
    }

    /**
     * The scale at which the mask is this wide (its diameter, in pixels).
     */
    public float computeMaskScale(float diameter) {
        // For example, a base radius of 20px and a diameter of 400px give a scale of 10.
        return diameter / (2f * mBaseRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = mBaseRadius * mMaskScale;
        // A scale of zero or less draws nothing.
        if (radius > 0f) {
            canvas.drawCircle(mMaskX, mMaskY, radius, mPaint);
        }
    }
}
