/*
 * Activity-bound receiver of update-check results that turns each outcome into UI.
 * onGetUpdatedInformation opens a cancelable progress dialog, and each result callback first
 * dismisses it, then shows a message dialog, a toast or the update dialog built from the result
 * bean. Each dialog path checks that the activity is present and not finishing, and only logs
 * under "OptionAbout" otherwise, so a late result from the network thread shows nothing on a
 * closing screen. The progress dialog reference is the state shared between the opening and
 * dismissing calls.
 */
package com.renbenix.camera360.updateOnline;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class CheckUpdateCallBack implements UpdateInterface {

    private static final String TAG = CheckUpdateCallBack.class.getSimpleName();
    private Activity mActivity = null;
    private Dialog mUpdateAlertDialog;
    private BSAlertDialog mAlertDialog;
    /**
     * Non-null only while the "getting update info" progress dialog is open; reset to null once
     * dismissed.
     */
    private BSProgressDialog pgUpdate = null;

    public  CheckUpdateCallBack(Activity activity){
        mActivity = activity;
    }

    @Override
    public void beforeShow() {
        dismissUpdateProgressDialog();
    }

    @Override
    public void fail() {
        dismissUpdateProgressDialog();
        if(mActivity != null && !mActivity.isFinishing()){
            // The message joins two string resources with ", "; the dialog closes with back but
            // not with an outside touch.
            mAlertDialog = new BSAlertDialog.Builder(mActivity).setMessage(mActivity.getText(R.string.update_update_fail) + ", " + mActivity.getText(R.string.no_connect )).setCancelable(true).setPositiveButton(R.string.yes, null).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            mAlertDialog.setOrientation(0,false);
        }else{
            GLogger.i("OptionAbout", "Update fail, thread callback after activity finished!");
        }
    }

    @Override
    public void noUpdateOutThread() {
        dismissUpdateProgressDialog();
        if(mActivity != null && !mActivity.isFinishing()){
            mAlertDialog = new BSAlertDialog.Builder(mActivity).setMessage(R.string.update_isMostUpdate).setCancelable(true).setPositiveButton(R.string.yes, null).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            mAlertDialog.setOrientation(0,false);
        }else{
            GLogger.i("OptionAbout", "No update out thread, thread callback after activity finished!");
        }
    }

    @Override
    public void noNet() {
        dismissUpdateProgressDialog();
        if(mActivity != null && !mActivity.isFinishing()){
            mAlertDialog = new BSAlertDialog.Builder(mActivity).setCancelable(true).setMessage(R.string.network_not_with).setPositiveButton(R.string.yes, null).create();
            mAlertDialog.setCanceledOnTouchOutside(false);
            mAlertDialog.show();
            mAlertDialog.setOrientation(0,false);
        }else{
            GLogger.i("OptionAbout", "Update no wifi, thread callback after activity finished!");
        }
    }

    @Override
    public void updateOutThread(UpdateReturnBean updateReturnBean) {
        dismissUpdateProgressDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            doUpdate(updateReturnBean);
        } else {
            GLogger.i("OptionAbout", "Update out thread, thread callback after activity finished!");
        }
    }

    @Override
    public void onGetUpdatedInformation(DialogInterface.OnCancelListener onCancelListener) {
        // In NormalUpdateManager the cancel listener clears the stored callback, so cancelling
        // this progress dialog makes later results go nowhere.
        if (mActivity != null && !mActivity.isFinishing()) {
            pgUpdate = new BSProgressDialog (mActivity);
            pgUpdate.setMessage(mActivity.getString(R.string.update_getupdateinfo));
            pgUpdate.setCancelable(true);
            pgUpdate.setCanceledOnTouchOutside(false);
            pgUpdate.setOnCancelListener(onCancelListener);
            pgUpdate.show();
            pgUpdate.setOrientation(0,false);
        }else{
            GLogger.i("OptionAbout", "Update is cmwap, thread callback after activity finished!");
        }
    }

    @Override
    public void onGetUpdatedInformationOK() {
        dismissUpdateProgressDialog();
    }

    @Override
    public void isDowloading() {
        dismissUpdateProgressDialog();
        // Unlike the dialog callbacks, this one makes the toast without checking the activity.
        Toast toast = Toast.makeText(mActivity,R.string.update_downloading,Toast.LENGTH_SHORT);
        if(!(toast instanceof Toast)){
            toast.show();
        }else{
            VdsAgent.showToast(toast);
        }
    }

    /**
     * When the activity is finishing, the dialog is left open and pgUpdate keeps its reference.
     * mActivity is read only when pgUpdate is non-null, which is set only after
     * onGetUpdatedInformation saw a non-null activity.
     */
    protected void dismissUpdateProgressDialog() {
        if (pgUpdate != null && !mActivity.isFinishing()) {
            pgUpdate.dismiss();
            pgUpdate = null;
        }
    }

    /**
     * The bean builds the dialog for this activity; any failure while building or showing it is
     * logged and mUpdateAlertDialog is cleared, so no update dialog appears.
     */
    private void doUpdate(UpdateReturnBean updateReturnBean) {
        try {
            mUpdateAlertDialog = updateReturnBean.buildUpdateAlertDialog(mActivity);
            // A non-null Dialog always passes instanceof, so it is shown through
            // VdsAgent.showDialog; a null result takes the show() branch and ends in the catch.
            if (!(mUpdateAlertDialog instanceof Dialog)){
                mUpdateAlertDialog.show();
            }else {
                VdsAgent.showDialog((Dialog) mUpdateAlertDialog);
            }
        } catch (Exception e) {
            GLogger.v(TAG, e);
            mUpdateAlertDialog = null;
        }
    }
}
