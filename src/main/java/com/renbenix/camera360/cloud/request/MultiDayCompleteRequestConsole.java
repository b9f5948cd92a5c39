/*
 * Builds a four-field text POST for a user and a days value, signed with Config.LOCALKEY. Unlike
 * the single-day request, it sets the user, days and app key first and checks the key last.
 */
package com.renbenix.camera360.cloud.request;

import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;

import org.renbenix.cloudshare.support.Config;

public class MultiDayCompleteRequestConsole extends HttpsRequestConsole {
	private static final String USER_ID_NAME = "user_id";
	private static final String DAYS_NAME = "days";
	private static final String APP_KEY_NAME = "app_key";
	private static final String SIGNATURE_NAME = "signature";
	
	private PostStruct mUserId = null;
	private PostStruct mDays = null;
	private PostStruct mAppKey = null;
	private PostStruct mSignature = null;
	
	public MultiDayCompleteRequestConsole(String address, String path,
			String user_id, String day){
		super(4, address, path);
		mUserId = new PostStruct("text", USER_ID_NAME, "");
		mDays = new PostStruct("text", DAYS_NAME, "");
		mSignature = new PostStruct("text", SIGNATURE_NAME, "");
		mAppKey = new PostStruct("text", APP_KEY_NAME, "");
		mData[0] = mUserId;
		mData[1] = mDays;
		// Slot order puts app_key before signature even though the signature part is created
		// first.
		mData[2] = mAppKey;
		mData[3] = mSignature;
		mUserId.setValue(user_id);
        mUserId.createData();
        // The days value goes out as given, with no hyphen encoding.
        mDays.setValue(day);
        mDays.createData();
        mAppKey.setValue("YOUR_APP_KEY");
        mAppKey.createData();
        String strSignature = Config.LOCALKEY;
        // A null key turns the request off after the first three fields already hold data.
        if(strSignature == null) {
        	bEnable = false;
            return;
        }
        strSignature = strSignature.replace("\r", "").replace("\n", "");
		mSignature.setValue(strSignature);
		mSignature.createData();
	}
}
