/*
 * List dialog of share targets whose labels come from the shared_to string array. Tapping a row
 * dismisses the dialog and dispatches by position: rows 0 and 1 go to WXSharedProvider with the
 * position as its target argument, row 2 goes to a QQSharedProvider Qzone share, and any other row
 * does nothing. With FLAG_EXIT_ONDISMISS the host Activity is finished on dismiss, so the context
 * must then be an Activity, as it must be for row 2.
 */
package com.renbenix.camera360.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Arrays;
import java.util.List;

import us.renbenix.idcamera.R;
import us.renbenix.idcamera.wxapi.QQSharedProvider;
import us.renbenix.idcamera.wxapi.SharedInfo;
import us.renbenix.idcamera.wxapi.WXSharedProvider;

public class SharedDialog {

    private static final String TAG = "MarketDialog";
    private Context mContext;
    private List<String> sharedTexts;
    private BSAlertDialog mAlertDialog;
    private int mFlag = FLAG_NONE;
    private SharedInfo mSharedInfo;

    static class SharedItem {
        public int imgRes;
        public int textRes;
    }

    public static final int FLAG_NONE = 0;
    /**
     * if dialog dismiss, the acitvity of context will be finished
     */
    public static final int FLAG_EXIT_ONDISMISS = 1;

    public SharedDialog(Context context, int flag, SharedInfo info) {
        mContext = context;
        mFlag = flag;
        String[] texts = context.getResources().getStringArray(R.array.shared_to);
        // Fixed-size list backed by the array. Row order follows this array and must match the
        // positions in the click listener's switch.
        sharedTexts = Arrays.asList(texts);
        this.mSharedInfo = info;
    }

    private DialogInterface.OnClickListener mMarketSelect = new DialogInterface.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface di, int i) {
            VdsAgent.onClick(this, di, i);
            // Dismissing here also fires the finishing listener when FLAG_EXIT_ONDISMISS is set.
            di.dismiss();
            switch (i) {
                case 0:
                    WXSharedProvider.getInstance().shareTo(mContext, 0, mSharedInfo);
                    break;
                case 1:
                    WXSharedProvider.getInstance().shareTo(mContext, 1, mSharedInfo);
                    break;
                case 2:
                    // Casts the context to Activity, so this row needs an Activity context.
                    QQSharedProvider qq = new QQSharedProvider((Activity)mContext,mSharedInfo);
                    qq.shareToQzone();
                    break;
            }
        }
    };


    public BSAlertDialog show() {
        BSAlertDialog.Builder builder = new BSAlertDialog.Builder(mContext);
        builder.setTitle(R.string.options_shared_dialog_title);
        // Reuses the store list row layout with its icon hidden, showing only the label for each
        // position.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.market_dialog_list_item,
                sharedTexts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_dialog_list_item, parent, false);
                }
                ((ImageView) convertView.findViewById(R.id.market_dialog_icon)).setVisibility(View.GONE);
                ((TextView) convertView.findViewById(R.id.market_dialog_title)).setText(sharedTexts.get(position));
                return convertView;
            }
        };
        builder.setAdapter(adapter, mMarketSelect);
        mAlertDialog = builder.show();
        // Same bit test as in the store dialog: flag 1 finishes the host on dismiss.
        if ((mFlag & FLAG_EXIT_ONDISMISS) != 0) {
            mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    ((Activity) mContext).finish();
                }
            });
        }
        // Each call builds and shows a new dialog, replacing the one held before.
        return mAlertDialog;
    }

    public BSAlertDialog getDialog() {
        return mAlertDialog;
    }

    /**
     * Returns false before show() has been called.
     */
    public boolean isShowing() {
        return null != mAlertDialog && mAlertDialog.isShowing();
    }

    /**
     * Does nothing before show() has been called.
     */
    public void dismiss() {
        if (null != mAlertDialog) {
            mAlertDialog.dismiss();
        }
    }
}
