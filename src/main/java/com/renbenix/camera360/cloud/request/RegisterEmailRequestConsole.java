/*
 * Registers an account by email, sending one encrypted value and the app key. An optional request
 * string adds one extra line to the payload, and a null encryption result turns the request off.
 */
package com.renbenix.camera360.cloud.request;

import android.net.Uri;

import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;

import org.renbenix.cloudshare.support.HelperConsole;

public class RegisterEmailRequestConsole extends HttpsRequestConsole {
	private static final String APP_KEY_SECRET = "YOUR_APP_KEY_SECRET";
	private static final String ENC_VALUE_NAME = "enc_value";
	private static final String APP_KEY_NAME = "app_key";
	
	private PostStruct mEnc = null;
	private PostStruct mAppKey = null;

	public RegisterEmailRequestConsole(String address, String path, String localKey,
			String email, String nickname, String password, String request) {
		super(2, address, path);
		mEnc = new PostStruct("text", ENC_VALUE_NAME, "");
        mAppKey = new PostStruct("text", APP_KEY_NAME, "");
        mData[0] = mEnc;
        mData[1] = mAppKey;
        String strPassWord = HelperConsole.password_md5(password);
        String strEncValue;
		// Both branches share the same line layout. The nickname passes through Uri.encode, so a
		// line feed in it becomes %0A and cannot split the lines, while the key and email go in
		// unchanged.
		if(request != null){
		    // The request value is upper-cased and then trimmed, so " ab " becomes "AB", and it
		    // sits just before the closing more line.
		    String data = localKey + "\n" + email + "\n" + strPassWord + "\n" + Uri.encode(nickname) + "\n" + request.toUpperCase().trim() + "\n" + "more";
		    strEncValue = HelperConsole.encryptDESBase64(data, APP_KEY_SECRET, "YOUR_PUBLIC_KEY", true);
		}else{
		    String data = localKey + "\n" + email + "\n" + strPassWord + "\n" + Uri.encode(nickname) + "\n" + "more";
		    strEncValue = HelperConsole.encryptDESBase64(data, APP_KEY_SECRET, "YOUR_PUBLIC_KEY", true);
		}
		if (strEncValue == null) {
			bEnable = false;
			return;
		}
		String strAppKey = "YOUR_APP_KEY";
		mEnc.setValue(strEncValue);
		mEnc.createData();
        mAppKey.setValue(strAppKey);
        mAppKey.createData();
	}
}
