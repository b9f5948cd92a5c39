package com.renbenix.camera360.share.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 新浪微博的SSO绑定. Single sign-on runs through the Sina Weibo client and its SDK, which this
 * build does not have: validateSina tells whether the client is installed, and ssoLogin reports
 * failure, so the callers go on with the web sign-in.
 */
public class SinaBinder {
    public static final String SITE_CODE = "sina";

    /** 微博客户端包名 */
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** 当前绑定是否走SSO; BindActivity then hands its results to onActivityResult */
    public static boolean mBindBySso = false;

    private static String sAppKey;

    private static String sAppSecret;

    private static String sRedirectUrl;

    public static boolean isSinaSite(String siteCode) {
        return SITE_CODE.equals(siteCode);
    }

    /**
     * true when the Sina Weibo client is installed
     */
    public static boolean validateSina(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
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

    public static void setRedirectUrl(String redirectUrl) {
        sRedirectUrl = redirectUrl;
    }

    /**
     * Without the SDK no SSO request can be made: the bind is marked as not going through SSO and
     * the callback is told at once.
     */
    public void ssoLogin(Activity activity, ISinaSSOLoginCallback callback) {
        // Cleared before the callback runs, so the callback and anything it starts already see a
        // bind not done through SSO.
        mBindBySso = false;
        // The message carries the stored app key, which appears as "null" when setAppKey was never
        // called.
        callback.onFailed("Sina SSO is not available (app key " + sAppKey + ")");
    }

    /**
     * Result of the client's SSO screen. ssoLogin never starts one, so there is nothing to hand on.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are not read; this only resets the flag.
        mBindBySso = false;
    }

    public interface ISinaSSOLoginCallback {
        void onSuccessed(String json);

        void onFailed(String msg);

        void onCancelled();
    }
}
