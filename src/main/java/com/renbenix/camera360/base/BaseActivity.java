package com.renbenix.camera360.base;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.ApiHelper;

import us.renbenix.idcamera.R;

/**
 * Base for the app's activities; tracks a paused flag and the last orientation compensation used
 * to rotate toasts and dialogs.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Degrees added to drawn UI so it stays upright; 0 until a subclass updates it.
     */
    protected int mOrientationCompensation = 0;
    /**
     * Starts true so isPaused reports paused before the first onResume.
     */
    private boolean mIsPause = true;

    public int getOrientation() {
        return mOrientationCompensation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Subclass entry point with a recreate flag; this base class never calls it itself.
     */
    protected abstract void onCreate(Bundle savedInstanceState, boolean isRecreate);

    public BSAlertDialog showDialogTips(String content, DialogInterface.OnClickListener listener) {
        // Single-button dialog with no title; -999 is passed for the second button.
        return BSDialogUtils.showDialogNoTitle(this, content, R.string.api_yes, -999, listener, null);
    }


    public RotateTextToast showToastShort(int resid) {
        RotateTextToast toast = new RotateTextToast(this, resid, getOrientation());
        toast.show();
        return toast;
    }

    public RotateTextToast showToastShort(String text) {
        RotateTextToast toast = new RotateTextToast(this, text, getOrientation());
        toast.show();
        return toast;
    }

    @Override
    protected void onPause() {
        // Set before super so isPaused is already true while the pause runs.
        mIsPause = true;
        super.onPause();
        // Keep-screen-on is dropped while paused so the screen can sleep.
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void onResume() {
        if (ApiHelper.AFTER_ICE_CREAM_SANDWICH) {
            // Dims system bars each time the activity comes back, since the flag does not persist.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        // Cleared before super.onResume, so code run during resume sees the activity as active.
        mIsPause = false;
        super.onResume();
    }

    public boolean isPaused() {
        return mIsPause;
    }

    public BSProgressDialog showProgressCancel(int messageId) {
        return BSDialogUtils.showProgressDialog(this, messageId, true, getOrientation());
    }

    public BSProgressDialog showProgress(int messageId) {
        return BSDialogUtils.showProgressDialog(this, messageId, false, getOrientation());
    }
}
