package us.renbenix.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Opens a web link: in the app's own web page screen when asked to, else in the browser.
 */
class WebInteration extends InteractionImpl {
    /**
     * The app's web page screen; it reads the address from "web_view_url".
     */
    private static final String INNER_BROWSER = "com.renbenix.camera360.lib.ui.WebViewActivity";

    private final Context mContext;
    private final boolean mForceInnerBrowser;

    public WebInteration(Context context, boolean forceInnerBrowser) {
        mContext = context;
        mForceInnerBrowser = forceInnerBrowser;
    }

    @Override
    public void onClick(String url, String productId, int type) {
        if (mForceInnerBrowser) {
            Intent intent = new Intent();
            // The screen is named by a string, so a renamed class is found only when this runs.
            intent.setClassName(mContext, INNER_BROWSER);
            intent.putExtra("web_view_url", url);
            intent.putExtra("web_view_has_title_bar", true);
            // A non-Activity context can only start the screen in a new task.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
        } else {
            // Despite its name, goToMarket opens any link with ACTION_VIEW, so a web address goes
            // to the browser.
            goToMarket(mContext, url);
        }
    }
}
