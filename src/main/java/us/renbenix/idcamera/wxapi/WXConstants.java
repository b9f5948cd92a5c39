/*
 * WeChat SDK identifiers; the share provider registers APP_ID.
 */
package us.renbenix.idcamera.wxapi;

public class WXConstants {
    public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    public static String APP_ID = "YOUR_WX_APP_ID";
}
