/*
 * Shows the signed-in user's avatar and nickname, with a back button that closes the screen and a
 * logout button that asks for confirmation first. onCreate binds the views and then fills them
 * from UserEmailLogin.getLoginUser. Confirming the dialog clears the stored user info through
 * SharedPreferencesSettings and finishes the activity.
 */
package com.renbenix.camera360.mycenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.ui.RoundImageView;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;

import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import us.renbenix.idcamera.R;

public class PersonalInformationActivity extends Activity implements View.OnClickListener {

    private RoundImageView avatarIv;

    private ImageView backBtn;

    private TextView userNameTv;

    private Button logoutBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        initView();
        initData();
    }

    private void initView() {
        avatarIv = (RoundImageView) findViewById(R.id.iv_avatar);
        userNameTv = (TextView) findViewById(R.id.tv_user_name);
        backBtn = (ImageView) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        logoutBtn = (Button) findViewById(R.id.btn_logout);
        logoutBtn.setOnClickListener(this);

        // The placeholder is set before initData supplies the real URL, so the default face stays
        // if loading the user fails.
        avatarIv.setDefaultImage(R.drawable.default_face);
    }

    private void initData() {
        // Any exception while reading the login user is only logged, which leaves the placeholder
        // avatar and the layout's own name text in place.
        try {
            UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(this);
            avatarIv.setImageUrl(userInfo.getAdaptedFaceUrl());
            String userName = userInfo.getNickname();
            // The nickname replaces the layout text only when it is non-empty, so a null or ""
            // nickname keeps whatever the layout shows.
            if (userName != null && !userName.isEmpty()) {
                userNameTv.setText(userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_logout:
                // The button stops taking clicks at once so a double tap cannot open two dialogs,
                // and the helper is handed true and 500 to make it clickable again later.
                v.setClickable(false);
                ViewUtils.setDelayedClickable(v, true, 500);
                showExitDialog();
                break;
            default:
                break;
        }
    }

    private void showExitDialog() {
        // The last argument is the only click listener supplied; the other listener slot is null.
        BSDialogUtils.showDialog(this, null, getString(R.string.exit_login),
                R.string.exit_login_cancel, R.string.exit_login_confirm, null,
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // Logout is just clearing the stored user info, passing false, and closing
                        // this screen.
                        SharedPreferencesSettings.cleanUserInfo(getApplicationContext(), false);
                        finish();
                    }
                });
    }
}
