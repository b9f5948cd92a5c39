/*
 * Draws its picture turned by an angle kept in 0..359 so it stays upright as the device turns.
 * setOrientation records the target, and when animated also the start angle, start time and end
 * time. onDraw then works out the current angle from the time elapsed, redraws itself until the
 * end time, and finally snaps to the target.
 */
package com.renbenix.camera360.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that turns its picture to stay upright; with animation it turns the short way round at
 * a fixed speed.
 */
public class RotateImageView extends ImageView implements Rotatable {
    /**
     * Degrees turned per second while animating.
     */
    private static final int ANIMATION_SPEED = 270;

    private int mCurrentDegree = 0;
    private int mStartDegree = 0;
    private int mTargetDegree = 0;
    private boolean mClockwise = false;
    private long mAnimationStartTime = 0;
    private long mAnimationEndTime = 0;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOrientation(int degree, boolean animation) {
        // Any angle is first brought into 0..359; for example -90 gives ((-90 % 360) + 360) % 360
        // = 270, so equal turns compare equal.
        degree = ((degree % 360) + 360) % 360;
        // A target that is already set is ignored, even while the drawing is still turning toward
        // it.
        if (degree == mTargetDegree) {
            return;
        }
        mTargetDegree = degree;
        if (animation) {
            mStartDegree = mCurrentDegree;
            mAnimationStartTime = SystemClock.uptimeMillis();
            // Example: current 0 and target 270 give diff 270, which is over 180 and so becomes
            // -90. That is an anticlockwise turn of 90 degrees lasting 90 * 1000 / 270 = 333 ms.
            int diff = mTargetDegree - mCurrentDegree;
            diff = diff >= 0 ? diff : 360 + diff;
            // Turn the short way: more than half a turn goes the other way round.
            diff = diff > 180 ? diff - 360 : diff;
            mClockwise = diff >= 0;
            mAnimationEndTime = mAnimationStartTime + Math.abs(diff) * 1000 / ANIMATION_SPEED;
        } else {
            // Without animation, the next onDraw shows the target at once.
            mCurrentDegree = mTargetDegree;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable nothing is drawn, and the animation does not advance.
        if (getDrawable() == null) {
            return;
        }
        if (mCurrentDegree != mTargetDegree) {
            long time = SystemClock.uptimeMillis();
            if (time < mAnimationEndTime) {
                // The angle moves with the milliseconds elapsed. For example, starting at 0
                // anticlockwise, after 200 ms it is 0 - 270 * 200 / 1000 = -54, which is kept as
                // 306.
                int delta = (int) (time - mAnimationStartTime);
                int degree = mStartDegree + ANIMATION_SPEED * (mClockwise ? delta : -delta) / 1000;
                mCurrentDegree = ((degree % 360) + 360) % 360;
                // Asking for another draw keeps the animation running frame by frame.
                invalidate();
            } else {
                // Once the end time has passed, the angle is set exactly to the target, whatever
                // rounding the steps left.
                mCurrentDegree = mTargetDegree;
            }
        }
        int saveCount = canvas.save();
        // The canvas is turned by the negative angle about the view's centre, and the save and
        // restore keep the turn out of later drawing.
        canvas.rotate(-mCurrentDegree, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
