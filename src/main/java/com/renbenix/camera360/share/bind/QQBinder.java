/*
 * Wraps the QQ SDK for two jobs: signing in through the installed QQ client, and sharing a local
 * picture with a link. setAppKey must run before either call, because each call builds its Tencent
 * instance from that key. Results arrive asynchronously through the SDK's listener, and ssoLogin
 * maps them onto the three IQQSSOLoginCallback methods.
 */
package com.renbenix.camera360.share.bind;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ空间的SSO绑定和QQ分享, through the QQ open SDK (com.tencent.tauth).
 */
public class QQBinder {
    public static final String SITE_CODE = "qzone";

    /** QQ客户端包名 */
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** 当前绑定是否走SSO */
    public static boolean mSSOLogin = false;

    private static String sAppKey;

    private static String sAppSecret;

    public static boolean isQQSite(String siteCode) {
        return SITE_CODE.equals(siteCode);
    }

    /**
     * true when the QQ client, which does the SSO, is installed
     */
    public static boolean validateQzone(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is
            // what produces the false result. Flags 0 asks for no extra package details.
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void setAppSecret(String appSecret) {
        sAppSecret = appSecret;
    }

    /**
     * Signs in through the QQ client; the SDK's answer (the tokens as JSON) goes to onSuccessed.
     */
    public void ssoLogin(Activity activity, final IQQSSOLoginCallback callback) {
        // The instance is built from the application context. The activity itself goes only to
        // login.
        Tencent tencent = Tencent.createInstance(sAppKey, activity.getApplicationContext());
        tencent.login(activity, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // String.valueOf turns a null response into the text "null" instead of throwing.
                callback.onSuccessed(String.valueOf(response));
            }

            @Override
            public void onError(UiError error) {
                // Error and cancel both clear mSSOLogin, while success leaves it as the caller set
                // it.
                mSSOLogin = false;
                callback.onFailed(error.errorMessage);
            }

            @Override
            public void onCancel() {
                mSSOLogin = false;
                callback.onCancelled();
            }
        });
    }

    /**
     * 分享图文到QQ: the local image, with a link to targetUrl. A null listener ignores the outcome.
     */
    public void sharePicture(Activity activity, IUiListener listener, String title, String summary,
                             String imagePath, String targetUrl) {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", title);
        bundle.putString("summary", summary);
        bundle.putString("targetUrl", targetUrl);
        bundle.putString("imageLocalUrl", imagePath);
        Tencent tencent = Tencent.createInstance(sAppKey, activity.getApplicationContext());
        // DefaultUiListener stands in for a null listener, so the SDK always has a listener to
        // call.
        tencent.shareToQQ(activity, bundle, listener != null ? listener : new DefaultUiListener());
    }

    public interface IQQSSOLoginCallback {
        void onSuccessed(String json);

        void onFailed(String msg);

        void onCancelled();
    }
}
