// Stand-in for the device-id library (us.renbenix.pgdeviceid): the EID is a random id made on first
// use and kept in the app's preferences, so it stays the same for the life of the install.
package us.renbenix.pgdeviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceIdFetcher {
    private static final String PREFS = "pg_device_id";
    private static final String KEY_EID = "eid";

    private DeviceIdFetcher() {
    }

    public static synchronized String getEid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String eid = sp.getString(KEY_EID, null);
        if (eid == null) {
            eid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_EID, eid).apply();
        }
        return eid;
    }
}
