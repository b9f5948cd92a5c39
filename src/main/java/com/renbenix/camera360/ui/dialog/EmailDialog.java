/*
 * Lets the user pick an installed app that handles mailto links, then opens that app to compose a
 * message to a fixed support address. show() asks the package manager for activities answering
 * ACTION_SENDTO. With two or more matches it lists them, with icon and label, in a BSAlertDialog.
 * With exactly one it launches that app directly, and with none it does nothing. The list and the
 * click handler share mAppsList, so a tapped position maps straight to a ResolveInfo. When
 * FLAG_EXIT_ONDISMISS is set, the host activity is finished after the picker closes or right after
 * a direct launch.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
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
import com.renbenix.camera360.ui.dialog.BSAlertDialog.Builder;

import java.util.List;

import us.renbenix.idcamera.R;

public class EmailDialog {
    private static final String TAG = "MarketDialog";
    public static final int FLAG_NONE = 0;
    /**
     * Bit flag. Any mFlag with this bit set, such as 1, makes show() cast the context to Activity
     * and finish it, so the context must then be an Activity.
     */
    public static final int FLAG_EXIT_ONDISMISS = 1 << 0;
    private Context mContext;
    private BSAlertDialog mAlertDialog;
    private String mPackageName;
    private List<ResolveInfo> mAppsList;
    private int mFlag = FLAG_NONE;
    /**
     * Handles taps in the picker. i indexes mAppsList, the same list the adapter displays.
     */
    private OnClickListener mMarketSelect = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(DialogInterface di, int i) {
            VdsAgent.onClick(this, di, i);
            startActivityFromResolveInfo(mAppsList.get(i));
        }

    };

    public EmailDialog(Context context, int flag) {
        mContext = context;
        mPackageName = "us.renbenix.idcamera";
        mFlag = flag;
    }

    /**
     * Builds an explicit intent for the chosen app's component, so the compose screen opens
     * directly in that app rather than going through a chooser.
     */
    private void startActivityFromResolveInfo(ResolveInfo info) {
        ActivityInfo activity = info.activityInfo;
        ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
        Intent email_intent = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "support@mail.example", null));
        email_intent.setComponent(name);
        mContext.startActivity(email_intent);
    }

    public BSAlertDialog show() {
        // Placeholder address, only used to find the apps that handle mailto links
        Intent search_email = new Intent(Intent.ACTION_SENDTO);
        search_email.setData(Uri.parse("mailto:xxxxxxx@xxxxxx.xx"));
        // The list may be empty. The branches below handle zero, one and several matches.
        mAppsList = mContext.getPackageManager().queryIntentActivities(search_email, 0);
        if (mAppsList.size() > 1) {
            Builder builder = new Builder(mContext);
            builder.setTitle(R.string.options_email_dialog_title);
            final PackageManager pm = mContext.getPackageManager();
            // getView reuses convertView when one is given and inflates a new row otherwise. On
            // each call it loads the icon and label from the ResolveInfo at that position.
            ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(mContext,
                    R.layout.market_dialog_list_item, mAppsList) {
                @Override
                public View getView(int position, View convertView,
                        ViewGroup parent) {
                    if (null == convertView) {
                        convertView = LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.market_dialog_list_item,
                                        parent, false);
                    }
                    Drawable icon = mAppsList.get(position).activityInfo.applicationInfo
                            .loadIcon(pm);
                    ((ImageView) convertView.findViewById(R.id.market_dialog_icon))
                            .setImageDrawable(icon);
                    String title = mAppsList.get(position).activityInfo.applicationInfo
                            .loadLabel(pm).toString();
                    ((TextView) convertView.findViewById(R.id.market_dialog_title))
                            .setText(title);
                    return convertView;
                }
            };
            builder.setAdapter(adapter, mMarketSelect);
            mAlertDialog = builder.show();
            // For example, with mFlag 1, 1 & 1 = 1, which differs from FLAG_NONE, so closing the
            // picker finishes the activity whether or not an app was picked.
            if ((mFlag & FLAG_EXIT_ONDISMISS) != FLAG_NONE) {
                mAlertDialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((Activity) mContext).finish();
                    }
                });
            }
        } else if (mAppsList.size() == 1) {
            startActivityFromResolveInfo(mAppsList.get(0));
            // With a single handler no dialog is built, so the activity is finished right after
            // the launch.
            if ((mFlag & FLAG_EXIT_ONDISMISS) != FLAG_NONE) {
                ((Activity) mContext).finish();
            }
        }

        // Returns null if this instance has never shown a picker. After a direct launch it still
        // returns any dialog kept from an earlier call.
        return mAlertDialog;
    }

    public BSAlertDialog getDialog() {
        return mAlertDialog;
    }

}
