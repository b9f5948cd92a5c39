// Stand-in for the ad-config library's system helpers (us.renbenix.advconfigdata.Utils.AdvSystemUtils).
package us.renbenix.advconfigdata.Utils;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AdvSystemUtils {
    private AdvSystemUtils() {
    }

    /** The installed version name, or "" when the package cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
