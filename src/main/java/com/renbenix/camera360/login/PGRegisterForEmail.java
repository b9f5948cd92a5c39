/*
 * Registers a new account by email. login() clears the shared mRequestComplete flag, then builds a
 * signed POST to the register endpoint. The listener hears of the start before the request goes
 * out, then of its outcome. A reply with status 200 means success. STATUS_HAS_ACCOUNT means the
 * email already has an account. Any other status fails with a message looked up for that status. A
 * network or parse error gives failRegisterForEmail(null). The flag stays false while the request
 * is out and is set true before any listener call.
 */
package com.renbenix.camera360.login;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.renbenix.Camera360Lib.network.HttpGsonRequest;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.login.CloudStatusErrorCodeMessage;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.renbenix.cloudshare.support.HelperConsole;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * 通过邮箱注册: posts the email and the password's MD5 to the account server, with the same
 * signed parameters as PGLoginForEmail. Status 10518 means the email has an account already.
 */
public class PGRegisterForEmail extends PGLogin {
    /**
     * Checked after 200, so this status calls failRegisterForEmailHasAccount instead of the
     * generic failure with a looked-up message.
     */
    private static final int STATUS_HAS_ACCOUNT = 10518;

    private String mEmail;
    private String mPassword;

    /**
     * Keeps the plain password; it is hashed only when login() builds the request, and nothing is
     * sent before that.
     */
    public PGRegisterForEmail(Context context, String email, String password) {
        super(context);
        mEmail = email;
        mPassword = password;
    }

    /**
     * Calls come in order: start, then one of the success or failure methods. A null failMessage
     * means the request itself failed, not that the server refused.
     */
    public interface PGRegisterForEmailListener {
        public void startRegisterForEmail();

        public void failRegisterForEmail(String failMessage);

        public void successRegisterForEmail(BaseResponse response);

        public void failRegisterForEmailHasAccount();
    }

    @Override
    public void login() {
        // Set before the request is built, so a caller reading the flag sees false until a
        // response or error arrives.
        mRequestComplete.set(false);
        registerFromEmail();
    }

    private void registerFromEmail() {
        // Hashed once when the request is built; getParams() only reads the result.
        final String md5_password = HelperConsole.password_md5(mPassword);
        final String url = RemoteConstants.HOST + "/api/user/register";
        HttpGsonRequest<PGRegisterResponseData> request = new HttpGsonRequest<PGRegisterResponseData>(Request.Method.POST, url) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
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
                // The signature covers only the entries already in the map, so it must stay the
                // last put; a parameter added after it would go unsigned.
                params.put("sig", NetworkUtils.getSigByParamMap(params, "YOUR_APP_SECRET"));
                return params;
            }

            @Override
            protected void onResponse(PGRegisterResponseData model) {
                // Completion is recorded before the null-listener return, so the flag is right
                // even when nobody listens.
                mRequestComplete.set(true);
                if (mRegisterForEmailListener == null) {
                    return;
                }
                if (model.status == 200) {
                    mRegisterForEmailListener.successRegisterForEmail(model);
                } else if (model.status == STATUS_HAS_ACCOUNT) {
                    mRegisterForEmailListener.failRegisterForEmailHasAccount();
                } else {
                    mRegisterForEmailListener.failRegisterForEmail(
                            CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(mContext, model.status));
                }
            }

            @Override
            protected void onErrorResponse(Exception e) {
                mRequestComplete.set(true);
                e.printStackTrace();
                if (mRegisterForEmailListener != null) {
                    mRegisterForEmailListener.failRegisterForEmail(null);
                }
            }
        };

        // Reported before execute(), so the listener always sees the start before any response
        // callback.
        if (mRegisterForEmailListener != null) {
            mRegisterForEmailListener.startRegisterForEmail();
        }
        request.setRetryPolicy(RemoteConstants.getRetryPolity());
        request.execute();
    }

    /**
     * Only the status of the reply is read; Data has no fields.
     */
    public static class PGRegisterResponseData extends BaseResponse<PGRegisterResponseData.Data> {
        public static class Data {
        }
    }
}
