/*
 * Lets the logged-in user edit their nickname and send it to the cloud server. onResume fills the
 * input from the stored login user. Tapping the save image in the title bar checks the input on
 * the UI thread, builds the form parameters and starts ThreadModifyNickname on a new thread. That
 * worker parses the JSON reply and reports back through mHandler messages, which show or dismiss a
 * progress dialog, show a failure toast or finish the screen. A successful reply also writes the
 * returned nickname into the login preferences. For status 420 the worker instead sets a result on
 * the activity and finishes it directly.
 */
package com.renbenix.camera360.cloud.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.EditTextWithFork;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * 昵称修改
 * 
 *
 */
public class ModifyNickName extends Activity implements View.OnClickListener, TitleView.OnTitleViewClickListener {
    private final static String TAG = "ModifyNickName";

    /** 标题工具条 */
    private TitleView mTitleView;

    /** 昵称 */
    private EditTextWithFork mInputNickname;

    /** 布局面板 */
    private RotateLayout mRotatePanel;

    /** 历史昵称 */
    private String mNickname;

    /** 保存昵称 */
    private ImageView mSaveNickname;

    /**
     * Created when MESSAGE_SHOW_WAIT is handled and set to null when MESSAGE_DISSMISS_WAIT is
     * handled, so it is only touched on the main thread.
     */
    private BSProgressDialog mWaitProgressDialog;

    /**
     * Keeps the last failure toast that was built in the handler.
     */
    private RotateTextToast mRotateTextToast;

