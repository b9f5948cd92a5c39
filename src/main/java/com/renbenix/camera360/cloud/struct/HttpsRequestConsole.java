/*
 * Sends one form-encoded HTTPS POST and turns the service status code in the reply into either
 * success or a typed exception, which sendMethod then retries. send clears the per-attempt fields,
 * builds the body from mData, posts it through NetConnection.postForSSL and classifies the result
 * with getServiceStatus. sendMethod loops over send while bClose is false, with separate counters
 * for general failures and for timeouts. On some failures it calls sendErrorFunction, which can
 * replace strAddress so that later attempts post to another host.
 */
package com.renbenix.camera360.cloud.struct;

import com.renbenix.camera360.cloud.controller.UploadHelperController;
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
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.HttpUtils;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.renbenix.cloudshare.support.Config;

public abstract class HttpsRequestConsole extends RequestConsole {
    public HttpsRequestConsole(int data_length, String address, String path) {
        super(data_length, address, path);
    }

    /**
     * Synchronized so that callers running at the same time do not overlap the address switch.
     * When UploadHelperController.getActiveServer() returns false, strAddress is overwritten, and
     * every later send() in the retry loop posts to the new address plus strPath.
     */
    protected synchronized void sendErrorFunction(String code, String message, long time, String parameter, String url) throws DisableServerException, UserInvalidException, TimeOutException {
        GLogger.e("Change Server", "Server : " + Config.ACTIVE_SERVER_ADDRESS);
        if (!UploadHelperController.getActiveServer()) strAddress = "https://api.example";
    }

    /**
     * Returns true only after send succeeds. A user-already-exists or login-mismatch status stops
     * the loop and returns false. For example, a GernelException on attempts 1 and 2 raises
     * nTryCount to 1 and then 2, calling sendErrorFunction each time, and a third one raises it to
     * 3 and throws DisableServerException.
     */
    public boolean sendMethod() throws DisableServerException, UserInvalidException, TimeOutException {
        boolean bResult = false;
        int nTryCount = 0;
        int nTimeCount = 0;
        // Timeouts advance only nTimeCount, so they never use up the three counted tries.
        while (nTryCount < 3 && !bClose) {
            GLogger.w("", "Send Count : " + nTryCount + " TimeOut Count : " + nTimeCount);
            try {
                bResult = send();
                if (!bResult) {
                    nTryCount++;
                    continue;
                }
                bResult = true;
            } catch (GernelException e) {
                if (++nTryCount < 3) {
                    switch (nServiceStatusCode) {
                        case 438:
                        case 500:
                            sendErrorFunction(String.valueOf(nHttpStatusCode), strResponse, System.currentTimeMillis(), strSendData, strAddress + strPath);
                            break;
                        default:
                            break;
                    }
                } else throw new DisableServerException();
                continue;
            } catch (TimeOutException e) {
                e.printStackTrace();
                // The third timeout rethrows the original TimeOutException rather than a
                // DisableServerException.
                if (++nTimeCount >= 3) throw e;
                continue;
            } catch (UserInvalidException e) {
                // Statuses 420, 422 and 423 end the loop at once with no retry.
                throw e;
            } catch (RequestException e) {
                if (++nTryCount < 3)
                    sendErrorFunction(String.valueOf(nHttpStatusCode), strResponse, System.currentTimeMillis(), strSendData, strAddress + strPath);
                else throw new DisableServerException();
                continue;
            } catch (UnknowException e) {
                GLogger.e("Unknow", "Unknow Exception");
                // Unknown statuses count as a try but never switch the server; after three of them
                // the loop exits with bResult false.
                nTryCount++;
                continue;
            } catch (UserAlreadyExistsException e) {
                // Status 421 is saved for the caller to read, and the method returns false without
                // retrying.
                ResultSharedPreferences.setREGISTER_ERROR_CODE(context, nServiceStatusCode);
                break;
            } catch (UserNameAndPassWordNotMatcherException e) {
                ResultSharedPreferences.setLOGIN_ERROR_CODE(context, nServiceStatusCode);
                break;
            } catch (NetException e) {
                if (++nTryCount < 3)
                    sendErrorFunction(String.valueOf(nHttpStatusCode), strResponse, System.currentTimeMillis(), strSendData, strAddress + strPath);
                else throw new DisableServerException();
                continue;
            }
            // Reached only when send returned true.
            break;
        }
        return bResult;
    }

    @Override
    protected boolean send() throws TimeOutException, UnknowException, GernelException, UserAlreadyExistsException, UserInvalidException, UserNameAndPassWordNotMatcherException, NetException, RequestException {
        // Cleared first so that a failed retry never reports the response, codes or body of an
        // earlier attempt.
        nHttpStatusCode = 0;
        nServiceStatusCode = 0;
        strServiceMessage = "";
        strResponse = "";
        strSendData = "";

        int nSz = mData.length;
        for (int i = 0; i < nSz; ++i) {
            PostStruct m = mData[i];
            // Entries typed "null" are skipped; every other name and value is URL-encoded and
            // joined with '&'. For example, "a=1&b=2&" is trimmed below to "a=1&b=2".
            if (!m.getType().equals("null")) {
                strSendData += HttpUtils.encodeUrlInputParams(String.valueOf(m.getName())) + "=" + HttpUtils.encodeUrlInputParams(String.valueOf(m.getValue())) + "&";
            }
        }

        // If every entry was skipped, an empty body is posted and nSendSize keeps its old value.
        if (!strSendData.isEmpty()) {
            strSendData = strSendData.substring(0, strSendData.length() - 1);
            nSendSize = strSendData.getBytes().length;
            GLogger.i("i", "Send size : " + nSendSize);
        }

        try {
            // Both the connect and read timeouts are 40000 ms.
            strResponse = NetConnection.postForSSL(strAddress + strPath, 40000, 40000, strSendData);

        } catch (ConnectTimeoutException e) {
            e.printStackTrace();
            throw new TimeOutException();
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            throw new TimeOutException();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            throw new RequestException();
        } catch (IOException e) {
            e.printStackTrace();
            throw new NetException();
        }

        nServiceStatusCode = getServiceStatus(strResponse);

        // Only 200 counts as success; every other status, including unlisted ones, ends in an
        // exception.
        switch (nServiceStatusCode) {
            case 200:
                return true;
            case 420:
            case 422:
            case 423:
                throw new UserInvalidException();
            case 421:
                throw new UserAlreadyExistsException();
            case 430:
                throw new UserNameAndPassWordNotMatcherException();
            case 438:
            case 500:
                throw new GernelException();
            default:
                throw new UnknowException();
        }
    }
}
