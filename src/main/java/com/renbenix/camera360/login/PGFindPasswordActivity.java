/*
 * Hosts the password-recovery screen: an activity holding a single fragment that validates the
 * typed e-mail, sends the reset request through PGFindPassword and, once the server accepts it,
 * turns its button into a shortcut that opens the address's web mail through an ACTION_VIEW
 * intent. The button's mode (submit or open e-mail) and the typed text survive recreation: the
 * fragment writes them into the activity's saved-state bundle through SavePageStateListener, and
 * the activity reads them back in onCreate and hands them to the new or restored fragment. Request
 * callbacks become messages on the fragment's ProcessHandler, which shows or hides the wait
 * dialog, shows error toasts and switches the layout to the sent state.
 */
package com.renbenix.camera360.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

/**
 * 找回密码Activity
 */
public class PGFindPasswordActivity extends FragmentActivity {
    /**
     * Key used both for the launching intent's extra and for the fragment's argument bundle.
     */
    public static final String EXTRA_MESSAGE_FOR_EMAIL = "email_message";
    public static final String EXTRA_MESSAGE_FOR_BUTTON_STATE = "button_message";
    /**
     * EMAIL_KEY and BUTTON_STATUS_KEY name the entries in the saved-instance-state bundle, written
     * by saveState and read in onCreate.
     */
    public static final String EMAIL_KEY = "email_key";
    public static final String BUTTON_STATUS_KEY = "button_key";
    //提交
    public static final int FIND_PASSWORD_BTN_STATUS_SUBMIT = 0;
    //打开邮箱
    public static final int FIND_PASSWORD_BTN_STATUS_OPEN_EMAIL = 1;

