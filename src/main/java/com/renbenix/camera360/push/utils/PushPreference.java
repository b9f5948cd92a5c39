/*
 * Wraps a private SharedPreferences file named "push_preference" with plain string reads and
 * writes.
 */
package com.renbenix.camera360.push.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送相关的本地设置 (client id, cached device id)
 */
public class PushPreference {

    private static final String PREF_NAME = "push_preference";

    private final SharedPreferences mPreferences;

    public PushPreference(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        // commit() writes synchronously, so the value is stored by the time this returns.
        mPreferences.edit().putString(key, value).commit();
    }
}
