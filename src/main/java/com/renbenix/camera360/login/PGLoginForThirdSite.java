/*
 * Starts a third-party site login in an in-app web page. It builds the cloud's SNS login URL as a
 * GET query holding the site code, last saved user name and device details. It then opens
 * PGLoginWebBrowser for a result, passing that URL and the callback-result URL as extras. The
 * outcome comes back to the starting Activity's onActivityResult under request code 1002.
 */
package com.renbenix.camera360.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.renbenix.cloudshare.support.HelperConsole;

import vStudio.Android.Camera360.RemoteConstants;

public class PGLoginForThirdSite  extends PGLogin {


	private String mSiteCode = null;

	public PGLoginForThirdSite(String siteCode, Context context) {
		super(context);
		mSiteCode = siteCode;
	}
	
	@Override
	public void login() {
		startLoginSns();
		
	}

	private void startLoginSns() {

		StringBuilder sBuilder = new StringBuilder(RemoteConstants.HOST_CLOUD
				+ "/sns/login/index");
		// siteCode and localEmail are appended unencoded, while the device fields go through
		// encodeUrlInputParams; source=mobile and redirect=1 are fixed.
		sBuilder.append("?siteCode=").append(mSiteCode).append("&localEmail=")
				.append(HelperConsole.loadLastUserName(mContext))
				.append("&source=mobile&redirect=1").append("&app_key=")
				.append("YOUR_APP_KEY").append("&localkey=").append("-1")
				.append("&lang=").append(encodeUrlInputParams(NativeDeviceInfo.DEVICE_LOCATION))
				.append("&deviceType=").append(encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE))
				.append("&softWareName=").append(encodeUrlInputParams("idphoto"))
				.append("&softWareVersion=").append(encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION))
				.append("&staticSystem=").append(encodeUrlInputParams("android"))
				.append("&systemVersion=").append(encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));

		// The context is cast to Activity for startActivityForResult, so passing any other Context
		// type throws ClassCastException.
		Intent web = new Intent(mContext, PGLoginWebBrowser.class);
		
		String path = sBuilder.toString();
		
		web.putExtra("WEB_PATH", path);
		// The callback-result path is sent under "success_url" beside the start URL under
		// "WEB_PATH".
		web.putExtra("success_url", RemoteConstants.HOST_CLOUD
				+ "/sns/login/callResult");
		((Activity)mContext).startActivityForResult(web, 1002);
	}
	
	/**
	 * Same UTF-8 percent-encoding as the SSO login: an unsupported charset yields an empty string.
	 */
	private String encodeUrlInputParams(String oldString)
	{
		String newString = "";
		try {
			newString = URLEncoder.encode(oldString, "utf-8");
		} catch (UnsupportedEncodingException e) {
			//do nothing
		}
		
		return newString;
	}



}
