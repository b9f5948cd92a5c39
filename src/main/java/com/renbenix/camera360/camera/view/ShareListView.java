/*
 * Presents a bottom-anchored share dialog with fixed share entries, a row of site icons, an
 * other-share entry and cancel. The constructor sets the layout, loads the share site list, looks
 * up the views and wires every entry to this dialog's onClick. Each show rebuilds the site icon
 * bitmaps from WebSiteDefaultControl's current list before displaying. Any tap other than cancel
 * is forwarded to the listener given through setOnClickListener, and then the dialog is dismissed.
 */
package com.renbenix.camera360.camera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.ui.Rotatable;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.camera360.share.WebSiteDefaultControl;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.idcamera.R;

public class ShareListView extends Dialog implements Rotatable, View.OnClickListener {
    private RotateLayout mRotateLayout;
    private TextView mShareQQ, mWeiChat, mWeiChatFriend, mCancel;
    private Activity mContext;
    private int mOrientation = 0;
    private View.OnClickListener mOnClickListener = null;

    private LinearLayout mShareSiteLayout;
    private ImageView mShareSite_icon_1, mShareSite_icon_2, mShareSite_icon_3;
    private ArrayList<Bitmap> mWebSiteBindBitmapsList = null;
    private ArrayList<ImageView> mImageViewList = null;
    private TextView mTextView;

    public ShareListView(Activity context, int id, boolean isInAlumb) {
        super(context, R.style.RenbeNixApiDialog);
        // The content view has to be set before initView, because every findViewById there
        // searches this layout.
        setContentView(R.layout.layout_share_list);
        mContext = context;
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes the window to the full display width and pins it to the bottom; the popup
        // animation is applied only when the business setting enables animations.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        getWindow().setGravity(Gravity.BOTTOM);
        if (CameraBusinessSettingModel.instance().getAnimationEnable()) {
            getWindow().setWindowAnimations(R.style.popup_dialog);
        }
        getWindow().setAttributes(p);
    }

    private void initData() {
        WebSiteDefaultControl.getWebListForShare(mContext);
    }

    private void refreashUI() {
        // 刷新布局
        refreshShareIcon(WebSiteDefaultControl.getCurrentShareList());
        // Only three ImageViews exist, so at most the first three bitmaps are shown and any later
        // sites are ignored.
        if (mWebSiteBindBitmapsList != null) {
            for (int i = 0; i < mWebSiteBindBitmapsList.size(); i++) {
                if (i == 3) {
                    break;
                }
                mImageViewList.get(i).setImageBitmap(mWebSiteBindBitmapsList.get(i));
            }
        }
    }

    private void refreshShareIcon(List<WebSiteInfoBean> webSiteInfolist) {
        // A new list is built on every refresh, so bitmaps from earlier shows are dropped; a null
        // site list leaves it empty and no icon is changed.
        mWebSiteBindBitmapsList = new ArrayList<Bitmap>();
        if (webSiteInfolist != null) {
            for (WebSiteInfoBean webSiteInfoBean : webSiteInfolist) {
                // Bound sites get their on bitmap and unbound ones their off bitmap, so list
                // positions stay aligned with the site order.
                if (webSiteInfoBean.isBindedWebSite()) {
                    mWebSiteBindBitmapsList.add(webSiteInfoBean.getOnBitmap());
                } else {
                    mWebSiteBindBitmapsList.add(webSiteInfoBean.getOffBitmap());
                }
            }
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    private void initView() {
        mRotateLayout = (RotateLayout) findViewById(R.id.share_rl);
        mShareQQ = (TextView) findViewById(R.id.share_item_0);
        mWeiChat = (TextView) findViewById(R.id.share_item_1);
        mWeiChatFriend = (TextView) findViewById(R.id.share_item_2);
        mCancel = (TextView) findViewById(R.id.share_cancel);
        mShareSiteLayout = (LinearLayout) findViewById(R.id.share_item_3);
        mShareSite_icon_1 = (ImageView) findViewById(R.id.share_site_icon_1);
        mShareSite_icon_2 = (ImageView) findViewById(R.id.share_site_icon_2);
        mShareSite_icon_3 = (ImageView) findViewById(R.id.share_site_icon_3);
        mTextView = (TextView) findViewById(R.id.share_to_other);

        mImageViewList = new ArrayList<ImageView>();
        mImageViewList.add(mShareSite_icon_1);
        mImageViewList.add(mShareSite_icon_2);
        mImageViewList.add(mShareSite_icon_3);

        // Applies the default orientation 0 to the rotate layout without animation.
        setOrientation(mOrientation, false);
    }

    private void initListener() {
        mShareQQ.setOnClickListener(this);
        mWeiChat.setOnClickListener(this);
        mWeiChatFriend.setOnClickListener(this);
        mShareSiteLayout.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Refreshing before super.show makes the icons reflect the latest binding state each time
        // the dialog opens.
        refreashUI();
        super.show();
    }

    @Override
    public void hide() {
        // Dismisses rather than hides, so every close path, including both onClick branches,
        // removes the dialog window.
        super.dismiss();
    }

    @Override
    public void setOrientation(int orientation, boolean anim) {
        for (Rotatable indicator : new Rotatable[]{
                mRotateLayout}) {
            // The null check covers calls made before initView has found the rotate layout.
            if (indicator != null) {
                indicator.setOrientation(orientation, anim);
            }
        }
    }

    public void gone() {
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.share_cancel) {
            hide();
        } else {
            // The external listener receives the tapped view and must tell the entries apart by
            // id; the dialog still closes when no listener is set.
            if (mOnClickListener != null) {
                mOnClickListener.onClick(v);
            }
            hide();
        }
    }

    /**
     * 判断应用是否显示
     * @param haveInstallQQ
     * @param haveInstallWechat
     */
    public void showInstalled(boolean haveInstallQQ, boolean haveInstallWechat) {
        // Entries are only ever made visible here; a false flag leaves an entry at whatever
        // visibility it already has.
        if (haveInstallQQ) {
            mShareQQ.setVisibility(View.VISIBLE);
        }
        if (haveInstallWechat) {
            mWeiChat.setVisibility(View.VISIBLE);
            mWeiChatFriend.setVisibility(View.VISIBLE);
        }
    }
}
