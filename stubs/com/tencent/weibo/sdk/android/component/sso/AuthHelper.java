// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): single sign-on through the
// Tencent Weibo app, which is not installed on this host.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

import com.tencent.weibo.sdk.android.api.util.Util;

public class AuthHelper {
    private static OnAuthListener sListener;

    /** Keeps the app's key and secret in the SDK's settings and the listener for auth. */
    public static void register(Context context, long appKey, String appSecret, OnAuthListener listener) {
        Util.getConfig().setProperty("APP_KEY", String.valueOf(appKey));
        Util.getConfig().setProperty("APP_KEY_SEC", String.valueOf(appSecret));
        sListener = listener;
    }

    /** Without the Tencent Weibo app the registered listener hears that it is not installed. */
    public static void auth(Context context, String extra) {
        if (sListener != null) {
            sListener.onWeiBoNotInstalled();
        }
    }
}
