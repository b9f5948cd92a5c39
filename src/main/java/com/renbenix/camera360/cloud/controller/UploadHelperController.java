/*
 * Wraps the cloud service's account and upload calls. Each operation builds a request console
 * aimed at Config.ACTIVE_SERVER_ADDRESS, keeps it in a static field so the matching stop or cancel
 * method can halt it, sends it and parses the JSON reply with a streaming reader. getActiveServer
 * fills that address from Config.ACTIVE_SERVER_LIST, and only the error log upload uses a fixed
 * host instead. Reply keys are matched case-insensitively after trimming, and caught parsing
 * failures are printed and turned into an empty result. The static fields are shared by all
 * callers, so a newer call replaces the console that an earlier stop would reach.
 */
package com.renbenix.camera360.cloud.controller;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.renbenix.camera360.cloud.exception.DisableServerException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.camera360.cloud.request.DayCompleteRequestConsole;
import com.renbenix.camera360.cloud.request.GetCheckListRequestConsole;
import com.renbenix.camera360.cloud.request.GetUsedSpaceRequestConsole;
import com.renbenix.camera360.cloud.request.LoginRequestConsole;
import com.renbenix.camera360.cloud.request.MultiDayCompleteRequestConsole;
import com.renbenix.camera360.cloud.request.RegisterEmailRequestConsole;
import com.renbenix.camera360.cloud.request.UploadErrorLogRequestConsole;
import com.renbenix.camera360.cloud.request.UploadURLRequestConsole;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.renbenix.cloudshare.support.Config;
import org.renbenix.cloudshare.support.FileSupport;
import org.renbenix.cloudshare.support.HelperConsole;

public class UploadHelperController {
	private static final String TAG = "UploadHelperController";

	/**
	 * 注册邮箱账号
	 */
	private static RegisterEmailRequestConsole mRegisterEmailRequestConsole = null;
	
	/**
	 * Stops the most recently created registration request, if any; registerEmail also calls it
	 * after a successful registration.
	 */
	public static void cancelRegisterEmail() {
		if (mRegisterEmailRequestConsole != null) {
			mRegisterEmailRequestConsole.stop();
		}
	}

