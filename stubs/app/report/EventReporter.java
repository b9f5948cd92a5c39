// Stand-in for the analytics event reporter (app.report.EventReporter): there is no analytics
// service here, so each event is written to logcat under the tag EventReporter.
package app.report;

import android.util.Log;

public final class EventReporter {
    private static final String TAG = "EventReporter";

    private EventReporter() {
    }

    /** content holds the event's attributes as "key=value" pairs joined by commas. */
    public static void report(String event, String content) {
        Log.i(TAG, event + ": " + content);
    }
}
