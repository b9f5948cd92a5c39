/*
 * Sends the user to this app's store listing. show() asks the PackageManager which activities
 * handle a market details URI. With several, it lists them by icon and label and launches the one
 * tapped; with exactly one, it launches it at once; with none, it opens the web store page in the
 * first activity that resolves it. mAppsList is filled by show() and read by both the click
 * listener and the row adapter, so both depend on show() having run. With FLAG_EXIT_ONDISMISS the
 * context is cast to Activity and finished, so it must then be an Activity.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import us.renbenix.idcamera.R;

public class MarketDialog {

    private static final String TAG = "MarketDialog";

    private Context mContext;
    private List<ResolveInfo> mAppsList;
    private String mPackageName;
    private BSAlertDialog mAlertDialog;
    /**
     * Bit flags where only the FLAG_EXIT_ONDISMISS bit is tested: flag 1 gives 1 & 1 = 1, so the
     * host is finished.
     */
    private int mFlag = FLAG_NONE;

    public static final int FLAG_NONE = 0;
    /**
     * if dialog dismiss, the acitvity of context will be finished
     */
    public static final int FLAG_EXIT_ONDISMISS = 1;

    public MarketDialog(Context context, int flag) {
        mContext = context;
        // Fixed store id used in every URI, independent of the package of the context passed in.
        mPackageName = "us.renbenix.idcamera";
        mFlag = flag;
    }

    /**
     * Runs when a row is tapped. The position i indexes mAppsList directly, because the adapter is
     * built over that same list.
     */
    private DialogInterface.OnClickListener mMarketSelect = new DialogInterface.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface di, int i) {
            VdsAgent.onClick(this, di, i);
            startActivityFromResolveInfo(mAppsList.get(i));
        }
    };

    /**
     * Builds a market details intent for this app and pins it to the chosen activity by package
     * and class name, so the system launches that store directly instead of resolving the URI
     * itself.
     */
    private void startActivityFromResolveInfo(ResolveInfo info) {
        ActivityInfo activity = info.activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                activity.name);
        Uri uri = Uri.parse("market://details?id=" + mPackageName);
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setComponent(name);
        mContext.startActivity(i);
    }

    public BSAlertDialog show() {
        // The query URI has no id. It only finds which installed activities handle market details
        // links; the id is added when one is launched.
        Uri uri = Uri.parse("market://details");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final PackageManager pm = mContext.getPackageManager();
        mAppsList = pm.queryIntentActivities(intent, 0);
        if (mAppsList.size() > 1) {
            BSAlertDialog.Builder builder = new BSAlertDialog.Builder(mContext);
            builder.setTitle(R.string.options_market_dialog_title);
            // Rows are drawn from mAppsList by position. The default text binding is replaced so
            // each row shows the handler's app icon and label, loaded from its ApplicationInfo.
            ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(mContext, R.layout.market_dialog_list_item,
                    mAppsList) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled row when one is given and inflates a new row only when
                    // convertView is null.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_dialog_list_item, parent, false);
                    }
                    Drawable drable = mAppsList.get(position).activityInfo.applicationInfo
                            .loadIcon(pm);
                    ((ImageView) convertView.findViewById(R.id.market_dialog_icon)).setImageDrawable(drable);
                    String text = mAppsList.get(position).activityInfo.applicationInfo
                            .loadLabel(pm).toString();
                    ((TextView) convertView.findViewById(R.id.market_dialog_title)).setText(text);
                    return convertView;
                }
            };
            builder.setAdapter(adapter, mMarketSelect);
            // mAlertDialog is set only on this branch. In the other two branches show() returns
            // the field's previous value, which is null on a new instance.
            mAlertDialog = builder.show();
            if ((mFlag & FLAG_EXIT_ONDISMISS) != 0) {
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) mContext).finish();
                    }
                });
            }
        } else if (mAppsList.size() == 1) {
            startActivityFromResolveInfo(mAppsList.get(0));
            if ((mFlag & FLAG_EXIT_ONDISMISS) != 0) {
                ((Activity) mContext).finish();
            }
        } else {

            // No market handler exists, so the same listing is tried as a web page. If nothing
            // resolves that either, nothing is launched, but the flag still finishes the host.
            uri = Uri.parse("http://play.google.com/store/apps/details?id="
                    + mPackageName);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            final PackageManager pm2 = mContext.getPackageManager();
            List<ResolveInfo> apps = pm2.queryIntentActivities(i, 0);
            if (apps.size() > 0) {

                // The first resolved activity is used without asking the user.
                ResolveInfo info = apps.get(0);
                ActivityInfo activity = info.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName,
                        activity.name);
                i.setComponent(name);
                mContext.startActivity(i);
            }
            if ((mFlag & FLAG_EXIT_ONDISMISS) != 0) {
                ((Activity) mContext).finish();
            }
        }
        return mAlertDialog;
    }

    public BSAlertDialog getDialog() {
        return mAlertDialog;
    }
}
