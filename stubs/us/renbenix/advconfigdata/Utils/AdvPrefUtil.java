// Stand-in for the ad-config library's settings store (us.renbenix.advconfigdata.Utils.AdvPrefUtil):
// the library is never given a Context here, so values are kept in memory for the process.
package us.renbenix.advconfigdata.Utils;

import java.util.HashMap;
import java.util.Map;

public final class AdvPrefUtil {
    private static final AdvPrefUtil INSTANCE = new AdvPrefUtil();

    private final Map<String, String> mValues = new HashMap<String, String>();

    private AdvPrefUtil() {
    }

    public static AdvPrefUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void putString(String key, String value) {
        mValues.put(key, value);
    }

    /** The stored value, or null when none was stored. */
    public synchronized String getString(String key) {
        return mValues.get(key);
    }
}
