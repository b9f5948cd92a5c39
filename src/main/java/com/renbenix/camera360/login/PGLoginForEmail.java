/*
 * Signs a user in with email and password by posting to RemoteConstants.HOST + "/api/user/login"
 * through an HttpStringRequest. login() clears mRequestComplete, and both response paths set it
 * back to true before handling the result. processServerData parses the reply and saves the user
 * info when the status is 200 with an object in data. The outcome goes to mLoginForEmailListener,
 * whose callbacks cover start, success, generic failure and password mismatch.
 */
package com.renbenix.camera360.login;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.cloud.login.CloudStatusErrorCodeMessage;
import com.renbenix.lib.network.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * 通过邮箱登录
 */
public class PGLoginForEmail extends PGLogin {
    private String mEmail;
    private String mPassword;

    public PGLoginForEmail(Context context, String email, String password) {
        super(context);
        mEmail = email;
        mPassword = password;
    }

    /**
     * failLoginForEmail may receive null, which means no specific message. successLoginForEmail
     * receives the whole raw reply, not only the data object.
     */
    public interface PGLoginForEmailListener {
        public void startLoginForEmail();

        public void successLoginForEmail(String message);

        public void failLoginForEmail(String message);
        public void failLoginForEmailPasswordNoMatch();
    }

    @Override
    public void login() {
        // Cleared before sending, so anything that checks mRequestComplete sees a login in
        // progress until a response or an error arrives.
        mRequestComplete.set(false);
        loginFromEmail();
    }

    /**
     * 提交邮箱和密码到后台进行登陆
     */
    private void loginFromEmail() {
        // Hashed once, outside the request. Only the hash is sent, and the plain password stays in
        // mPassword.
        final String md5_password = HelperConsole.password_md5(mPassword);
        final String url = RemoteConstants.HOST + "/api/user/login";
        HttpStringRequest request = new HttpStringRequest(Request.Method.POST, url) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                String sig = "";
                Map<String, String> params = new HashMap<String, String>();
                params.put("appkey", "YOUR_APP_KEY");
                params.put("locale", NativeDeviceInfo.DEVICE_LOCATION);
                params.put("appname", "idphoto");
                params.put("appversion", NativeDeviceInfo.SOFTWARE_VERSION);
                params.put("platform", "android");
                params.put("deviceId", NativeDeviceInfo.DEVICE_IMEI);
                params.put("device", NativeDeviceInfo.DEVICE_TYPE);
                params.put("email", mEmail);
                params.put("password", md5_password);
                // The signature covers every parameter put above it and is added last. Any
                // parameter put after this line is left out of the signature.
                sig = NetworkUtils.getSigByParamMap(params, "YOUR_APP_SECRET");
                params.put("sig", sig);
                return params;
            }

            @Override
            protected void onResponse(String response) {
                mRequestComplete.set(true);
                processServerData(response);
            }

            @Override
            protected void onErrorResponse(Exception e) {
                mRequestComplete.set(true);
                e.printStackTrace();
                if (mLoginForEmailListener != null) {
                    mLoginForEmailListener.failLoginForEmail(null);
                }
            };
        };

        // startLoginForEmail fires on the calling thread, before the request is executed.
        if(mLoginForEmailListener!=null){
            mLoginForEmailListener.startLoginForEmail();
        };
        request.setRetryPolicy(RemoteConstants.getRetryPolity());
        request.execute();
    }

    private void processServerData(String jsonData) {
        try {
            JSONObject returnFromServer = new JSONObject(jsonData);
            // As in the bind screen, a missing "status" counts as 200. Here data must also be a
            // JSONObject, so an array or string in data is treated as a failure.
            int status = 200;
            Object data = null;
            Iterator<String> iterator = returnFromServer.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (key.equals("status")) {
                    status = returnFromServer.getInt(key);
                } else if (key.equals("data")) {
                    data = returnFromServer.get("data");
                }
            }
            if (status == 200 && data!=null && data instanceof JSONObject) {
                boolean isSuccess = UserEmailLogin.saveUserInfo(mContext, data.toString(), true);
                if (isSuccess) {
                    if (mLoginForEmailListener != null) {
                        mLoginForEmailListener.successLoginForEmail(jsonData);
                    }
                } else {
                    if (mLoginForEmailListener != null) {
                        mLoginForEmailListener.failLoginForEmail(null);
                    }
                }
            } else {
                // Status 10510 goes to failLoginForEmailPasswordNoMatch; every other failing
                // status is turned into text by CloudStatusErrorCodeMessage.
                if(status==10510){
                    if (mLoginForEmailListener != null) {
                        mLoginForEmailListener.failLoginForEmailPasswordNoMatch();
                    }
                }else {
                    String failMessage = CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(mContext, status);
                    if (mLoginForEmailListener != null) {
                        mLoginForEmailListener.failLoginForEmail(failMessage);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mLoginForEmailListener != null) {
                mLoginForEmailListener.failLoginForEmail(null);
            }
        }
    }

    /**
     * 针对传输的字符串进行格式化
     */
    private String encodeUrlInputParams(String str) {
        String ret = "";
        try {
            ret = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }

}
