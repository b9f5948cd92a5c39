/*
 * Supplies fixed settings to an advertising configuration library by overriding the AdvConfig
 * hooks. These set the app name, channel, request mode and update interval, and name the banner
 * position whose image is preloaded. Several hooks only defer to the base class.
 */
package com.renbenix.camera360.camera.adv;

import com.beefe.picker.R;
import com.renbenix.camera360.PgCameraApplication;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.advconfigdata.Interface.AdvConfig;
import us.renbenix.advconfigdata.database.AdvItem;

public class IdAdvConfig extends AdvConfig {
    /**
     * Position id of the home banner. HomeBannerAdapter also logs it as the position when it has
     * no AdvItem to show.
     */
    public static final String HOME_BANNER = "bb57c1add9e14c8289eeaa75be4eae50"; //主页banner
    public static final String INTERACTION_URL_DOWNLOAD = "https://play.google.com/store/apps/details?id=com.example.photoapp&hl=en";

    @Override
    public String getAppName() {
        return "idcamera";
    }

    @Override
    public String getShowAppName() {
        // Read through the application context, so that context must exist before this is called.
        return PgCameraApplication.getAppContext().getString(R.string.app_name);
    }

    @Override
    public String getJumpLinkKey() {
        return "";
    }

    @Override
    public String getAppChannel() {
        return "camera360";
    }

    @Override
    public int getRequestMode() {
        return 3;
    }

    @Override
    public String getUserId() {
        return "";
    }

    @Override
    public String getGpId() {
        return super.getGpId();
    }

    @Override
    public String getHttpRequestMD5Secret() {
        return "MD5_SECRET_PLACEHOLDER";
    }

    @Override
    public long getDefaultUpdateInterval() {
        // 60 * 60 * 1000 = 3,600,000 milliseconds, which is one hour; the l suffix makes the
        // product a long.
        return 60 * 60 * 1000l;
    }

    @Override
    public List<AdvItem> getDefaultAdvItems(String guid) {
        return super.getDefaultAdvItems(guid);
    }

    @Override
    public List<String> getPreloadDownloadedImageGuids() {
        // Builds a new single-element list on each call, holding only the home banner position.
        ArrayList<String> prsetList = new ArrayList<String>();
        prsetList.add(HOME_BANNER);
        return prsetList;
    }

    @Override
    public List<AdvItem> onInterceptDuringLoaded(String guid, List<AdvItem> advItems) {
        return super.onInterceptDuringLoaded(guid, advItems);
    }

    @Override
    public void onAdvPreload(boolean needPreload) {
        super.onAdvPreload(needPreload);
    }

    @Override
    public boolean isStopAdv() {
        return super.isStopAdv();
    }
}
