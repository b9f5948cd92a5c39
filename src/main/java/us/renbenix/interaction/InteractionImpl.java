package us.renbenix.interaction;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

/**
 * One way of answering a click on an interaction link (an ad, a banner button).
 */
abstract class InteractionImpl {
    private static final String TAG = InteractionImpl.class.getSimpleName();

    /**
     * When set, a missing app is fetched from the market without asking first.
     */
    protected boolean isDownloadWithoutTip = false;

    public abstract void onClick(String url, String productId, int type);

    /**
     * Opens the link (a market or web address) in the app that handles it.
     */
    protected void goToMarket(Context context, String link) {
        // A null or empty link does nothing.
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // A non-Activity context, such as the application, can only start an activity in a new
        // task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "No app opens " + link);
        }
    }
}