	/**
	 * Returns the reply's message when its status is 200 and "" otherwise; a non-200 numeric
	 * status is also stored in Config.REGISTER_ERROR_CODE. The declared exceptions are not caught
	 * here and pass to the caller.
	 */
	public static String registerEmail(String key, String email, String nick,
			String password, String photoRefer, Context context)
			throws DisableServerException, UserInvalidException,
			TimeOutException {
		mRegisterEmailRequestConsole = new RegisterEmailRequestConsole(
				Config.ACTIVE_SERVER_ADDRESS, "/api/User/RegisterEmail", key,
				email, nick, password, photoRefer);

		if (mRegisterEmailRequestConsole == null)
			return "";
		mRegisterEmailRequestConsole.setContext(context);
		try {
			if (mRegisterEmailRequestConsole.sendMethod()) {
				String result = mRegisterEmailRequestConsole.getResponse();

				JsonReader reader = new JsonReader(new StringReader(result));

				String status = null;
				String message = null;

				reader.beginObject();
				while (reader.hasNext()) {
					String tag = reader.nextName();
					// Status is read as a number and kept as text, so a reply status of 409
					// becomes "409"; a non-numeric value throws NumberFormatException, which is
					// caught below.
					if (tag.toLowerCase().trim().equals("status")) {
						status = String.valueOf(reader.nextInt());
					} else if (tag.toLowerCase().trim().equals("message")) {
						message = reader.nextString();
					} else {
						// Unknown keys are skipped whole, nested objects included, so extra fields
						// in the reply do not break parsing.
						reader.skipValue();
					}
				}
				reader.endObject();
				reader.close();
				if (status.equals("200")) {
					cancelRegisterEmail();
					return message;
				}

				// Example: status 500 sets REGISTER_ERROR_CODE to 500, and the method then falls
				// through to return "".
				Config.REGISTER_ERROR_CODE = Integer.parseInt(status);
			} 
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
		// Reached after a non-200 status, a failed send or any caught parsing error;
		// IllegalStateException comes from the reader when the reply or a value has an unexpected
		// type.
		return "";
	}

	/**
	 * 登陆网站
	 */
	private static LoginRequestConsole mLoginRequestConsole = null;

	/**
	 * Returns the reply's message on status 200, and "" on any other status, on a failed send or
	 * on a caught parsing error.
	 */
	public static String login(String localkey, String login_id, String password,
			Context context) throws DisableServerException,
			TimeOutException, UserInvalidException {
		mLoginRequestConsole = new LoginRequestConsole(Config.ACTIVE_SERVER_ADDRESS,
				"/api/User/Login", localkey, login_id, password);

		mLoginRequestConsole.setContext(context);
		try {
			if (mLoginRequestConsole.sendMethod()) {
				String result = mLoginRequestConsole.getResponse();

				JsonReader reader = new JsonReader(new StringReader(result));

				String status = null;
				String message = null;

				reader.beginObject();
				while (reader.hasNext()) {
					String tag = reader.nextName();
					if (tag.toLowerCase().trim().equals("status")) {
						status = String.valueOf(reader.nextInt());
					} else if (tag.toLowerCase().trim().equals("message")) {
						message = reader.nextString();
					} else if (tag.toLowerCase().trim().equals("album_count")) {
						HelperConsole.saveUserUploadedAlbum(context,
								reader.nextInt());
					} else if (tag.toLowerCase().trim()
							.equals("picture_count")) {
						HelperConsole.saveUserUploadedPicture(context,
								reader.nextInt());
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
				reader.close();

				if (!status.equals("200")) {
					return "";
				}
				return message;
			} else {
				return "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return "";
	}
	
	public static void cancelLogin() {
		if (mLoginRequestConsole != null) {
			mLoginRequestConsole.stop();
		}
	}
	
	private static String getUseServerAddress(String servername) {
		String strPattern = "^(\\w+:\\/\\/.+?)(?:\\/.*|)$";
		Pattern host_information_regex = Pattern.compile(strPattern);
		Matcher hostMatcher = host_information_regex.matcher(servername);
		if (hostMatcher.find())
			return hostMatcher.group(1);
		return "https://cloudapi.camera360.com";
	}
	
	/**
	 * 获取可访问的服务器地址
	 */
	public static boolean getActiveServer()
			throws DisableServerException, UserInvalidException, TimeOutException {
		// Returns false when the list is empty or when every entry has already been disabled by
		// earlier calls.
		if (Config.ACTIVE_SERVER_LIST.size() == 0)
			return false;
		for (Map<String, Object> server_map : Config.ACTIVE_SERVER_LIST) {
			boolean status = (Boolean) server_map.get("enable");
			if (!status)
				continue;
			Config.ACTIVE_SERVER_ADDRESS = getUseServerAddress((String) server_map
					.get("address"));
			// The chosen entry is disabled so the next call moves on to the following server; with
			// two enabled entries, a third call returns false.
			server_map.put("enable", false);
			return true;
		}
		return false;
	}
	
	/**
	 * 多天上传完成统计
	 */
	private static MultiDayCompleteRequestConsole mMultiDayCompleteRequestConsole = null;

	public static void stopMultiDayComplete() {
		if (mMultiDayCompleteRequestConsole != null) {
			mMultiDayCompleteRequestConsole.stop();
		}
	}

	/**
	 * Reports only whether sendMethod succeeded; the reply body is not read.
	 */
	public static boolean multiDayComplete(String user_id, String days, Context context)
			throws DisableServerException, UserInvalidException, TimeOutException {
		mMultiDayCompleteRequestConsole = new MultiDayCompleteRequestConsole(Config.ACTIVE_SERVER_ADDRESS,
				UploadController.MULTI_DAY_COMPLETE_URL, user_id, days);
		mMultiDayCompleteRequestConsole.setContext(context);
		return mMultiDayCompleteRequestConsole.sendMethod();
	}

	/**
	 * 上传完成接口
	 */
	private static DayCompleteRequestConsole mDayCompleteRequestConsole = null;

	public static void stopDayComplete() {
		if (mDayCompleteRequestConsole != null) {
			mDayCompleteRequestConsole.stop();
		}
	}

	/**
	 * 获取已用空间
	 */
	private static GetUsedSpaceRequestConsole mGetUsedSpaceRequestConsole = null;

	public static void stopUsedSpace() {
		if (mGetUsedSpaceRequestConsole != null) {
			mGetUsedSpaceRequestConsole.stop();
		}
	}

	/**
	 * 获取需要上传的图片列表
	 */
	private static GetCheckListRequestConsole mCheckListRequestConsole = null;

	public static void stopCheckList() {
		if (mCheckListRequestConsole != null) {
			mCheckListRequestConsole.stop();
		}
	}

	/***
	 * 获取可以上传照片的URL
	 */
	private static UploadURLRequestConsole mUploadURLRequestConsole = null;

	public static void stopUploadURL() {
		if (mUploadURLRequestConsole != null) {
			mUploadURLRequestConsole.stop();
		}
	}

	/**
	 * The address that the next picture is uploaded to (the reply's message), "" when there is none.
	 */
	public static String getUploadURL(String localkey, String user_id, Context context)
			throws DisableServerException, TimeOutException, UserInvalidException {
		mUploadURLRequestConsole = new UploadURLRequestConsole(Config.ACTIVE_SERVER_ADDRESS,
				UploadController.PUT_URL_URL, localkey, user_id);

		mUploadURLRequestConsole.setContext(context);
		try {
			// sendMethod is true only for a reply with status 200.
			if (mUploadURLRequestConsole.sendMethod()) {
				JsonReader reader = new JsonReader(new StringReader(mUploadURLRequestConsole.getResponse()));
				// Stays "" when the reply has no message key, so the caller gets the same result
				// as for a failed request.
				String message = "";
				reader.beginObject();
				while (reader.hasNext()) {
					if (reader.nextName().toLowerCase().trim().equals("message")) {
						message = reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
				reader.close();
				return message;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 上传错误日志
	 */
	private static UploadErrorLogRequestConsole mUploadErrorLogRequestConsole = null;

	public static void stopUploadErrorLog() {
		if (mUploadErrorLogRequestConsole != null) {
			mUploadErrorLogRequestConsole.stop();
		}
	}

	public static void sendUploadErrorLog(Context context)
			throws DisableServerException, UserInvalidException,
			TimeOutException {
		// Nothing is sent when the collected log is null or only whitespace.
		String log = LogController.sendLog();
		if (log == null || log.trim().length() == 0)
			return;
		// The log goes to this fixed host rather than to the address chosen by getActiveServer.
		String servername = "https://cloudapi.camera360.com";
		mUploadErrorLogRequestConsole = new UploadErrorLogRequestConsole(
				servername, "/api/server/uploadErrorLog", log);

		mUploadErrorLogRequestConsole.setContext(context);
		if (mUploadErrorLogRequestConsole.sendMethod()) {
			String strJSONString = mUploadErrorLogRequestConsole
					.getResponse().trim();

			JsonReader reader = new JsonReader(new StringReader(
					strJSONString));
			try {
				// The response is only consumed; its values are not used
				reader.beginObject();
				while (reader.hasNext()) {
					String tag = reader.nextName();
					if (tag.toLowerCase().trim().equals("status")) {
						reader.nextInt();
					} else if (tag.toLowerCase().trim().equals("message")) {
						reader.nextString();
					} else {
						reader.skipValue();
					}
				}
				reader.endObject();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Logs are deleted only after sendMethod succeeded, whether parsing finished or
				// threw; when sending fails they are kept and can be sent by a later call.
				FileSupport.deleteAllErrorLog();
			}
		}
	}
}
