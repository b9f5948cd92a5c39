// Stand-in for Bugly's crash-attached log (com.tencent.bugly.crashreport.BuglyLog): lines go to the
// Android log only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public final class BuglyLog {
    private BuglyLog() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
