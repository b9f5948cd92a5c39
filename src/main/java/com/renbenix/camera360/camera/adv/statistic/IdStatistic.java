/*
 * Sends advertising events to the analytics library as one comma-separated key=value string. For
 * example, ad id a1 at position g gives app_name=idcamera,ad_id=a1,position=g,gray_scheme=default.
 */
package com.renbenix.camera360.camera.adv.statistic;

import com.renbenix.camera360.PgCameraApplication;

import us.renbenix.bigdata.BDStatistics;

public class IdStatistic {

    public static final String BD_EVENT_DISPLAY = "app_adv_display";
    public static final String BD_EVENT_CLICK = "app_adv_click";

    private static final String APP_NAME = "app_name";
    private static final String AD_ID = "ad_id";
    private static final String POSITION = "position";
    private static final String GRAY_SCHEME = "gray_scheme";

    /**
     * 大数据统计
     */
    public static void BDStatistic(String eventName, String advId, String guid) {
        String valueString = APP_NAME + "=idcamera"
                + "," + AD_ID + "=" + advId
                + "," + POSITION + "=" + guid
                + "," + GRAY_SCHEME + "=default";
        // Any exception from sending is printed and swallowed, so a failed event never reaches the
        // caller.
        try {
            BDStatistics.onEventNoKey(PgCameraApplication.getAppContext(), eventName, valueString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
