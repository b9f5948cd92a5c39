/*
 * Positions and animates the focus indicator inside its RotateLayout container on the camera
 * screen. initFocusView must run first to look up both views. The show and clear methods forward
 * to FocusIndicatorRotateLayout, while setFocusArea and resetFocus move the container by margins
 * or re-centre it. showFocusStart loads a scale animation and registers this object as the
 * indicator's listener, so drawFocusViewDone starts that animation once the ring is drawn. When it
 * ends, a short scale from 0.6 to 0.7 follows.
 */
package com.renbenix.camera360.camera.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

public class FocusViewUIManager implements FocusIndicatorRotateLayout.DrawFocusViewDoneListener {
    private static final String TAG = FocusViewUIManager.class.getName();

    /**
     * The indicator view inside {@code mFocusAreaIndicator}.
     */
    private FocusIndicatorRotateLayout mFocusIndicatorView;

    /**
     * The rotate layout that contains {@code mFocusIndicatorView}.
     */
    private RotateLayout mFocusAreaIndicator;

    /**
     * Loaded in showFocusStart and kept unstarted until drawFocusViewDone starts it on the
     * container.
     */
    private Animation mAnimation;

    /**
     * When the start animation ends, scales the focus area indicator down.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The pivot is the container's centre in pixels; fill-after keeps the 0.7 scale after
            // the 100 ms run.
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 0.7f, 0.6f, 0.7f,
                    mFocusAreaIndicator.getWidth() / 2, mFocusAreaIndicator.getHeight() / 2);
            scaleAnimation.setDuration(100);
            scaleAnimation.setFillEnabled(true);
            scaleAnimation.setFillAfter(true);
            mFocusAreaIndicator.startAnimation(scaleAnimation);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * This is method must be called manually.
     *
     * @param v
     */
    public void initFocusView(View v) {
        // Each lookup runs only while its field is null, so repeat calls keep the first views
        // found. The indicator is searched for inside the container.
        if (mFocusAreaIndicator == null) {
            mFocusAreaIndicator = (RotateLayout) v.findViewById(R.id.focus_indicator_rotate_layout);
        }
        if (mFocusIndicatorView == null) {
            mFocusIndicatorView = (FocusIndicatorRotateLayout) mFocusAreaIndicator
                    .findViewById(R.id.focus_indicator);
        }
    }

    public void showFocusSuccess(boolean timeout) {
        if (mFocusIndicatorView != null) {
            mFocusIndicatorView.showSuccess(timeout);
        }
    }

    public void showFocusFail(boolean timeout) {
        if (mFocusIndicatorView != null) {
            mFocusIndicatorView.showFail(timeout);
        }
    }

    public void showFocusStart(Context context) {
        // Does nothing before initFocusView or without a context.
        if (context != null && mFocusIndicatorView != null) {
            mFocusAreaIndicator.clearAnimation();
            mAnimation = AnimationUtils.loadAnimation(context, R.anim.blow_up_scale_down);
            mAnimation.setFillEnabled(true);
            mAnimation.setFillAfter(true);
            // Registered before showStart, so the indicator's first focusing draw finds a
            // listener.
            mFocusIndicatorView.setDrawFocusViewDoneCallback(FocusViewUIManager.this);
            mFocusIndicatorView.showStart();

            Animation mAnimation = AnimationUtils.loadAnimation(context, R.anim.blow_up_scale_down);
            mAnimation.setFillEnabled(true);
            mAnimation.setFillAfter(true);
            mFocusAreaIndicator.setAnimation(mAnimation);
        }
    }

    public void clearFocus() {
        if (mFocusIndicatorView != null) {
            mFocusIndicatorView.clear();
        }
    }

    /**
     * Moves the focus indicator to the given preview point, assuming the preview is centered on the display.
     */
    public void setFocusArea(Activity mActivity, int x, int y, int previewW, int previewH) {
        // Indicator size in pixels, zero until it has been laid out.
        int focusW = mFocusIndicatorView.getWidth();
        int focusH = mFocusIndicatorView.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusAreaIndicator.getLayoutParams();
        // Converts the preview point to a display point by adding half the leftover screen on each
        // axis. Example: a 1080x1920 display, a 1080x1440 preview and point (540, 720) give (540,
        // 960). A 100 px indicator then gets left 490 and top 910, within the bounds -50..1080 and
        // -50..1440 passed to Util.clamp.
        int displayX = x + (dm.widthPixels - previewW) / 2;
        int displayY = y + (dm.heightPixels - previewH) / 2;
        int left = Util.clamp(displayX - focusW / 2, -focusW/2, previewW);
        int top = Util.clamp(displayY - focusH / 2, -focusH/2, previewH);
        GLogger.i("Test", "1111111111111: " + top + "/left = " + left + "//" + dm.heightPixels + "/" + previewW + "/" + previewH);
        p.setMargins(left, top, 0, 0);
        // Dropping the centre rule lets the top-left margins place the container.
        p.getRules()[RelativeLayout.CENTER_IN_PARENT] = 0;
        mFocusAreaIndicator.requestLayout();
    }

    /**
     * 将对焦框重新居中
     */
    public void resetFocus() {
        if (mFocusAreaIndicator != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) mFocusAreaIndicator.getLayoutParams();
            // Restores centring and zeroes the margins, undoing setFocusArea.
            p.getRules()[RelativeLayout.CENTER_IN_PARENT] = RelativeLayout.TRUE;
            p.setMargins(0, 0, 0, 0);
            mFocusAreaIndicator.requestLayout();
        }
    }

    public Point getFocusSize() {
        // Stays (0, 0) when the container has not been found.
        Point point = new Point();
        if (mFocusAreaIndicator != null) {
            point.x = mFocusAreaIndicator.getWidth();
            point.y = mFocusAreaIndicator.getHeight();
        }
        return point;
    }

    public void setFocusSize(int x, int y) {
    }

    @Override
    public void drawFocusViewDone() {
        GLogger.i(TAG, "start focus view animation");
        // The hasStarted check means the repeated calls from the indicator's onDraw start the
        // animation only once per showFocusStart.
        if (mAnimation != null && !mAnimation.hasStarted()) {
            mAnimation.setAnimationListener(animationListener);
            mFocusAreaIndicator.startAnimation(mAnimation);
        }
    }
}
