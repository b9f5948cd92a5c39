// Stand-in for the ad-config library's logger (us.renbenix.advconfigdata.Utils.AdvLog): writes to
// the Android log.
package us.renbenix.advconfigdata.Utils;

import android.util.Log;

public final class AdvLog {
    private static final String TAG = "AdvLog";

    private AdvLog() {
    }

    public static void Log(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
