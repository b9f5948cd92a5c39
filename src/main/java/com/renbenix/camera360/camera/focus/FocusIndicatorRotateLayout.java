/*
 * Draws a camera focus indicator: four corner brackets of a small centred rounded square, plus an
 * outer ring whose colour and completeness depend on a focus state. showStart enters the focusing
 * state and starts a Scroller from 0 to 180 over 200 ms. Each onDraw then reads the scroller,
 * grows two arcs and invalidates until they close the ring, and then notifies the
 * DrawFocusViewDoneListener. showSuccess and showFail act only while focusing: they recolour, draw
 * the full ring and can post a delayed fade-out. clear fades out and returns to idle, where
 * nothing is drawn; the listener must be set before any non-idle draw.
 */
package com.renbenix.camera360.camera.focus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

/**
 * A view which draws the focus indicator for each focusing state.
 */
public class FocusIndicatorRotateLayout extends View implements IFocusIndicator {
    private static final String TAG = FocusIndicatorRotateLayout.class.getName();
    private static final int FOCUS_VIEW_MARGIN_TO_PARENT = 2;
    private static final int DISAPPEAR_TIMEOUT = 200;

    private static final int STATE_IDLE = 0;
    private static final int STATE_FOCUSING = 1;
    private static final int STATE_FOCUS_SUCCESS = 2;
    private static final int STATE_FOCUS_FAIL = 3;

    private static final int FOCUS_START_COLOR = 0xffffe049;
    private static final int FOCUS_SUC_COLOR = 0xff9fff49;
    private static final int FOCUS_FAIL_COLOR = 0xffff5400;
    /**
     * Start angles in degrees for the two arcs. Android measures angles from 3 o'clock clockwise,
     * so 270 is the top of the ring and 90 the bottom.
     */
    private float mStartLeftRec = 270f;
    private float mStartRightRec = 90f;
    private Paint mPaint;

    private int mState;
    private static final int CIRCLE_ANGLE = 360;
    /**
     * Current sweep of each arc in degrees, copied from the scroller's x on each focusing draw;
     * 180 per arc closes the ring.
     */
    private float mSweep;

    private static final int ROUND_RADIUS = 5;
    private static final int ROUND_REC_RADIUS = 8;
    private static final int ROUND_REC_STROKE_WIDTH = 1;
    private static final int STROKE_WIDTH = 2;
    private float mRoundRecRadius = Util.dpToPixel((float) ROUND_REC_RADIUS);
    private float mRoundRadius = Util.dpToPixel((float) ROUND_RADIUS);
    private float mFocusViewMarginToParent = Util.dpToPixel((float) FOCUS_VIEW_MARGIN_TO_PARENT);
    private float mStrokeWidth = Util.dpToPixel((float) STROKE_WIDTH);
    private float mRoundRecWidth = Util.dpToPixel((float) ROUND_REC_STROKE_WIDTH);
    /**
     * Length kept at each end of every side of the square. Example: with mRoundRecRadius of 16 px,
     * 32 / 3 = 10.67 truncates to 10, so the 32 px square keeps 10 px at each corner and loses the
     * middle 12 px of each side.
     */
    private int mOneThird_RoundRec = (int) (mRoundRecRadius * 2 / 3);

    /**
     * Flags for saveLayer. The DST_OUT erasing in onDraw happens in an offscreen layer bounded to
     * the square and is then composited, so the view's background drawn earlier on the same canvas
     * is not erased.
     */
    private static int sCanvasFlag = Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
            | Canvas.CLIP_TO_LAYER_SAVE_FLAG;
    private Runnable mDisappear = new Disappear();
    /**
     * Whether the done listener has fired in the current focus cycle. showStart resets it, so a
     * success or fail that arrives before the ring closes still fires it once.
     */
    private boolean mIsDoingAnimation;
    private DrawFocusViewDoneListener mDrawFocusViewDoneCallback;
    Scroller mScroller;
    private DrawFilter mDrawFilter;

