/*
 * Email login screen that checks the address against a regex and the password for emptiness, then
 * hands both to PGLoginForEmail. Each login callback posts a message to ProcessHandler. The
 * handler shows or dismisses the blocking wait dialog, shows a toast or an inline error, or on
 * success runs finishLoginActivity. That success path reloads user preferences, starts the
 * inherited order sync and sets the result code. The wait dialog stays up until the sync's success
 * or failure hook dismisses it.
 */
package com.renbenix.camera360.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.ui.WebViewActivity;
import com.renbenix.camera360.login.PGFindPasswordActivity;
import com.renbenix.camera360.login.PGLoginForEmail;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

public class LoginActivity extends BaseMyCenterActivity implements View.OnClickListener,
        PGLoginForEmail.PGLoginForEmailListener {

    /**
     * Handler message codes. Each has a distinct what value from 1 to 5, so the switch in
     * ProcessHandler can tell them apart.
     */
    private static final int MESSAGE_BASE = 0;
    private static final int MESSAGE_LOGIN_EMAIL_FAIL = MESSAGE_BASE + 1;
    private static final int MESSAGE_LOGIN_EMAIL_SUCCESS = MESSAGE_BASE + 2;
    private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 3;
    private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 4;
    private static final int MESSAGE_PASSWORD_NO_MATCH = MESSAGE_BASE + 5;
    /**
     * Address read from the EMAIL_FROM_REGISTER extra and used to prefill the mail field; it is
     * null when the extra is absent.
     */
    private String email;
    public final static String EMAIL_FROM_REGISTER = "email_from_register";

    public final static String EMAIL_FROM_LOGIN = "email_from_login";

    /**
     * Result code handed to the caller after a successful login. It is static but not final, so
     * any assignment changes it for every instance.
     */
    public static int RESULT_CODE = 10;

    private EditText mailEt;
    private EditText passwordEt;

    private ImageButton backBtn;
    private Button forgetPasswordBtn;

    private Button loginBtn;

    private TextView errorTv;

    private BSProgressDialog mWaitDialog;

    private ProcessHandler mHandler;

    private Toast mToast;


    /**
     * Runs on the handler after login succeeds: it reloads user preferences, starts syncOrder and
     * sets RESULT_CODE. The result only reaches the caller if setResult runs before the activity
     * finishes.
     */
    private void finishLoginActivity() {
        PGMessageManager.getInstance().initUserPreference();
        syncOrder();
        setResult(RESULT_CODE);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The handler is built in onCreate with no arguments, so it binds to the main thread's
        // Looper. Every message is therefore handled on the UI thread, whatever thread the login
        // callbacks come from.
        mHandler = new ProcessHandler();
        if (getIntent() != null) {
            email = getIntent().getStringExtra(EMAIL_FROM_REGISTER);

        }
        initView();
        initClick();
    }

    private void initClick() {
        backBtn.setOnClickListener(this);
        forgetPasswordBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
    }

    private void initView() {
        mailEt = (EditText) findViewById(R.id.et_mail_input);
        // The field is prefilled only for a non-empty address.
        if (!StringUtils.isEmpty(email))
            mailEt.setText(email);
        passwordEt = (EditText) findViewById(R.id.et_password_input);
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        loginBtn = (Button) findViewById(R.id.btn_login);
        forgetPasswordBtn = (Button) findViewById(R.id.btn_forget_password);
        // initClick sets this same listener again, which leaves the button with the same handler.
        forgetPasswordBtn.setOnClickListener(this);
        findViewById(R.id.idcamera_about_declare).setOnClickListener(this);
        errorTv = (TextView) findViewById(R.id.tv_error_text);

        mailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the address hides the error. The visibility check only skips a
                // needless change.
                if (errorTv.getVisibility() != View.INVISIBLE) {
                    errorTv.setVisibility(View.INVISIBLE);
                }
            }
        });
		
		passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
                // Each password edit rechecks the address without trimming it. So a trailing space
                // shows the format error here, while performLogin trims before its own check.
                String email = mailEt.getText().toString();
                String strPattern = "^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$";
                Pattern p = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(email);
                boolean bIsValid = m.matches();  //判断写入的Email的格式是否有效
                if(!bIsValid){
                    errorTv.setText(R.string.pg_login_email_format_error);
                    errorTv.setVisibility(View.VISIBLE);
                }else{
                    if (errorTv.getVisibility() != View.INVISIBLE) {
                        errorTv.setVisibility(View.INVISIBLE);
                    }
                }
			}
		});
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes the click to the GrowingIO agent before the app handles it.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_login:
            	TalkingDataUtil.eventTCAgent("点击登录模块");
                // The button is made unclickable at once so a quick second tap cannot start a
                // second login.
                v.setClickable(false);
                ViewUtils.setDelayedClickable(v, true, 500);
                performLogin();
                break;
            case R.id.btn_forget_password:
                Intent intent = new Intent(LoginActivity.this, PGFindPasswordActivity.class);
                // The trimmed address goes to the find-password screen under "email_message", but
                // only when it is non-empty.
                if (!StringUtils.isEmpty(mailEt.getText().toString().trim()))
                    intent.putExtra("email_message", mailEt.getText().toString().trim());
                startActivity(intent);
                break;
            case R.id.idcamera_about_declare:
                jumpToWebView(getString(R.string.idcamera_about_us_deal_title), "http://appres.example/agreement/idPhoto/Index");
                break;
        }
    }

    /**
     * Opens WebViewActivity with a title bar, passing the title and page address as extras.
     */
    private void jumpToWebView(String title, String url) {
        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
        intent.putExtra("web_view_has_title_bar", true);
        intent.putExtra("web_view_title_text", title);
        intent.putExtra("web_view_url", url);
        startActivity(intent);
    }
     
    
    /**
     * Checks run in order: address format first, then empty password. Only the first failure is
     * shown, and login starts only when both pass. The password is trimmed too, so leading and
     * trailing spaces are dropped.
     */
    private void performLogin() {
        String email = mailEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        String strPattern = "^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$";
        Pattern p = Pattern.compile(strPattern, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(email);
        boolean bIsValid = m.matches();  //判断写入的Email的格式是否有效
        if (!bIsValid) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(R.string.pg_login_email_format_error);
        }else if (TextUtils.isEmpty(password)) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(R.string.pg_login_password_empty);
        } else {
            // A new PGLoginForEmail is made for each attempt, with this activity as its listener.
            PGLoginForEmail emailLogin = new PGLoginForEmail(this, email, password);
            emailLogin.setPGLoginForEmailListener(this);
            emailLogin.login();
        }
    }


    @Override
    public void startLoginForEmail() {
        // Hiding the keyboard is wrapped in try so that a failure there still lets the wait dialog
        // be shown.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mailEt.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);

    }


    @Override
    public void failLoginForEmail(String errMessage) {
        // The dismiss is queued before the failure message. The handler processes messages in the
        // order they were sent, so the dialog is gone before the toast appears.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        Message msg = mHandler.obtainMessage();
        msg.obj = errMessage;
        msg.what = MESSAGE_LOGIN_EMAIL_FAIL;
        mHandler.sendMessage(msg);
    }


    @Override
    public void successLoginForEmail(String email) {
        // No dismiss is sent here. The wait dialog stays through the order sync until
        // syncOrderSuccess or syncOrderFailed dismisses it.
        mHandler.sendEmptyMessage(MESSAGE_LOGIN_EMAIL_SUCCESS);
    }

    @Override
    public void failLoginForEmailPasswordNoMatch() {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        // An inline error is used for a password mismatch instead of a toast.
        mHandler.sendEmptyMessage(MESSAGE_PASSWORD_NO_MATCH);
    }

    private class ProcessHandler extends Handler {

        public ProcessHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case MESSAGE_LOGIN_EMAIL_FAIL:
                    // A null or empty server message falls back to the generic login-failure text.
                    String errorMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.pg_login_fail);
                    }

                    // The toast is placed between the password field and the login button.
                    showToast(passwordEt, loginBtn, errorMessage);
                    break;
                case MESSAGE_LOGIN_EMAIL_SUCCESS:
                    finishLoginActivity();
                    break;

                case MESSAGE_SHOW_WAIT:
                    // If a dialog is already showing, no second one is stacked on top.
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        return;
                    }

                    mWaitDialog = new BSProgressDialog(LoginActivity.this);
                    mWaitDialog.setProgressStyle(6);
                    // The dialog cannot be cancelled, so the user cannot interact until a dismiss
                    // message arrives.
                    mWaitDialog.setCancelable(false);
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.show();
                    break;
                case MESSAGE_DISSMISS_WAIT:
                    // dismiss is only called while the dialog is showing and the activity is not
                    // finishing. The reference is cleared either way, so the next show builds a
                    // new dialog.
                    if (mWaitDialog != null && mWaitDialog.isShowing() && (!isFinishing())) {
                        mWaitDialog.dismiss();
                    }

                    mWaitDialog = null;
                    break;
                case MESSAGE_PASSWORD_NO_MATCH:
                    errorTv.setText(R.string.cloud_status_errorcode10510);
                    errorTv.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Places the toast vertically at the midpoint between the tops of the two views, raised by
     * half the anchor's height. For example, tops at 600 and 800 give y = 700; with an anchor
     * height of 100, the toast offset is 650.
     */
    private void showToast(View anthorView, View locationView, String text) {
        int[] viewLocation = new int[2];
        anthorView.getLocationOnScreen(viewLocation);
        int anthorViewY = viewLocation[1];

        int[] locationViewLocation = new int[2];
        locationView.getLocationOnScreen(locationViewLocation);
        int locationrViewY = locationViewLocation[1];

        int y = (anthorViewY + locationrViewY) / 2;
        // Any earlier toast is cancelled so repeated failures do not queue toasts.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y - anthorView.getHeight() / 2);
        VdsAgent.showToast(mToast);
    }


    // 同步订单失败时，先进入个人中心，再关闭等待框
    @Override
    protected void syncOrderFailed() {
        // The base jumpToPersonalCenter is not overridden, so this finishes the activity whatever
        // the jump flag says. The dismiss handled afterwards then sees isFinishing() and only
        // clears mWaitDialog.
        jumpToPersonalCenter();
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
    }

    @Override
    protected void syncOrderSuccess() {
        // Only the dialog is dismissed here; the base class then calls jumpToPersonalCenter or
        // finish depending on the jump flag.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
    }
}
