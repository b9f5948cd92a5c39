/*
 * Shows a screen where a user who signed in through a third-party site either links that identity
 * to an existing email account, confirmed by typing its password, or asks the server to create a
 * new account for it. onCreate reads two JSON strings from the launching Intent. onClick pulls
 * fields out of them, builds a form-parameter map and hands it to EmailBindOrUnBindRunnbale on a
 * new thread. The worker sends the HTTP request, parses the status/data reply, saves user info on
 * success and reports back only through mHandler messages, so dialogs, toasts and finish() all
 * happen on the main thread.
 */
package com.renbenix.camera360.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.cloud.login.CloudStatusErrorCodeMessage;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.lib.log.GLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * 用于邮箱绑定第三方账户的界面
 */
public class PGLoginBindAccount extends Activity implements View.OnClickListener, TitleView.OnTitleViewClickListener {
    private static final String TAG = "PGLoginBindAccount";
    /**
     * Intent extra key; its value must be a JSON string with an "email" field, which is shown on
     * screen and sent as the username when binding.
     */
    public static final String USER_INFO = "userInfo";
    /**
     * Intent extra key; its value must be a JSON string with "site_code" and "uid", sent as
     * siteCode and thirdId by both buttons.
     */
    public static final String THIRD_INFO = "thirdInfo";

    /**
     * Both paths are appended to RemoteConstants.HOST_CLOUD in onClick.
     */
    private static final String BIND_ACCOUNT_ADDRESS = "/sns/login/bindAccount";//绑定邮箱和第三方账号请求地址
    private static final String UNBIND_ACCOUNT_ADDRESS = "/sns/login/createSnsUser";//不绑定邮箱，自动创建账号

    private ProgressDialog mWaitDialog;
    private Button mEmailBindButton;
    private Button mEmailUnBindButton;
    private TextView mShowBindEmailText;
    private EditText mEmailBindInutText;

    /**
     * Raw JSON from the intent; it may be null when the extra is absent, which onClick checks
     * before parsing.
     */
    private String mUserInfo;//邮箱登陆的用户信息
    private String mThirdInfo;//第三方登陆的用户信息

