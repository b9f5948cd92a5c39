package com.renbenix.camera360;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renbenix.camera360.lib.camera.lib.parameters.CameraPrefKeys;

/**
 * App-wide flags kept in the app's default preferences, the store that PGCameraPreferences reads
 * its app-wide keys from (so the version saved here is the one the next start compares with).
 */
public class PGAppPreferences {
    private static PGAppPreferences sInstance;

    private final SharedPreferences mPreferences;

    private PGAppPreferences(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized PGAppPreferences getInstance() {
        if (sInstance == null) {
            // Built once from the app context, whichever context callers hold later.
            sInstance = new PGAppPreferences(PgCameraApplication.getAppContext());
        }
        return sInstance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Saves the running version code, read back at the next start to tell new, updated and
     * returning users apart.
     */
    public void setAppVersion(Context context, int versionCode) {
        // Same default preferences file as mPreferences. commit writes before returning, unlike
        // putBoolean's apply, so the version is stored even if the process ends right after.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(CameraPrefKeys.KEY_VERSION_CODE, versionCode).commit();
    }
}
