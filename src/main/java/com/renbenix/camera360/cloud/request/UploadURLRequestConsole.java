/*
 * Builds a three-field text POST carrying a user id, the local key as signature and the app key. A
 * null key turns the request off before any field gets data.
 */
package com.renbenix.camera360.cloud.request;

import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;
import com.renbenix.lib.log.GLogger;

import org.renbenix.cloudshare.support.HelperConsole;

public class UploadURLRequestConsole extends HttpsRequestConsole {
	private static final String APP_KEY_NAME = "app_key";
	private static final String SIGNATURE_NAME = "signature";
	
	private static final String USERID_NAME = "user_id";
	private PostStruct mUserID = null;
	private PostStruct mSignature = null;
	private PostStruct mAppKey = null;
	
	public UploadURLRequestConsole(String address, String path, String localkey, String user_id) {
		super(3, address, path);
		mUserID = new PostStruct("text", USERID_NAME, "");
		mSignature = new PostStruct("text", SIGNATURE_NAME, "");
        mAppKey = new PostStruct("text", APP_KEY_NAME, "");
        // Slot order here is signature, app key, then user id, unlike the other requests.
        mData[0] = mSignature;
        mData[1] = mAppKey;
        mData[2] = mUserID;
        String strSignature = localkey;
        HelperConsole.md5(user_id + localkey, "YOUR_PUBLIC_KEY");
        GLogger.e("KEYs", "user_id" + user_id);
        if(strSignature == null){
        	bEnable = false;
            return;
        }
        // trim removes only leading and trailing whitespace, so " ab\n" becomes "ab" but a break
        // inside the key stays.
        strSignature = strSignature.trim();
        String strAppKey = "YOUR_APP_KEY";
        mSignature.setValue(strSignature);
        mSignature.createData();
        mAppKey.setValue(strAppKey);
        mAppKey.createData();
        // String.valueOf turns a null user_id into the text null.
        mUserID.setValue(String.valueOf(user_id));
        mUserID.createData();
	}

}
