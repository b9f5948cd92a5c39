package us.renbenix.androidsdk.pgedit;

import android.util.Log;

/**
 * Log of the edit SDK; callers check PGEditConstants.SHOW_LOG where they want it.
 */
public class PGSDKLog {
    /**
     * Every edit SDK message appears under this tag in logcat.
     */
    private static final String TAG = "PGSDK";

    public static void i(String msg) {
        // Always logs; the SHOW_LOG check is left to callers.
        Log.i(TAG, msg);
    }
}
