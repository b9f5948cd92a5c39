/*
 * Runs one update check: it stores the callback, opens its progress dialog, then queries the
 * server on a new thread and posts SHOW, NO_UPDATE or FAIL back through the base class handler.
 */
package com.renbenix.camera360.updateOnline;

import android.content.DialogInterface;

import com.renbenix.lib.log.GLogger;

public class NormalUpdateManager extends GlobalUpdateManager.AbsUpdateManager {

	@Override
	public void manualUpdate(UpdateInterface updateInterface) {
		GLogger.d("UpdateManager", "NormalUpdateManager manualUpdate");
		setUpdateInterface(updateInterface);
		// Cancelling the progress dialog clears the stored callback; the thread still finishes,
		// but the handler then drops its result.
		if(getUpdateInterface() != null)
			getUpdateInterface().onGetUpdatedInformation(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					setUpdateInterface(null);
				}
			});
		InternalUpdateThread updatethread = new InternalUpdateThread();
		updatethread.start();
	}

	/**
	 * 网络请求的线程
	 */
	private class InternalUpdateThread extends Thread {

		public InternalUpdateThread() {
		}

		@Override
		public void run() {
			try {
				UpdateReturnBean updateReturnBean = getServiceInfo();
				if (updateReturnBean.isUpdate()) {
                    sendMessage(updateReturnBean, SHOW);
                } else {
                    sendMessage(null, NO_UPDATE);
                }
			} catch (Exception e) {
				e.printStackTrace();
				sendMessage(null, FAIL);
			}
		}
	}
}
