/*
 * Logs in to the cloud service using credentials already obtained through Sina single sign-on.
 * login() posts the third-party uid, token, expiry, avatar and nickname to the native SSO
 * endpoint, together with device and app details. processServerData parses the reply and stores
 * the user data through UserEmailLogin. The listener from the base class hears start before the
 * request is sent, then success or fail. mRequestComplete is set on both the response path and the
 * error path before any callback runs.
 */
package com.renbenix.camera360.login;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.cloud.login.CloudStatusErrorCodeMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

import vStudio.Android.Camera360.RemoteConstants;

// 通过新浪的SSO登录360云
public class PGLoginForSinaSso extends PGLogin {

	/**
	 * Filled once by the constructor and read only when getParams builds the POST body.
	 */
	private String mSiteCode = null;
	private String mUid = null;
	private String mExpire_in = null;
	private String mToken = null;
	private String mAvatar = "";
	private String mNickName = "";

	public PGLoginForSinaSso(String siteCode, String uid, String expire_in,
			String token, String avatar, String nickname, Context context) {
		super(context);
		mSiteCode = siteCode;
		mUid = uid;
		mExpire_in = expire_in;
		mToken = token;
		mAvatar = avatar;
		mNickName = nickname;

	}

	@Override
	public void login() {
		loginForSinaSSO();

	}

	private void loginForSinaSSO() {

		// The values go in the POST body rather than the URL, so the query string is empty.
		String url = RemoteConstants.HOST_CLOUD + "/sns/login/nativeLoginSso";
		HttpStringRequest request = new HttpStringRequest(
				Request.Method.POST, url) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				// Only some values pass through encodeUrlInputParams; thirdId, token, thirdFace,
				// nickname, siteCode and localEmail are put in as given.
				Map<String, String> inputParams = new HashMap<String, String>();
				inputParams.put("localkey", "-1");
				inputParams.put("app_key", "YOUR_APP_KEY");
				inputParams.put("lang", encodeUrlInputParams(NativeDeviceInfo.DEVICE_LOCATION));
				inputParams.put("thirdId", mUid);
				inputParams.put("expire_in", mExpire_in);
				inputParams.put("token", mToken);
				inputParams.put("thirdFace", mAvatar);
				inputParams.put("nickname", mNickName);
				inputParams.put("siteCode", mSiteCode);
				inputParams.put("localEmail", HelperConsole.loadLastUserName(mContext));
				inputParams.put("deviceType", encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
				inputParams.put("softWareName", encodeUrlInputParams("idphoto"));
				inputParams.put("softWareVersion", encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
				inputParams.put("staticSystem", encodeUrlInputParams("android"));
				inputParams.put("systemVersion", encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));

				return inputParams;

			}

			@Override
			protected void onResponse(String s) {
				// Marked complete before parsing, so the flag is set even if processServerData
				// throws or fails.
				mRequestComplete.set(true);
				processServerData(s);

			}

			@Override
			protected void onErrorResponse(Exception e) {
				mRequestComplete.set(true);
				e.printStackTrace();
				if (mPGLoginForSinaSsoListener != null) {
					// Transport errors reach the listener with a null message, while server status
					// errors carry looked-up text.
					mPGLoginForSinaSsoListener.failPGLoginForSinaSso(null);
				}
			}

		};

		// The start callback fires before execute, so listeners see start ahead of any success or
		// fail.
		if(mPGLoginForSinaSsoListener != null){
			mPGLoginForSinaSsoListener.startPGLoginForSinaSso();
		}
		request.setRetryPolicy(RemoteConstants.getRetryPolity());
		request.execute();
	}
	
	/**
	 * Percent-encodes as UTF-8; if the charset is rejected, the result is an empty string rather
	 * than an exception.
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

	// 处理服务器反回的数据
	private void processServerData(String json) {
		try {
			JSONObject returnFromServer = new JSONObject(json);
			// The status defaults to 200, so a reply with a data object but no status key is
			// treated as success.
			int staus = 200;
			JSONObject userInfoData = null;
			Iterator it = returnFromServer.keys();
			while (it.hasNext()) {
				String key = (String) it.next();
				if (key.equals("status")) {
					staus = returnFromServer.getInt(key);
				}
				if (key.equals("data")) {
					try {
						// If "data" is not a JSON object, the error is only logged and
						// userInfoData stays null, which sends the flow to the error branch.
						userInfoData = returnFromServer.getJSONObject("data");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}

			// For example, {"status":200,"data":{...}} saves the data text and passes the whole
			// reply to success, while {"status":500} passes the message for 500 to fail.
			if (staus == 200 && userInfoData != null) {
				boolean saveOk = UserEmailLogin.saveUserInfoForSinaSso(
						mContext, userInfoData.toString(), true);
				if (saveOk) {
					if (mPGLoginForSinaSsoListener != null) {
						mPGLoginForSinaSsoListener.successPGLoginForSinaSso(json);
					}
				} else {
					if (mPGLoginForSinaSsoListener != null) {
						mPGLoginForSinaSsoListener.failPGLoginForSinaSso(null);
					}
				}
			} else {
				String errorMessage = CloudStatusErrorCodeMessage
						.getCloudServerStatusErrorMessage(mContext, staus);
				if (mPGLoginForSinaSsoListener != null) {
					mPGLoginForSinaSsoListener.failPGLoginForSinaSso(errorMessage);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Malformed JSON or a non-integer status lands here and is reported as fail(null).
			if (mPGLoginForSinaSsoListener != null) {
				mPGLoginForSinaSsoListener.failPGLoginForSinaSso(null);
			}

		}

	}
	

	/**
	 * Callbacks for the SSO login; errorMessage may be null when no server status text applies.
	 */
	public interface PGLoginForSinaSsoListener {
		public void startPGLoginForSinaSso();

		public void successPGLoginForSinaSso(String jsonData);

		public void failPGLoginForSinaSso(String errorMessage);
	}

}
