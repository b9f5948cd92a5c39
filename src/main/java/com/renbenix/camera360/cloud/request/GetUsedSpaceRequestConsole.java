/*
 * Builds a three-field text POST asking how much space a user has used. The key comes from the
 * shared Config.LOCALKEY rather than a parameter, so it must be set before construction or the
 * request is turned off.
 */
package com.renbenix.camera360.cloud.request;

import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;

import org.renbenix.cloudshare.support.Config;

public class GetUsedSpaceRequestConsole extends HttpsRequestConsole {
	private static final String USER_ID_NAME = "user_id";
	private static final String SIGNATURE_NAME = "signature";
	private static final String APP_KEY_NAME = "app_key";
	
	private PostStruct mUserId = null;
	private PostStruct mSignature = null;
	private PostStruct mAppKey = null;
	
	public GetUsedSpaceRequestConsole(String address, String path, String login_id) {
		super(3, address, path);
		mUserId = new PostStruct("text", USER_ID_NAME, "");
        mSignature = new PostStruct("text", SIGNATURE_NAME, "");
        mAppKey = new PostStruct("text", APP_KEY_NAME, "");
        mData[0] = mUserId;
        mData[1] = mSignature;
        mData[2] = mAppKey;
        // The key is read once here, so a later change to Config.LOCALKEY does not reach this
        // request.
        String strSignature = Config.LOCALKEY;
        if(strSignature == null){
            bEnable = false;
            return;
        }
        strSignature = strSignature.replace("\r", "").replace("\n", "");
        String strAppKey = "YOUR_APP_KEY";
        // The login id fills the user_id field.
        mUserId.setValue(login_id);
        mUserId.createData();
        mSignature.setValue(strSignature);
        mSignature.createData();
        mAppKey.setValue(strAppKey);
        mAppKey.createData();
	}

}
