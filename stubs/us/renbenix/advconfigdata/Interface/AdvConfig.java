// Stand-in for the ad-config library's app settings (us.renbenix.advconfigdata.Interface.AdvConfig):
// an app subclasses it to give its names, channel and defaults; the defaults here are neutral.
package us.renbenix.advconfigdata.Interface;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.advconfigdata.database.AdvItem;

public abstract class AdvConfig {

    public abstract String getAppName();

    public abstract String getShowAppName();

    public abstract String getJumpLinkKey();

    public abstract String getAppChannel();

    public abstract int getRequestMode();

    public abstract String getUserId();

    public String getGpId() {
        return "";
    }

    public abstract String getHttpRequestMD5Secret();

    public abstract long getDefaultUpdateInterval();

    public List<AdvItem> getDefaultAdvItems(String guid) {
        return new ArrayList<AdvItem>();
    }

    public abstract List<String> getPreloadDownloadedImageGuids();

    public List<AdvItem> onInterceptDuringLoaded(String guid, List<AdvItem> advItems) {
        return advItems;
    }

    public void onAdvPreload(boolean needPreload) {
    }

    public boolean isStopAdv() {
        return false;
    }
}