    /**
     * The what codes for mHandler. The worker always sends SHOW_WAIT first and DISSMISS_WAIT last,
     * with at most one ERROR or SUCCESS in between.
     */
    private static final int MESSAGE_BASE = 0;
    private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 1;
    private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 2;
    private static final int MESSAGE_FOR_LOGIN_ERROR = MESSAGE_BASE + 3;
    private static final int MESSAGE_SUCCESS = MESSAGE_BASE + 4;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_native_login_bind_account);
        // Must run before the extras are read, because it looks up mShowBindEmailText, which is
        // filled in just below.
        init();
        Intent getIntent = getIntent();
        mUserInfo = getIntent.getStringExtra(USER_INFO);
        mThirdInfo = getIntent.getStringExtra(THIRD_INFO);
        // If the user info is missing or has no "email", the exception is caught and the label
        // keeps its layout text; the buttons still respond, and onClick stops at its own checks.
        try {
            JSONObject useInfoJson = new JSONObject(mUserInfo);
            mShowBindEmailText.setText(useInfoJson.getString("email"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化绑定和不绑定按钮
     */
    private void init() {
        TitleView titleView = (TitleView) findViewById(R.id.title_view_main);
        titleView.setOnTitleViewClickListener(this);
        TextView textView = (TextView) titleView.findViewById(R.id.title_text_title);
        textView.setText(R.string.cloud_native_bind_accouont);

        mEmailBindButton = (Button) this.findViewById(R.id.cloudNativeLoginBindEmailButton);
        mEmailBindButton.setOnClickListener(this);
        mEmailBindButton.setBackgroundResource(R.drawable.email_bind_background);

        mEmailUnBindButton = (Button) this.findViewById(R.id.cloudNativeLoginUnBindEmailButton);
        mEmailUnBindButton.setOnClickListener(this);
        mEmailUnBindButton.setBackgroundResource(R.drawable.email_unbind_background);

        mShowBindEmailText = (TextView) this.findViewById(R.id.cloudNativeLoginBindEmail);
        mEmailBindInutText = (EditText)this.findViewById(R.id.cloudNativeLoginEmailBindInputText);
    }

    @Override
    public void onClick(View v) {
        // Both buttons check the network first, then that both JSON strings are present. Only the
        // bind path also needs the typed password.
        switch (v.getId()) {
            case R.id.cloudNativeLoginBindEmailButton:
                GLogger.i(TAG, "你点击了绑定按钮");
                if (!ToolUtil.hasNet(getApplicationContext())) {
                    Toast.makeText(this, R.string.pg_login_network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mUserInfo) || TextUtils.isEmpty(mThirdInfo)) {
                    Toast.makeText(this, R.string.cloud_native_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any JSON failure here, such as a missing "site_code", is caught by the outer
                // catch, so the click ends with no toast and no request.
                try {
                    JSONObject useInfoJson = new JSONObject(mUserInfo);
                    String email = useInfoJson.getString("email");
                    // The password is the text the user typed into the input field, not anything
                    // from the intent.
                    String password = mEmailBindInutText.getText().toString();
                    JSONObject thirdJson = new JSONObject(mThirdInfo);
                    String siteCode = thirdJson.getString("site_code");
                    String thirdId = thirdJson.getString("uid");
                    GLogger.i(TAG, "username=" + email);
                    GLogger.i(TAG,"siteCode="+siteCode+",thirdId="+thirdId);
                    // Any empty value gives a long toast and sends no request. For example, an
                    // empty password field stops here even when the intent data is complete.
                    if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)
                            || TextUtils.isEmpty(siteCode) || TextUtils.isEmpty(thirdId)) {
                        Toast.makeText(this, R.string.crab_cloud_email_username_password_empty, Toast.LENGTH_LONG).show();
                        return;
                    }
                    String address = RemoteConstants.HOST_CLOUD + BIND_ACCOUNT_ADDRESS;
                    String method = "post";
                    Map<String, String> params = new HashMap<String, String>();
                    // A stored login "pwd" preference is sent as localkey. If reading it throws or
                    // it is empty, the literal "-1" is sent instead, so the key is always present.
                    String localKey = null;
                    try {
                        localKey = SharedPreferencesSettings.getPreferencesForLogin(this).get("pwd");
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(localKey)) {
                        localKey = "-1";
                    }
                    params.put("localkey", localKey);
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("lang", ToolUtil.getLocationInfoForCloud());
                    // The password goes out as the HelperConsole.password_md5 result, not as the
                    // typed text.
                    params.put("password", HelperConsole.password_md5(password));
                    params.put("username", email);
                    params.put("siteCode", siteCode);
                    params.put("thirdId", thirdId);
                    // Only the device and software fields go through encodeUrlInputParams;
                    // username, password, siteCode and thirdId are put as they are.
                    params.put("deviceType", encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
                    params.put("softWareName", encodeUrlInputParams("idphoto"));
                    params.put("softWareVersion", encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
                    params.put("staticSystem", encodeUrlInputParams("android"));
                    params.put("systemVersion", encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
                    // The request must run off the main thread because Android rejects network
                    // calls there. trustAll is false, so certificate and host checks are not
                    // turned off.
                    new Thread(new EmailBindOrUnBindRunnbale(address, method, params, false)).start();
                } catch (Exception e) {
                }
                break;
            case R.id.cloudNativeLoginUnBindEmailButton:
                GLogger.i(TAG, "你点击了不绑定按钮");
                if (!ToolUtil.hasNet(getApplicationContext())) {
                    Toast.makeText(this, R.string.pg_login_network_exception, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mUserInfo) || TextUtils.isEmpty(mThirdInfo)) {
                    Toast.makeText(this, R.string.cloud_native_fail, Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject thirdJson = new JSONObject(mThirdInfo);
                    String siteCode = thirdJson.getString("site_code");
                    String thirdId = thirdJson.getString("uid");
                    GLogger.i(TAG,"siteCode="+siteCode+",thirdId="+thirdId);
                    // Unlike the bind branch, missing fields here end the click silently, with no
                    // toast.
                    if (TextUtils.isEmpty(siteCode) || TextUtils.isEmpty(thirdId)) {
                        return;
                    }
                    // The create-account request carries no username or password, only the
                    // third-party identity and the device fields.
                    String address = RemoteConstants.HOST_CLOUD + UNBIND_ACCOUNT_ADDRESS;
                    String method = "post";
                    Map<String, String> params = new HashMap<String, String>();
                    String localKey = null;
                    try {
                        localKey = SharedPreferencesSettings.getPreferencesForLogin(this).get("pwd");
                    } catch (Exception e) {
                    }
                    if (TextUtils.isEmpty(localKey)) {
                        localKey = "-1";
                    }
                    params.put("localkey", localKey);
                    params.put("app_key", "YOUR_APP_KEY");
                    params.put("lang", ToolUtil.getLocationInfoForCloud());
                    params.put("siteCode", siteCode);
                    params.put("thirdId", thirdId);
                    params.put("deviceType", encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
                    params.put("softWareName", encodeUrlInputParams("idphoto"));
                    params.put("softWareVersion", encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
                    params.put("staticSystem", encodeUrlInputParams("android"));
                    params.put("systemVersion", encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
                    new Thread(new EmailBindOrUnBindRunnbale(address, method, params, false)).start();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    /**
     * 格式化输入的参数
     */
    private String encodeUrlInputParams(String str) {
        // Returns "" if UTF-8 is reported as unsupported. A null str throws NullPointerException
        // out of this method, and onClick's catch then swallows it.
        String ret = "";
        try {
            ret = URLEncoder.encode(str, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }
        return ret;
    }


    /**
     * Worker for a single request. Its fields are set once by the constructor, and request is kept
     * as a field so the finally block can disconnect it.
     */
    private class EmailBindOrUnBindRunnbale implements Runnable {
        private String url;
        private String method;
        private Map<String, String> inputParams;
        private boolean trustAll;
        private HttpRequest request;

        public EmailBindOrUnBindRunnbale(String url, String method,
                                         Map<String, String> inputParams, boolean trustAll) {
            this.url = url;
            this.method = method;
            this.inputParams = inputParams;
            this.trustAll = trustAll;
        }

        @Override
        public void run() {
            try {
                mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
                // Any method other than "post", in any case, takes the GET path. There the params
                // go into the query string, and the true argument asks HttpRequest to encode them.
                // The GET read timeout is 20 s, against 30 s for POST.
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
                // code() sends the request and blocks this thread until the server answers or a
                // timeout throws; body() then reads the reply.
                int code = request.code();
                String body = request.body();
                String message = request.message();
                GLogger.i(TAG, "code=" + code);
                GLogger.i(TAG, "body=" + body);
                GLogger.i(TAG, "message=" + message);
                JSONObject jobj = null;
                // status defaults to 200 when the reply has no "status" key, so {"data":{...}}
                // alone counts as success. {"status":500} goes to the error branch with the
                // message for 500. A body that is not JSON throws and ends in the generic failure
                // toast.
                int status = 200;
                JSONObject data = null;
                jobj = new JSONObject(body);
                Iterator iterator = jobj.keys();
                while (iterator.hasNext()) {
                    String key = ((String) iterator.next()).toString();
                    if (key.equals("status")) {
                        status = jobj.getInt(key);
                    } else if (key.equals("data")) {
                        // getJSONObject throws if "data" is not an object, for example an array or
                        // a string, and that sends the run to the catch block.
                        data = jobj.getJSONObject("data");
                    }
                }
                GLogger.i(TAG, "status="+status);
                GLogger.i(TAG, "data="+data);
                // Success needs both a 200 status and a data object. A 200 reply without "data"
                // still reaches the error branch with status 200.
                if (status == 200 && data != null) {
                    // The returned user object is stored, and the screen only closes if this save
                    // reports true.
                    boolean isSaveEmailUserSuccess = UserEmailLogin.saveUserInfo(
                            getApplicationContext(), data.toString(), true);
                    GLogger.i(TAG, "第3方账户是否要与绑定邮箱存储数据:" + isSaveEmailUserSuccess);
                    if (isSaveEmailUserSuccess) {
                        mHandler.sendEmptyMessage(MESSAGE_SUCCESS);
                    } else {
                        Message msgReturn = mHandler.obtainMessage();
                        msgReturn.what = MESSAGE_FOR_LOGIN_ERROR;
                        msgReturn.obj = getResources().getString(R.string.cloud_native_fail);
                        mHandler.sendMessage(msgReturn);
                    }
                } else {
                    // CloudStatusErrorCodeMessage turns the status into text. If that text is
                    // empty, the handler falls back to cloud_native_fail, so a toast is always
                    // shown.
                    String errorMessage = CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(
                            getApplicationContext(), status);
                    Message msgReturn = mHandler.obtainMessage();
                    msgReturn.what = MESSAGE_FOR_LOGIN_ERROR;
                    msgReturn.obj = errorMessage;
                    mHandler.sendMessage(msgReturn);
                }
            } catch (Exception e) {
                e.printStackTrace();
                    GLogger.i(TAG, "绑定的时候出现了异常");
                    Message msgReturn = mHandler.obtainMessage();
                    msgReturn.what = MESSAGE_FOR_LOGIN_ERROR;
                    msgReturn.obj = getResources().getString(R.string.cloud_native_fail);
                    mHandler.sendMessage(msgReturn);
            } finally {
                // Runs after the result message is queued, so the handler processes the error
                // toast or finish() before the dialog is dismissed. The connection is released
                // whether the request succeeded or not.
                mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
                if (request != null) {
                    request.disconnect();
                }
            }
        }
    };


    /**
     * Created when the activity is constructed on the main thread, so handleMessage runs there;
     * the worker only posts messages to it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_FOR_LOGIN_ERROR:
                    GLogger.i(TAG, "绑定的时候显示失败的信息");
                    // The worker only ever puts a String here, but it can be empty when no error
                    // text was found.
                    String msgObj = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgObj)) {
                        Toast.makeText(PGLoginBindAccount.this, msgObj, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PGLoginBindAccount.this, R.string.cloud_native_fail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MESSAGE_SHOW_WAIT:
                    // A dialog that is already showing is reused; otherwise a new non-cancelable
                    // spinner is built, so the user cannot dismiss it while the request is
                    // running.
                    if (mWaitDialog == null || !mWaitDialog.isShowing()) {
                        GLogger.i(TAG, "显示正在等候的进度对话框");
                        mWaitDialog = new ProgressDialog(PGLoginBindAccount.this);
                        mWaitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mWaitDialog.setMessage(getResources().getString(R.string.running_face_detection));
                        mWaitDialog.setCancelable(false);
                        mWaitDialog.setCanceledOnTouchOutside(false);
                        mWaitDialog.show();
                    }
                    break;
                case MESSAGE_DISSMISS_WAIT:
                    if (mWaitDialog != null && mWaitDialog.isShowing()) {
                        mWaitDialog.dismiss();
                    }
                    // Cleared so the next SHOW_WAIT builds a fresh dialog instead of reusing a
                    // dismissed one.
                    mWaitDialog = null;
                    break;
                // Success only closes the screen; no result is set for the activity that launched
                // it.
                case MESSAGE_SUCCESS:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onRightBtnClick() {
    }
}
