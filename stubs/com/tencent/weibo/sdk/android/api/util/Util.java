// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android); the Tencent Weibo app is not
// installed on this host, so its single sign-on is unavailable and the app uses its web sign-in.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {
    private static final String PREFS = "tencent_weibo_sdk";

    private static final Properties CONFIG = new Properties();

    /** Keeps a value of the signed-in account in the app's private preferences. */
    public static void saveSharePersistent(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /** null when nothing is stored under key. */
    public static String getSharePersistent(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }

    /** The SDK's settings: the app key and secret given to AuthHelper.register. */
    public static Properties getConfig() {
        return CONFIG;
    }
}
