/*
 * Update prompt dialog with a title, version line, detail text and up to three choices. The
 * constructor inflates the layout and wires the three click targets to this dialog; initDialog
 * must then be called to fill the texts, supply the listener and decide whether the patch-update
 * row is shown. Any click is forwarded by view id to the listener, and the dialog then dismisses
 * itself.
 */
package com.renbenix.camera360.updateOnline;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import us.renbenix.idcamera.R;

public class CheckUpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Values for initDialog's patchUpdateType; only PATCH_UPDATE_360 shows the patch row, any
     * other value hides it.
     */
    public static final int PATCH_UPDATE_NONE = 0;
    public static final int PATCH_UPDATE_360 = 1;
    private TextView mTitle;
    private TextView mVersion;
    private TextView mDetail;
    private TextView mItemUpdate;
    private TextView mItemUpdateCancel;
    private RelativeLayout mItemUpdatePatchLayout;
    private TextView mItemUpdatePatchTv;
    private TextView mSaveSpaceTv;
    private ImageView mPatchCompanyImage;
    private UpdateDialogListener mUpdateListener;

    public CheckUpdateDialog(Activity activity) {
        super(activity, R.style.RenbeNixApiDialog);
        // The layout must be set before initUI, whose lookups search it, and initUI must run
        // before initListener, which attaches listeners to the views it found.
        setContentView(R.layout.layout_checkupdate_dialog);
        initUI();
        initListener();
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Button texts are reset on every call and the 360 branch then overrides the normal button,
     * but the title is set only in that branch. Example: type 1 with saveSpace "12MB" shows the
     * row with the logo and "12MB", and the normal button reads update_update_normal instead of
     * update_update_now.
     */
    public void initDialog(String detail, String version, int patchUpdateType, String saveSpace, UpdateDialogListener updateListener) {
        mUpdateListener = updateListener;
        mItemUpdate.setText(R.string.update_update_now);
        mItemUpdateCancel.setText(R.string.api_cancel);
        mDetail.setText(detail);
        // A null or empty version hides the version line instead of showing blank text.
        if (version != null && version.length() > 0) {
            mVersion.setVisibility(View.VISIBLE);
            mVersion.setText(version);
        } else {
            mVersion.setVisibility(View.GONE);
        }
        if (PATCH_UPDATE_360 == patchUpdateType) {
            mTitle.setText(R.string.update_new_title);
            mItemUpdate.setText(R.string.update_update_normal);
            mItemUpdatePatchTv.setText(R.string.update_update_smart);
            mPatchCompanyImage.setImageResource(R.drawable.icon_360);
            mSaveSpaceTv.setText(saveSpace);
            mItemUpdatePatchLayout.setVisibility(View.VISIBLE);
        } else {
            mItemUpdatePatchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == null) {
            return;
        }
        // The patch row calls onClickPatchUpdate, the update_item_later view onClickUpdate and the
        // cancel view onClickCancelUpdate; with no listener set, a click only closes the dialog.
        switch (view.getId()) {
            case R.id.update_first_item_layout:
                if (mUpdateListener != null) {
                    mUpdateListener.onClickPatchUpdate();
                }
                break;
            case R.id.update_item_later:
                if (mUpdateListener != null) {
                    mUpdateListener.onClickUpdate();
                }
                break;
            case R.id.update_item_cancel:
                if (mUpdateListener != null) {
                    mUpdateListener.onClickCancelUpdate();
                }
                break;
            default:
                break;
        }
        // Reached for every non-null view, so each choice closes the dialog after the listener
        // returns.
        dismiss();
    }

    private void initUI() {
        mVersion = (TextView) findViewById(R.id.update_version);
        mDetail = (TextView) findViewById(R.id.update_detail);
        mItemUpdatePatchLayout = (RelativeLayout) findViewById(R.id.update_first_item_layout);
        mItemUpdatePatchTv = (TextView) mItemUpdatePatchLayout.findViewById(R.id.update_item_now);
        mSaveSpaceTv = (TextView) mItemUpdatePatchLayout.findViewById(R.id.update_save_space);
        mPatchCompanyImage = (ImageView) mItemUpdatePatchLayout.findViewById(R.id.update_company_logo);
        mItemUpdate = (TextView) findViewById(R.id.update_item_later);
        mItemUpdateCancel = (TextView) findViewById(R.id.update_item_cancel);
        mTitle = (TextView) findViewById(R.id.update_title_2);
    }

    private void initListener() {
        mItemUpdatePatchLayout.setOnClickListener(this);
        mItemUpdate.setOnClickListener(this);
        mItemUpdateCancel.setOnClickListener(this);
    }

    public interface UpdateDialogListener{
        void onClickPatchUpdate();
        void onClickUpdate();
        void onClickCancelUpdate();
    }
}