    private SavePageStateListener mSavePageStateListener;
    private IDPhotoFindPasswordFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        String email = null;
        // A fresh launch always starts in submit mode, because the intent carries only the e-mail
        // and no button state.
        int status = 0;
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt(BUTTON_STATUS_KEY, FIND_PASSWORD_BTN_STATUS_SUBMIT);
            email = savedInstanceState.getString(EMAIL_KEY);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                email = intent.getStringExtra(EXTRA_MESSAGE_FOR_EMAIL);
            }
        }
        // A fragment restored by the fragment manager is reused with the saved state; otherwise a
        // fresh one is built and added, with state passed in through its arguments.
        mFragment = (IDPhotoFindPasswordFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mFragment == null) {
            mFragment = IDPhotoFindPasswordFragment.newInstance(email, status);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_container, mFragment);
            ft.commit();
        } else {
            // The restored fragment's own onCreate has already read its original arguments, so
            // these assignments replace them with the values saved last time; onCreateView, which
            // runs later, then shows the saved text and mode.
            mFragment.mEmail = email;
            mFragment.mFindPasswordBtnStatus = status;
        }
        // Registers the fragment so onSaveInstanceState can delegate the saving of its text and
        // mode to it.
        setSavePageStateListener(mFragment);
    }

    public void setSavePageStateListener(SavePageStateListener listener) {
        mSavePageStateListener = listener;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The fragment's entries go into the same outState bundle that onCreate receives back as
        // savedInstanceState after recreation.
        if (mSavePageStateListener != null) {
            mSavePageStateListener.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    public interface SavePageStateListener {
        void saveState(Bundle save);
    }

    /**
     * Holds the screen's state in mEmail and mFindPasswordBtnStatus, keeps at most one
     * PGFindPassword request in mFindPasswordRequest, and moves every listener callback onto
     * mHandler before touching views.
     */
    public static class IDPhotoFindPasswordFragment extends BaseFragment implements View.OnClickListener,
            TitleView.OnTitleViewClickListener, PGFindPassword.PGFindPasswordListener,
            SavePageStateListener {
        private static final String TAG = "IDPhotoFindPasswordFragment";
        /**
         * Maps the domain after the '@' to a web-mail address; convertEmailToUrl looks it up with
         * an exact, case-sensitive match.
         */
        private static HashMap<String, String> EMAIL_MATCH = new HashMap<String, String>();
        private static final int MESSAGE_BASE = 0;
        private static final int MESSAGE_RESET_EMAIL_FAIL = MESSAGE_BASE + 1;
        private static final int MESSAGE_RESET_EMAIL_SUCCESS = MESSAGE_BASE + 2;
        private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 3;
        private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 4;
        private static final int MESSAGE_SHOW_EMAIL_TEXT = MESSAGE_BASE + 5;

        static {
            EMAIL_MATCH.put("qq.com", "http://mail.qq.com/");
            EMAIL_MATCH.put("gmail.com", "http://mail.google.com/");
            EMAIL_MATCH.put("sina.com", "http://mail.sina.com.cn/");
            EMAIL_MATCH.put("163.com", "http://mail.163.com/");
            EMAIL_MATCH.put("126.com", "http://mail.126.com/");
            EMAIL_MATCH.put("yeah.net", "http://www.yeah.net/");
            EMAIL_MATCH.put("sohu.com", "http://mail.sohu.com/");
            EMAIL_MATCH.put("tom.com", "http://mail.tom.com/");
            EMAIL_MATCH.put("sogou.com", "http://mail.sogou.com/");
            EMAIL_MATCH.put("139.com", "http://mail.10086.cn/");
            EMAIL_MATCH.put("hotmail.com", "http://www.hotmail.com/");
            EMAIL_MATCH.put("live.com", "http://login.live.com/");
            EMAIL_MATCH.put("live.cn", "http://login.live.cn/");
            EMAIL_MATCH.put("live.com.cn", "http://live.com.cn/");
            EMAIL_MATCH.put("189.com", "http://webmail16.189.cn/webmail/");
            EMAIL_MATCH.put("yahoo.com.cn", "http://mail.cn.yahoo.com/");
            EMAIL_MATCH.put("yahoo.cn", "http://mail.cn.yahoo.com/");
            EMAIL_MATCH.put("eyou.com", "http://www.eyou.com/");
            EMAIL_MATCH.put("21cn.com", "http://mail.21cn.com/");
            EMAIL_MATCH.put("188.com", "http://www.188.com/");
            EMAIL_MATCH.put("foxmail.com", "http://www.foxmail.com/");
        }

        private RelativeLayout pwdHintRl;
        private TextView pwdHintTv;
        private LinearLayout pwdInputLl;
        private ImageButton backBtn;
        private String mEmail = null;
        private EditText mEmailInputText = null;
        private TextView mPromptuserText = null;
        private Button mFindPasswordBtn;
        private View mRootView;
        /**
         * Either FIND_PASSWORD_BTN_STATUS_SUBMIT or FIND_PASSWORD_BTN_STATUS_OPEN_EMAIL; it
         * decides what a tap on mFindPasswordBtn does.
         */
        private int mFindPasswordBtnStatus = 0;

        /**
         * Last request sent, or null; it is replaced only when null or finished, so taps during a
         * pending request send nothing.
         */
        private PGLogin mFindPasswordRequest;

        /**
         * Preferred way to create the fragment: the values travel in the argument bundle, which
         * onCreate reads back.
         */
        public static IDPhotoFindPasswordFragment newInstance(String email, int status) {
            IDPhotoFindPasswordFragment fragment = new IDPhotoFindPasswordFragment();
            Bundle b = new Bundle();
            b.putString(EXTRA_MESSAGE_FOR_EMAIL, email);
            b.putInt(EXTRA_MESSAGE_FOR_BUTTON_STATE, status);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Bundle b = getArguments();
            if (b != null) {
                mEmail = b.getString(EXTRA_MESSAGE_FOR_EMAIL);
                mFindPasswordBtnStatus = b.getInt(EXTRA_MESSAGE_FOR_BUTTON_STATE, FIND_PASSWORD_BTN_STATUS_SUBMIT);
            }

            // The handler is created in onCreate, so it is tied to the looper of the thread that
            // runs onCreate, and the listener callbacks reach the views through it.
            mHandler = new ProcessHandler();
        }

        @Override
        public void onDestroy() {
            try {
                // Recycles the root view's bitmap background if it has one; any exception here is
                // ignored so the cleanup below still runs.
                Drawable drawable = mRootView.getBackground();
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                    Bitmap bmp = bmpDrawable.getBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        bmp.recycle();
                        GLogger.i("test", "手动释放了内存");
                    }
                }
            } catch (Exception ex) {
            }
            // Dropping pending messages keeps queued dialog, toast or layout updates from running
            // after the fragment is destroyed.
            mHandler.removeCallbacksAndMessages(null);
            super.onDestroy();
        }

        @Override
        public void saveState(Bundle save) {
            // Saves the text currently in the input, not mEmail, so an address typed but not sent
            // is kept across recreation.
            save.putString(EMAIL_KEY, mEmailInputText.getText().toString());
            save.putInt(BUTTON_STATUS_KEY, mFindPasswordBtnStatus);
        }

        @Override
        public void onResume() {
            super.onResume();
            mHandler.sendEmptyMessageDelayed(MESSAGE_SHOW_EMAIL_TEXT, 30);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.layout_find_password, container,
                    false);
            mRootView = v.findViewById(R.id.pg_id_find_password_root_view);
            pwdHintRl = (RelativeLayout) v.findViewById(R.id.rl_find_pwd_hint);
            pwdHintTv = (TextView) v.findViewById(R.id.tv_user_email);
            pwdInputLl = (LinearLayout) v.findViewById(R.id.ll_user_email_input);
            backBtn = (ImageButton) v.findViewById(R.id.btn_back);
            mEmailInputText = (EditText) v.findViewById(R.id.findpassord_input_text);
            mPromptuserText = (TextView) v.findViewById(R.id.findpassord_prompt);
            mFindPasswordBtn = (Button) v.findViewById(R.id.find_passord_btn);
            mFindPasswordBtn.setOnClickListener(this);

            backBtn.setOnClickListener(this);

            if (!TextUtils.isEmpty(mEmail)) {
                mEmailInputText.setText(mEmail);
                mEmailInputText.setSelection(mEmail.length());
            }

            // In open-e-mail mode the input is locked and the button relabelled, matching what
            // MESSAGE_RESET_EMAIL_SUCCESS sets up after a successful send.
            if (mFindPasswordBtnStatus == FIND_PASSWORD_BTN_STATUS_OPEN_EMAIL) {
                mEmailInputText.setEnabled(false);
                mFindPasswordBtn.setText(getResources().getString(R.string.cloud_native_login_email));
            }

            return v;
        }

        @Override
        public void onBackClick() {
            getActivity().finish();
        }

        @Override
        public void onRightBtnClick() {
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();

            Activity context = getActivity();
            switch (id) {
                case R.id.btn_back: {
                    // The isFinishing check keeps a second tap from calling finish again while the
                    // activity is already closing.
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
                break;
                case R.id.find_passord_btn:
                    try {
                        // The soft keyboard is hidden first; a failure here is only printed so the
                        // tap still goes on.
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(
                                mEmailInputText.getWindowToken(), 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The button stops taking clicks at once, before the network and mode checks,
                    // so a quick double tap is not handled twice.
                    view.setClickable(false);
                    ViewUtils.setDelayedClickable(view, true, 500);
                    // Any toast still showing from an earlier tap is cancelled before a new one
                    // may be made.
                    if (mToast != null) {
                        mToast.cancel();
                    }
                    mToast = null;
                    // Without a network the tap only shows a toast and returns, so no request is
                    // made and the mode stays unchanged.
                    if (!ToolUtil.hasNet(context)) {
                        mToast = Toast.makeText(
                                context,
                                R.string.pg_login_network_exception,
                                Toast.LENGTH_SHORT);
                        mToast.show();
                        return;
                    }
                    if (mFindPasswordBtnStatus == FIND_PASSWORD_BTN_STATUS_SUBMIT) {
                        // A new request is sent only when none exists or the last one has set its
                        // completion flag; clearing the field first means a send that fails
                        // validation leaves it null.
                        if (mFindPasswordRequest == null || mFindPasswordRequest.getRequestComplete()) {
                            mFindPasswordRequest = null;
                            sendResetEmail(context);
                        }
                    } else if (mFindPasswordBtnStatus == FIND_PASSWORD_BTN_STATUS_OPEN_EMAIL) {
                        // The address is taken from the disabled input, which still holds the text
                        // that was sent.
                        String email = mEmailInputText.getText().toString();
                        String url = convertEmailToUrl(email);
                        // Starting the viewer sits in a try block, so a failed parse or a missing
                        // handler only prints a stack trace.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    break;
            }
        }

        /**
         * 转换emal 为 login url.
         * @param email  我的邮箱
         * @return url 邮箱地址URL
         */
        private static String convertEmailToUrl(String email) {
            String url = null;
            if (email != null && !email.equals("")) {
                try {
                    String[] parts = email.split("@");
                    String emalSuffix = parts[1];
                    if (EMAIL_MATCH.containsKey(emalSuffix)) {
                        url = EMAIL_MATCH.get(emalSuffix);
                    } else {
                        url = "http://mail." + emalSuffix;
                    }
                    // A trailing slash is added only if the chosen address lacks one, so both
                    // mapped and built addresses end in "/".
                    if (!url.endsWith("/")) {
                        url += "/";
                    }
                } catch (Exception ex) {
                    url = null;
                }
            }
            return url;
        }

        private BSProgressDialog mWaitDialog;
        private Toast mToast;

        private ProcessHandler mHandler;

        private class ProcessHandler extends Handler {
            public ProcessHandler() {
            }

            @Override
            public void handleMessage(Message msg) {
                // Messages can arrive after the fragment is detached; with no activity there is no
                // context for dialogs or toasts, so they are dropped.
                if (getActivity() == null) {
                    return;
                }
                switch (msg.what) {
                    case MESSAGE_SHOW_EMAIL_TEXT:
                        break;
                    case MESSAGE_DISSMISS_WAIT:
                        if (mWaitDialog != null && mWaitDialog.isShowing()) {
                            mWaitDialog.dismiss();
                        }
                        mWaitDialog = null;
                        break;
                    case MESSAGE_SHOW_WAIT:
                        // A new wait dialog is built only if none is showing. It cannot be
                        // cancelled by the user, so it stays until MESSAGE_DISSMISS_WAIT arrives
                        // after a fail or success callback.
                        if (mWaitDialog == null || !mWaitDialog.isShowing()) {
                            mWaitDialog = new BSProgressDialog(getActivity());
                            mWaitDialog.setProgressStyle(6);
                            mWaitDialog.setCancelable(false);
                            mWaitDialog.setCanceledOnTouchOutside(false);
                            mWaitDialog.show();
                        }
                        break;
                    case MESSAGE_RESET_EMAIL_FAIL: {
                        String errorMessage = (String) msg.obj;
                        // A null or empty message, as sent after a transport error, falls back to
                        // the generic cloud_native_fail text.
                        if (!TextUtils.isEmpty(errorMessage)) {
                            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT);
                            toast.show();
                        } else {
                            Toast toast = Toast.makeText(getActivity(), R.string.cloud_native_fail, Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                    break;
                    case MESSAGE_RESET_EMAIL_SUCCESS:
                        // After a successful send the input is locked, the hint panel with the
                        // address replaces the input panel, and the mode switches so the next tap
                        // opens the mail site.
                        mEmailInputText.setEnabled(false);
                        mFindPasswordBtn.setText("前往邮箱");
                        pwdHintRl.setVisibility(View.VISIBLE);
                        pwdInputLl.setVisibility(View.GONE);

                        String email = mEmailInputText.getText().toString();
                        pwdHintTv.setText(email);
                        mFindPasswordBtnStatus = FIND_PASSWORD_BTN_STATUS_OPEN_EMAIL;
                        break;
                }
            }
        }

        /**
         * send reset email
         */
        private void sendResetEmail(Context context) {
            // Checks the address before building the request: empty text and text that fails the
            // pattern each show their own toast and send nothing.
            String email = mEmailInputText.getText().toString();
            if (TextUtils.isEmpty(email)) {
                mToast = Toast.makeText(context,
                        R.string.pg_login_email_empty, Toast.LENGTH_SHORT);
                mToast.show();
                return;
            } else {
                String emailTest = "^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$";
                Pattern p = Pattern.compile(emailTest, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(email);
                if (m.matches() == false) {
                    mToast = Toast.makeText(
                            context,
                            R.string.pg_login_email_format_error,
                            Toast.LENGTH_SHORT);
                    mToast.show();
                    return;
                }
            }

            // The fragment registers itself as listener before login(), so startPGFindPassword
            // reaches it before the request runs.
            mFindPasswordRequest = new PGFindPassword(getActivity(), email);
            mFindPasswordRequest.setPGFindPasswordListener(this);
            mFindPasswordRequest.login();
        }

        @Override
        public void startPGFindPassword() {
            mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
        }

        @Override
        public void failPGFindPassword(String errorMessage) {
            // The dismiss message is queued before the failure message, so the dialog closes
            // before the error toast appears.
            mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_RESET_EMAIL_FAIL;
            msg.obj = errorMessage;
            mHandler.sendMessage(msg);
        }

        @Override
        public void successPGFindPassword(BaseResponse response) {
            mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
            // Queued in this order, so the dialog is gone before the layout switches to the sent
            // state.
            mHandler.sendEmptyMessage(MESSAGE_RESET_EMAIL_SUCCESS);
        }
    }
}