    /**
     * MESSAGE_BASE is 0, so each OR leaves its low value and the codes are 1 through 5. They only
     * need to be distinct within mHandler.
     */
    private static final int MESSAGE_BASE = 0;
    private static final int MESSAGE_UPDATE_NICKNAME = (0x0001 | MESSAGE_BASE);
    private static final int MESSAGE_SHOW_WAIT = (0x0002 | MESSAGE_BASE);
    private static final int MESSAGE_DISSMISS_WAIT = (0x0003 | MESSAGE_BASE);
    private static final int MESSAGE_UPDATE_NICKNAME_FAIL = (0x0004 | MESSAGE_BASE);
    private static final int MESSAGE_UPDATE_NICKNAME_SUCCESS = (0x0005 | MESSAGE_BASE);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cloud_login_modify_nickname);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Runs after setContentView, so the view lookups in init find the inflated widgets.
        init();
    }

    private void init() {

        mTitleView = (TitleView) findViewById(R.id.advanceModifyNickNameTitle);
        mTitleView.setTiTleText(R.string.cloud_login_personal_information_nick_name);
        mTitleView.setOnTitleViewClickListener(this);

        mRotatePanel = (RotateLayout) findViewById(R.id.cloudLoginModifyNickname);
        mInputNickname = (EditTextWithFork) findViewById(R.id.cloudLoginModifyInputNickname);
        // The save control is the layout's title_right_img_btn image. It is made visible here, and
        // its clicks go to this activity's onClick.
        mSaveNickname = (ImageView) findViewById(R.id.title_right_img_btn);
        mSaveNickname.setVisibility(View.VISIBLE);
        mInputNickname.setClearButtonEvent();
        mSaveNickname.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a non-empty stored nickname overwrites whatever text is in the
        // field each time the screen returns to the foreground.
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * If no login user exists, mNickname keeps its previous value, which is null on first load. If
     * the stored nickname is empty, mNickname becomes "" but the field text is left as it was.
     */
    private void updateView() {
        mSaveNickname.setImageResource(R.drawable.crop_image_save);
        UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(this);
        if (userInfo != null) {
            mNickname = userInfo.getNickname();
            if (mNickname != null && !mNickname.isEmpty()) {
                mInputNickname.setText(mNickname);
            }
        }
    }

    /**
     * The Handler is built while the activity is constructed on the main thread, so every message
     * runs there. This is why the worker thread sends all of its dialog and toast work through
     * this handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // The worker sends the dismiss message before this one, and both go into the same
                // queue in order, so the dialog is closed before the activity finishes.
                case MESSAGE_UPDATE_NICKNAME_SUCCESS:
                    finish();
                    break;
                case MESSAGE_UPDATE_NICKNAME_FAIL:
                    // obj is null for empty messages and for status codes that
                    // CloudStatusErrorCodeMessage does not list. Both cases fall back to the
                    // generic modify_nickname_fail text.
                    String errorMessage = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorMessage)) {
                        mRotateTextToast = new RotateTextToast(ModifyNickName.this, errorMessage, Toast.LENGTH_SHORT);
                    } else {
                        mRotateTextToast = new RotateTextToast(ModifyNickName.this, R.string.modify_nickname_fail,
                                Toast.LENGTH_SHORT);
                    }
                    mRotateTextToast.show();
                    break;
                case MESSAGE_SHOW_WAIT:
                    // The check prevents a second dialog from being stacked over one that is
                    // already showing.
                    if (mWaitProgressDialog == null || !mWaitProgressDialog.isShowing()) {
                        mWaitProgressDialog = BSDialogUtils.showProgressDialog(ModifyNickName.this,
                                R.string.submit_nickname_wait, true, 0);
                        // The dialog cannot be cancelled by the user, so it stays up until the
                        // worker sends the dismiss message.
                        mWaitProgressDialog.setCancelable(false);
                        mWaitProgressDialog.setCanceledOnTouchOutside(false);
                    }
                    break;
                case MESSAGE_DISSMISS_WAIT:
                    try {
                        if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                            mWaitProgressDialog.cancel();
                        }
                        // Clearing the field lets the next MESSAGE_SHOW_WAIT create a fresh
                        // dialog.
                        mWaitProgressDialog = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_UPDATE_NICKNAME:
                    updateView();
                    break;
            }
        };
    };

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.title_right_img_btn:
                GLogger.i(TAG, "点击了保存昵称");
                // Without a network, only a toast is shown and no request is started.
                if (!ToolUtil.hasNet(getApplicationContext())) {
                    Toast toast = Toast.makeText(this, R.string.pg_login_network_exception, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    if (toast instanceof Toast) {
                        VdsAgent.showToast(toast);
                    } else {
                        toast.show();
                    }
                } else {
                    // The checks run in order. An unchanged name closes the screen without sending
                    // anything; an empty name shows the length toast; a length from 4 to 20 chars
                    // inclusive is sent; anything else shows the length toast. For example, "abc"
                    // (3) is rejected, "abcd" (4) is sent, and a 21-char name is rejected. Length
                    // counts UTF-16 chars.
                    String modifiedName = mInputNickname.getText().toString();
                    if (modifiedName.equals(mNickname)) {
                        finish();
                    } else {
                        if (TextUtils.isEmpty(modifiedName)) {
                            Toast toast = Toast.makeText(this, R.string.nickname_limit_length, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        } else if (modifiedName.length() >= 4 && modifiedName.length() <= 20){
                            GLogger.i(TAG, "开始更新昵称");
                            String url = RemoteConstants.HOST_CLOUD + "/mobile/user/updateInfo";
                            String method = "post";
                            Map<String, String> inputParams = new HashMap<String, String>();
                            // localkey is the value stored under "pwd" in the login preferences.
                            // If that key is absent, the map receives a null value.
                            Map<String, ?> loginUserInfo = SharedPreferencesSettings.getPreferencesForLogin(this);
                            String localkey = (String) loginUserInfo.get("pwd");
                            inputParams.put("localkey", localkey);
                            inputParams.put("nick", modifiedName);
                            inputParams.put("app_key", "YOUR_APP_KEY");
                            inputParams.put("lang", ToolUtil.getLocationInfoForCloud());
                            // The software and system values are URL-encoded here, while nick and
                            // lang go into the map as they are.
                            inputParams.put("softWareName", encodeUrlInputParams("idphoto"));
                            inputParams.put("softWareVersion", encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
                            inputParams.put("staticSystem", encodeUrlInputParams("android"));
                            inputParams.put("systemVersion", encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
                            // SHOW_WAIT is queued before the thread starts, so it is handled
                            // before any dismiss message that the worker sends later.
                            mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
                            Thread taskThread = new Thread(
                                    new ThreadModifyNickname(url, method, inputParams, false));
                            taskThread.start();
                        } else {
                            Toast toast = Toast.makeText(this, R.string.nickname_limit_length, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            if (toast instanceof Toast) {
                                VdsAgent.showToast(toast);
                            } else {
                                toast.show();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Performs one HTTP request and parses its reply off the main thread. The request is held in a
     * field so that the finally block can disconnect it on every path.
     */
    private class ThreadModifyNickname implements Runnable {
        private HttpRequest request;

        private String url;
        private String method;
        private Map<String, String> inputParams;
        private boolean trustAll;

        public ThreadModifyNickname(final String url, final String method, final Map<String, String> inputParams,
                final boolean trustAll) {
            this.url = url;
            this.method = method;
            this.inputParams = inputParams;
            this.trustAll = trustAll;
        }

        @Override
        public void run() {
            try {
                // The method comparison ignores case. A POST sends the map as a form with a 20 s
                // connect and 30 s read timeout. Anything else sends a GET with the params encoded
                // into the query and 20 s for both timeouts.
                if (method.equalsIgnoreCase("post")) {
                    request = HttpRequest.post(url);
                    if (trustAll) {
                        request.trustAllCerts();
                        request.trustAllHosts();
                    }
                    request.connectTimeout(20000);
                    request.readTimeout(30000);
                    request.form(inputParams);
                } else {
                    request = HttpRequest.get(url, inputParams, true);
                    if (trustAll) {
                        request.trustAllCerts();
                        request.trustAllHosts();
                    }
                    request.connectTimeout(20000);
                    request.readTimeout(20000);
                }
                // body() blocks until the reply has been read. A reply that is not JSON makes the
                // JSONObject constructor throw, and the catch turns that into the generic failure.
                String body = request.body();
                GLogger.i(TAG, "body=" + body);
                JSONObject returnFromServer = new JSONObject(body);
                Iterator<String> iterator = returnFromServer.keys();
                // status stays 500 when the reply has no "status" key. 500 is not listed in
                // CloudStatusErrorCodeMessage, so the toast falls back to the generic failure
                // text.
                int status = 500;
                JSONObject data = null;
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    if (key.equals("status")) {
                        status = returnFromServer.getInt(key);
                    } else if (key.equals("data")) {
                        data = returnFromServer.getJSONObject(key);
                    }
                }
                // Success needs both status 200 and a "data" object. A 200 reply without "data"
                // falls to the last branch, where the toast shows the cloud_status_errorcode200
                // text.
                if (status == 200 && data != null) {
                    // If "user" is missing, getJSONObject throws, and the catch reports the
                    // generic failure.
                    JSONObject userInfo = data.getJSONObject("user");
                    if (userInfo != null) {
                        Iterator<String> userInfoKeys = userInfo.keys();
                        String nickname = null;
                        while (userInfoKeys.hasNext()) {
                            String key = userInfoKeys.next();
                            if (key.equals("nick")) {
                                nickname = userInfo.getString(key);
                            }
                        }
                        // A missing or empty "nick" in the reply counts as a failure. Otherwise
                        // the returned name is saved under "nickname" before success is reported.
                        if (!TextUtils.isEmpty(nickname)) {
                            SharedPreferencesSettings.updateUserExtraData(ModifyNickName.this, "nickname", nickname);
                            // Dismiss is always queued ahead of the result message, so the dialog
                            // is gone before the toast appears or the screen closes.
                            mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                            mHandler.sendEmptyMessage(MESSAGE_UPDATE_NICKNAME_SUCCESS);
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                            mHandler.sendEmptyMessage(MESSAGE_UPDATE_NICKNAME_FAIL);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                        mHandler.sendEmptyMessage(MESSAGE_UPDATE_NICKNAME_FAIL);
                    }
                } else if (status == 420) {
                    // Returns RESULT_CODE_DESTROY_ACCOUNT with the extra destroy_account = 420 to
                    // the caller, then finishes straight from the worker thread.
                    Intent intent = new Intent();
                    intent.putExtra("destroy_account", 420);
                    setResult(PersonalInformation.RESULT_CODE_DESTROY_ACCOUNT, intent);
                    finish();
                } else if (status == 10011) {
                    // obtainMessage binds the message to mHandler. The text is the same string
                    // that CloudStatusErrorCodeMessage would return for 10011.
                    Message modifyMessage = mHandler.obtainMessage();
                    modifyMessage.obj = getResources().getString(R.string.cloud_status_errorcode10011);
                    modifyMessage.what = MESSAGE_UPDATE_NICKNAME_FAIL;
                    mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                    mHandler.sendMessage(modifyMessage);
                } else if (status == 10012) {
                    Message modifyMessage = mHandler.obtainMessage();
                    modifyMessage.obj = getResources().getString(R.string.cloud_status_errorcode10012);
                    modifyMessage.what = MESSAGE_UPDATE_NICKNAME_FAIL;
                    mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                    mHandler.sendMessage(modifyMessage);
                } else {
                    // Other codes show their mapped text, or the generic failure text when the
                    // mapping returns null.
                    Message modifyMessage = mHandler.obtainMessage();
                    modifyMessage.obj = CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(
                            ModifyNickName.this, status);
                    modifyMessage.what = MESSAGE_UPDATE_NICKNAME_FAIL;
                    mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                    mHandler.sendMessage(modifyMessage);
                }
            } catch (Exception exception) {
                // Any failure in the request or the parsing ends with the dismiss message and the
                // generic failure toast.
                exception.printStackTrace();
                mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                mHandler.sendEmptyMessage(MESSAGE_UPDATE_NICKNAME_FAIL);
            } finally {
                if (request != null) {
                    request.disconnect();
                    request = null;
                }
            }
        }
    }

    @Override
    public void onBackClick() {
        // Closes the screen without saving, as does the title right action.
        finish();
    }

    @Override
    public void onRightBtnClick() {
        finish();
    }

    /**
     * Returns the text URL-encoded as UTF-8, so a space becomes "+" and "android" stays unchanged.
     * If the encoding throws UnsupportedEncodingException, the method returns "".
     */
    private String encodeUrlInputParams(String params) {
        String param = "";
        try {
            param = URLEncoder.encode(params, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return param;
    }
}
