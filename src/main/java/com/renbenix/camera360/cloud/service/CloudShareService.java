/*
 * Runs the background upload of queued pictures and offers static login, registration and queueing
 * helpers that keep the user identity in Config fields. An upload start command launches one
 * worker thread. That thread loads the saved user, scans through a ScanController and uploads
 * through an UploadController, with both sharing one AnalysisController, then waits for the upload
 * to end and stops the service. mIsRunning gates that thread and is cleared on every stop path, so
 * a later start can run again.
 */
package com.renbenix.camera360.cloud.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.cloud.controller.AnalysisController;
import com.renbenix.camera360.cloud.controller.ScanController;
import com.renbenix.camera360.cloud.controller.UploadController;
import com.renbenix.camera360.cloud.controller.UploadHelperController;
import com.renbenix.camera360.cloud.exception.DisableServerException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.lib.log.GLogger;

import java.util.concurrent.atomic.AtomicBoolean;

import org.renbenix.cloudshare.support.Config;
import org.renbenix.cloudshare.support.FileSupport;
import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

public class CloudShareService extends Service {

	private static final String TAG = "CloudServiceManager";
	private UploadController mUploadController = null;
	/**
	 * getAndSet is the last test in onStartCommand, so the flag is only taken once the style and
	 * timing checks have passed, and of two quick start commands only one launches a worker.
	 */
	private AtomicBoolean mIsRunning = new AtomicBoolean(false);

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A login and a saved picture start the upload without asking, so the upload conditions
		// are checked here; while one upload runs, another start is ignored.
		if (intent != null
				&& intent.getIntExtra(CloudServiceManager.CLOUD_STYLE, 0) == CloudServiceManager.CSS_STARTUPLOAD
				&& HelperConsole.isTimeForUpload(this) && !mIsRunning.getAndSet(true)) {
			new Thread() {
				@Override
				public void run() {
					HelperConsole.loadUserInformation(CloudShareService.this);
					AnalysisController analysisController = new AnalysisController();
					ScanController scanController = new ScanController(analysisController);
					mUploadController = new UploadController(CloudShareService.this, analysisController,
							null, scanController, null);
					scanController.startScanPath();
					mUploadController.startUploadServer();
					try {
						// Blocks the worker thread until the upload server finishes; an interrupt
						// is only logged and the service still stops below.
						mUploadController.joinUploadServer();
					} catch (InterruptedException e) {
						GLogger.e(TAG, e);
					}
					myStopService();
				}
			}.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Clears the flag before stopSelf so a start command arriving after this run is not ignored.
	 */
	private void myStopService() {
		mIsRunning.set(false);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		GLogger.i(TAG, "ondestroy 停止上传服务了");
		super.onDestroy();
		mIsRunning.set(false);
	}
	
	/**
	 * A non-empty id from login means success: the hashed key and the name go into Config, the id
	 * is copied to USER_ID_STR and saved. Any of the three exceptions returns false before USER_ID
	 * is assigned, so the previous value is kept.
	 */
	public static boolean CSS_userLogin(String username, String password,Context context)
			throws RemoteException {
		try {
			String localKey = HelperConsole.password_md5(password);
			Config.USER_ID = UploadHelperController.login(localKey, username, password,context);
			if (!"".equals(Config.USER_ID)) {
				Config.LOCALKEY = localKey;
				Config.USER_NAME = username;
			}
		} catch (DisableServerException e) {
			e.printStackTrace();
			return false;
		} catch (TimeOutException e) {
			e.printStackTrace();
			return false;
		} catch (UserInvalidException e) {
			e.printStackTrace();
			return false;
		}
		boolean result = false;
		if(!"".equals(Config.USER_ID)){
			result = true;
			Config.USER_ID_STR = Config.USER_ID;
			HelperConsole.saveUserInformation(context);
		}
		return result;
	}
	
	public static void CSS_cancelLogin() throws RemoteException{
		UploadHelperController.cancelLogin();
	}
	
	/**
	 * Follows the same flow as CSS_userLogin but through registerEmail, after first resetting the
	 * stored register error code to 0 for this attempt.
	 */
	public static boolean CSS_registerUser(String username, String password,
			Context context) throws RemoteException {
		ResultSharedPreferences.setREGISTER_ERROR_CODE(context, 0);
		try {
			String localKey = HelperConsole.password_md5(password);
			Config.USER_ID = UploadHelperController.registerEmail(localKey, username, "", password,
					null,context);
			if (!"".equals(Config.USER_ID)) {
				Config.LOCALKEY = localKey;
				Config.USER_NAME=username;
			}
		} catch (DisableServerException e) {
			e.printStackTrace();
			return false;
		} catch (UserInvalidException e) {
			e.printStackTrace();
			return false;
		} catch (TimeOutException e) {
			e.printStackTrace();
			return false;
		}
		boolean result = false;
		if(!"".equals(Config.USER_ID)){
			result = true;
			Config.USER_ID_STR = Config.USER_ID;
			HelperConsole.saveUserInformation(context);
		}
		return result;
	}
	
	/**
	 * Does nothing unless a camera_user_id preference is set and HelperConsole reports a login;
	 * the queued row is keyed by the cloud user id.
	 */
	public static void CSS_addUploadData(String path, String type, long time_token,
			long crc32, String model, String effect, String date,
			Context context) throws RemoteException {
		String cid = SharedPreferencesSettings.getPreferences(context, "camera_user_id", "");
		if(!"".equals(cid)&&HelperConsole.isLogin(context)){
			FileSupport.insertNeedUpload(HelperConsole.getCloudUserId(context), path, type, time_token, crc32,
					model, effect, date);
		}
	}

	/**
	 * Works on a new thread locked on the service instance: it stops any running upload, deletes
	 * the pending queue for Config.USER_ID, clears the saved user only when style is 1, then stops
	 * the service. setStyle copies style into the thread before start so that run can read it.
	 */
	public void CSS_offLogin(final int style) {
		new Thread() {
			private int mStyle;
			@Override
			public void run() {
				synchronized (CloudShareService.this) {
					mIsRunning.set(false);
					if (mUploadController != null) {
						mUploadController.stopUploadServer();
					}
					FileSupport.deleteNeedUpload(Config.USER_ID);
					if (1==mStyle) {
						HelperConsole.clearUserInformation(CloudShareService.this);
					}
					myStopService();
				}
			}
			public Thread setStyle(int style){
				mStyle = style;
				return this;
			}
			
		}.setStyle(style).start();
	}
}
