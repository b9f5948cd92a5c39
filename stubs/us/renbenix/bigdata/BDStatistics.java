// Stand-in for the big-data statistics library (us.renbenix.bigdata.BDStatistics): the common
// fields are kept and each event is written to the log in debug mode; nothing is sent.
package us.renbenix.bigdata;

import android.content.Context;
import android.util.Log;

public final class BDStatistics {
    private static final String TAG = "BDStatistics";

    private static boolean sDebug;
    private static Context sContext;
    private static String sCuid = "";
    private static String sLatitude = "";
    private static String sLongitude = "";
    private static String sNewUserTime = "";
    private static String sPicNum = "";
    private static String sVideoNum = "";
    private static String sCid = "";

    private BDStatistics() {
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setCuid(String cuid) {
        sCuid = cuid;
    }

    public static void setGps(String latitude, String longitude) {
        sLatitude = latitude;
        sLongitude = longitude;
    }

    public static void setNewUserTime(String newUserTime) {
        sNewUserTime = newUserTime;
    }

    public static void setPicNum(String picNum, String videoNum) {
        sPicNum = picNum;
        sVideoNum = videoNum;
    }

    public static void setCid(String cid) {
        sCid = cid;
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void onEventNoKey(Context context, String eventName, String value) {
        if (sDebug) {
            Log.d(TAG, eventName + " " + value + " cuid=" + sCuid + " cid=" + sCid);
        }
    }
}
