/*
 * Builds a five-field text POST asking for one day's checksum list, with the type fixed to CRC32.
 * It follows the same fill-then-sign pattern as the single-day request, and a null key turns the
 * request off before any value is set.
 */
package com.renbenix.camera360.cloud.request;

import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;

public class GetCheckListRequestConsole extends HttpsRequestConsole {
	private static final String TYPE_NAME = "type";
	private static final String USER_ID_NAME = "user_id";
	private static final String DAY_NAME = "day";
	private static final String APP_KEY_NAME = "app_key";
	private static final String SIGNATURE_NAME = "signature";
	
	private static final String DEFAULT_TYPE = "CRC32";
	
	private PostStruct mType = null;
	private PostStruct mUserId = null;
	private PostStruct mDay = null;
	private PostStruct mAppKey = null;
	private PostStruct mSignature = null;
	
	/**
	 * 获取某日的CRC列表
	 * @param address
	 * @param path
	 * @param user_id
	 * @param localkey
	 * @param day
	 */
	public GetCheckListRequestConsole(String address, String path, 
			String user_id, String localkey, String day) {
		super(5, address, path);
		mType = new PostStruct("text", TYPE_NAME, "");
		mUserId = new PostStruct("text", USER_ID_NAME, "");
		mDay = new PostStruct("text", DAY_NAME, "");
		mAppKey = new PostStruct("text", APP_KEY_NAME, "");
		mSignature = new PostStruct("text", SIGNATURE_NAME, "");
		mData[0] = mType;
		mData[1] = mUserId;
		mData[2] = mDay;
		mData[3] = mAppKey;
		mData[4] = mSignature;
		// Unlike the day-complete request, user_id comes before localkey in this constructor's
		// parameters, so callers must pass them in this order.
		String strSignature = localkey;
		if (strSignature == null) {
			bEnable = false;
			return;
		}
		// Carriage returns and line feeds are removed anywhere in the key, so "ab\r\n" becomes
		// "ab".
		strSignature = strSignature.replace("\r", "").replace("\n", "");
		mType.setValue(DEFAULT_TYPE);
		mType.createData();
		mUserId.setValue(user_id);
		mUserId.createData();
		// The day goes out as given, with no hyphen encoding.
		mDay.setValue(day);
		mDay.createData();
		mAppKey.setValue("YOUR_APP_KEY");
		mAppKey.createData();
		mSignature.setValue(strSignature);
		mSignature.createData();
		
	}
}
