/*
 * Uploads an error log as a two-field text POST and sends it with a retry loop. The constructor
 * sets both fields at once and has no disabled path. sendMethod then calls send until it succeeds,
 * a counter runs out or bClose is set.
 */
package com.renbenix.camera360.cloud.request;

import com.renbenix.camera360.cloud.exception.DisableServerException;
import com.renbenix.camera360.cloud.exception.GernelException;
import com.renbenix.camera360.cloud.exception.NetException;
import com.renbenix.camera360.cloud.exception.RequestException;
import com.renbenix.camera360.cloud.exception.TimeOutException;
import com.renbenix.camera360.cloud.exception.UnknowException;
import com.renbenix.camera360.cloud.exception.UserAlreadyExistsException;
import com.renbenix.camera360.cloud.exception.UserInvalidException;
import com.renbenix.camera360.cloud.exception.UserNameAndPassWordNotMatcherException;
import com.renbenix.camera360.cloud.struct.HttpsRequestConsole;
import com.renbenix.camera360.cloud.struct.PostStruct;
import com.renbenix.lib.log.GLogger;

public class UploadErrorLogRequestConsole extends HttpsRequestConsole {
    private static final String APP_KEY_NAME = "app_key";
    private static final String ERRORS_NAME = "errors";
   
    private PostStruct mAppKey = null;
    private PostStruct mErrors = null;
    
    public UploadErrorLogRequestConsole(String address, String path, String errors) {
        super(2, address, path);
     
        mAppKey = new PostStruct("text", APP_KEY_NAME, "");
        mErrors = new PostStruct("text", ERRORS_NAME, "");
      
        mData[0] = mAppKey;
        mData[1] = mErrors;

        mAppKey.setValue("YOUR_APP_KEY");
        mAppKey.createData();
    
        mErrors.setValue(errors);
        mErrors.createData();    

    }
    
    @Override
    public boolean sendMethod() throws DisableServerException,
            UserInvalidException, TimeOutException {
        // Two counters: nTryCount caps ordinary attempts at three, while nTimeCount counts
        // timeouts separately and does not use up a try.
        int nTryCount = 0;
        int nTimeCount = 0;
        boolean bResult = false;
        boolean bSendResult = false;
        // bClose is checked before each pass, so closing ends the loop and the method returns
        // false.
        while (nTryCount < 3 && !bClose) {
            GLogger.w("", "Send Count : " + nTryCount + " TimeOut Count : "
                    + nTimeCount);
            try {
                bSendResult = send();
            } catch (TimeOutException e) {
                e.printStackTrace();
                nTimeCount++;
                // A timeout retries without counting a try, and the fourth timeout overall is
                // rethrown, since nTimeCount never resets.
                if (nTimeCount > 3) {
                    throw e;
                } else {
                    continue;
                }

            } catch (UserInvalidException e) {
                // An invalid user is passed straight to the caller with no retry.
                throw e;
            } catch (GernelException e) {
                nTryCount++;
                // On the third counted failure this becomes DisableServerException; earlier
                // failures retry.
                if (nTryCount >= 3) {
                    throw new DisableServerException();
                } else {
                    continue;
                }
            } catch (RequestException e) {
                nTryCount++;
                if (nTryCount >= 3) {
                    throw new DisableServerException();
                } else {
                    continue;
                }
            } catch (UnknowException e) {
                GLogger.e("Unknow", "Unknow Exception");
                // This case and the two below count a try but never throw; after the third try the
                // loop ends and false is returned.
                nTryCount++;
                continue;
            } catch (UserAlreadyExistsException e) {
                // This case changes neither counter.
                continue;
            } catch (UserNameAndPassWordNotMatcherException e) {
                nTryCount++;
                continue;
            } catch (NetException e) {
                e.printStackTrace();
                nTryCount++;
                continue;
            }

            if (bSendResult) {
                bResult = true;
                break;
            }

            // A send that returns false also uses a try, so three false results in a row give
            // false.
            nTryCount++;
        }

        return bResult;
    }

   
}
