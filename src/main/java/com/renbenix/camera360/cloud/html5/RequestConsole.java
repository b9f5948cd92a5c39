/*
 * Base for request objects that keep one request's form fields, target address and path, last
 * response, status codes and a close flag. Subclasses supply send, the retry driver sendMethod and
 * the error hook sendErrorFunction. The shared getServiceStatus turns a JSON reply into the status
 * code they switch on. stop sets bClose, which HttpsRequestConsole.sendMethod checks before each
 * attempt, and disconnects conn if one is held.
 */
package com.renbenix.camera360.cloud.html5;

import android.content.Context;

import com.google.gson.stream.JsonReader;
import com.renbenix.camera360.cloud.exception.DisableServerException;
import com.renbenix.camera360.cloud.exception.GernelException;
import com.renbenix.camera360.cloud.exception.NetException;
import com.renbenix.camera360.cloud.exception.RequestException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UnknowException;
import com.renbenix.camera360.cloud.exception.UserAlreadyExistsException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.camera360.cloud.exception.UserNameAndPassWordNotMatcherException;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;

public abstract class RequestConsole {
	public static final String GERENAL = "application/x-www-form-urlencoded";
	public static final String FORM_DATA = "multipart/form-data";
	protected static final int CONSOLE_TIME_OUT = 30000;

	protected static final String boundary = "----RenbenixCloudShareUploadStructData";
	protected static final String flag = "\r\n";
	protected static final String twoHyphens = "--";

	/**
	 * Stays null when the constructor gets a length of 0 or less. HttpsRequestConsole.send then
	 * posts only the app fields.
	 */
	protected PostStruct[] mData = null;
	protected String strAddress = "";
	protected String strPath = "";
	protected String strSendData = "";
	protected int nPackageType = 0;
	protected HttpURLConnection conn = null;
	protected int nServiceStatusCode = 0;
	protected int nHttpStatusCode = 0;
	protected String strResponse = "";
	protected boolean bEnable = true;
	protected boolean bClose = false;
	/**
	 * Needed to write error codes to preferences; it stays null until setContext is called.
	 */
	protected Context context;

	public RequestConsole(int data_length, String address,String path) {

		if (data_length > 0) {
			mData = new PostStruct[data_length];
		}
		strAddress = address;
		strPath = path;
	}
	
	public void setContext(Context context){
		this.context = context;
	}

	public String getResponse() {
		return strResponse;
	}

	public void stop() {
		GLogger.w("", "Socket Close");
		if (conn != null) {
			conn.disconnect();
		}
		bClose = true;

	}

	public boolean getEnable() {
		return bEnable;
	}

	protected abstract boolean send() throws GernelException,
			TimeOutException, UserInvalidException, RequestException,
			UnknowException, UserAlreadyExistsException,
			UserNameAndPassWordNotMatcherException, NetException;

	public abstract boolean sendMethod() throws DisableServerException,
			UserInvalidException, TimeOutException, UnknowException;

	protected abstract void sendErrorFunction(String strSendStatusCode, String strMessage,
			long lTime, String strPostData, String strPath)
			throws DisableServerException, UserInvalidException,
			TimeOutException;

	/**
	 * Reads only the top-level object. A key that equals status after lowercasing and trimming
	 * sets the code, and every other value is skipped, so {"Status ":200,"data":{}} gives 200, and
	 * a later duplicate key wins. Empty or malformed text, or a non-integer status, is printed and
	 * yields -1 or any status read before the error. The local code shadows the field, so callers
	 * such as send assign the result themselves.
	 */
	public int getServiceStatus(String response) {
		JsonReader reader = null;
		String strStatusName = "status";
		String strLocalName = "";
		int nServiceStatusCode = -1;
		try {
			reader = new JsonReader(new StringReader(
					response));
			reader.beginObject();
			while (reader.hasNext()) {
				strLocalName = reader.nextName();
				if (strLocalName.toLowerCase().trim().equals(strStatusName)) {
					nServiceStatusCode = reader.nextInt();
				} else {
					reader.skipValue();
				}

			}
			reader.endObject();
			reader.close();
		} catch (IOException ie) {
			ie.printStackTrace();
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
		} catch (NumberFormatException ne) {
			ne.printStackTrace();
		}
		return nServiceStatusCode;
	}
}
