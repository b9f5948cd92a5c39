package com.renbenix.camera360.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.order.OrderUtil;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.network.NetworkUtils;

import us.renbenix.idcamera.R;

/**
 * Activity with a title bar: title, back and right button handling, progress and network dialogs.
 */
public abstract class BaseTitleActivity extends FragmentActivity {
    private BSAlertDialog mNoNetDialog;
    protected BSProgressDialog mProgressDialog;
    private TitleView mTitleView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Title is set up after every setContentView since the bar lives in the new layout.
        initTile();
    }

    private void initTile() {
        // Layouts without R.id.order_title_bar leave mTitleView null; the methods below that use
        // it would then throw.
        mTitleView = (TitleView) findViewById(R.id.order_title_bar);
        if (mTitleView != null) {
            mTitleView.setTiTleText(getTitleTextRes());
            mTitleView.setOnTitleViewClickListener(new TitleView.OnTitleViewClickListener() {


                @Override
                public void onRightBtnClick() {
                    onTitleRightBtnClick();
                }

                @Override
                public void onBackClick() {
                    // Subclasses return true from onTitleBackKey to handle back themselves;
                    // otherwise the activity finishes.
                    if (!onTitleBackKey()) {
                        finish();
                    }
                }

            });
        }
    }


    public void setTitleViewVisible(boolean isVisible) {
        mTitleView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }


    protected void changeTitleText(int titleTextRes) {
        changeTitleText(getString(titleTextRes));
    }

    protected void changeTitleText(String text) {
        mTitleView.setTiTleText(text);
    }

    protected boolean onTitleBackKey() {
        return false;
    }

    protected void onTitleRightBtnClick() {

    }

    //设置标题文字资源
    protected abstract int getTitleTextRes();

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        // A wrong T fails with ClassCastException at the caller's assignment, not here, because of
        // type erasure.
        try {
            return (T) findViewById(id);
        } catch (ClassCastException ex) {
            throw ex;
        }
    }

    protected void showRighTextBtn(int resId) {
        mTitleView.showRightBtn(resId);
    }

    protected void showRighImageBtn(int resId) {
        mTitleView.showRightImageBtn(resId);
    }

    public void showProgressDialog() {
        // A new dialog is made only when none is showing, so repeat calls never stack dialogs.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = new BSProgressDialog(this);
            // 6 is passed straight to setProgressStyle.
            mProgressDialog.setProgressStyle(6);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            // Nulled after dismiss so the next show creates a new dialog.
            mProgressDialog = null;
        }
    }

    // Shows the network error dialog when no network is available
    public boolean isNoNetWork() {
        if (!NetworkUtils.isAvailableNetWork(PgCameraApplication.getAppContext())) {
            showNetErrorDialog();
            return true;
        }
        return false;
    }

    public void showNetErrorDialog() {
        // An open network dialog is closed first so only one is ever shown.
        if (mNoNetDialog != null && mNoNetDialog.isShowing()) {
            mNoNetDialog.dismiss();
            mNoNetDialog = null;
        }
        mNoNetDialog = OrderUtil.showNoNetDialog(this);
    }

    public void showDialogWithOneButton(int msgContentRes, int buttonTextRes) {
        BSAlertDialog alertDialog = new BSAlertDialog.Builder(this).setCancelable(true).setMessage(msgContentRes)
                .setPositiveButton(buttonTextRes, null).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // Fixed to 0 degrees after show.
        alertDialog.setOrientation(0, false);
    }

}
