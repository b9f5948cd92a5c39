/*
 * Turns a cloud server status code into a localized message read from the caller's string
 * resources. The class only offers a static lookup and cannot be instantiated. Codes that are not
 * listed give null, so callers must provide their own fallback text, as ModifyNickName does when
 * it shows a toast.
 */
package com.renbenix.camera360.cloud.login;

import android.content.Context;
import android.content.res.Resources;

import us.renbenix.idcamera.R;

public class CloudStatusErrorCodeMessage {
    /**
     * The private constructor blocks instantiation, so the class is used only through its static
     * method.
     */
    private CloudStatusErrorCodeMessage() {

    }

    /**
     * The context must be non-null, because getResources runs before the switch, even for a code
     * that is not listed. For example, 10012 returns the text of cloud_status_errorcode10012, and
     * 500 returns null.
     */
    public static String getCloudServerStatusErrorMessage(Context activity, int status) {
        String errorMessage = null;
        Resources res = activity.getResources();
        // The listed codes are 200, 401, 420, every code from 10000 through 10013, and 10510,
        // 10511 and 10518. Codes in the gaps, such as 10014 or 10512, reach the default case.
        switch (status) {
            case 200:
                errorMessage = res.getString(R.string.cloud_status_errorcode200);
                break;
            case 401:
                errorMessage = res.getString(R.string.cloud_status_errorcode401);
                break;
            case 420:
                errorMessage = res.getString(R.string.cloud_status_errorcode420);
                break;
            case 10000:
                errorMessage = res.getString(R.string.cloud_status_errorcode10000);
                break;
            case 10001:
                errorMessage = res.getString(R.string.cloud_status_errorcode10001);
                break;
            case 10002:
                errorMessage = res.getString(R.string.cloud_status_errorcode10002);
                break;
            case 10003:
                errorMessage = res.getString(R.string.cloud_status_errorcode10003);
                break;
            case 10004:
                errorMessage = res.getString(R.string.cloud_status_errorcode10004);
                break;
            case 10005:
                errorMessage = res.getString(R.string.cloud_status_errorcode10005);
                break;
            case 10006:
                errorMessage = res.getString(R.string.cloud_status_errorcode10006);
                break;
            case 10007:
                errorMessage = res.getString(R.string.cloud_status_errorcode10007);
                break;
            case 10008:
                errorMessage = res.getString(R.string.cloud_status_errorcode10008);
                break;
            case 10009:
                errorMessage = res.getString(R.string.cloud_status_errorcode10009);
                break;
            case 10010:
                errorMessage = res.getString(R.string.cloud_status_errorcode10010);
                break;
            case 10011:
                errorMessage = res.getString(R.string.cloud_status_errorcode10011);
                break;
            case 10012:
                errorMessage = res.getString(R.string.cloud_status_errorcode10012);
                break;
            case 10013:
                errorMessage = res.getString(R.string.cloud_status_errorcode10013);
                break;
            case 10510:
                errorMessage = res.getString(R.string.cloud_status_errorcode10510);
                break;
            case 10511:
                errorMessage = res.getString(R.string.cloud_status_errorcode10511);
                break;
            case 10518:
                errorMessage = res.getString(R.string.cloud_status_errorcode10518);
                break;
            // A null result tells the caller that no message exists for this code, so the caller
            // has to choose its own text.
            default:
                errorMessage = null;
                break;
        }

        return errorMessage;
    }
}
