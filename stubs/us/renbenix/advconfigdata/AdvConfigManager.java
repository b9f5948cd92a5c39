// Stand-in for the ad-config library's manager (us.renbenix.advconfigdata.AdvConfigManager): there
// is no ad server here, so no position has an ad and callers show their no-ad state.
package us.renbenix.advconfigdata;

import android.text.TextUtils;

import java.io.File;

import us.renbenix.advconfigdata.database.AdvItem;

public final class AdvConfigManager {
    private static final AdvConfigManager INSTANCE = new AdvConfigManager();

    private AdvConfigManager() {
    }

    public static AdvConfigManager getInstance() {
        return INSTANCE;
    }

    /** The ad with the highest priority at this position; null, as no ads were ever fetched. */
    public AdvItem getItemHightPrioritys(String guid) {
        return null;
    }

    /** Hands the ad back only when its image file is on the device. */
    public AdvItem loadDownloadedImage(AdvItem item) {
        if (item == null || TextUtils.isEmpty(item.downloadedFilePath)) {
            return null;
        }
        return new File(item.downloadedFilePath).exists() ? item : null;
    }
}