    public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(getContext(), new LinearInterpolator());
        // Applied in onDraw to set anti-aliasing and bitmap filtering on every paint drawn.
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        initPaint();
        GLogger.i(TAG, "mRoundRadius = " + mRoundRadius + " mRoundRecRadius = " + mRoundRecRadius + "  mFocusViewMarginToParent = "
                + mFocusViewMarginToParent);
    }

    /**
     * set a call back to tell the manage that the initial focus view animation is done.
     *
     * @param callback
     */
    public void setDrawFocusViewDoneCallback(DrawFocusViewDoneListener callback) {
        mDrawFocusViewDoneCallback = callback;
    }

    @Override
    public void showStart() {
        mIsDoingAnimation = false;
        GLogger.i(TAG, "show focus View start " + mState);
        mSweep = 0;
        // Cancels a fade-out still running from clear or Disappear, so the new indicator is shown
        // at full opacity.
        clearAnimation();
        mState = STATE_FOCUSING;
        // Moves x from 0 to 180 over 200 ms with the linear interpolator; onDraw uses x as each
        // arc's sweep.
        mScroller.startScroll(0, 0, 180, 0, 200);
        setPaintColor(FOCUS_START_COLOR);
        invalidate();
    }

    @Override
    public void showSuccess(boolean timeout) {
        GLogger.i(TAG, "show focus View success " + mState);
        // Only a focusing indicator changes state, so a repeated result, or one arriving after
        // clear or before showStart, is ignored.
        if (mState == STATE_FOCUSING) {
            mState = STATE_FOCUS_SUCCESS;
            setPaintColor(FOCUS_SUC_COLOR);
            invalidate();
            // With a timeout, Disappear fades the view 200 ms later and sets it idle.
            if (timeout) {
                postDelayed(mDisappear, DISAPPEAR_TIMEOUT);
            }
        }
    }

    @Override
    public void showFail(boolean timeout) {
        GLogger.i(TAG, "show focus View fail " + mState);
        if (mState == STATE_FOCUSING) {
            mState = STATE_FOCUS_FAIL;
            setPaintColor(FOCUS_FAIL_COLOR);
            invalidate();
            if (timeout) {
                postDelayed(mDisappear, DISAPPEAR_TIMEOUT);
            }
        }
    }

    /**
     * 清除显示,并显示消失动画
     */
    @Override
    public void clear() {
        GLogger.i(TAG, "clear focus View " + mState);
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Idle is set before the fade starts. The end listener invalidates so that an idle draw,
        // which paints nothing, follows the fade.
        mState = STATE_IDLE;
        startAnimation(animation);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();

        // Centre of the view; the corner square extends mRoundRecRadius on each side of it.
        final int x = width >> 1;
        final int y = height >> 1;
        int left = (int) (x - mRoundRecRadius);
        int top = (int) (y - mRoundRecRadius);
        int right = (int) (x + mRoundRecRadius);
        int bottom = (int) (y + mRoundRecRadius);
        GLogger.i(TAG, "width = " + width + " height = " + height + "state = " + mState + " mOneThird_RoundRec =" + mOneThird_RoundRec);
        if (null != mDrawFilter) {
            canvas.setDrawFilter(mDrawFilter);
        }
        switch (mState) {
            case STATE_FOCUSING:
                // Brings the scroller up to the current time, so the sweep follows elapsed time
                // rather than the number of frames.
                mScroller.computeScrollOffset();
                mSweep = mScroller.getCurrX();
                mPaint.setStrokeWidth(mRoundRecWidth);
                // Draws the rounded square into its own layer, then erases a vertical and a
                // horizontal band through its middle with DST_OUT, leaving only the four corners.
                // restoreToCount composites the layer onto the canvas.
                int sc = canvas.saveLayer(left, top, right, bottom, null, sCanvasFlag);
                canvas.drawRoundRect(new RectF(left, top, right, bottom), mRoundRadius, mRoundRadius, mPaint);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawRect(left + mOneThird_RoundRec, top, right - mOneThird_RoundRec, bottom, mPaint);
                canvas.drawRect(left, top + mOneThird_RoundRec, right, bottom - mOneThird_RoundRec, mPaint);
                mPaint.setXfermode(null);
                canvas.restoreToCount(sc);

                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                // Two arcs inset by the margin start at the top and the bottom and sweep
                // counter-clockwise (a negative sweep) by mSweep each; at 180 they meet as a full
                // ring.
                canvas.drawArc(new RectF(mFocusViewMarginToParent,
                        mFocusViewMarginToParent, width - mFocusViewMarginToParent,
                        height - mFocusViewMarginToParent), mStartLeftRec, -mSweep, false,
                        mPaint);
                canvas.drawArc(new RectF(mFocusViewMarginToParent,
                        mFocusViewMarginToParent, width - mFocusViewMarginToParent,
                        height - mFocusViewMarginToParent), mStartRightRec, -mSweep, false,
                        mPaint);

                // Once the ring is closed, the listener is told and redrawing stops; this also
                // runs on every later focusing draw, not just once. Below 180, invalidate
                // schedules the next frame, which drives the animation.
                if (mSweep >= 180) {
                    GLogger.i(TAG, "start the focus view animation" + mSweep);
                    mDrawFocusViewDoneCallback.drawFocusViewDone();
                    mIsDoingAnimation = true;
                } else {
                    invalidate();
                }
                break;
            case STATE_FOCUS_SUCCESS:
            case STATE_FOCUS_FAIL:
                // If the result arrived before the ring closed, the listener is notified here
                // instead, once per cycle.
                if (!mIsDoingAnimation) {
                    mDrawFocusViewDoneCallback.drawFocusViewDone();
                    mIsDoingAnimation = true;
                    GLogger.i(TAG, "Not start focus animation. just do it in success or fail state.");
                }
                mPaint.setStrokeWidth(mRoundRecWidth);
                sc = canvas.saveLayer(left, top, right, bottom, null, sCanvasFlag);
                canvas.drawRoundRect(new RectF(left, top, right, bottom), mRoundRadius, mRoundRadius, mPaint);
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                canvas.drawRect(left + mOneThird_RoundRec, top, right - mOneThird_RoundRec, bottom, mPaint);
                canvas.drawRect(left, top + mOneThird_RoundRec, right, bottom - mOneThird_RoundRec, mPaint);
                mPaint.setXfermode(null);
                canvas.restoreToCount(sc);
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(mStrokeWidth);
                // Full 360-degree ring in the success or fail colour.
                canvas.drawArc(new RectF(mFocusViewMarginToParent,
                        mFocusViewMarginToParent, width - mFocusViewMarginToParent,
                        height - mFocusViewMarginToParent), 0, CIRCLE_ANGLE, false,
                        mPaint);
                break;
            // Idle draws nothing.
            case STATE_IDLE:
            default:
                break;
        }
    }

    private void initPaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
    }

    /**
     * Posted by showSuccess or showFail with a timeout. It fades the view over 200 ms and sets it
     * idle; at the end it removes the background drawable only if the state is still idle then.
     */
    private class Disappear implements Runnable {

        @Override
        public void run() {
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0f);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mState == STATE_IDLE) {
                        setBackgroundDrawable(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            startAnimation(animation);
            mState = STATE_IDLE;
        }

    }

    private void setPaintColor(int color) {
        if (mPaint != null) {
            mPaint.setColor(color);
        }
    }

    /**
     * Implemented by FocusViewUIManager and called from onDraw when the ring closes or a result is
     * drawn.
     */
    interface DrawFocusViewDoneListener {
        public void drawFocusViewDone();
    }
}
