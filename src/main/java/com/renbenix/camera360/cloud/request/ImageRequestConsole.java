/*
 * Uploads one picture as a three-part request: the target table as action, a JSON block of picture
 * details, and the file itself as binary data. The constructor builds everything through
 * setUpdateImageFile, and sendMethod then makes a single send attempt.
 */
package com.renbenix.camera360.cloud.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.renbenix.camera360.cloud.struct.PostStruct;
import com.renbenix.camera360.cloud.struct.RequestConsole;
import com.renbenix.lib.log.GLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageRequestConsole extends RequestConsole {
	private static final String ACTION_NAME = "action";
	private static final String PARAMS_NAME = "params";
	private static final String FILE_NAME = "file";
	private PostStruct mAction = null;
	private PostStruct mParams = null;
	private PostStruct mFile = null;
	
	public ImageRequestConsole(String address, String path, String userid,
			String tblname, String filename, String type,
			long offsettime, String content_id, long crc32, String cameramodel,
			String effectparam, long pic_token, Context context) {
		// The three parts match the three mData slots; unlike the other requests, this one extends
		// the plain RequestConsole.
		super(3, address, path);
		nPackageType = 1;
		mAction = new PostStruct("text", ACTION_NAME, "");
		mParams = new PostStruct("text", PARAMS_NAME, "");
		mFile = new PostStruct("binary", FILE_NAME, "");
		mData[0] = mAction;
		mData[1] = mParams;
		mData[2] = mFile;
		// The boolean result is dropped here; a failure shows only through bEnable.
		setUpdateImageFile(userid, tblname, filename, type, 
				offsettime, content_id, crc32, cameramodel, effectparam, pic_token, context);
	}
	
	@SuppressLint({ "ParserError", "ParserError" })
	private boolean setUpdateImageFile(String user_id, String tblname, String filename,
			String type, long offsettime, String content_id, long crc32, String cameramodel,
			String effectparam, long pic_token, Context context) {
		setContext(context);
		// The action names the table that the picture goes into; the file is the last part.
		mAction.setValue(tblname);
		mAction.createData();
		mFile.setValue(filename);
		// If the file data cannot be built, the request is turned off and params are never filled.
		if (!mFile.createData()) {
			bEnable = false;
			return false;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", user_id);
			// The filename in params comes from the file part, not from the raw filename argument.
			params.put("filename", mFile.getFileName());
			params.put("type", type);
			params.put("offsettime", offsettime);
			params.put("content_id", content_id);
			params.put("crc32", crc32);
			params.put("cameramodel", cameramodel);
			params.put("effectparam", effectparam);
			params.put("pic_token", pic_token);
		} catch (JSONException e) {
			// A JSON error also turns the request off, leaving params without data.
			bEnable = false;
			return false;
		}
		mParams.setValue(params.toString());
		mParams.createData();
		return true;
	}

	/**
	 * Sends the picture once; false when the cloud refuses it or it cannot be sent.
	 */
	public boolean sendMethod() {
		try {
			return send();
		} catch (Exception e) {
			// Any exception from send is logged and reported as false, with no retry.
			GLogger.e("ImageRequestConsole", e);
			return false;
		}
	}
}
