package us.renbenix.common.log;

import com.renbenix.lib.log.GLogger;

/**
 * Short log calls: i() logs under a common tag, it() under the tag given.
 */
public class L {

    /**
     * Every i() message appears under this one tag.
     */
    private static final String TAG = "L";

    public static void i(String msg) {
        GLogger.i(TAG, msg);
    }

    public static void it(String tag, String msg) {
        GLogger.i(tag, msg);
    }
}
