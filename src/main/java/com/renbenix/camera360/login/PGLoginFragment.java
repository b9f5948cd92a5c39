/*
 * Shows an email-and-password login screen with a password-visibility toggle, a forgot-password
 * link, an agreement link and four third-party login buttons whose order depends on the device
 * locale. Email input is checked inline against a regular expression, and any error is written
 * into one shared prompt TextView, so whichever check runs last decides what is shown. A valid
 * submit builds a PGLoginForEmail with this fragment as its listener. Its callbacks only post
 * messages to ProcessHandler, which shows or dismisses the wait dialog, toasts failures and asks
 * the host activity to close on success. The host activity must implement PGLoginFragmentListener,
 * because onAttach casts it.
 */
package com.renbenix.camera360.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.login.EditTextWithLineAndPrompt.HideErrorPromptListerner;
import com.renbenix.camera360.login.PGLoginForEmail.PGLoginForEmailListener;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.TitleView.OnTitleViewClickListener;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

/**
 * 展示重要内容，用户输入和协议信息以及处理相关的操作
 * 
 */
public class PGLoginFragment extends BaseFragment implements OnClickListener, PGLoginForEmailListener, OnTitleViewClickListener, HideErrorPromptListerner {

    /**
     * Runs UI updates for the email-login callbacks on the thread that created it, which is the
     * thread running onCreate. Messages are handled in the order they were sent, so a dismiss sent
     * before a fail or success message closes the dialog first.
     */
    private class ProcessHandler extends Handler {

        /**
         * The no-argument Handler constructor binds to the Looper of the calling thread, so this
         * must be constructed on the UI thread.
         */
        public ProcessHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            // A request can answer after the fragment has left its activity; its messages are
            // dropped then.
            if (!isAdded()) {
                return;
            }
            switch (msg.what) {
                case MESSAGE_DISSMISS_WAIT:
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    // Cleared so the next MESSAGE_SHOW_WAIT builds a fresh dialog.
                    mWaitDialog = null;
                    break;
                case MESSAGE_LOGIN_EMAIL_FAIL:
                    String errorMesage = (String) msg.obj;
                    // A null or empty message from the login call falls back to the generic
                    // failure text.
                    if (TextUtils.isEmpty(errorMesage)) {
                        errorMesage = getString(R.string.pg_login_fail);
                    }
                    // The toast is placed vertically between the forgot-password link and the
                    // third-party login row.
                    showToast(mGoToFindPasswordParent, mThirdLoginParent, errorMesage);
                    break;
                case MESSAGE_LOGIN_EMAIL_SUCCESS:
                    if (mCallback != null) {
                        mCallback.finishLoginActivity();
                    }
                    break;
                case MESSAGE_SHOW_WAIT:
                    // Skips creating a second dialog if one is already showing, so repeated start
                    // callbacks do not stack dialogs.
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        break;
                    }
                    mWaitDialog = new BSProgressDialog(getActivity());
                    mWaitDialog.setProgressStyle(6);
                    // Not cancelable, so only a MESSAGE_DISSMISS_WAIT removes it.
                    mWaitDialog.setCancelable(false);
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.show();
                    break;
                case MESSAGE_PASSWORD_NO_MATCH:
                    // Unlike other failures, a wrong password is shown in the inline prompt rather
                    // than as a toast.
                    mErrorPromptText.setText(R.string.cloud_status_errorcode10510);
                    mErrorPromptText.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 接口
     * 
     */
    public interface PGLoginFragmentListener {

        /**
         * 点击用户协议时
         */
        public boolean authAgree();

        /**
         * 第三方登陆的点击
         */
        public void startThirdLoginForLoginEmail(View view, View goToRegisterParent, View thridLoginSiteParent);

        /**
         * 关闭当前界面
         */
        public void finishLoginActivity();

    }

    private static final String TAG = "IDPhotoLoginFragment";

    private static final int MESSAGE_BASE = 0;

    /**
     * 登录失败
     */
    private static final int MESSAGE_LOGIN_EMAIL_FAIL = 1;

    /**
     * 登录成功
     */
    private static final int MESSAGE_LOGIN_EMAIL_SUCCESS = 2;

    /**
     * 显示等待
     */
    private static final int MESSAGE_SHOW_WAIT = 3;

