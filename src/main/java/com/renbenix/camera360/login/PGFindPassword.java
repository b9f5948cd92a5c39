/*
 * Sends a password-reset request for one e-mail address to the cloud server and reports the
 * outcome through PGFindPasswordListener. login() clears the completion flag inherited from
 * PGLogin and calls sendRestEmail, which builds a POST HttpGsonRequest whose parameters carry the
 * e-mail, a local key read from login preferences and URL-encoded device details. The listener, if
 * set, gets startPGFindPassword before the request runs and then either failPGFindPassword or
 * successPGFindPassword, with the completion flag set to true just before either one.
 */
package com.renbenix.camera360.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.renbenix.Camera360Lib.network.HttpGsonRequest;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.login.CloudStatusErrorCodeMessage;
import com.renbenix.camera360.shop.model.api.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * 找回密码Request
 */
public class PGFindPassword extends PGLogin {

    /**
     * Address sent as the "email" parameter; it is fixed at construction and read only when the
     * request builds its parameters.
     */
    private String mEamil;

    /**
     * 找回密码
     *
     * @param context Context
     */
    public PGFindPassword(Context context, String email) {
        super(context);
        this.mEamil = email;

    }

    @Override
    public void login() {
        // Cleared before sending so getRequestComplete reports false while the request is in
        // flight; onResponse and onErrorResponse set it back to true.
        mRequestComplete.set(false);
        sendRestEmail();
    }

    /**
     * 发送重置密码的邮件
     */
    private void sendRestEmail() {
        final String url = RemoteConstants.HOST_CLOUD + "/mobile/user/sendResetEmail";
        HttpGsonRequest<PGFindPasswordResponseData> request = new HttpGsonRequest<PGFindPasswordResponseData>(Request.Method.POST, url) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                //加入本地绑定id
                String localKey = null;
                try {
                    // The "pwd" entry of the login preferences is sent as localkey; any exception
                    // while reading it is swallowed and leaves localKey null.
                    localKey = SharedPreferencesSettings.getPreferencesForLogin(mContext).get("pwd");
                } catch (Exception e) {
                }
                // A missing or empty key is sent as "-1", so the localkey parameter is always
                // present.
                if (TextUtils.isEmpty(localKey)) {
                    localKey = "-1";
                }
                params.put("localkey", localKey);

                params.put("app_key", "YOUR_APP_KEY");
                params.put("lang", NativeDeviceInfo.DEVICE_LOCATION);

                // These device fields go through encodeUrlInputParams, which turns an encoding
                // failure into an empty string; lang and email are added without encoding.
                params.put("deviceType", encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
                params.put("softWareName", encodeUrlInputParams("idphoto"));
                params.put("softWareVersion", encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
                params.put("staticSystem", encodeUrlInputParams("android"));
                params.put("systemVersion", encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));

                params.put("email", mEamil);
                return params;
            }

            @Override
            protected void onErrorResponse(Exception exception) {
                // The flag is set before the listener is called, so a listener that checks
                // getRequestComplete already sees the request as finished.
                mRequestComplete.set(true);
                exception.printStackTrace();
                if (mPGFindPasswordListener != null) {
                    // A null message means a transport failure; the fragment listener then falls
                    // back to its own generic failure text.
                    mPGFindPasswordListener.failPGFindPassword(null);
                }
            }

            @Override
            protected void onResponse(PGFindPasswordResponseData model) {
                mRequestComplete.set(true);
                // Only status 200 counts as success; any other status is turned into display text
                // by CloudStatusErrorCodeMessage and passed to failPGFindPassword.
                if (model.status == 200) {
                    if (mPGFindPasswordListener != null) {
                        mPGFindPasswordListener.successPGFindPassword(model);
                    }
                } else {
                    String failMessage = CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(mContext, model.status);

                    if (mPGFindPasswordListener != null) {
                        mPGFindPasswordListener.failPGFindPassword(failMessage);
                    }
                }
            }
        };

        // The start callback runs before execute, so the caller can show its wait state before any
        // reply can arrive.
        if (mPGFindPasswordListener != null) {
            mPGFindPasswordListener.startPGFindPassword();
        }
        request.execute();
    }


    /**
     * URL-encodes a value as UTF-8; if the charset is rejected the UnsupportedEncodingException is
     * swallowed and an empty string is returned.
     */
    private String encodeUrlInputParams(String string) {
        String result = "";
        try {
            result = URLEncoder.encode(string, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    /**
     * Callback order per request is startPGFindPassword first, then exactly one of
     * failPGFindPassword or successPGFindPassword.
     */
    public interface PGFindPasswordListener {
        public void startPGFindPassword();

        public void failPGFindPassword(String errorMessage);

        public void successPGFindPassword(BaseResponse response);
    }


    /**
     * Reply model whose Data type has no fields; only the status inherited from BaseResponse is
     * read.
     */
    public static class PGFindPasswordResponseData extends BaseResponse<PGFindPasswordResponseData.Data> {
        public static class Data {
        }

    }

}
