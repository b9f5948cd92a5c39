/*
 * Shows a rotatable text message as an overlay view added to a window's root view rather than as a
 * system toast. Each constructor inflates the layout into that root, sets the text and initial
 * orientation, and creates a Handler on the calling thread. show posts a delayed runnable that
 * hides and removes the overlay, showAlways leaves it up with no timer, and cancel posts the same
 * runnable to run at once.
 */
package com.renbenix.camera360.lib.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renbenix.camera360.ui.AnimUtils;

import us.renbenix.idcamera.R;

public class RotateTextToast implements Rotatable {
    /**
     * Both durations are milliseconds passed to postDelayed, and show() with no argument uses the
     * longer one.
     */
    public static final int TOAST_DURATION = 3000;
    public static final int TOAST_DURATION_SHORT = 1500;

    ViewGroup mLayoutRoot;
    RotateLayout mToast;
    Handler mHandler;
    private View mToastParentView;
    private boolean isToastShowing = false;

    /**
     * Shared by the timed hide and by cancel, so both paths end with the overlay removed and the
     * flag cleared.
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            dismissToast();
            isToastShowing = false;
        }
    };

    public RotateTextToast(Activity activity, int textId, int orientation) {
        CharSequence text = activity.getResources().getText(textId);
        initToast(activity, text, orientation);
    }

    public RotateTextToast(Activity activity, CharSequence text, int orientation) {
        initToast(activity, text, orientation);
    }

    public RotateTextToast(View v, int resId, int orientation) {
        CharSequence text = v.getResources().getText(resId);
        initToast(v, text, orientation);
    }

    /**
     * Clearing mToast afterwards is why setOrientation checks for null.
     */
    public void dismissToast() {
        AnimUtils.fadeOut(mToast);
        mLayoutRoot.removeView(mToast);
        mToast = null;
    }

    public boolean isToastShowing() {
        return isToastShowing;
    }

    public void show() {
        show(TOAST_DURATION);
    }

    /**
     * No delayed hide is posted, so the overlay stays until cancel or dismissToast.
     */
    public void showAlways() {
        mToast.setVisibility(View.VISIBLE);
        isToastShowing = true;
    }

    public void show(int duration) {
        mToast.setVisibility(View.VISIBLE);
        mHandler.postDelayed(mRunnable, duration);
        isToastShowing = true;
    }

    public void cancel() {
        // Posting the runnable instead of calling dismissToast directly makes the removal run on
        // the handler's thread.
        if (mHandler != null) mHandler.post(mRunnable);
    }

    @Override
    public void setOrientation(int orientation, boolean animation) {
        if (mToast != null) mToast.setOrientation(orientation, animation);
    }

    private void initToast(Activity activity, CharSequence text, int orientation) {
        // The decor view is the window's top-level view, so the overlay can cover the whole
        // activity.
        mLayoutRoot = (ViewGroup) activity.getWindow().getDecorView();
        LayoutInflater inflater = activity.getLayoutInflater();
        // Inflating without attaching returns the new layout itself, so the id lookup below finds
        // this toast rather than an earlier one still in the root. It is then added to the root.
        mToastParentView = inflater.inflate(R.layout.rotate_text_toast, mLayoutRoot, false);
        mLayoutRoot.addView(mToastParentView);
        mToast = (RotateLayout) mToastParentView.findViewById(R.id.rotate_toast);
        TextView tv = (TextView) mToast.findViewById(R.id.message);
        tv.setText(text);
        mToast.setOrientation(orientation, false);
        // A Handler created this way binds to the current thread's Looper, so construction must
        // happen on a thread that has one.
        mHandler = new Handler();
    }


    private void initToast(View anchor, CharSequence text, int orientation) {
        // The top of the anchor's view hierarchy serves as the container for the overlay.
        mLayoutRoot = (ViewGroup) anchor.getRootView();
        // As above, the layout is inflated unattached so the lookup finds this toast, then added.
        View toastView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.rotate_text_toast, mLayoutRoot, false);
        mLayoutRoot.addView(toastView);
        mToast = (RotateLayout) toastView.findViewById(R.id.rotate_toast);
        TextView tv = (TextView) mToast.findViewById(R.id.message);
        tv.setText(text);
        mToast.setOrientation(orientation, false);
        mHandler = new Handler();
    }
}
