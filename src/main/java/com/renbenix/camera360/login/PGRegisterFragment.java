/*
 * Runs an email sign-up screen. It checks the email and password fields locally, sends a
 * registration request and, on success, logs in right away with the same credentials before asking
 * the host activity to open the personal information step. Request listener methods post numbered
 * messages to ProcessHandler. The handler shows or dismisses the wait dialog, toasts errors and
 * starts the next step, and it ignores messages once the fragment is detached. The host activity
 * must implement PGRegisterFragmentListener. mEmailIsRegister and mOnceFocus carry state between
 * the touch, focus and request callbacks.
 */
package com.renbenix.camera360.login;

import android.app.Activity;
import android.content.Context;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.renbenix.idcamera.R;

/**
 * Acts as the listener for its own register and login requests, its title bar and the email
 * field's prompt callbacks, so all of their results come back into this class.
 */
public class PGRegisterFragment extends BaseFragment implements View.OnClickListener,
        PGRegisterForEmail.PGRegisterForEmailListener, PGLoginForEmail.PGLoginForEmailListener, TitleView.OnTitleViewClickListener, EditTextWithLineAndPrompt.HideErrorPromptListerner {
    private static final String TAG = "IDPhotoRegisterFragment";

    /**
     * Message codes for ProcessHandler run from 1 to 6, and each request callback maps onto one or
     * two of them.
     */
    private static final int MESSAGE_BASE = 0;
    private static final int MESSAGE_REGISTER_EMAIL_FAIL = MESSAGE_BASE + 1;
    private static final int MESSAGE_REGISTER_EMAIL_SUCCESS = MESSAGE_BASE + 2;
    private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 3;
    private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 4;
    private static final int MESSAGE_LOGIN_EMAIL_FAIL = MESSAGE_BASE + 5;
    private static final int MESSAGE_LOGIN_EMAIL_SUCCESS = MESSAGE_BASE + 6;

    /**
     * Created in onCreate with the no-argument Handler constructor, so it is bound to the looper
     * of the thread that ran onCreate. Every UI change triggered by a request callback runs on
     * that thread.
     */
    private ProcessHandler mHandler;

    /**
     * Set in onAttach from the activity, and every use checks it for null.
     */
    private PGRegisterFragmentListener mCallback;

    private BSProgressDialog mWaitDialog;

    private EditTextWithLineAndPrompt mEmailInput;
    private EditTextWithLine mEmailPasswordInput;
    private TextView mErrorPromptText;

    private boolean mShowPassword = false;
    private ImageView mEyeImagView;

    private ImageView mSiteOne;
    private ImageView mSiteTwo;
    private ImageView mSiteThree;
    private ImageView mSiteFour;

    private LinearLayout mThirdLoginParent;
    private RelativeLayout mGoToEmailLoginParent;

    /**
     * Cleared at the start of each registration attempt and set only when the server reports that
     * the email already has an account. While it is true, the has-account link passes the typed
     * email on to the login page.
     */
    private boolean mEmailIsRegister = false;

    private View mRootView;

    /**
     * Makes the email check in the password field's focus listener run only the first time that
     * field gains focus.
     */
    private boolean mOnceFocus = false;

    private View mHasAccountLine;

    /**
     * Kept so a new toast can cancel the previous one instead of queuing behind it.
     */
    private Toast mToast;

    private TextView mHasAccountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new ProcessHandler();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast throws ClassCastException if the host activity does not implement
            // PGRegisterFragmentListener, and the catch rethrows it, so attaching fails.
            mCallback = (PGRegisterFragmentListener) activity;
        } catch (final ClassCastException e) {
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_email_register,container,false);
        mRootView = v.findViewById(R.id.pg_id_register_root_view);
        setRootViewBackground(mRootView);

        mEmailInput = (EditTextWithLineAndPrompt) v.findViewById(R.id.register_email_edittext);
        mEmailPasswordInput = (EditTextWithLine) v.findViewById(R.id.register_password_edittext);
        // The password field gets the default typeface here and again after every visibility
        // toggle, so both modes use the same font.
        mEmailPasswordInput.setTypeface(Typeface.DEFAULT);
        final TitleView headView = (TitleView) v.findViewById(R.id.pg_login_head);
        ((TextView) headView.findViewById(R.id.title_text_title)).setText(R.string.id_photo_register);
        headView.setOnTitleViewClickListener(this);

        mHasAccountText = (TextView) v.findViewById(R.id.pg_login_has_account);
        mHasAccountLine = v.findViewById(R.id.pg_login_has_account_divider);
        // Highlight the "has account" link while pressed; switch to the login page on release
        v.findViewById(R.id.pg_go_to_login_page).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event keeps the whole gesture here, so the UP and
                // CANCEL events arrive. CANCEL only restores the colours, so dragging off the link
                // does not switch pages.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mHasAccountText.setTextColor(0xffe3c54e);
                    mHasAccountLine.setBackgroundColor(0xffe3c54e);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHasAccountText.setTextColor(Color.WHITE);
                    mHasAccountLine.setBackgroundColor(Color.WHITE);
                    if (null != mCallback) {
                        if (mEmailIsRegister) {
                            final String email = mEmailInput.getText().toString().trim();
                            mCallback.changeToLoginEmailFragment(email);
                        } else {
                            mCallback.changeToLoginEmailFragment(null);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    mHasAccountText.setTextColor(Color.WHITE);
                    mHasAccountLine.setBackgroundColor(Color.WHITE);
                }
                return true;
            }
        });

        final View registerButton = v.findViewById(R.id.pg_register_button);
        registerButton.setOnClickListener(this);

        mErrorPromptText = (TextView) v.findViewById(R.id.pg_login_error_prompt_text);
        mErrorPromptText.setVisibility(View.INVISIBLE);

        mEmailPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs once, on the first focus of the password field, and only when no prompt is
                // already shown. It checks the email for emptiness and then format, and a valid
                // email leaves the prompt hidden.
                if (hasFocus && !mOnceFocus) {
                    mOnceFocus = true;
                    if (mErrorPromptText.getVisibility() != View.VISIBLE) {
                        final String email = mEmailInput.getText().toString();
                        if (TextUtils.isEmpty(email)) {
                            mErrorPromptText.setText(R.string.pg_login_email_empty);
                            mErrorPromptText.setVisibility(View.VISIBLE);
                        } else {
                            final Pattern pattern = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$",
                                    Pattern.CASE_INSENSITIVE);
                            final Matcher matcher = pattern.matcher(email);
                            final boolean b = matcher.matches();
                            if (!b) {
                                mErrorPromptText.setText(R.string.pg_login_email_format_error);
                                mErrorPromptText.setVisibility(View.VISIBLE);
                            }

                        }
                    }
                }
            }
        });

        mEmailPasswordInput.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        mEmailPasswordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit of the password re-checks the email, not the password, so the prompt
                // follows the email's state. Unlike the focus check, this one also hides the
                // prompt once the email is valid.
                final String email = mEmailInput.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    mErrorPromptText.setText(R.string.pg_login_email_empty);
                    mErrorPromptText.setVisibility(View.VISIBLE);
                } else {
                    final Pattern pattern = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$",
                            Pattern.CASE_INSENSITIVE);
                    final Matcher matcher = pattern.matcher(email);
                    final boolean b = matcher.matches();
                    if (!b) {
                        mErrorPromptText.setText(R.string.pg_login_email_format_error);
                        mErrorPromptText.setVisibility(View.VISIBLE);
                    } else if (mErrorPromptText.getVisibility() != View.INVISIBLE) {
                        mErrorPromptText.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        mEyeImagView = (ImageView) v.findViewById(R.id.register_password_eye);
        mEyeImagView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Switches between the visible and masked password input types, and the eye icon's
                // selected state mirrors the current mode.
                mShowPassword = !mShowPassword;
                mEyeImagView.setSelected(mShowPassword);
                final CharSequence password = mEmailPasswordInput.getText();
                int inputtype = InputType.TYPE_CLASS_TEXT;
                inputtype |= mShowPassword ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD;
                mEmailPasswordInput.setInputType(inputtype);
                // Moves the cursor back to the end after the input type change, for example to
                // position 8 for an eight-character password.
                mEmailPasswordInput.setSelection(password.length());
                mEmailPasswordInput.setTypeface(Typeface.DEFAULT);
            }
        });

        // Lets the email field call back into hideErrorPromptTextView and showErrorPromptTextView.
        mEmailInput.setmHideErrorPromptListerner(this);

        mSiteOne = (ImageView) v.findViewById(R.id.pg_third_login_site_one);
        mSiteOne.setOnClickListener(this);
        mSiteTwo = (ImageView) v.findViewById(R.id.pg_third_login_site_two);
        mSiteTwo.setOnClickListener(this);
        mSiteThree = (ImageView) v.findViewById(R.id.pg_third_login_site_three);
        mSiteThree.setOnClickListener(this);
        mSiteFour = (ImageView) v.findViewById(R.id.pg_third_login_site_four);
        mSiteFour.setOnClickListener(this);

        // The locale decides both the colouring of the terms text and the order of the four
        // third-party buttons.
        final String language = getResources().getConfiguration().locale.getLanguage();
        final String country = getResources().getConfiguration().locale.getCountry();

        TextView authText = (TextView) v.findViewById(R.id.pg_auth_agree);
        authText.setOnClickListener(this);
        // For language zh, the first 7 characters of the terms text get one colour and the rest,
        // up to the text's length, get another.
        if (language.equalsIgnoreCase("zh")) {
            String text = authText.getText().toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(text);
            ForegroundColorSpan partI = new ForegroundColorSpan(0x70e8e8e8);
            ForegroundColorSpan partII = new ForegroundColorSpan(0x70e3c64f);

            builder.setSpan(partI, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(partII, 7, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            authText.setText(builder);
        }


        // Each button's tag comes from a locale-specific array in PGLoginActivity, indexes 0 to 3,
        // and its icon is set to match. Only language zh together with country CN uses the first
        // array, so zh with any other country takes the default order.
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

        // These two views later serve as the vertical bounds for error toasts and are also handed
        // to the host for third-party sign-in.
        mThirdLoginParent = (LinearLayout) v.findViewById(R.id.pg_third_login_parent);
        mGoToEmailLoginParent = (RelativeLayout) v.findViewById(R.id.pg_go_to_login_page);

        return v;
    }

    private void setRootViewBackground(View rootView) {
        try {
            new BitmapFactory.Options();
            getResources();
        } catch (Exception ex) {
            rootView.setBackgroundColor(Color.parseColor("#60495b"));

        } catch (OutOfMemoryError e) {
            rootView.setBackgroundColor(Color.parseColor("#60495b"));
        }
    }

    /**
     * Implemented by the host activity. It handles the terms link, third-party sign-in, moving on
     * after a successful login, and switching to the email login page with an optional prefilled
     * email.
     */
    public interface PGRegisterFragmentListener {
        boolean registerAuthAgree();

        void startThirdLoginForRegisterEmail(View view, View goToLoginParent, View thirdLoginParent);

        void startPersonalInformation();

        void changeToLoginEmailFragment(String email);
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try block, so a failure while closing the dialog does not
        // stop the keyboard from being hidden or the background bitmap from being recycled. Any
        // pending dismiss message is removed first, and then the dialog is closed directly.
        try {
            mHandler.removeMessages(MESSAGE_DISSMISS_WAIT);
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            mWaitDialog = null;
        } catch (Exception e) {
        }
        try {
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEmailInput.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            final Drawable background = mRootView.getBackground();
            // Only a BitmapDrawable background whose bitmap is not yet recycled gets recycled; a
            // colour background is left alone.
            if (background instanceof BitmapDrawable) {
                final BitmapDrawable bmpDrawable = (BitmapDrawable) background;
                final Bitmap bmp = bmpDrawable.getBitmap();
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                    GLogger.i("test", "手动释放了内存");
                }
            }
        } catch (Exception ex) {
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        final int viewId = view.getId();
        switch (viewId) {
            case R.id.pg_auth_agree:
                if (null != mCallback) {
                    mCallback.registerAuthAgree();
                }
                break;
            case R.id.pg_third_login_site_one:
            case R.id.pg_third_login_site_two:
            case R.id.pg_third_login_site_three:
            case R.id.pg_third_login_site_four:
                // A tap on any of the four site buttons makes all four unclickable and passes each
                // to setDelayedClickable with true and 500. A second tap in that window reaches
                // none of them. The tapped view, whose tag names the site, goes to the host.
                protecteMoreClickThirdSite(mSiteOne, mSiteTwo, mSiteThree, mSiteFour);
                if (mCallback != null) {
                    mCallback.startThirdLoginForRegisterEmail(view, mGoToEmailLoginParent, mThirdLoginParent);
                }
                break;
            case R.id.pg_register_button:
                // The same guard covers the register button before validation and the request
                // start.
                view.setClickable(false);
                ViewUtils.setDelayedClickable(view, true, 500);
                registerEmail(getActivity());
                break;
            default:
                break;
        }
    }

    private void protecteMoreClickThirdSite(View... views) {
        for (View v : views) {
            v.setClickable(false);
            ViewUtils.setDelayedClickable(v, true, 500);
        }
    }

    /**
     * Checks run in order: network, empty email, email format, empty password, password length.
     * The first check that fails shows its message and stops. A password of 5 or 21 characters
     * shows the length prompt, while 6 to 20 characters goes on to a PGRegisterForEmail request
     * whose callbacks are this fragment.
     */
    private void registerEmail(Context context) {
        // Reset on every attempt so that an earlier has-account result does not carry over to a
        // new email.
        mEmailIsRegister = false;
        if (!ToolUtil.hasNet(context)) {
            mErrorPromptText.setVisibility(View.VISIBLE);
            mErrorPromptText.setText(R.string.pg_login_network_exception);
        } else {
            final String email = mEmailInput.getText().toString();
            final String password = mEmailPasswordInput.getText().toString();
            if (TextUtils.isEmpty(email)) {
                mErrorPromptText.setVisibility(View.VISIBLE);
                mErrorPromptText.setText(R.string.pg_login_email_empty);
            } else {
                final Pattern pattern = Pattern.compile("^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$",
                        Pattern.CASE_INSENSITIVE);
                final Matcher matcher = pattern.matcher(email);
                final boolean b = matcher.matches();
                if (!b) {
                    mErrorPromptText.setVisibility(View.VISIBLE);
                    mErrorPromptText.setText(R.string.pg_login_email_format_error);
                } else if (TextUtils.isEmpty(password)) {
                    mErrorPromptText.setVisibility(View.VISIBLE);
                    mErrorPromptText.setText(R.string.pg_login_password_empty);
                } else if (password.length() < 6 || password.length() > 20) {
                    mErrorPromptText.setVisibility(View.VISIBLE);
                    mErrorPromptText.setText(R.string.pg_login_password_prompt);
                } else {
                    final PGLogin registerEmail = new PGRegisterForEmail(context, email, password);
                    registerEmail.setPGRegisterForEmailListener(this);
                    registerEmail.login();
                }
            }
        }
    }

    @Override
    public void onBackClick() {
        getActivity().finish();
    }

    @Override
    public void onRightBtnClick() {
    }

    @Override
    public void hideErrorPromptTextView() {
        if (mErrorPromptText.getVisibility() != View.INVISIBLE) {
            mErrorPromptText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showErrorPromptTextView(int resId) {
        mErrorPromptText.setVisibility(View.VISIBLE);
        mErrorPromptText.setText(resId);
    }

    /**
     * Handles every request outcome on the handler's thread. The listener methods further down
     * send the messages it handles.
     */
    private class ProcessHandler extends Handler {

        public ProcessHandler() {

        }

        @Override
        public void handleMessage(Message msg) {
            // A request can answer after the fragment has left its activity; its messages are
            // dropped then.
            if (!isAdded()) {
                return;
            }
            final int what = msg.what;
            switch (what) {
                case MESSAGE_REGISTER_EMAIL_FAIL:
                    // A null or empty message from the request falls back to the generic
                    // register-failure string.
                    String errorMessage = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.pg_register_fail);
                    }
                    showToast(mGoToEmailLoginParent, mThirdLoginParent, errorMessage);
                    break;
                case MESSAGE_REGISTER_EMAIL_SUCCESS:
                    // A successful registration leads straight into a login with the current field
                    // values. The wait dialog shown at the start is not dismissed here and stays
                    // up until the login result arrives.
                    final String email = mEmailInput.getText().toString();
                    final String password = mEmailPasswordInput.getText().toString();
                    final PGLogin emailLoginRequest = new PGLoginForEmail(getActivity(), email, password);
                    emailLoginRequest.setPGLoginForEmailListener(PGRegisterFragment.this);
                    emailLoginRequest.login();
                    break;
                case MESSAGE_SHOW_WAIT:
                    // A new dialog is created only when none is showing, so repeated show messages
                    // do not stack dialogs.
                    if (mWaitDialog == null || !mWaitDialog.isShowing()) {
                        mWaitDialog = new BSProgressDialog(getActivity());
                        mWaitDialog.setProgressStyle(6);
                        mWaitDialog.setCancelable(false);
                        mWaitDialog.setCanceledOnTouchOutside(false);
                        mWaitDialog.show();
                    }
                    break;
                case MESSAGE_DISSMISS_WAIT:
                    if (mWaitDialog != null) {
                        if (mWaitDialog.isShowing()) {
                            try {
                                mWaitDialog.dismiss();
                            } catch (Exception ex) {

                            }
                        }
                    }
                    // Cleared even when dismiss throws, so the next show message always builds a
                    // fresh dialog.
                    mWaitDialog = null;
                    break;
                case MESSAGE_LOGIN_EMAIL_FAIL:
                    String errorMessageForEmail = (String) msg.obj;
                    if (TextUtils.isEmpty(errorMessageForEmail)) {
                        // After a failed login, including the one that follows registration, the
                        // user is sent to the login page with the typed email prefilled.
                        errorMessageForEmail = getString(R.string.pg_login_fail);
                    }
                    showToast(mGoToEmailLoginParent, mThirdLoginParent, errorMessageForEmail);
                    if (null != mCallback) {
                        mCallback.changeToLoginEmailFragment(mEmailInput.getText().toString());
                    }
                    break;
                case MESSAGE_LOGIN_EMAIL_SUCCESS:
                    if (null != mCallback) {
                        mCallback.startPersonalInformation();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void startRegisterForEmail() {
        // Called when the registration request begins; it hides the keyboard before asking for the
        // wait dialog.
        final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEmailInput.getWindowToken(), 0);
        mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
    }

    @Override
    public void failRegisterForEmail(String failMessage) {
        // The dismiss message is queued before the failure message, and the handler processes them
        // in order, so the dialog is gone before the toast appears.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        final Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_REGISTER_EMAIL_FAIL;
        msg.obj = failMessage;
        mHandler.sendMessage(msg);
    }

    @Override
    public void successRegisterForEmail(BaseResponse response) {
        mHandler.sendEmptyMessage(MESSAGE_REGISTER_EMAIL_SUCCESS);
    }

    @Override
    public void failRegisterForEmailHasAccount() {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        final Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_REGISTER_EMAIL_FAIL;
        // Also sets mEmailIsRegister after queuing the messages. Apart from the reset in
        // registerEmail, the flag is read only by the touch listener, so this order does not
        // affect the toast.
        msg.obj = getResources().getString(R.string.cloud_status_errorcode10518);
        mHandler.sendMessage(msg);
        mEmailIsRegister = true;
    }

    @Override
    public void startLoginForEmail() {
    }

    @Override
    public void failLoginForEmail(String failMessage) {
        // Login failures from the login that follows registration end up here.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        final Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_LOGIN_EMAIL_FAIL;
        msg.obj = failMessage;
        mHandler.sendMessage(msg);
    }

    @Override
    public void successLoginForEmail(String result) {
        // The dismiss message goes first, and then the success message makes the host open the
        // personal information step.
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        mHandler.sendEmptyMessage(MESSAGE_LOGIN_EMAIL_SUCCESS);
    }

    // Shows the toast vertically centred between the two given views
    private void showToast(View top, View bottom, String message) {
        int[] topLocation = new int[2];
        top.getLocationOnScreen(topLocation);
        int topY = topLocation[1];
        int[] bottomLocation = new int[2];
        bottom.getLocationOnScreen(bottomLocation);
        int bottomY = bottomLocation[1];
        // The offset is the midpoint of the two views' screen Y positions. For example, tops at
        // 400 and 1000 give 700, and a top view 100 high places the toast at 700 - 50 = 650 from
        // the top.
        int yOffset = (topY + bottomY) / 2;
        if (null != mToast) {
            // Cancelling the previous toast means a quick series of errors shows only the latest
            // one.
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, yOffset - top.getHeight() / 2);
        VdsAgent.showToast(mToast);
    }

    @Override
    public void failLoginForEmailPasswordNoMatch() {
        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
        final Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_LOGIN_EMAIL_FAIL;
        // A wrong password is reported as a login failure, which also switches to the login page
        // with the email filled in.
        msg.obj = getResources().getString(R.string.cloud_status_errorcode10510);
        mHandler.sendMessage(msg);
    }
}
