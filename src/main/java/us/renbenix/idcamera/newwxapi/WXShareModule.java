/*
 * React Native bridge module, reached from JavaScript as "WXShare", that checks whether WeChat is
 * installed and shares a web page link to a WeChat chat. The constructor creates one IWXAPI
 * client, registers it with WXConstants.APP_ID, and every later call goes through that client.
 * shareToSession turns the "webpageUrl" key into a webpage media object, or reports
 * INVALID_ARGUMENT through the callback when the key is absent. Otherwise it builds a message with
 * optional title and description and a fixed thumbnail, sends it, and passes null on success or
 * INVOKE_FAILED to the callback. When WeChat is missing, isWXAppInstalled reports false and shows
 * an install prompt on the UI thread.
 */
package us.renbenix.idcamera.newwxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.renbenix.idcamera.R;
import us.renbenix.idcamera.wxapi.SharedUtil;
import us.renbenix.idcamera.wxapi.WXConstants;

public class WXShareModule extends ReactContextBaseJavaModule {

    private static final String INVOKE_FAILED = "WeChat API invoke returns false.";
    private static final String INVALID_ARGUMENT = "invalid argument.";
    private static final String DTAG = "PORTAL";
    private final Context mContext;
    private IWXAPI wxapi = null;
    /**
     * Scene codes copied into SendMessageToWX.Req.scene by the private _share overloads.
     */
    public static final int SESSION = 0;
    public static final int TIMELINE = 1;
    public WXShareModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
        // Created once per module instance; both isWXAppInstalled and sendReq rely on this
        // registered client.
        wxapi = WXAPIFactory.createWXAPI(mContext, WXConstants.APP_ID);
        wxapi.registerApp(WXConstants.APP_ID);
    }
    @Override
    public String getName() {
        return "WXShare";
    }

    @ReactMethod
    public void isWXAppInstalled(Callback fn) {
        boolean isInstall = wxapi.isWXAppInstalled();
        if (!isInstall) {
            // React methods run on the native modules thread; the prompt is shown on the UI thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    installWX();
                }
            });
            // Invoked at once with false, without waiting for the user's choice in the prompt.
            fn.invoke(false);
        }else {
            fn.invoke(true);
        }
    }
    @ReactMethod
    public void shareToSession(final ReadableMap data, final Callback callback) {
        _share(SESSION, data, callback);
    }

    /**
     * Validation step: only the presence of "webpageUrl" is checked, then the message is built and
     * sent by the four-argument overload.
     */
    private void _share(final int scene, final ReadableMap data, final Callback callback) {
        WXMediaMessage.IMediaObject mediaObject =  _jsonToWebpageMedia(data);
        if (mediaObject == null) {
            callback.invoke(INVALID_ARGUMENT);
        } else {
            _share(scene, data, mediaObject, callback);
        }
    }
    /**
     * Returns null when the map has no "webpageUrl" key; the URL text itself is copied without any
     * check.
     */
    private WXWebpageObject _jsonToWebpageMedia(ReadableMap data) {
        WXWebpageObject ret = null;

        if (!data.hasKey("webpageUrl")) {
            ret = null;
        } else {
            ret = new WXWebpageObject();
            ret.webpageUrl = data.getString("webpageUrl");
        }
        return ret;
    }
    /**
     * Title and description are optional and left unset when their keys are absent.
     */
    private void _share(final int scene,
                        final ReadableMap data,
                        final WXMediaMessage.IMediaObject mediaObject,
                        final Callback callback) {

        WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = mediaObject;

        if (data.hasKey("title")) {
            message.title = data.getString("title");
        }
        if (data.hasKey("description")) {
            message.description = data.getString("description");
        }

        // The thumbnail is always the same app drawable, whatever page is shared.
        Drawable drableThum = mContext.getResources().getDrawable(R.drawable.app_src_main_java_reactnativejs_resource_home_pg_header_photo);
        // If the conversion yields null, the message is sent without a thumbnail rather than
        // failing.
        Bitmap bitmap = SharedUtil.drawableToBitmap(drableThum, 150, 150 ,10);
        if (bitmap != null) {
            message.setThumbImage(bitmap);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = message;
        req.scene = scene;

        // Transaction id is "img" followed by the current time in milliseconds.
        req.transaction = buildTransaction("img");
        boolean success = wxapi.sendReq(req);
        // A null argument signals success to JavaScript; any other value is the error text.
        callback.invoke(success ? null : INVOKE_FAILED);
    }
    private static String buildTransaction(final String type){
        // A null type gives the bare millisecond count as the id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void installWX() {
        // The cancel button's listener does nothing; the confirm button opens the WeChat download
        // page with an ACTION_VIEW intent from the current activity.
        BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(getCurrentActivity(),R.string.order_install_wx_app_msg,R.string.dialog_cancel,R.string.dialog_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                },new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("http://weixin.qq.com/d");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getCurrentActivity().startActivity(intent);
                    }
                });
        // The dialog is shown first and then made non-cancelable, so neither back nor an outside
        // touch closes it and the user must press a button.
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOrientation(0, false);
        alertDialog.setCancelable(false);
    }
}
