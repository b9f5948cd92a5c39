/*
 * Handles a click on a link whose query carries a package name and a download link. If the package
 * is installed the app is launched. Otherwise the user is sent to the download link through the
 * inherited goToMarket, after a confirm dialog, unless isDownloadWithoutTip is set or the context
 * is not an Activity.
 */
package us.renbenix.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.views.MDCommonDialog;

class ComponentInteration extends InteractionImpl {
    private static final String TAG = ComponentInteration.class.getSimpleName();

    private Context mContext;

    public ComponentInteration(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(String url, String productId, int type) {
        // For a url ending in ?pkg=a.b&link=c, pkg reads as a.b and link reads as c.
        Uri uri = Uri.parse(url);
        String pkg = uri.getQueryParameter("pkg");
        // Without a pkg parameter the click does nothing; the same holds later for a missing link.
        if (!TextUtils.isEmpty(pkg)) {
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
            // A null launch intent means the package is not installed or has no launcher activity.
            if (null == intent) {
                String link = uri.getQueryParameter("link");
                if (!TextUtils.isEmpty(link)) {
                    // The dialog needs an Activity window, so other contexts go straight to
                    // goToMarket.
                    if (!isDownloadWithoutTip && mContext instanceof Activity) {
                        final MDCommonDialog alertDialog = new MDCommonDialog(mContext);
                        alertDialog.hideTitle();
                        alertDialog.setContent(mContext.getString(R.string.xiaoc_fb_download_app_msg));
                        alertDialog.setLeftBtn(mContext.getString(R.string.dialog_cancel), new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                alertDialog.hideDialog();
                            }
                        });
                        alertDialog.setRightBtn(mContext.getString(R.string.dialog_sure), new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                // The market is opened before the dialog is hidden; cancel only
                                // hides the dialog.
                                goToMarket(mContext, link);
                                alertDialog.hideDialog();
                            }
                        });
                        alertDialog.showDialog();
                    } else {
                        goToMarket(mContext, link);
                    }
                }
            } else {
                mContext.startActivity(intent);
            }
        }
    }
}
