/*
 * Context-based receiver of update-check results that shows a reusable progress dialog while
 * checking, then replaces it with a message dialog, a toast or the bean's own update flow. It
 * checks nothing about the context's lifecycle before showing dialogs.
 */
package com.renbenix.camera360.updateOnline;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;

import us.renbenix.idcamera.R;

public class SimpleUpdateCallBack implements UpdateInterface {
	private Context context;
	/**
	 * Created on the first check and kept afterwards; dismissing only hides it.
	 */
	private BSProgressDialog dialog;
	
	private void showUpdateProgress(Context context,DialogInterface.OnCancelListener onCancelListener) {
		// Because the dialog is reused, the cancel listener from the first call stays attached and
		// later listeners are ignored.
		if(dialog==null){
			if (onCancelListener!=null) {
				dialog = BSProgressDialog.show(
						context,
						"",
						context.getString(R.string.update_getupdateinfo),false,
						true, onCancelListener);
			}else {
				dialog = BSProgressDialog.show(
						context,
						"",
						context.getString(R.string.update_getupdateinfo),false,
						true);
			}
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
	}
	
	private void dismissUpdateProgress(){
		if(dialog != null){
			dialog.dismiss();
		}
	}
	
	private void showNoNetDialog(Context context) {
		new BSAlertDialog.Builder(context)
		.setCancelable(true)
		.setMessage(R.string.network_not_with)
		.setPositiveButton(R.string.yes, null).show().setCanceledOnTouchOutside(false);
	}
	
	private void showFailDialog(Context context) {
		new BSAlertDialog.Builder(context)
		.setMessage(context.getText(R.string.update_update_fail) + ", " +context.getText(R.string.no_connect) )
		.setCancelable(true)
		.setPositiveButton(R.string.yes, null).show().setCanceledOnTouchOutside(false);
	}
	
	public SimpleUpdateCallBack(Context context){
		this.context = context;
	}
	
	@Override
	public void noNet() {
		dismissUpdateProgress();
		this.showNoNetDialog(context);
	}

	@Override
	public void noUpdateOutThread() {
		dismissUpdateProgress();
		// Closes with back but not with an outside touch, like the other message dialogs here.
		new BSAlertDialog.Builder(context)
		.setCancelable(true)
		.setMessage(R.string.update_isMostUpdate)
		.setPositiveButton(R.string.yes, null).show().setCanceledOnTouchOutside(false);
	}

	@Override
	public void updateOutThread(UpdateReturnBean updateReturnBean) {
		// Nothing is dismissed here; GlobalUpdateManager's handler calls beforeShow just before
		// this, and beforeShow closes the progress dialog.
		doUpdate(updateReturnBean);
	}

	@Override
	public void beforeShow() {
		dismissUpdateProgress();
	}

	@Override
	public void fail() {
		dismissUpdateProgress();
		this.showFailDialog(context);
	}

	@Override
	public void onGetUpdatedInformation(DialogInterface.OnCancelListener onCancelListener) {
		showUpdateProgress(context,onCancelListener);
	}

	@Override
	public void onGetUpdatedInformationOK() {}

	@Override
	public void isDowloading() {
		dismissUpdateProgress();
		Toast toast = Toast.makeText(context,R.string.update_downloading,Toast.LENGTH_SHORT);
		if(!(toast instanceof Toast)){
			toast.show();
		}else{
			VdsAgent.showToast(toast);
		}
	}
	
	private void doUpdate(UpdateReturnBean updateReturnBean){
		// The bean runs the update itself with this context; no dialog is built here.
		updateReturnBean.doUpdate(context);
	}

	
}
