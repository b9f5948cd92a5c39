/*
 * Displays a fixed confirmation layout that the user can only dismiss. onCreate inflates the
 * layout and then init looks up the button and title bar and registers this activity as their
 * listener, so each of the three handlers (the button, the title back action and the title right
 * action) simply finishes the activity.
 */
package com.renbenix.camera360.cloud.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

/**
 * 邮箱打开成功完成
 *
 */
public class CloudLoginOpenMailBoxComplete extends Activity implements
        View.OnClickListener, TitleView.OnTitleViewClickListener {

    /**
     * Log tag for the button click message.
     */
    private final static String TAG = "CloudLoginOpenMailBoxComplete";
    /** 我知道了按钮 */
    private Button mKownBtn;
    /** 标题工具条 */
    private TitleView mPictureTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_login_open_mailbox_complete);

        // Must run after setContentView, because findViewById only searches the layout that is
        // already inflated.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void init() {
        mKownBtn = (Button) findViewById(R.id.cloudLoginOpenMailboxCompleteKownBtn);
        mKownBtn.setOnClickListener(this);

        mPictureTitleBar = (TitleView) findViewById(R.id.openEmailCompeleteTitle);
        mPictureTitleBar.setTiTleText(R.string.email_bind);
        mPictureTitleBar.setOnTitleViewClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to VdsAgent before the click is handled.
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        // Only the button id is handled; clicks from any other view fall through the switch with
        // no effect.
        switch (viewId) {
        // 我知道了按钮
        case R.id.cloudLoginOpenMailboxCompleteKownBtn:
            GLogger.i(TAG, "点击了我知道了按钮");
            finish();
            break;
        }
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {
        finish();
    }
}
