/*
 * Starts cloud uploads from broadcasts: on the upload-time action, or on a connectivity change
 * that finds a network, it uploads only when HelperConsole reports it is time, and power connect
 * or disconnect both call changePower.
 */
package com.renbenix.camera360.cloud.service;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.renbenix.camera360.cloud.CloudServiceManager;
import com.renbenix.camera360.share.util.ToolUtil;

import org.renbenix.cloudshare.support.HelperConsole;

@SuppressLint("ParserError")
public class CloudShareServiceReceiver extends BroadcastReceiver {
	public static final String UPLOAD_TIME = "vStudio.Android.Camera360.UPLOAD_TIME";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(UPLOAD_TIME)) {
			if (HelperConsole.isTimeForUpload(context)) {
				CloudServiceManager.startCloudUpload(context);
			}
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			if (ToolUtil.hasNet(context)) {
				if (HelperConsole.isTimeForUpload(context)) {
					CloudServiceManager.startCloudUpload(context);
				}
				// Re-arms the alarm on each connectivity broadcast that finds a network, even when
				// no upload starts.
				CloudServiceManager.startAlarmManager(context);
			}
		}else if(action.equals(Intent.ACTION_POWER_CONNECTED)){
			// Passes the application context rather than the receiver's own context.
			CloudServiceManager.changePower(context.getApplicationContext());
		}else if(action.equals(Intent.ACTION_POWER_DISCONNECTED)){
			CloudServiceManager.changePower(context.getApplicationContext());
		}
	}

}
