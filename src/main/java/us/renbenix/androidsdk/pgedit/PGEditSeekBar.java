/*
 * A seek bar for an edit page that keeps its value as a float scaled by 100 into integer progress,
 * and acts as its own draw listener to paint a white vertical marker at an optional default
 * position. Value changes go to the listener given to the superclass and also to a second
 * reference that setCurrentSeekValue notifies. Calling startHideAnimation posts a message whose
 * handler fades the parent view to 40% opacity. endAnimation disarms that fade and restores full
 * opacity at once.
 */
package us.renbenix.androidsdk.pgedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.renbenix.camera360.lib.camera.widget.PGSeekBar;

/**
 * seekbar for edit page
 *
 */
public class PGEditSeekBar extends PGSeekBar implements PGSeekBar.OnDrawListener {
    /**
     * Sentinel meaning no default marker; the draw callback compares against it exactly, so any
     * other value, including 0, shows a marker.
     */
    private static final float DEFALUT_RATE = -1f;

    private float mDefaultValueRate = DEFALUT_RATE;
    private PGSeekBar.OnSeekChangedListener mValueChangedListener;
    private Paint mDefalutLinePaint = new Paint();
    private boolean canAniamtion;
    private AlphaAnimation hideAnimation;
    private AlphaAnimation showAnimation;
    //进入操作模式
    private boolean isOperationStart;
    private static final int OPERATION_START_HIDE = 1;
    private final static int HIDE = 2;

    public PGEditSeekBar(Context context) {
        super(context);
        mDefalutLinePaint.setColor(0xFFFFFFFF);
        mDefalutLinePaint.setStyle(Paint.Style.STROKE);
        mDefalutLinePaint.setStrokeWidth(2);

        setmOnDrawListener(this);
        editInit(context);
    }

    public PGEditSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDefalutLinePaint.setColor(0xFFFFFFFF);
        mDefalutLinePaint.setStyle(Paint.Style.STROKE);
        mDefalutLinePaint.setStrokeWidth(2);

        setmOnDrawListener(this);
        editInit(context);
    }

    public void editInit(Context context) {
        setOrientation(false);
        getLinePaint1().setColor(0xFF20B8A4);
        // Fades from full to 0.4 alpha over 800 ms and holds the end state because of fillAfter.
        hideAnimation = new AlphaAnimation(1.0F, 0.4F);
        hideAnimation.setDuration(800L);
        hideAnimation.setFillAfter(true);
        hideAnimation.setFillBefore(false);
        showAnimation = new AlphaAnimation(0.4F, 1.0F);
        showAnimation.setDuration(800L);
        showAnimation.setFillAfter(true);
        showAnimation.setFillBefore(false);
    }

    @Override
    public int getProgress() {
        // Example: a seek value of 0.456 becomes 45.6, which rounds to 46.
        return Math.round(getCurrentSeekValue() * 100);
    }

    @Override
    public void setProgress(int progress) {
        // The float cast avoids integer division, so 50 maps to 0.5 rather than 0.
        setCurrentSeekValue((float) progress / 100);
    }

    public void setDefaultValueRate(float defaultRate) {
        mDefaultValueRate = defaultRate;
    }

    public void clearDefaultValueRate() {
        mDefaultValueRate = DEFALUT_RATE;
        invalidate();
    }

    public void setValueChangedListener(OnSeekChangedListener valueChangedListener) {
        mValueChangedListener = valueChangedListener;
    }

    @Override
    public void setCurrentSeekValue(float value) {
        super.setCurrentSeekValue(value);
        // Fires on every call, including programmatic setProgress, with the value as passed in.
        if (mValueChangedListener != null) {
            mValueChangedListener.onSeekValueChanged(value);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the flag, so an OPERATION_START_HIDE message handled after it
                // does nothing. HIDE messages ignore this flag.
                isOperationStart = false;
                break;
            default:
                break;
        }

        // Every event goes to the gesture detector, whose return value decides whether the event
        // is consumed.
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Both message kinds need canAniamtion. The getParent cast assumes the parent is a View.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == OPERATION_START_HIDE) {
                if (isOperationStart) {
                    if (canAniamtion) {
                        ((View) getParent()).startAnimation(hideAnimation);
                    }
                }
            } else if (msg.what == HIDE) {
                if (canAniamtion) {
                    ((View) getParent()).startAnimation(hideAnimation);
                }
            }
        }
    };

    @Override
    public void setOnSeekChangedListener(OnSeekChangedListener onSeekChangedListener) {
        super.setOnSeekChangedListener(onSeekChangedListener);
        // Storing the listener here as well makes the setCurrentSeekValue override report value
        // changes to it.
        setValueChangedListener(onSeekChangedListener);
    }

    @Override
    public void onHorizontalDrawLineFinish(Canvas canvas, int l, int r, int leftForce, int rightForce) {
        if (mDefaultValueRate != DEFALUT_RATE) {
            int top = getPaddingTop();
            int bottom = top + mThumbRadius * 2;
            // The marker sits between l and rightForce. For example, l=10, rightForce=210 and rate
            // 0.25 give x=60. It spans from the top padding down one thumb diameter.
            int x = l + Math.round((rightForce - l) * mDefaultValueRate);
            if (x >= l && x <= r) {
                canvas.drawLine(x, top, x, bottom, mDefalutLinePaint);
            } else if (x >= leftForce && x <= rightForce) {
                canvas.drawLine(x, top, x, bottom, mDefalutLinePaint);
            }
        }
    }

    public void startHideAnimation() {
        // Arms the flags and posts the message; the fade itself runs when the handler receives it.
        canAniamtion = true;
        isOperationStart = true;
        mHandler.sendEmptyMessage(OPERATION_START_HIDE);
    }
    public void endAnimation() {
        // Clearing the flag turns any fade message still queued into a no-op.
        canAniamtion = false;
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.4F, 1.0F);
        // With zero duration and no fillAfter, the parent drops straight back to its own alpha.
        alphaAnimation.setDuration(0);
        alphaAnimation.setFillAfter(false);
        alphaAnimation.setFillBefore(false);
        ((View) getParent()).startAnimation(alphaAnimation);
    }

}