    /**
     * 消除等待
     */
    private static final int MESSAGE_DISSMISS_WAIT = 4;

    private static final int MESSAGE_PASSWORD_NO_MATCH = 5;

    /**
     * Kept so onDestroy can reach the background drawable after the view is built.
     */
    private View mRootView;

    /**
     * 邮箱
     */
    private EditTextWithLineAndPrompt mEmailInput;

    /**
     * 密码
     */
    private EditTextWithLine mEmailPasswordInput;

    /**
     * 错误提示信息
     */
    private TextView mErrorPromptText;

    /**
     * 切换密码的图标
     */
    private ImageView mEyeImagView;

    /**
     * 显示密码或者是隐藏密码
     */
    private boolean mShowPassword = false;

    /**
     * 是否获得过焦点（第一次的错误提示只在第一次获得焦点时）
     */
    private boolean mOnceFocus = false;

    /**
     * 第三方登陆
     */
    private ImageView mSiteOne, mSiteTwo, mSiteThree, mSiteFour;

    /**
     * Created in onCreate, so it exists before any login request can call back.
     */
    private ProcessHandler mHandler;

    /**
     * Null whenever no wait dialog is tracked.
     */
    private BSProgressDialog mWaitDialog;

    /**
     * 跳转找回密码
     */
    private TextView mGoToFindPasswordParent;

    /**
     * 第三方登陆
     */
    private LinearLayout mThirdLoginParent;

    /**
     * Email名称
     */
    private String mEmail;

    /**
     * Holds the last toast so a new failure cancels it instead of queueing behind it.
     */
    private Toast mToast;

    /**
     * The host activity, set in onAttach.
     */
    private PGLoginFragmentListener mCallback;

