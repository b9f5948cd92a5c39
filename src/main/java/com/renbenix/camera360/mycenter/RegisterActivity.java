/*
 * Email sign-up screen that checks the email and password locally, registers through
 * PGRegisterForEmail, then logs in with the same fields through PGLoginForEmail and calls the
 * inherited syncOrder. Both request objects report back through the listener methods here, and
 * those methods only post messages to ProcessHandler. The handler, created in onCreate, does all
 * the UI work (progress dialog, toasts, starting login after registration) on the thread that
 * created it. The wait dialog shown when registration starts stays up through the follow-on login
 * and is dismissed on every failure callback or once login succeeds. When the login screen opened
 * from here returns LoginActivity.RESULT_CODE, this screen closes as well.
 */
package com.renbenix.camera360.mycenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.ui.WebViewActivity;
import com.renbenix.camera360.login.PGLogin;
import com.renbenix.camera360.login.PGLoginForEmail;
import com.renbenix.camera360.login.PGRegisterForEmail;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

public class RegisterActivity extends BaseMyCenterActivity implements View.OnClickListener, PGRegisterForEmail.PGRegisterForEmailListener, PGLoginForEmail.PGLoginForEmailListener {
    /**
     * Request code for the LoginActivity launch; onActivityResult checks it to decide whether to
     * close this screen.
     */
    public static int REQUESR_CODE = 9;

    private EditText mailEt;

    private EditText passwordEt;

    private ImageButton backBtn;

    private Button registerBtn;

    private TextView errorTv;

    private ImageView mEyeImagView;

    /**
     * Tracks whether the password is shown as plain text; the eye icon flips it and mirrors it as
     * its selected state.
     */
    private boolean mShowPassword = false;

    private Button goToLoginBtn;

    /**
     * Every listener callback goes through this handler, so dialog and toast changes happen on the
     * thread that ran onCreate.
     */
    private ProcessHandler mHandler;

    private BSProgressDialog mWaitDialog;

    private Toast mToast;

