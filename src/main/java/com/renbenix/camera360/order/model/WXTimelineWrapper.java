/*
 * Wraps the WeChat API for sharing an order image to the timeline. The constructor registers the
 * app id, two methods check that WeChat is installed and recent enough, and sendImage passes the
 * title, description, link and thumbnail bytes to WebSiteDefaultControl.sendImageToFriendsForOrder
 * and returns its result.
 */
package com.renbenix.camera360.order.model;

import android.app.Activity;
import android.content.Context;

import com.renbenix.camera360.share.WebSiteDefaultControl;
import com.renbenix.lib.log.GLogger;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.renbenix.idcamera.wxapi.WXConstants;

public class WXTimelineWrapper {
    private static final String TAG = WXTimelineWrapper.class.getSimpleName();
    private Context mContext;
    private IWXAPI wxapi;

    public WXTimelineWrapper(Context context) {
        mContext = context;
        wxapi = WXAPIFactory.createWXAPI(mContext, WXConstants.APP_ID);
        boolean res = wxapi.registerApp(WXConstants.APP_ID);

        GLogger.i(TAG, "res of registerApp=" + String.valueOf(res));

    }

    public boolean isWXAppInstalled() {
        return wxapi.isWXAppInstalled();
    }

    /**
     * Compares the supported API level with a fixed minimum, which differs from the one used for
     * payments.
     */
    public boolean isTimelineSupported() {
        return wxapi.getWXAppSupportAPI() >= 553779201;
    }

    public boolean sendImage(String title, String desc, String url, byte[] iconThumbArray, Activity activity) {
        return WebSiteDefaultControl.sendImageToFriendsForOrder(title, desc, url, iconThumbArray, activity);
    }
}
