/*
 * Sends a form POST over SSL and turns the JSON status in the reply into a boolean or an
 * exception. sendMethod runs the retry loop around send. send joins the fields in mData with the
 * NativeDeviceInfo app fields and posts them to strAddress plus strPath, mapping transport
 * failures and status codes to exceptions. Those exceptions steer sendMethod: request and network
 * errors call sendErrorFunction, which points strAddress at RemoteConstants.HOST_CLOUD for any
 * later attempt.
 */
package com.renbenix.camera360.cloud.html5;

import com.renbenix.camera360.cloud.exception.DisableServerException;
import com.renbenix.camera360.cloud.exception.GernelException;
import com.renbenix.camera360.cloud.exception.NetException;
import com.renbenix.camera360.cloud.exception.RequestException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UnknowException;
import com.renbenix.camera360.cloud.exception.UserAlreadyExistsException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.camera360.cloud.exception.UserNameAndPassWordNotMatcherException;
import com.renbenix.camera360.cloud.service.ResultSharedPreferences;
import com.renbenix.camera360.cloud.struct.NetConnection;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.renbenix.cloudshare.support.Config;

import vStudio.Android.Camera360.RemoteConstants;

public abstract class HttpsRequestConsole extends RequestConsole{
	/**
	 * With a limit of 1, the first false return or counted failure ends the loop. Timeouts are not
	 * counted, so they can repeat until the third one.
	 */
	public static final int MAX_TRY_SEND_COUNT = 1;
	
	public HttpsRequestConsole(int data_length,String address,String path){
		super(data_length,address,path);
	}
	
	/**
	 * Logs the configured active server and moves strAddress to RemoteConstants.HOST_CLOUD, so
	 * later sends from this object post there.
	 */
	protected synchronized void sendErrorFunction(String strSendStatusCode,String strMessage,long lTime,String strPostData,String strPath) throws DisableServerException, UserInvalidException, TimeOutException{
		GLogger.e("Change Server", "Server : " + Config.ACTIVE_SERVER_ADDRESS);
		strAddress = RemoteConstants.HOST_CLOUD;

	}
	/**
	 * Returns true only when send sees status 200. Example: a timeout leaves nTryCount at 0 and
	 * loops again, and the third timeout is rethrown. A 421 or 430 stores the code through
	 * context, which setContext must have supplied, and then returns false.
	 */
	public boolean sendMethod() throws DisableServerException, UserInvalidException, TimeOutException, UnknowException{
		boolean bResult = false;
		int nTryCount = 0;
		int nTimeCount = 0;
		// A call to stop sets bClose and ends the loop before the next attempt.
		while(nTryCount < MAX_TRY_SEND_COUNT && !bClose){
			GLogger.w("", "Send Count : " + nTryCount + " TimeOut Count : " + nTimeCount);
			try {
				if(send() == true){
					bResult = true;
					break;
				}else{
					nTryCount++;
				}
			} catch (GernelException e) {
				nTryCount++;
				if(nTryCount >= 3){
					throw new DisableServerException();
				}
			} catch (TimeOutException e) {
				e.printStackTrace();
				nTimeCount++;
				if(nTimeCount >= 3){
					throw e;
				}
			} catch (UserInvalidException e) {
				throw e;
			} catch (RequestException e) {
				nTryCount++;
				if(nTryCount < 3){
					// nHttpStatusCode is still 0 here and strResponse is empty, since send reset
					// both and the post failed before a response was stored.
					sendErrorFunction(String.valueOf(nHttpStatusCode),strResponse,System.currentTimeMillis(),strSendData,strAddress + strPath);
				}else{
					throw new DisableServerException();
				}
			} catch(UnknowException e){
				GLogger.e("Unknow", "Unknow Exception");
				nTryCount++;
				if(nTryCount < 3){
					continue;
				}else{
					throw new UnknowException();
				}
			} catch(UserAlreadyExistsException e){
				ResultSharedPreferences.setREGISTER_ERROR_CODE(context, nServiceStatusCode);
				break;
			} catch(UserNameAndPassWordNotMatcherException e){
				ResultSharedPreferences.setLOGIN_ERROR_CODE(context, nServiceStatusCode);
				break;
			} catch (NetException e) {
				nTryCount++;
				if(nTryCount < 3){
					sendErrorFunction(String.valueOf(nHttpStatusCode),strResponse,System.currentTimeMillis(),strSendData,strAddress + strPath);
				}else{
					throw new DisableServerException();
				}
			}
		}
		return bResult ;
	}
	
	/**
	 * Resets the per-attempt state first, so a retry does not report the previous attempt's
	 * response or codes.
	 */
	protected boolean send() throws TimeOutException, UnknowException, GernelException,
			UserAlreadyExistsException, UserInvalidException,
			UserNameAndPassWordNotMatcherException, NetException,
			RequestException {

		nHttpStatusCode = 0;
		nServiceStatusCode = 0;
		strResponse = "";
		strSendData = "";
		if (mData != null) {
			int nSz = mData.length;
			for (int i = 0; i < nSz; i++) {
				PostStruct data = mData[i];
				// Entries of type null add nothing. Every other entry adds name=value followed by
				// &, so a binary entry sends its file path.
				if (data.getType().equals("null")) {
				} else {
					strSendData += data.getName() + "=" + data.getValue() + "&";
				}

			}
		}
		// Drops the trailing &, so a=1&b=2& becomes a=1&b=2. With no fields the string stays empty
		// and the params below begin with &softWareName=.
		if (!strSendData.isEmpty()) {
			strSendData = strSendData.substring(0, strSendData.length() - 1);
		}
		try {
			StringBuffer inputParams = new StringBuffer(strSendData);
			inputParams.append("&softWareName=").append(NativeDeviceInfo.SOFTWARE_NAME)
					.append("&softWareVersion=").append(NativeDeviceInfo.SOFTWARE_VERSION)
					.append("&staticSystem=").append(NativeDeviceInfo.STATIC_SYSTEM)
					.append("&systemVersion=").append(NativeDeviceInfo.SYSTEM_VERSION);
			strResponse = NetConnection.postForSSL(strAddress + strPath, 40000,
					40000, inputParams.toString());

		} catch (ConnectTimeoutException cte) {
			cte.printStackTrace();
			throw new TimeOutException();
		} catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			throw new TimeOutException();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new RequestException();
		} catch (IOException e) {
			throw new NetException();
		}

		// A reply without a readable status gives -1, which falls to the default case and throws
		// UnknowException.
		nServiceStatusCode = getServiceStatus(strResponse);
		switch (nServiceStatusCode) {
			case 200:
				return true;
			case 421:// 用户已注册
				throw new UserAlreadyExistsException();
			case 422:
			case 420:
			case 423:
				throw new UserInvalidException();
			case 430:// 用户登录失败
				throw new UserNameAndPassWordNotMatcherException();
			case 500:
			case 438:
				throw new GernelException();
			default:// 未知错误
				throw new UnknowException();

		}
	}
}
