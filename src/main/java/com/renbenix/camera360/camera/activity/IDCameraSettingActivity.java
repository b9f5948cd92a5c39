/*
 * Shows the settings screen, with rows for login, feedback, rating, update check and about, all
 * handled by one click listener that switches on the view id. onResume refreshes the account area
 * from UserEmailLogin and caches whether a user is logged in, and the login row uses that to pick
 * where to go. The feedback row shows a tip icon when the base class reports messages through
 * msgUpdataNotifyUI, and tapping the row hides it again.
 */
package com.renbenix.camera360.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseUpdateTilteActivity;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.feedback.Camera360FeedbackActivity;
import com.renbenix.camera360.lib.ui.RoundImageView;
import com.renbenix.camera360.mycenter.PersonalInformationActivity;
import com.renbenix.camera360.mycenter.RegisterActivity;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.MarketDialog;
import com.renbenix.camera360.updateOnline.CheckUpdateCallBack;
import com.renbenix.camera360.updateOnline.GlobalUpdateManager;
import com.renbenix.camera360.updateOnline.UpdateReturnBean;

import us.renbenix.idcamera.R;

public class IDCameraSettingActivity extends BaseUpdateTilteActivity implements View.OnClickListener{
    /**
     * Clickable rows; initListener registers this activity as the click listener for each of them.
     */
    private RelativeLayout mLoginLayout, mFeedbackLayout, mReputablyLayout, mAboutLayout, updateRl;
    /**
     * Set in updateAccountView on each resume and read by onClick, so it reflects the login state
     * as of the last resume.
     */
    private boolean mIsLogin;
    private TextView mLoginTv,unloginTv;
    private ImageView mFeedbackTipView;
    private RoundImageView avatarView;
    private RelativeLayout avatarRl;

    @Override
    protected int getTitleTextRes() {
        return R.string.setting_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_idcamera_setting);
        // initView must run before initListener, which calls setOnClickListener on the views that
        // initView looked up.
        initView();
        initListener();
    }

    private void initView() {
        mLoginLayout = (RelativeLayout) getViewById(R.id.setting_login);
        mLoginTv = (TextView) getViewById(R.id.tv_setting_login);
        mFeedbackLayout = (RelativeLayout) getViewById(R.id.setting_user_feedback);
        mFeedbackTipView = (ImageView) getViewById(R.id.img_setting_feedback_tip);
        mReputablyLayout = (RelativeLayout) getViewById(R.id.setting_reputably);
        mAboutLayout = (RelativeLayout) getViewById(R.id.setting_about_us);
        updateRl = (RelativeLayout) getViewById(R.id.setting_check_update);
        avatarView = (RoundImageView) getViewById(R.id.iv_avatar);
        avatarRl = (RelativeLayout) getViewById(R.id.rl_avatar);
        unloginTv = (TextView) getViewById(R.id.tv_unlogin);
    }

    private void initListener() {
        mLoginLayout.setOnClickListener(this);
        mFeedbackLayout.setOnClickListener(this);
        mReputablyLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        updateRl.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        updateAccountView();
    }
    /**
     * When logged in, shows the avatar area with default_face as the default image and the user's
     * face URL as the image; when logged out, hides the avatar and shows the login prompt.
     */
    private void updateAccountView() {
        UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(this);
        mIsLogin = userInfo != null;
        if (mIsLogin) {
            unloginTv.setVisibility(View.GONE);
            avatarRl.setVisibility(View.VISIBLE);
            avatarView.setDefaultImage(R.drawable.default_face);
            avatarView.setImageUrl(userInfo.getAdaptedFaceUrl());
        } else {
            avatarRl.setVisibility(View.GONE);
            unloginTv.setVisibility(View.VISIBLE);
        }
    }
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.setting_login:
                // Logged-in users open their profile; everyone else goes to registration.
                if (mIsLogin) {
                    startActivity(new Intent(this, PersonalInformationActivity.class));
                } else {
                    startActivity(new Intent(this, RegisterActivity.class));
                }
                break;
            case R.id.setting_user_feedback:
                // The tip is hidden before opening feedback, and stays hidden until
                // msgUpdataNotifyUI reports messages again.
                if (mFeedbackTipView.getVisibility() == View.VISIBLE) {
                    mFeedbackTipView.setVisibility(View.INVISIBLE);
                }
                startActivity(new Intent(this, Camera360FeedbackActivity.class));
                break;
            case R.id.setting_reputably:
                // show may return null, in which case nothing more is set; otherwise the dialog
                // closes on touches outside it and is set to orientation 0 with flag false.
                MarketDialog dialog = new MarketDialog(this, 0);
                BSAlertDialog mAlertDialog = dialog.show();
                if (mAlertDialog != null) {
                    mAlertDialog.setCanceledOnTouchOutside(true);
                    mAlertDialog.setOrientation(0, false);
                }
                break;
            case R.id.setting_check_update:
                checkUpdate();
                break;
            case R.id.setting_about_us:
                startActivity(new Intent(this, IdcameraAboutActiivty.class));
                break;
            default:
                break;
        }
    }

    /**
     * Starts an update check requested by the user; the callback's updateOutThread only calls the
     * CheckUpdateCallBack version, so results are handled as that base class does.
     */
    private void checkUpdate() {
        GlobalUpdateManager.manualUpdate(new CheckUpdateCallBack(this) {
            @Override
            public void updateOutThread(UpdateReturnBean updateReturnBean) {
                super.updateOutThread(updateReturnBean);
            }
        });
    }
    @Override
    protected void msgUpdataNotifyUI(boolean isHaveMsg) {
        // Called by the base class with whether there are messages; INVISIBLE rather than GONE
        // keeps the row's layout the same either way.
        mFeedbackTipView.setVisibility(isHaveMsg ? View.VISIBLE : View.INVISIBLE);
    }

}
