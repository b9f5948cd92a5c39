/*
 * Runs the account sign-in screen. It starts on the register fragment, can push the email login
 * fragment onto the back stack, and starts third-party sign-in from either fragment's buttons. For
 * Sina it first tries a single sign-on bind and falls back to the generic third-site login on
 * failure. The sign-on reply comes back through onActivityResult, where a worker thread exchanges
 * the returned token with the server and hands a good answer to PGLoginForSinaSso. Worker code
 * reaches the UI only through HandlerProcess messages, and each completion path broadcasts
 * ACTION_LOGIN_SUCCESS, sets RESULT_OK and finishes.
 */
package com.renbenix.camera360.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.SinaSso;
import com.renbenix.camera360.share.bind.SsoInterface;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.net.ServiceConnection;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

public class PGLoginActivity extends FragmentActivity implements PGRegisterFragment.PGRegisterFragmentListener,
        PGLoginFragment.PGLoginFragmentListener, PGLoginForSinaSso.PGLoginForSinaSsoListener {
    /**
     * Extra key used both to read the caller's integer from the starting intent and to send that
     * same integer back in the result intent.
     */
    public static final String CONTEXT_DATA = "context_data";
    /**
     * Request code that onActivityResult checks. Under it, RESULT_CODE_THIRD_LOGIN_FAIL carries an
     * error text under THRID_BIND_ERROR_KEY, and RESULT_OK completes the sign-in.
     */
    public static final int REQUEST_CODE_THIRD_LOGIN_FAIL = 1002;
    public static final int RESULT_CODE_THIRD_LOGIN_FAIL = 1003;
    public static final String THRID_BIND_ERROR_KEY = "third_login_error_key";
    /**
     * Both arrays hold the same four site tags in two orders. Tags like these are read from a
     * button in startSNSLogin and compared with "sina" in startThridLogin.
     */
    public static final String[] THRID_BUTTON_TAG_FOR_ZH_CN = {"qzone", "sina", "facebook", "twitter"};

    public static final String[] THRID_BUTTON_TAG_FOR_DEFAULT = {"facebook", "twitter", "qzone", "sina"};

    /**
     * Holds the CONTEXT_DATA value from the starting intent. While it still equals the -999
     * sentinel, results are set without a data intent.
     */
    public int mEffectPostion = EFFECT_POSITION_DEFAULT;
    private static final int EFFECT_POSITION_DEFAULT = -999;

    public static final String ACTION_LOGIN_SUCCESS = "com.renbenix.intent.login.success";

    public static final int REQUEST_CODE_LOGIN = 2000;

    /**
     * Message codes handled by HandlerProcess. Only these three are sent in this class.
     */
    private static final int MESSAGE_BASE = 0;
    private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 3;
    private static final int MESSAGE_DISMISS_WAIT = MESSAGE_BASE + 4;
    private static final int MESSAGE_FOR_LOGIN_ERROR = MESSAGE_BASE + 7;

    /**
     * Created on MESSAGE_SHOW_WAIT and set to null on MESSAGE_DISMISS_WAIT, so a show request
     * while one is visible reuses it.
     */
    private BSProgressDialog mWaitDialog;
    private HandlerProcess mHandler;
    /**
     * Anchor views from the last third-login callback of a fragment. showToast places error toasts
     * between them, so they must be set before any error is shown.
     */
    private View mTop;
    private View mBottom;
    private PGRegisterFragment mRegisterFragment;
    /**
     * Last toast shown. It is cancelled before a new one appears so messages replace each other
     * instead of queuing.
     */
    private Toast mToast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pg_login);
        init();

        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, the sentinel is kept and results carry no data.
            mEffectPostion = intent.getIntExtra(CONTEXT_DATA, EFFECT_POSITION_DEFAULT);
        }

        // Created on the main thread, so messages sent from the worker thread in onActivityResult
        // are handled on the main thread.
        mHandler = new HandlerProcess();
    }

    private void init() {
        // Added without a back stack entry, so it stays as the base screen the login fragment
        // returns to.
        mRegisterFragment = new PGRegisterFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.pg_fragment_content, mRegisterFragment);
        ft.commit();
    }

    @Override
    public void changeToLoginEmailFragment(String email) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added on top of the register fragment, not replacing it, and put on the back stack, so
        // Back pops straight back to registration.
        ft.add(R.id.pg_fragment_content, PGLoginFragment.newInstance(email));
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void startPersonalInformation() {
        // Same completion steps as finishLoginActivity, successPGLoginForSinaSso and the RESULT_OK
        // case in onActivityResult.
        sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
        if (mEffectPostion != EFFECT_POSITION_DEFAULT) {
            Intent data = new Intent();
            data.putExtra(CONTEXT_DATA, mEffectPostion);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean registerAuthAgree() {
        return false;
    }

    @Override
    public void startThirdLoginForRegisterEmail(View v, View top, View bottom) {
        // Anchors are stored before starting so any error toast from this attempt can be placed on
        // screen.
        mTop = top;
        mBottom = bottom;
        startThridLogin(v);
    }

    @Override
    public void finishLoginActivity() {
        sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
        if (mEffectPostion != EFFECT_POSITION_DEFAULT) {
            Intent data = new Intent();
            data.putExtra(CONTEXT_DATA, mEffectPostion);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean authAgree() {
        return false;
    }

    @Override
    public void startThirdLoginForLoginEmail(View view, View top, View bottom) {
        mTop = top;
        mBottom = bottom;
        startThridLogin(view);
    }

    private void startThridLogin(View v) {
        // With no network, only a toast is shown and no login starts.
        if (!ToolUtil.hasNet(getApplicationContext())) {
            String errorMessage = getString(R.string.pg_login_network_exception);
            showToast(mTop, mBottom, errorMessage);
        } else {
            // The button is disabled and set clickable again after 400 ms, which blocks double
            // taps from starting two logins.
            v.setClickable(false);
            ViewUtils.setDelayedClickable(v, true, 400);

            // The view tag names the site. Only "sina" tries single sign-on first, and every other
            // tag goes straight to startSNSLogin.
            if (v.getTag().equals("sina")) {
                try {
                    WebSiteInfoBean sinaWebBean = BindManager.getDispatchBean(this).getSinaWebBean(this, "sina");

                    WebSiteInfoBean.SsoBean sinaSSoBean = sinaWebBean.getSso();
                    String sinaAppsecret = sinaSSoBean.getAppSecret();
                    String sinaAppKey = sinaSSoBean.getAppKey();
                    String sinalRedirectUrl = sinaSSoBean.getRedirectUrl();

                    // Incomplete sign-on settings throw here, so the catch below falls back to the
                    // generic login.
                    if (TextUtils.isEmpty(sinalRedirectUrl) || TextUtils.isEmpty(sinaAppKey)
                            || TextUtils.isEmpty(sinaAppsecret)) {
                        throw new IllegalArgumentException("Sina sso not found.");
                    }

                    SinaSso sinaSso = new SinaSso();
                    // Only ssoFail acts here, falling back to the generic login. A started sign-on
                    // returns its reply through onActivityResult.
                    sinaSso.bindRemoteSSOService(this, sinaAppKey, sinalRedirectUrl, new SsoInterface() {
                        @Override
                        public void bindSso(String url) {
                        }

                        @Override
                        public void ssoFail() {
                            startSNSLogin(v);
                        }
                    });
                } catch (Exception e) {
                    // Any exception thrown while reading the settings or binding, including the
                    // one above, falls back to the generic login with the same button.
                    startSNSLogin(v);
                    e.printStackTrace();
                }
            } else {
                startSNSLogin(v);
            }
        }
    }

    // 开始第三方账号登录
    public void startSNSLogin(View v) {
        // The button tag is cast to String and used as the site name. PGLoginForThirdSite carries
        // out that site's login.
        String site = (String) v.getTag();
        PGLogin thridLogin = new PGLoginForThirdSite(site, PGLoginActivity.this);
        thridLogin.login();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_THIRD_LOGIN_FAIL) {
            // An error result is turned into a toast by HandlerProcess, which swaps a null or
            // empty text for pg_login_fail.
            if (resultCode == RESULT_CODE_THIRD_LOGIN_FAIL && data != null) {
                String message = data.getStringExtra(THRID_BIND_ERROR_KEY);
                Message msg = mHandler.obtainMessage();
                msg.what = MESSAGE_FOR_LOGIN_ERROR;
                msg.obj = message;
                mHandler.sendMessage(msg);
            }

            // A RESULT_OK reply from the third-party login completes sign-in the same way the
            // fragment callbacks do.
            if (resultCode == RESULT_OK) {
                sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
                if (mEffectPostion != EFFECT_POSITION_DEFAULT) {
                    Intent returnData = new Intent();
                    returnData.putExtra(CONTEXT_DATA, mEffectPostion);
                    setResult(RESULT_OK, returnData);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        } else if (requestCode == 32973) {
            if (data != null && resultCode == RESULT_OK) {
                // The error is read from "error", then from "error_type". Only when both are
                // absent is the reply treated as success.
                String error = data.getStringExtra("error");
                if (error == null) {
                    error = data.getStringExtra("error_type");
                }
                final String error_description;
                if (error != null) {
                    // Intent to cancel
                    if (error.equals("access_denied") || error.equals("OAuthAccessDeniedException")) {
                    } else {
                        // Other error
                        error_description = data.getStringExtra("error_description");

                        if (error_description != null) {
                            error += (":" + error_description);
                        }
                    }
                } else {
                    // Success
                    new Thread() {
                        @Override
                        public void run() {
                            // Cleared only when the result is handed to PGLoginForSinaSso, whose
                            // fail and success callbacks dismiss the dialog later.
                            boolean dismissDialog = true;
                            try {
                                mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);

                                JSONObject sinaSSoJson = null;
                                try {
                                    // If reading an extra throws, the object keeps only the fields
                                    // added before that point.
                                    sinaSSoJson = new JSONObject();
                                    sinaSSoJson.put("access_token", data.getExtras().getString("access_token"));
                                    sinaSSoJson.put("expires_in", data.getExtras().getString("expires_in"));
                                    sinaSSoJson.put("refresh_token", data.getExtras().getString("refresh_token"));
                                    sinaSSoJson.put("uid", data.getExtras().getString("uid"));
                                } catch (Exception e) {
                                }

                                String nickname = "";
                                String avatar = "";
                                String uid = "";
                                String token = "";
                                String expire_in = "";
                                String site_code = "";
                                // Starts at 500, so a network or JSON failure, which is caught and
                                // only logged, still takes the error branch below.
                                int status = 500;
                                String cuid = "";
                                String message = "";

                                try {
                                    String result = ServiceConnection.getServiceConnection(getApplicationContext())
                                            .ssoBind(
                                                    BindManager.getDispatchBean(getApplicationContext()).getAuth(),
                                                    sinaSSoJson.toString(), getApplicationContext(), "sina", "0", 1);

                                    JSONObject jsonShare = new JSONObject(result);
                                    // Keys are matched by name. Unknown keys are ignored, and
                                    // missing ones keep their empty defaults.
                                    Iterator<String> shareIterator = jsonShare.keys();
                                    while (shareIterator.hasNext()) {
                                        String key = shareIterator.next();
                                        if (key.equals("status")) {
                                            status = jsonShare.getInt(key);
                                        } else if (key.equals("uid")) {
                                            uid = jsonShare.getString(key);

                                        } else if (key.equals("nickname")) {
                                            nickname = jsonShare.getString(key);

                                        } else if (key.equals("token")) {
                                            token = jsonShare.getString(key);

                                        } else if (key.equals("avatar")) {
                                            avatar = jsonShare.getString(key);

                                        } else if (key.equals("site_code")) {
                                            site_code = jsonShare.getString(key);

                                        } else if (key.equals("expire_in")) {
                                            expire_in = jsonShare.getString(key);

                                        } else if (key.equals("message")) {
                                            message = jsonShare.getString(key);

                                        } else if (key.equals("cuid")) {
                                            cuid = jsonShare.getString(key);

                                        }
                                    }
                                } catch (ConnectTimeoutException e) {
                                    e.printStackTrace();
                                } catch (SocketTimeoutException e) {
                                    e.printStackTrace();
                                } catch (ClientProtocolException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Any status other than 200 shows the server's message text. An
                                // empty message falls back to the generic failure string in
                                // HandlerProcess.
                                if (status != 200) {
                                    Message msg = mHandler.obtainMessage();
                                    msg.what = MESSAGE_FOR_LOGIN_ERROR;
                                    msg.obj = message;
                                    mHandler.sendMessage(msg);
                                } else {
                                    // 绑定成功
                                    if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)
                                            && !TextUtils.isEmpty(expire_in)) {
                                        dismissDialog = false;
                                        PGLogin login = new PGLoginForSinaSso("sina", uid, expire_in, token, avatar,
                                                nickname, PGLoginActivity.this);
                                        login.setPGLoginForSinaSsoListener(PGLoginActivity.this);
                                        login.login();
                                    }
                                }

                            } finally {
                                // Placed in finally, so the dialog is dismissed even when a
                                // runtime exception ends the thread, unless the result was handed
                                // off.
                                if (dismissDialog) {
                                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_WAIT);
                                }
                            }
                        }
                    }.start();
                }

            }
        }

        // Every result, handled or not, is also passed to the superclass so fragments can receive
        // their own request results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void startPGLoginForSinaSso() {
    }

    @Override
    public void failPGLoginForSinaSso(String failMessage) {
        // Messages are handled in order, so the dialog closes before the error toast appears.
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_WAIT);
        Message msg = mHandler.obtainMessage();
        msg.what = MESSAGE_FOR_LOGIN_ERROR;
        msg.obj = failMessage;
        mHandler.sendMessage(msg);
    }

    @Override
    public void successPGLoginForSinaSso(String loginResult) {
        // Dismisses the wait dialog left open when dismissDialog was cleared, then completes
        // sign-in the same way as the other success paths.
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_WAIT);
        sendBroadcast(new Intent(ACTION_LOGIN_SUCCESS));
        if (mEffectPostion != EFFECT_POSITION_DEFAULT) {
            Intent data = new Intent();
            data.putExtra(CONTEXT_DATA, mEffectPostion);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Places the toast at the midpoint of the two anchors' screen Y values. For example, topY 200
     * and bottomY 600 give yOffset 400. With a top height of 80, the toast sits 360 px below the
     * screen top, centred horizontally.
     */
    private void showToast(View top, View bottom, String message) {
        int[] topLocation = new int[2];
        top.getLocationOnScreen(topLocation);
        int topY = topLocation[1];

        int[] bottomLocation = new int[2];
        bottom.getLocationOnScreen(bottomLocation);
        int bottomY = bottomLocation[1];

        // Integer division, so an odd sum rounds down. For example, 201 + 600 gives 400.
        int yOffset = (topY + bottomY) / 2;

        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, yOffset - top.getHeight() / 2);
        VdsAgent.showToast(mToast);
    }

    /**
     * Handles messages on the main thread so worker code never touches the dialog or toasts
     * directly.
     */
    public final class HandlerProcess extends android.os.Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SHOW_WAIT: {

                    // A second show request while the dialog is visible is ignored, so two dialogs
                    // are never stacked.
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        break;
                    }

                    mWaitDialog = new BSProgressDialog(PGLoginActivity.this);
                    mWaitDialog.setProgressStyle(6);
                    // Not cancellable by Back or an outside touch, so the dialog stays until a
                    // MESSAGE_DISMISS_WAIT arrives.
                    mWaitDialog.setCancelable(false);
                    mWaitDialog.setCanceledOnTouchOutside(false);
                    mWaitDialog.show();
                    break;
                }

                case MESSAGE_DISMISS_WAIT: {

                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    // Reset even when not showing, so the next show request always builds a fresh
                    // dialog.
                    mWaitDialog = null;
                    break;
                }

                case MESSAGE_FOR_LOGIN_ERROR: {
                    String errorMessage = (String) msg.obj;
                    // A null or empty text from the server or from the caller becomes the generic
                    // pg_login_fail string.
                    if (TextUtils.isEmpty(errorMessage)) {
                        errorMessage = getString(R.string.pg_login_fail);
                    }
                    showToast(mTop, mBottom, errorMessage);
                    break;
                }
            }
        }
    }
}
