package com.renbenix.camera360.lib.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A slider for a value from 0 to 1: a line with a round thumb, vertical (0 at the bottom) or
 * horizontal (0 at the left). Dragging or tapping moves the thumb and reports the new value to the
 * OnSeekChangedListener; setCurrentSeekValue moves it without a report.
 */
public class PGSeekBar extends View {
    private static final int THUMB_RADIUS_DP = 8;
    private static final int LINE_WIDTH_DP = 2;

    public interface OnSeekChangedListener {
        public void onSeekValueChanged(float value);
    }

    /**
     * Told after a horizontal bar has drawn its line: from l to r lies the part before the thumb,
     * from leftForce to rightForce the part after it.
     */
    public interface OnDrawListener {
        public void onHorizontalDrawLineFinish(Canvas canvas, int l, int r, int leftForce, int rightForce);
    }

    protected GestureDetector mGestureDetector;
    protected int mThumbRadius;

    private float mCurrentSeekValue;
    private boolean mIsVertical = true;
    private Paint mLinePaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangedListener mOnSeekChangedListener;
    private OnDrawListener mOnDrawListener;

    public PGSeekBar(Context context) {
        super(context);
        init(context);
    }

    public PGSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mThumbRadius = Math.round(THUMB_RADIUS_DP * density);
        mLinePaint1.setColor(0xFFFFFFFF);
        mLinePaint1.setStrokeWidth(LINE_WIDTH_DP * density);
        mLinePaint2.setColor(0x80FFFFFF);
        mLinePaint2.setStrokeWidth(LINE_WIDTH_DP * density);
        mThumbPaint.setColor(0xFFFFFFFF);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                seekTo(e);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                seekTo(e2);
                return true;
            }
        });
    }

    /**
     * @param isVertical true for a vertical bar (the default), false for a horizontal one
     */
    public void setOrientation(boolean isVertical) {
        mIsVertical = isVertical;
        requestLayout();
        invalidate();
    }

    /**
     * Paint of the line before the thumb.
     */
    public Paint getLinePaint1() {
        return mLinePaint1;
    }

    public void setmOnDrawListener(OnDrawListener onDrawListener) {
        mOnDrawListener = onDrawListener;
    }

    public void setOnSeekChangedListener(OnSeekChangedListener onSeekChangedListener) {
        mOnSeekChangedListener = onSeekChangedListener;
    }

    public float getCurrentSeekValue() {
        return mCurrentSeekValue;
    }

    /**
     * Values outside 0..1 are clamped. No listener is told.
     */
    public void setCurrentSeekValue(float value) {
        mCurrentSeekValue = clamp(value);
        invalidate();
    }

    /**
     * The value in hundredths, cut down to a whole number.
     */
    public int getProgress() {
        return (int) (mCurrentSeekValue * 100);
    }

    public void setProgress(int progress) {
        setCurrentSeekValue(progress / 100f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    private void seekTo(MotionEvent event) {
        float value;
        if (mIsVertical) {
            float top = getPaddingTop() + mThumbRadius;
            float bottom = getHeight() - getPaddingBottom() - mThumbRadius;
            value = bottom > top ? (bottom - event.getY()) / (bottom - top) : 0;
        } else {
            float left = getPaddingLeft() + mThumbRadius;
            float right = getWidth() - getPaddingRight() - mThumbRadius;
            value = right > left ? (event.getX() - left) / (right - left) : 0;
        }
        value = clamp(value);
        if (value != mCurrentSeekValue) {
            mCurrentSeekValue = value;
            invalidate();
            if (mOnSeekChangedListener != null) {
                mOnSeekChangedListener.onSeekValueChanged(value);
            }
        }
    }

    private static float clamp(float value) {
        return value < 0 ? 0 : value > 1 ? 1 : value;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int thickness = mThumbRadius * 2;
        if (mIsVertical) {
            setMeasuredDimension(resolveSize(thickness + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        } else {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(thickness + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIsVertical) {
            int x = getPaddingLeft() + mThumbRadius;
            int top = getPaddingTop() + mThumbRadius;
            int bottom = getHeight() - getPaddingBottom() - mThumbRadius;
            int thumbY = bottom - Math.round((bottom - top) * mCurrentSeekValue);
            canvas.drawLine(x, bottom, x, Math.min(bottom, thumbY + mThumbRadius), mLinePaint1);
            canvas.drawLine(x, Math.max(top, thumbY - mThumbRadius), x, top, mLinePaint2);
            canvas.drawCircle(x, thumbY, mThumbRadius, mThumbPaint);
        } else {
            int y = getPaddingTop() + mThumbRadius;
            int l = getPaddingLeft() + mThumbRadius;
            int rightForce = getWidth() - getPaddingRight() - mThumbRadius;
            int thumbX = l + Math.round((rightForce - l) * mCurrentSeekValue);
            int r = Math.max(l, thumbX - mThumbRadius);
            int leftForce = Math.min(rightForce, thumbX + mThumbRadius);
            canvas.drawLine(l, y, r, y, mLinePaint1);
            canvas.drawLine(leftForce, y, rightForce, y, mLinePaint2);
            if (mOnDrawListener != null) {
                mOnDrawListener.onHorizontalDrawLineFinish(canvas, l, r, leftForce, rightForce);
            }
            canvas.drawCircle(thumbX, y, mThumbRadius, mThumbPaint);
        }
    }
}
