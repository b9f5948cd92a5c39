/*
 * Static helpers for alpha fades and for four vertical slide animations loaded from anim
 * resources. fadeIn makes the view visible at once. The fadeOut variants that take a listener
 * leave visibility to that listener, and the one-argument fadeOut sets the view to GONE when it
 * ends. Durations are in milliseconds.
 */
package com.renbenix.camera360.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import us.renbenix.idcamera.R;

public final class AnimUtils {

    /**
     * Only static helpers, so no instances are made.
     */
    private AnimUtils() {
    }

    public static void fadeIn(final View view, float fromAlpha, float toAlpha, long duration) {

        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(duration);

        alpha.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The view is made visible again when the fade ends.
                view.setVisibility(View.VISIBLE);
            }
        });
        view.startAnimation(alpha);
        // Visibility is set right after the start, so the view is drawn throughout the fade and
        // not only at its end.
        view.setVisibility(View.VISIBLE);
    }

    public static void fadeIn(final View view) {
        // Fades from fully transparent to fully opaque in 400 ms.
        fadeIn(view, 0, 1, 400);
    }

    public static void fadeIn(final View view, long duration) {
        fadeIn(view, 0, 1, duration);
    }

    public static void fadeOut(final View view) {
        // Takes 200 ms, half the 400 ms used by the listener-only overload.
        fadeOut(view, 1, 0, 200, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // Without GONE here the view would jump back to full opacity when the animation
                // ends, since no fill-after is set.
                view.setVisibility(View.GONE);
            }
        });
    }

    public static void fadeOut(final View view, Animation.AnimationListener listener) {
        fadeOut(view, 1, 0, 400, listener);
    }

    /**
     * What happens at the end is left to the listener; on its own the view keeps its visibility
     * and returns to full opacity.
     */
    public static void fadeOut(final View view, float fromAlpha, float toAlpha, long duration,
            Animation.AnimationListener listener) {
        AlphaAnimation alpha = new AlphaAnimation(fromAlpha, toAlpha);
        alpha.setDuration(duration);
        alpha.setAnimationListener(listener);
        view.startAnimation(alpha);
    }

    public static void moveUpToCenter(View view) {
        // A new Animation is loaded from the resource on each call.
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.up_to_center);
        view.startAnimation(anim);
    }

    public static void moveCenterToDown(View view) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.center_to_down);
        view.startAnimation(anim);
    }

    public static void moveCenterToUp(View view) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.center_to_up);
        view.startAnimation(anim);
    }

    public static void moveDownToCenter(View view) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.down_to_center);
        view.startAnimation(anim);
    }

    public static void moveUpToCenter(View view, long duration) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.up_to_center);
        // The given duration replaces whatever duration the resource sets.
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    public static void moveCenterToDown(View view, long duration) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.center_to_down);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    public static void moveCenterToUp(View view, long duration) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.center_to_up);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

    public static void moveDownToCenter(View view, long duration) {
        Animation anim = AnimationUtils.loadAnimation(view.getContext(), R.anim.down_to_center);
        anim.setDuration(duration);
        view.startAnimation(anim);
    }

}
