package com.c360.test.pg_render_sdk.sdk.core.utils;

import android.util.Log;

/**
 * The SDK's log: messages go to logcat under the caller's tag.
 */
public class SdkLog {

    public static void d(String tag, String msg) {
        // valueOf logs a null msg as "null" instead of throwing.
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
