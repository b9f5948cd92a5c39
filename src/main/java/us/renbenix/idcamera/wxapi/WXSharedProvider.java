/*
 * Shares a web page link to WeChat, either to a chat or to the timeline, with a title, a
 * description and a 150x150 thumbnail. One lazily created instance owns the IWXAPI handle, which
 * is registered with the app id when the instance is built. shareTo checks that WeChat is
 * installed and, for the timeline, that its supported API level is high enough. If a check fails
 * it shows a dialog offering a download; otherwise beginShared builds and sends the request.
 */
package us.renbenix.idcamera.wxapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import us.renbenix.idcamera.R;

public class WXSharedProvider {
    public static final int SESSION = SendMessageToWX.Req.WXSceneSession;  //好友
    public static final int TIMELINE = SendMessageToWX.Req.WXSceneTimeline;//朋友圈
    private IWXAPI wxApi = null;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WXSharedProvider provider;

    private WXSharedProvider() {
        // Uses the application context, so the handle does not hold on to any Activity passed to
        // shareTo.
        wxApi = WXAPIFactory.createWXAPI(PgCameraApplication.getAppContext(), WXConstants.APP_ID, false);
        wxApi.registerApp(WXConstants.APP_ID);
    }

    public static WXSharedProvider getInstance() {
        if (provider == null) {
            provider = new WXSharedProvider();
        }
        return provider;
    }


    public void shareTo(Context ctx, int wxTather, SharedInfo sharedInfo) {
        if (wxApi.isWXAppInstalled()) {
            // Only timeline shares need the version check; chat shares go through on any installed
            // version.
            if (wxTather == TIMELINE && !isSupportToTimeLine()) {
                installWX(ctx, R.string.order_wx_timeline_unsupported_msg);// 微信版本太低
            } else {
                beginShared(ctx, wxTather, sharedInfo);
            }
        } else {
            installWX(ctx, R.string.order_install_wx_app_msg); // 你没安装微信
        }
    }

    private void beginShared(Context ctx, int wxTather, SharedInfo sharedInfo) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = sharedInfo.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sharedInfo.title;
        // Both scenes copy the same description; any other scene value leaves it unset.
        switch (wxTather) {
            case SESSION:
                msg.description = sharedInfo.description;
                break;
            case TIMELINE:
                msg.description = sharedInfo.description;
                break;
        }
        // The thumbnail is rendered from the logo resource at 150 by 150 pixels.
        Bitmap bitmap = SharedUtil.drawableToBitmap(ctx.getResources().getDrawable(sharedInfo.logoResId), 150, 150, 10);
        if (bitmap != null) {
            msg.setThumbImage(bitmap);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Produces "webpage" followed by the current time in milliseconds, for example
        // webpage1234567.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = wxTather;
        // Only logs whether the request was handed over; the user gets no feedback here.
        boolean isSucess = wxApi.sendReq(req);
        Log.i("tag", "isSucess = " + isSucess);
    }

    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shows a confirm dialog with the given message. Cancel only reports the click to the
     * analytics agent; confirm also opens the WeChat download page through ACTION_VIEW.
     */
    private void installWX(final Context ctx, int installAlert) {
        BSAlertDialog alertDialog = BSDialogUtils.showDialogNoTitle(ctx, installAlert, R.string.dialog_cancel, R.string.dialog_sure, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                Uri uri = Uri.parse("http://weixin.qq.com/d");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ctx.startActivity(intent);
            }
        });
        alertDialog.show();
        // Applied after show; outside touches and the back key do not cancel it, so only the
        // buttons close it.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setOrientation(LinearLayout.HORIZONTAL, false);
        alertDialog.setCancelable(false);
    }

    private boolean isSupportToTimeLine() {
        // Compares the API level reported by the installed WeChat with a fixed minimum needed for
        // timeline posts.
        return wxApi.getWXAppSupportAPI() >= 0x21020001;
    }
}
