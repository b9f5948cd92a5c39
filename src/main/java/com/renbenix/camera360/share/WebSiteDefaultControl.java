/*
 * Builds the list of share targets and sends images or web pages to the WX SDK's chat (session)
 * and timeline scenes. The list merges the user's bound sites from BindManager with defaults that
 * depend on the locale, and is cached for getCurrentShareList. There are two send paths. The
 * instance methods sendImage and handleIntent reuse one IWXAPI and remember the last handler in
 * lastIwxapi. The static newSend* and newHandleIntent methods create an API per call and remember
 * the handler in newLastIWXAPIHandler. On either path, the returning activity's intent reaches a
 * handler only if a send on that path recorded one first.
 */
package com.renbenix.camera360.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.DispatchBean;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.util.BindSharedPreferences;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;
import us.renbenix.idcamera.wxapi.WXConstants;

public class WebSiteDefaultControl {

    private IWXAPI api;

    private static final String WECHAT_URL = "http://hk.qq.com/r/287";

    /**
     * Holds the last result of getWebListForShare. It is null until that method has run once.
     */
    private static List<WebSiteInfoBean> mShareList = null;

    public enum DefaultWeb {
        QZONE("qzone", R.string.website_qzone),
        SINA("sina", R.string.website_sina),
        RENREN("renren", R.string.website_renren),
        QQ("qq", R.string.website_qq),
        FACEBOOK("facebook", R.string.website_facebook),
        TWITTER("twitter", R.string.website_twitter),
        FLICKER("flickr", R.string.website_flickr),
        ;
        private static final String[] ZH_CN = new String[]{"qzone", "sina", "qq"};
        private static final String[] ZH_Hk_TW = new String[]{"facebook", "qzone", "sina"};
        private static final String[] OTHERS = new String[]{"facebook", "twitter", "flickr"};

        /**
         * Shared by every caller. getShowWeb sets it, and until then isDefaultSite returns false
         * for any code.
         */
        private static String[] showArray = null;
        private String site_code;
        private int site_name;

        DefaultWeb(String code, int name) {
            this.site_code = code;
            this.site_name = name;
        }

        public String getName(Context context) {
            return context.getString(site_name);
        }