    /**
     * 创建实例
     */
    public static PGLoginFragment newInstance(String emailMessage) {
        // The email is stored under "email_message", which onCreate reads back and which is also
        // the key the forgot-password intent uses.
        PGLoginFragment mFragment = new PGLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putString("email_message", emailMessage);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // May be null if the caller passed null, and onCreateView then leaves the email field
            // empty.
            mEmail = bundle.getString("email_message");
        }
        mHandler = new ProcessHandler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // If the host activity does not implement PGLoginFragmentListener, the
            // ClassCastException propagates and attaching fails.
            mCallback = (PGLoginFragmentListener) activity;
        } catch (ClassCastException e) {
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnView = inflater.inflate(R.layout.layout_email_login, container, false);
        mRootView = returnView.findViewById(R.id.pg_id_login_root_view);
        // Uses a solid colour if an Exception or OutOfMemoryError is raised inside
        // setRootViewBackground.
        setRootViewBackground(mRootView);

        TitleView titleView = (TitleView) returnView.findViewById(R.id.pg_login_head);
        TextView titleViewName = (TextView) titleView.findViewById(R.id.title_text_title);
        titleViewName.setText(R.string.id_photo_login);
        titleView.setOnTitleViewClickListener(this);
        final TextView forgetPassword = (TextView) returnView.findViewById(R.id.pg_login_find_password);
        // Handles raw touches instead of a click listener: press changes the text colour, release
        // restores white and opens the find-password screen, and cancel only restores white.
        // Returning true consumes every event, so the view's own click handling never runs.
        forgetPassword.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    forgetPassword.setTextColor(0xffe3c54e);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    forgetPassword.setTextColor(Color.WHITE);
                    Intent intent = new Intent(getActivity(), PGFindPasswordActivity.class);
                    // The current email text, even if empty or malformed, is passed on so the
                    // find-password screen can prefill it.
                    String errorString = mEmailInput.getText().toString();
                    intent.putExtra("email_message", errorString);
                    getActivity().startActivity(intent);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    forgetPassword.setTextColor(Color.WHITE);
                }
                return true;
            }
        });

        mEmailInput = (EditTextWithLineAndPrompt) returnView.findViewById(R.id.register_email_edittext);
        if (!TextUtils.isEmpty(mEmail)) {
            mEmailInput.setText(mEmail);
        }
        mEmailPasswordInput = (EditTextWithLine) returnView.findViewById(R.id.register_password_edittext);
        // Setting the typeface explicitly keeps the password field from using the monospace face
        // that password input types apply.
        mEmailPasswordInput.setTypeface(Typeface.DEFAULT);
        // 设置初始不可见
        mErrorPromptText = (TextView) returnView.findViewById(R.id.pg_login_error_prompt_text);
        mErrorPromptText.setVisibility(View.INVISIBLE);

        // 密码框第一次获得焦点时检查邮箱
        mEmailPasswordInput.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only on the first time the password field gains focus; later focus changes
                // skip this check because mOnceFocus stays true.
                if (hasFocus && mOnceFocus == false) {
                    mOnceFocus = true;
                    // 如果现在正在显示，不在处理
                    if (mErrorPromptText.getVisibility() != View.VISIBLE) {
                        String email = mEmailInput.getText().toString();
                        if (TextUtils.isEmpty(email)) {
                            // 为空
                            mErrorPromptText.setText(R.string.pg_login_email_empty);
                            mErrorPromptText.setVisibility(View.VISIBLE);
                        } else {
                            Pattern pattern = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$", Pattern.CASE_INSENSITIVE);
                            Matcher matcher = pattern.matcher(email);
                            boolean matchResult = matcher.matches();
                            if (matchResult == false) {
                                mErrorPromptText.setText(R.string.pg_login_email_format_error);
                                mErrorPromptText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });

        mEmailPasswordInput.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });

        mEmailPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 邮箱限制
                String email = mEmailInput.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    // 为空
                    mErrorPromptText.setText(R.string.pg_login_email_empty);
                    mErrorPromptText.setVisibility(View.VISIBLE);
                } else {
                    Pattern pattern = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$", Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(email);
                    boolean matchResult = matcher.matches();
                    if (matchResult == false) {
                        mErrorPromptText.setText(R.string.pg_login_email_format_error);
                        mErrorPromptText.setVisibility(View.VISIBLE);
                    } else {
                        // A valid email hides the prompt, which also clears any other message it
                        // showed, such as a network or empty-password error.
                        if (mErrorPromptText.getVisibility() != View.INVISIBLE) {
                            mErrorPromptText.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
        mEyeImagView = (ImageView) returnView.findViewById(R.id.register_password_eye);
        mEyeImagView.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Flips between visible and masked password and marks the eye icon selected while
                // visible.
                mShowPassword = !mShowPassword;
                // 切换selected
                mEyeImagView.setSelected(mShowPassword);
                // Captured before setInputType so the cursor can be put back at the end of the
                // text afterwards.
                CharSequence temp = mEmailPasswordInput.getText();
                mEmailPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | (mShowPassword ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                mEmailPasswordInput.setSelection(temp.length());
                // Reapplied because changing the input type can switch the field to a monospace
                // face.
                mEmailPasswordInput.setTypeface(Typeface.DEFAULT);
            }
        });

        // Lets the email field call hideErrorPromptTextView and showErrorPromptTextView on this
        // fragment.
        mEmailInput.setmHideErrorPromptListerner(this);

        // 初始化第三方登陆平台
        mSiteOne = (ImageView) returnView.findViewById(R.id.pg_third_login_site_one);
        mSiteOne.setOnClickListener(this);
        mSiteTwo = (ImageView) returnView.findViewById(R.id.pg_third_login_site_two);
        mSiteTwo.setOnClickListener(this);
        mSiteThree = (ImageView) returnView.findViewById(R.id.pg_third_login_site_three);
        mSiteThree.setOnClickListener(this);
        mSiteFour = (ImageView) returnView.findViewById(R.id.pg_third_login_site_four);
        mSiteFour.setOnClickListener(this);

        // 查看用户所使用的国家和语言啊
        String language = getResources().getConfiguration().locale.getLanguage();
        String country = getResources().getConfiguration().locale.getCountry();

        // 设置协议
        TextView mAgreeText = (TextView) returnView.findViewById(R.id.pg_auth_agree);
        mAgreeText.setOnClickListener(this);
        // 设置用户协议的颜色
        if (language.equalsIgnoreCase("zh")) {
            String text = mAgreeText.getText().toString();
            Spannable span = new SpannableStringBuilder(text);
            ForegroundColorSpan sanOne = new ForegroundColorSpan(0x70e8e8e8);
            ForegroundColorSpan sanTwo = new ForegroundColorSpan(0x70e3c64f);
            span.setSpan(sanOne, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(sanTwo, 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAgreeText.setText(span);
        }
        // Only zh with country CN uses the first ordering; every other locale, including other zh
        // regions, uses the default arrays. Each button's tag is the matching array entry, and it
        // goes to the host with the view in startThirdLoginForLoginEmail.
        if (language.equalsIgnoreCase("zh") && country.equalsIgnoreCase("cn")) {
            mSiteOne.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_ZH_CN[0]);
            mSiteOne.setImageResource(R.drawable.pg_thrid_qq);
            mSiteTwo.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_ZH_CN[1]);
            mSiteTwo.setImageResource(R.drawable.pg_thrid_sina);
            mSiteThree.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_ZH_CN[2]);
            mSiteThree.setImageResource(R.drawable.pg_thrid_facebook);
            mSiteFour.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_ZH_CN[3]);
            mSiteFour.setImageResource(R.drawable.pg_thrid_twitter);
        } else {
            mSiteOne.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_DEFAULT[0]);
            mSiteOne.setImageResource(R.drawable.pg_thrid_facebook);
            mSiteTwo.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_DEFAULT[1]);
            mSiteTwo.setImageResource(R.drawable.pg_thrid_twitter);
            mSiteThree.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_DEFAULT[2]);
            mSiteThree.setImageResource(R.drawable.pg_thrid_qq);
            mSiteFour.setTag(PGLoginActivity.THRID_BUTTON_TAG_FOR_DEFAULT[3]);
            mSiteFour.setImageResource(R.drawable.pg_thrid_sina);
        }

        // 登陆点击
        returnView.findViewById(R.id.pg_login_button).setOnClickListener(this);

        // 第三方登陆父布局
        mThirdLoginParent = (LinearLayout) returnView.findViewById(R.id.pg_third_login_parent);
        // 跳转找回密码
        mGoToFindPasswordParent = (TextView) returnView.findViewById(R.id.pg_login_find_password);
        return returnView;
    }

    private void setRootViewBackground(View view) {
        try {
            // Only creates objects that are never used, so in practice only a failure here sets
            // the solid background.
            @SuppressWarnings("unused")
            BitmapFactory.Options options = new BitmapFactory.Options();
            @SuppressWarnings("unused")
            Resources resources = getResources();
        } catch (Exception e) {
            // 出错时使用纯色背景
            view.setBackgroundColor(Color.parseColor("#60495b"));
        } catch (OutOfMemoryError error) {
            // 出错时使用纯色背景
            view.setBackgroundColor(Color.parseColor("#60495b"));
        }
    }

    /**
     * 释放内存
     */
    @Override
    public void onDestroy() {
        // Recycles the bitmap behind the root background, if there is one, before the fragment
        // goes away. Any exception, such as mRootView being null when no view was created, is
        // swallowed so super.onDestroy still runs.
        try {
            Drawable drawable = mRootView.getBackground();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bmpDrawable = (BitmapDrawable) drawable;
                Bitmap bmp = bmpDrawable.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    GLogger.i("test", "手动释放了内存");
                }
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        switch (id) {
            case R.id.pg_login_button:
                // 保护
                view.setClickable(false);
                ViewUtils.setDelayedClickable(view, true, 500);
                loginFromEmail(getActivity());//使用Email方式登录
                break;
            case R.id.pg_auth_agree:
                if (mCallback != null) {
                    mCallback.authAgree();
                }
                break;
            case R.id.pg_third_login_site_one:
            case R.id.pg_third_login_site_two:
            case R.id.pg_third_login_site_three:
            case R.id.pg_third_login_site_four:
                // 保护急速点击
                protecteMoreClickThirdSite(mSiteOne, mSiteTwo, mSiteThree, mSiteFour);
                if (mCallback != null) {
                    //第三方登录方式--qq，sina，facebook，twitter
                    mCallback.startThirdLoginForLoginEmail(view, mGoToFindPasswordParent, mThirdLoginParent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in a fixed order: network, empty email, email format, empty password. The first
     * failure writes its message to the prompt and returns without starting a login.
     */
    private void loginFromEmail(Context context) {
        // 没有网络
        if (ToolUtil.hasNet(context) == false) {
            mErrorPromptText.setVisibility(View.VISIBLE);
            mErrorPromptText.setText(R.string.pg_login_network_exception);
            return;
        }
        // 邮箱限制
        String email = mEmailInput.getText().toString();
        String password = mEmailPasswordInput.getText().toString();
        // 判断邮箱是否正确
        if (TextUtils.isEmpty(email)) {
            // 为空
            mErrorPromptText.setVisibility(View.VISIBLE);
            mErrorPromptText.setText(R.string.pg_login_email_empty);
            return;
        }
        // Same pattern as the focus and text-change checks, so inline hints and submit validation
        // agree.
        Pattern pattern = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        boolean matchResult = matcher.matches();
        if (matchResult == false) {
            mErrorPromptText.setVisibility(View.VISIBLE);
            mErrorPromptText.setText(R.string.pg_login_email_format_error);
            return;
        }
        // 判断密码是否正确
        if (TextUtils.isEmpty(password)) {
            mErrorPromptText.setVisibility(View.VISIBLE);
            mErrorPromptText.setText(R.string.pg_login_password_empty);
            return;
        }
        // 可以登陆
        PGLogin emailLogin = new PGLoginForEmail(context, email, password);
        ((PGLoginForEmail) emailLogin).setPGLoginForEmailListener(this);
        emailLogin.login();
    }

    /**
     * Makes each given view unclickable and passes it to ViewUtils.setDelayedClickable with true
     * and 500.
     */
    private void protecteMoreClickThirdSite(View... views) {
        for (View view : views) {
            view.setClickable(false);
            ViewUtils.setDelayedClickable(view, true, 500);
        }
    }

    @Override
    public void startLoginForEmail() {
        // 网络请求开始
        try {
            // Hides the keyboard using the email field's window token; any exception, such as no
            // activity being attached, is only logged so the wait dialog is still requested.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEmailInput.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 显示等待框
        mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
    }

    @Override
    public void failLoginForEmail(String erroMessage) {
        // Dismiss is queued before the failure message, so the dialog is gone before the toast
        // appears.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        // obtainMessage reuses a pooled Message; the error text travels in obj and may be null,
        // which the handler replaces with the default failure text.
        Message message = mHandler.obtainMessage();
        message.obj = erroMessage;
        message.what = MESSAGE_LOGIN_EMAIL_FAIL;
        mHandler.sendMessage(message);
    }

    @Override
    public void successLoginForEmail(String userId) {
        // 登录成功，关闭等待并结束登录界面
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        mHandler.sendEmptyMessage(MESSAGE_LOGIN_EMAIL_SUCCESS);
    }

    @Override
    public void failLoginForEmailPasswordNoMatch() {
        // Closes the dialog, then shows the wrong-password text in the inline prompt.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        mHandler.sendEmptyMessage(MESSAGE_PASSWORD_NO_MATCH);
    }

    @Override
    public void onBackClick() {
        // Delegates the title's back button to the activity's normal back handling.
        getActivity().onBackPressed();
    }

    @Override
    public void onRightBtnClick() {
    }

    @Override
    public void hideErrorPromptTextView() {
        // Only changes visibility when the prompt is not already INVISIBLE; GONE is also switched
        // to INVISIBLE.
        if (mErrorPromptText.getVisibility() != View.INVISIBLE) {
            mErrorPromptText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showErrorPromptTextView(int resroucId) {
        // Overwrites whatever message the prompt held with the given string resource.
        mErrorPromptText.setVisibility(View.VISIBLE);
        mErrorPromptText.setText(resroucId);
    }

    /**
     * Places the toast midway between the screen tops of the two views, shifted up by half the
     * first view's height. Example: tops at 800 and 1000 with a 40-pixel-tall first view give
     * centerY 900 and a top offset of 880.
     */
    private void showToast(View downView, View upView, String toastText) {
        int[] location = new int[2];
        downView.getLocationOnScreen(location);
        int down = location[1];
        int[] upLocation = new int[2];
        upView.getLocationOnScreen(upLocation);
        int up = upLocation[1];
        int centerY = (down + up) / 2;
        if (mToast != null) {
            // Cancels the previous toast so a new failure replaces it immediately.
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, centerY - downView.getHeight() / 2);
        // Shows the toast through VdsAgent.showToast rather than calling show() here.
        VdsAgent.showToast(mToast);
    }

}
