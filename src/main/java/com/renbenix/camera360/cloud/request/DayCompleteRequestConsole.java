/*
 * Builds a four-field text POST for one user and one day, signed with the local key passed in. The
 * constructor fills each field in place and turns the request off when no key is given.
 */
package com.renbenix.camera360.cloud.request;

import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;

public class DayCompleteRequestConsole extends HttpsRequestConsole {
	private static final String USER_ID_NAME = "user_id";
	private static final String DAY_NAME = "day";
	private static final String APP_KEY_NAME = "app_key";
	private static final String SIGNATURE_NAME = "signature";

	private PostStruct mUserID = null;
	private PostStruct mDay = null;
	private PostStruct mAppKey = null;
	private PostStruct mSignature = null;

	public DayCompleteRequestConsole(String address, String path,
			String localkey, String user_id, String day) {
		// The 4 given to the parent matches the four mData slots filled below.
		super(4, address, path);
		mUserID = new PostStruct("text", USER_ID_NAME, "");
		mDay = new PostStruct("text", DAY_NAME, "");
		mAppKey = new PostStruct("text", APP_KEY_NAME, "");
		mSignature = new PostStruct("text", SIGNATURE_NAME, "");
		mData[0] = mUserID;
		mData[1] = mDay;
		mData[2] = mAppKey;
		mData[3] = mSignature;
		String strSignature = localkey;
		// With a null key the request is turned off and returns before any field gets a value or
		// data.
		if (strSignature == null) {
			bEnable = false;
			return;
		}
		strSignature = strSignature.replace("\r", "").replace("\n", "");
		mUserID.setValue(user_id);
		mUserID.createData();
		// Each hyphen in day is percent-encoded, so "a-b" is sent as "a%2Db"; day must not be null
		// here.
		mDay.setValue(day.replace("-", "%2D"));
		mDay.createData();
		mAppKey.setValue("YOUR_APP_KEY");
		mAppKey.createData();
		mSignature.setValue(strSignature);
		mSignature.createData();

	}
}
