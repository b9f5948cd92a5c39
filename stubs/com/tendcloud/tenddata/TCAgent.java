// Stand-in for the TalkingData analytics agent (com.tendcloud.tenddata.TCAgent): events are not
// sent anywhere; with LOG_ON they are written to the log.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class TCAgent {
    private static final String TAG = "TCAgent";

    public static boolean LOG_ON = true;

    private static Context sContext;
    private static boolean sReportUncaughtExceptions = true;

    private TCAgent() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        log("init");
    }

    /**
     * The flag is only stored; unlike TalkingData, this stub installs no uncaught-exception
     * handler for it to turn on or off.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        sReportUncaughtExceptions = report;
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onResume(Activity activity) {
        log("resume " + activity.getClass().getSimpleName());
    }

    public static void onPause(Activity activity) {
        log("pause " + activity.getClass().getSimpleName());
    }

    private static void log(String message) {
        if (LOG_ON) {
            Log.d(TAG, message);
        }
    }
}