        /**
         * Compares codes ignoring case, only against the set chosen by the most recent getShowWeb
         * call.
         */
        public static boolean isDefaultSite(String site_code) {
            if (null != showArray) {
                for (String site : showArray) {
                    if (site.equalsIgnoreCase(site_code)) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * Picks a set of three site codes from the lowercased locale string: zh-cn gives qzone,
         * sina, qq; zh-hk and zh-tw give facebook, qzone, sina; anything else gives facebook,
         * twitter, flickr. The returned list follows that array's order, not the enum's
         * declaration order.
         */
        public static List<DefaultWeb> getShowWeb() {
            String location = ToolUtil.getLocationInfo().toLowerCase();
            showArray = null;
            if ("zh-cn".equals(location)) {
                showArray = ZH_CN;
            } else if ("zh-hk".equals(location)) {
                showArray = ZH_Hk_TW;
            } else if ("zh-tw".equals(location)) {
                showArray = ZH_Hk_TW;
            } else {
                showArray = OTHERS;
            }
            List<DefaultWeb> showList = new ArrayList<DefaultWeb>();
            for (String code: showArray) {
                for (DefaultWeb dw: DefaultWeb.values()) {
                    if (code.equals(dw.site_code)) {
                        showList.add(dw);
                        break;
                    }
                }
            }

            return showList;
        }
    }

    /**
     * Bound sites come first, and default sites fill the list up to the size of the default set.
     * For example, in zh-cn with only sina bound: defaltCount = 3 - 1 = 2; qzone is added, sina is
     * skipped because it already exists (checked ignoring case), and qq is added, giving [sina,
     * qzone, qq]. With three or more bound sites, no defaults are added.
     */
    public static List<WebSiteInfoBean> getWebListForShare(Context context) {
        DispatchBean dispatchBean = BindManager.getDispatchBean(context);
        List<WebSiteInfoBean> list = new ArrayList<WebSiteInfoBean>();
        if (null != dispatchBean && null != dispatchBean.getBindArray()) {
            list.addAll(dispatchBean.getBindArray());
        }
        List<DefaultWeb> showList = DefaultWeb.getShowWeb();
        int maxNumber = showList.size();

        int defaltCount = maxNumber - list.size();
        int count  = 0;

        for (int i = 0; count < defaltCount && i < showList.size(); ++i) {
            boolean exists = false;
            for (WebSiteInfoBean wsib : list) {
                if (showList.get(i).site_code.equalsIgnoreCase(wsib.site_code)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                WebSiteInfoBean wsib = new WebSiteInfoBean(showList.get(i).site_code, showList.get(i).getName(context));
                // Gives each added default entry its icon through BindSharedPreferences before it
                // joins the list.
                BindSharedPreferences.getBindIcon(null, wsib, context, false);

                list.add(wsib);
                count++;
            }
        }

        mShareList = list;

        return list;
    }

    public static List<WebSiteInfoBean> getCurrentShareList() {
        return mShareList;
    }

    public static void processShareSuccess(Activity activity, int type) {
    }

    public static void processShareErrors(Activity activity, int type, int error) {
    }

    /**
     * Shown when the WX app does not support the API. The positive button opens WECHAT_URL in a
     * viewer through ACTION_VIEW. The cancel button has no listener and only closes the dialog.
     */
    private static void showDialog(final Activity activity) {
        BSDialogUtils.showDialogNoTitle(activity,R.string.newshare_share_nowechat,R.string.newshare_download,R.string.api_cancel,new DialogInterface.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                Uri uri = Uri.parse(WECHAT_URL);
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(it);
            }
        },null);
    }

    /**
     * The instance handlers are created lazily, one per scene, and reused. lastIwxapi records
     * whichever one sendImage used last, for handleIntent.
     */
    private IWXAPIEventHandler friendsIWAPI;
    private IWXAPIEventHandler wechatIWAPI;
    private IWXAPIEventHandler lastIwxapi;
    /**
     * These static handlers serve the static send path. newLastIWXAPIHandler is set by the chat
     * and timeline senders and read by newHandleIntent.
     */
    private static IWXAPIEventHandler newLastIWXAPIHandler;
    private static IWXAPIEventHandler newWechatIWAPI;
    private static IWXAPIEventHandler newFriendsIWAPI;


    /**
     * 微信朋友圈分享，兼容非WXEntryActivity页面
     */
    public void sendImageForFriends(Activity context, String path, Bitmap bitmap){
        // Sends to the timeline scene. The handler receives the result but takes no action for any
        // error code.
        if (friendsIWAPI == null) {
            friendsIWAPI = new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                        default:
                            break;
                    }
                }
            };
        }
        sendImage(context, path, SendMessageToWX.Req.WXSceneTimeline, bitmap, friendsIWAPI);
    }

    /**
     * 微信好友分享，兼容非WXEntryActivity页面
     */
    public void sendImageForChats(Activity context, String path, Bitmap bitmap) {
        // Same as sendImageForFriends, except that it targets the session (chat) scene with its
        // own handler.
        if (wechatIWAPI == null) {
            wechatIWAPI = new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                        default:
                            break;
                    }
                }
            };
        }
        sendImage(context, path, SendMessageToWX.Req.WXSceneSession, bitmap, wechatIWAPI);
    }

    /**
     * 重新注册最近一次分享的回调，处理分享返回结果
     *
     * 这里必须传入activity.getIntent()，否则回调方法不会触发
     */
    public void handleIntent(Activity context) {
        // Replaces the api field with a new instance. If sendImage has not run yet, lastIwxapi is
        // null.
        api= WXAPIFactory.createWXAPI(context, WXConstants.APP_ID);
        api.handleIntent(context.getIntent(),lastIwxapi);
    }

    /**
     * 分享
     * @param path 发送图片的地址
     */
    public void sendImage(Activity context, String path, int type,Bitmap bitmap,IWXAPIEventHandler iwxapi) {
        // The api is created on first use and reused by later sends from this instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, WXConstants.APP_ID);
        }

        // A support level of 0 or less means no usable WX app, so the dialog is shown and nothing
        // is sent.
        if(api.getWXAppSupportAPI() > 0) {
            api.registerApp(WXConstants.APP_ID);
            api.handleIntent(context.getIntent(), iwxapi);
            lastIwxapi = iwxapi;
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(path);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            // The thumbnail is the whole bitmap as JPEG at quality 90. The bitmap is not recycled,
            // so the caller still owns it.
            msg.thumbData = bmpToByteArray(bitmap,false);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = type;
            api.sendReq(req);
        }else{
            showDialog(context);
        }
    }

    private static String buildTransaction(final String type) {
        // Appends the current millisecond count to the type, so the ID is unique only between
        // calls made in different milliseconds.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * bmp must be non-null. When needRecycle is true, the bitmap is recycled after compressing and
     * must not be used afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, output);
        byte[] result = output.toByteArray();
        if (needRecycle) {
            bmp.recycle();
        }
        return result;
    }

    public static boolean newSendImageForChats(Activity activity,byte[] array, String path , boolean swich , String shareUrl,String text, boolean isPhotoSurface){
        if (newWechatIWAPI == null) {
            newWechatIWAPI = new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {

                }

                @Override
                public void onResp(BaseResp baseResp) {
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                        default:
                            break;
                    }
                }
            };
        }
        newLastIWXAPIHandler = newWechatIWAPI;
        // swich chooses whether path goes into newSendImage's first or second path slot. For image
        // messages both slots work, because either one fills imagePath. For web-page messages only
        // the first slot is read as the URL.
        return swich ? newSendImage(activity,array, SendMessageToWX.Req.WXSceneSession, null, path,shareUrl,text,isPhotoSurface) : newSendImage(activity,array, SendMessageToWX.Req.WXSceneSession, path, null,shareUrl,text,isPhotoSurface);
    }


    public static boolean sendImageToFriendsForOrder(String title, String content, String image, byte[] arrayBuf, Activity activity){
       // Always sends a web-page message to the timeline, with image as the page URL. It does not
       // set newLastIWXAPIHandler, so newHandleIntent uses whichever handler an earlier send left
       // there.
       return newSendImage(activity, arrayBuf,SendMessageToWX.Req.WXSceneTimeline,image,null,title,content,true);
    }


    public static boolean newSendImageForFriends(Activity activity,byte[] array, String path , boolean swich ,String shareUrl, String title,boolean isCloud){
        if (newFriendsIWAPI == null) {
            newFriendsIWAPI = new IWXAPIEventHandler() {
                @Override
                public void onReq(BaseReq baseReq) {
                }

                @Override
                public void onResp(BaseResp baseResp) {
                    switch (baseResp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                        default:
                            break;
                    }
                }
            };
        }
        newLastIWXAPIHandler = newFriendsIWAPI;
        return swich ? newSendImage(activity,array, SendMessageToWX.Req.WXSceneTimeline, null, path,shareUrl,title,isCloud) : newSendImage(activity,array, SendMessageToWX.Req.WXSceneTimeline, path,null,shareUrl,title,isCloud);
    }


    public static void newHandleIntent(Activity context) {
        // Does nothing until one of the static chat or timeline senders has recorded a handler.
        if (context == null ||  newLastIWXAPIHandler == null) {
            return;
        }
        IWXAPI api= WXAPIFactory.createWXAPI(context, WXConstants.APP_ID);
        api.handleIntent(context.getIntent(),newLastIWXAPIHandler);
    }

    /**
     * 分享
     * @param path 发送图片的地址
     */
    public static boolean newSendImage(Activity context,byte[] array, int type,String path,String sharePath,String title,String shareUrl,boolean isPhotoSurface) {
        // Creates and registers a new API on every call. Unlike sendImage, it does not check the
        // support level first. The boolean from sendReq is returned so the caller can tell whether
        // the request was sent.
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXConstants.APP_ID);
        api.registerApp(WXConstants.APP_ID);

        WXMediaMessage msg = new WXMediaMessage();
        if(!isPhotoSurface) {
            WXImageObject imgObj = new WXImageObject();
            // path takes priority over sharePath. If both are null, imagePath stays unset.
            if(path != null) {
                imgObj.imagePath = path;
            } else if(sharePath != null) {
                imgObj.imagePath = sharePath;
            }
            msg.mediaObject = imgObj;
        }else{
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = path;
            msg.mediaObject = webObj;
            // Title and description are set only when non-null, so a null leaves the SDK's
            // default.
            if (title != null) {
                msg.title = title;
            }
            if (shareUrl != null) {
                msg.description = shareUrl;
            }
        }
        msg.thumbData =array;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = type;
        return api.sendReq(req);
    }


    public static boolean isSupport(Context context){
        IWXAPI api = WXAPIFactory.createWXAPI(context, WXConstants.APP_ID);
        // Uses the same support test as sendImage, so callers can check before sending on the
        // static path.
        return api.getWXAppSupportAPI() > 0;
    }
}