    /**
     * Reset to false at the start of each attempt and set to true only when the server reports the
     * email already has an account.
     */
    private boolean mEmailIsRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        mHandler = new ProcessHandler();
        initView();
        initClick();
    }

    private void initClick() {
        backBtn.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        goToLoginBtn.setOnClickListener(this);
    }

    private void initView() {
        mailEt = (EditText) findViewById(R.id.et_mail_input);
        passwordEt = (EditText) findViewById(R.id.et_password_input);
        backBtn = (ImageButton) findViewById(R.id.btn_back);
        registerBtn = (Button) findViewById(R.id.btn_register);
        goToLoginBtn = (Button) findViewById(R.id.btn_go_to_login);
        errorTv = (TextView) findViewById(R.id.tv_error_text);
        mEyeImagView = (ImageView) findViewById(R.id.register_password_eye);
        findViewById(R.id.idcamera_about_declare).setOnClickListener(this);

        mEyeImagView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                mShowPassword = !mShowPassword;
                mEyeImagView.setSelected(mShowPassword);
                CharSequence passwordText = VdsAgent.trackEditTextSilent(passwordEt);
                // Changing the input type switches between masked and plain text without touching
                // the text itself.
                passwordEt.setInputType((mShowPassword ?
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD) | InputType.TYPE_CLASS_TEXT);
                // setInputType moves the caret, so it is put back at the end of the current
                // password.
                passwordEt.setSelection(passwordText.length());
                // Resets the typeface so both the masked and the plain mode use the default font.
                passwordEt.setTypeface(Typeface.DEFAULT);
            }
        });
        mailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the email hides a previous error, whether it came from a failed
                // format check or a password rule.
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
                String email = VdsAgent.trackEditTextSilent(mailEt).toString();
                // The email is checked again on every password keystroke, using the same pattern
                // as performRegister, so a bad address shows its error while the user is still
                // typing the password.
                Pattern p = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$", Pattern.CASE_INSENSITIVE);
                Matcher matcher = p.matcher(email);
                boolean b = matcher.matches();
                if (!b) {
                    errorTv.setText(R.string.pg_login_email_format_error);
                    errorTv.setVisibility(View.VISIBLE);
                } else if (errorTv.getVisibility() != View.INVISIBLE) {
                    errorTv.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.idcamera_about_declare:
                jumpToWebView(getString(R.string.idcamera_about_us_deal_title), "http://appres.vendor.example/agreement/idPhoto/Index");
                break;
            case R.id.btn_register:
                // Disabled at once so a quick double tap cannot start two registrations; the
                // helper is given true and 500 to restore the button later.
                v.setClickable(false);
                ViewUtils.setDelayedClickable(v, true, 500);
                performRegister();
                break;
            case R.id.btn_go_to_login:
                v.setClickable(false);
                ViewUtils.setDelayedClickable(v, true, 500);
                Intent intent = new Intent(this, LoginActivity.class);
                // The trimmed email is passed to the login screen only when it is non-empty, so
                // the login screen is never sent blank text.
                if (!StringUtils.isEmpty(VdsAgent.trackEditTextSilent(mailEt).toString().trim())) {
                    intent.putExtra("email_from_register", VdsAgent.trackEditTextSilent(mailEt).toString().trim());
                }
                // mIsJumpToPersonal is not declared here, so it comes from BaseMyCenterActivity
                // and is passed through unchanged.
                intent.putExtra("jump_to_personal", mIsJumpToPersonal);
                startActivityForResult(intent, REQUESR_CODE);
                break;

        }
    }

    private void jumpToWebView(String title, String url) {
        Intent intent = new Intent(this, WebViewActivity.class);

        intent.putExtra("web_view_has_title_bar", true);

        intent.putExtra("web_view_title_text", title);

        intent.putExtra("web_view_url", url);

        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of LoginActivity.RESULT_CODE for this request closes the screen; backing
        // out of login leaves the user on sign-up.
        if (requestCode == REQUESR_CODE && resultCode == LoginActivity.RESULT_CODE) {
            finish();
        }
    }

    private void performRegister() {
        mEmailIsRegister = false;
        String email = VdsAgent.trackEditTextSilent(mailEt).toString().trim();
        String password = VdsAgent.trackEditTextSilent(passwordEt).toString().trim();
        Pattern p = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(email);
        boolean b = matcher.matches();
        if (!b) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(R.string.pg_login_email_format_error);
            return;
        }
        // The password is trimmed first, so a password of only spaces counts as empty here.
        if (TextUtils.isEmpty(password)) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(R.string.pg_login_password_empty);
            return;
        }
        // The length is counted after trimming and must be 6 to 20. For example "abc12" (5) and a
        // 21-character password are both rejected, while "  abcdef  " passes as 6.
        if (password.length() < 6 || password.length() > 20) {
            errorTv.setVisibility(View.VISIBLE);
            errorTv.setText(R.string.pg_login_password_prompt);
            return;
        }

        // Any failed check returns early with its own message, so a request is sent only when the
        // email and the password are both valid.
        PGRegisterForEmail registerEmail = new PGRegisterForEmail(this, email, password);
        registerEmail.setPGRegisterForEmailListener(this);
        registerEmail.login();
    }

    @Override
    protected void syncOrderSuccess() {
        // Order sync is the last step of sign-up, so only here is the dialog left up through login
        // finally dismissed.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
    }

    @Override
    protected void syncOrderFailed() {
        // A failed order sync still counts as signed up: the screen closes through
        // startPersonalInformation.
        startPersonalInformation();
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
    }

    @Override
    public void startRegisterForEmail() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before the wait dialog appears so it does not cover the dialog.
        imm.hideSoftInputFromWindow(this.mailEt.getWindowToken(), 0);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
    }

    @Override
    public void failRegisterForEmail(String failMessage) {
        // The dismiss is queued before the failure message, so the dialog is gone by the time the
        // toast appears.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_REGISTER_EMAIL_FAIL;
        msg.obj = failMessage;
        mHandler.sendMessage(msg);
    }

    @Override
    public void successRegisterForEmail(BaseResponse response) {

        // The wait dialog is left up on purpose, because the handler starts the follow-on login
        // that it still covers.
        mHandler.sendEmptyMessage(MESSAGE_REGISTER_EMAIL_SUCCESS);

    }

    @Override
    public void failRegisterForEmailHasAccount() {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_REGISTER_EMAIL_FAIL;
        // The failure text is a fixed resource string rather than the server's message.
        msg.obj = getResources().getString(R.string.cloud_status_errorcode10518);
        mHandler.sendMessage(msg);
        mEmailIsRegister = true;
    }

    @Override
    public void startLoginForEmail() {

    }

    @Override
    public void failLoginForEmail(String failMessage) {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_LOGIN_EMAIL_FAIL;
        msg.obj = failMessage;
        mHandler.sendMessage(msg);
    }

    @Override
    public void successLoginForEmail(String email) {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        // Both messages go to the same queue, so the dialog is dismissed before syncOrder starts.
        mHandler.sendEmptyMessage(MESSAGE_LOGIN_EMAIL_SUCCESS);
    }

    @Override
    public void failLoginForEmailPasswordNoMatch() {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_LOGIN_EMAIL_FAIL;
        // A wrong password gets a fixed resource message, shown by the same handler branch as
        // other login failures.
        msg.obj = getResources().getString(R.string.cloud_status_errorcode10510);
        mHandler.sendMessage(msg);
    }

    public void changeToLoginEmailFragment(String email) {

    }

    public void startPersonalInformation() {
        finish();
    }

    public boolean registerAuthAgree() {
        return false;
    }

    public void startThirdLoginForRegisterEmail(View v, View anchor, View parent) {

    }

    /**
     * The message codes are small offsets from a common base, so each switch case in
     * ProcessHandler is unique.
     */
    private static final int MESSAGE_BASE = 0;

    private static final int MESSAGE_REGISTER_EMAIL_FAIL = MESSAGE_BASE + 1;

    private static final int MESSAGE_REGISTER_EMAIL_SUCCESS = MESSAGE_BASE + 2;

    private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 3;

    private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 4;

    private static final int MESSAGE_LOGIN_EMAIL_FAIL = MESSAGE_BASE + 5;

    private static final int MESSAGE_LOGIN_EMAIL_SUCCESS = MESSAGE_BASE + 6;

    private class ProcessHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_WAIT:
                    // Returns early if a dialog is already showing, so repeated start callbacks
                    // never stack dialogs.
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        return;
                    }

                    mWaitDialog = new BSProgressDialog(RegisterActivity.this);
                    mWaitDialog.setProgressStyle(6);
                    // The dialog cannot be cancelled by back or outside taps, so only a dismiss
                    // message removes it.
                    mWaitDialog.setCancelable(false);
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.show();
                    break;
                case MESSAGE_DISSMISS_WAIT:
                    // Errors from dismissing are swallowed, and the field is cleared in every case
                    // so the next show message always builds a new dialog.
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        try {
                            mWaitDialog.dismiss();
                        } catch (Exception e) {
                        }
                    }
                    mWaitDialog = null;
                    break;
                case MESSAGE_REGISTER_EMAIL_SUCCESS:
                    // Login after registration reads the fields again and trims them the same way
                    // performRegister did.
                    String email = VdsAgent.trackEditTextSilent(mailEt).toString().trim();
                    String password = VdsAgent.trackEditTextSilent(passwordEt).toString().trim();
                    PGLogin emailLoginRequest = new PGLoginForEmail(RegisterActivity.this, email, password);
                    emailLoginRequest.setPGLoginForEmailListener(RegisterActivity.this);
                    emailLoginRequest.login();
                    break;
                case MESSAGE_REGISTER_EMAIL_FAIL:
                    // A null or empty server message falls back to the generic register-failure
                    // string.
                    String errorMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.pg_register_fail);
                    }
                    showToast(passwordEt, registerBtn, errorMessage);
                    break;
                case MESSAGE_LOGIN_EMAIL_FAIL:
                    String errorMessageForEmail = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessageForEmail)) {
                        errorMessageForEmail = getString(R.string.pg_login_fail);
                    }
                    showToast(passwordEt, registerBtn, errorMessageForEmail);
                    changeToLoginEmailFragment(VdsAgent.trackEditTextSilent(mailEt).toString());
                    break;
                case MESSAGE_LOGIN_EMAIL_SUCCESS:
                    // The inherited syncOrder reports back through syncOrderSuccess or
                    // syncOrderFailed.
                    PGMessageManager.getInstance().initUserPreference();

                    syncOrder();
                    break;
            }
        }

    }

    private void showToast(View anchor, View parent, String message) {
        // getLocationOnScreen fills index 1 with each view's top edge in screen coordinates.
        int[] l = new int[2];
        anchor.getLocationOnScreen(l);
        int y1 = l[1];

        l = new int[2];
        parent.getLocationOnScreen(l);
        int y2 = l[1];

        // Centre the toast vertically between the two views
        int y = (y1 + y2) / 2;
        // Any toast still showing is cancelled so fast repeated errors replace each other instead
        // of queuing.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, y - anchor.getHeight() / 2);
        if (mToast instanceof Toast) {
            VdsAgent.showToast((Toast) mToast);
        } else {
            mToast.show();
        }
    }

    /**
     * Callbacks for a register fragment's host; this activity declares methods with the same
     * signatures but does not implement the interface.
     */
    public interface PGRegisterFragmentListener {
        public void changeToLoginEmailFragment(String email);

        public void startPersonalInformation();

        public void startThirdLoginForRegisterEmail(View v, View anchor, View parent);

        public boolean registerAuthAgree();
    }
}
