/*
 * Activity screen that lets a logged-in user bind an email address and a password. It validates
 * the three inputs, then posts them with the stored local key to the cloud sendConfirmationEmail
 * endpoint on a worker thread. The worker reads the server's status and reports through mHandler.
 * The handler's messages show or dismiss the wait dialog, show a failure prompt or toast, or open
 * CloudLoginOpenMailBoxComplete and close this screen. Both title-bar buttons finish the activity.
 */
package com.renbenix.camera360.cloud.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

public class CloudLoginOpenMailBox extends Activity implements View.OnClickListener, TitleView.OnTitleViewClickListener{

	private static final String TAG = "CloudLoginOpenMailBox";
	
	/**
	 * Message codes handled by mHandler; MESSAGE_BASE itself has no case of its own.
	 */
	private static final int MESSAGE_BASE = 0;
	private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 1;
	private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 2;
	private static final int MESSAGE_BIND_EMAIL_FAIL = MESSAGE_BASE + 3;
	private static final int MESSAGE_BIND_EMAIL_SUCCESS = MESSAGE_BASE + 4;
	
	private Button mNextButton;
	private EditText mInputEamil;
	private EditText mInputPassword;
	private EditText mInputPasswordAgain;
	/**
	 * Kept so that showDialogForEmailPrompt won't open a second prompt while one is still visible.
	 */
	private BSAlertDialog mEmailPromptDialog;
	private RotateTextToast mRotateTextToast;
	/**
	 * Listener for the prompt dialog's button; it only dismisses the dialog.
	 */
	private DialogInterface.OnClickListener mPositiveButton = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };
    private TitleView mPictureTitleBar;
	
	/**
	 * Null when no wait dialog is up; MESSAGE_DISSMISS_WAIT sets it back to null.
	 */
	private BSProgressDialog mWaitProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_login_open_mailbox);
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

	/**
	 * Must run after setContentView, because every findViewById here relies on that layout.
	 */
	private void init(){
		mNextButton = (Button)findViewById(R.id.cloudLoginOpenMailboxNextBtn);
		mInputEamil = (EditText)findViewById(R.id.cloudLoginOpenMailboxInputEmail);
		mInputPassword = (EditText)findViewById(R.id.cloudLoginOpenMailboxInputPwd);
		mInputPasswordAgain = (EditText)findViewById(R.id.cloudLoginOpenMailboxInputPwdAgain);
		
		mNextButton.setOnClickListener(this);
		
		mPictureTitleBar = (TitleView) findViewById(R.id.openEmailTitle);
        mPictureTitleBar.setTiTleText(R.string.email_bind);
        mPictureTitleBar.setOnTitleViewClickListener(this);
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.cloudLoginOpenMailboxNextBtn: {
			GLogger.i(TAG,"你点击了下一步按钮");
			//判断网络
			if(!ToolUtil.hasNet(getApplicationContext())){
				Toast.makeText(this, R.string.pg_login_network_exception, Toast.LENGTH_LONG).show();
				return;
			}
				
			String bindEamil = getInputEmail();
			String password = getInputPassword();
			String passwordAgain = getInputPasswordAgain();
			
			if(!TextUtils.isEmpty(bindEamil) && !TextUtils.isEmpty(password) && !TextUtils.isEmpty(passwordAgain)){
				String regex = "^[0-9a-z_-][_.0-9a-z-]{0,31}@([0-9a-z][0-9a-z-]{0,30}\\.){1,4}[a-z]{2,4}$";
				Pattern pattern = null;
				Matcher matcher = null;
				boolean matcherResult = false;
				pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
				matcher = pattern.matcher(bindEamil);
				matcherResult = matcher.matches();
				
				if(!matcherResult){
					Toast.makeText(this, R.string.cloud_login_email_username_matcher, Toast.LENGTH_LONG).show();
					return;
				}
				
				if(!(password.equals(passwordAgain))){
					Toast.makeText(this, R.string.password_not_match, Toast.LENGTH_LONG).show();
					return;
				}
				
				// Allowed length is 6 to 20 characters inclusive, so "abcde" is rejected and
				// "abcdef" passes.
				if(!(password.length()>=6 && password.length()<=20 && passwordAgain.length()>=6 && passwordAgain.length()<=20)){
					Toast.makeText(this, R.string.password_prompt, Toast.LENGTH_LONG).show();
					return;
				}
					
				String url = RemoteConstants.HOST_CLOUD + "/mobile/user/sendConfirmationEmail";
				String method = "post";
				Map<String, String> inputParams = new HashMap<String, String>();
				// The local key sent to the server is the saved pwd entry, the same value
				// getLoginUser uses as the local key in its fallback path.
				Map<String, String> userInfo = SharedPreferencesSettings.getPreferencesForLogin(this);
				String localKey = userInfo.get("pwd");
				inputParams.put("localkey", localKey);
				inputParams.put("app_key", "YOUR_APP_KEY");
				inputParams.put("lang", ToolUtil.getLocationInfoForCloud());
				inputParams.put("email", bindEamil);
				inputParams.put("softWareName", "idphoto");
				inputParams.put("softWareVersion", NativeDeviceInfo.SOFTWARE_VERSION);
				inputParams.put("staticSystem", "android");
				inputParams.put("systemVersion", NativeDeviceInfo.SYSTEM_VERSION);
				// The password is sent as the output of HelperConsole.password_md5, not as typed.
				inputParams.put("password", HelperConsole.password_md5(password));
				
				// The show message is queued on the main thread before the worker starts, so it is
				// handled before any dismiss message the worker sends.
				mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
				Thread checkEmail = new Thread(new ThreadBindEmail(url, method, inputParams, false));
				checkEmail.start();
					
			}else{
				Toast.makeText(this, R.string.crab_cloud_email_username_password_empty, Toast.LENGTH_LONG).show();
				return;
			}
			break;
		}
		default:
			break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
		
		// The Handler is created with the activity on the main thread, so dialog and activity
		// calls requested by the worker run here.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_SHOW_WAIT: {
				// Skips creating a dialog when one is already showing, so repeated taps don't
				// stack wait dialogs.
				if (mWaitProgressDialog == null || !mWaitProgressDialog.isShowing()) {
					mWaitProgressDialog = BSDialogUtils.showProgressDialog(CloudLoginOpenMailBox.this, R.string.email_binding, true, 0);
					mWaitProgressDialog.setCancelable(false);
					mWaitProgressDialog.setCanceledOnTouchOutside(false);
				}
				break;
			}
			case MESSAGE_DISSMISS_WAIT:{
				try {
					// Any error from cancelling the dialog is logged and ignored.
					if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
						mWaitProgressDialog.cancel();
					}
					mWaitProgressDialog = null;
				} catch (Exception e) {
					e.printStackTrace();
				}	
				break;
			}
			case MESSAGE_BIND_EMAIL_FAIL:{
				String message =(String)msg.obj;
				GLogger.i(TAG, "message="+message);
				// A failure that carries text gets a dialog. A failure with no text, as the worker
				// sends for generic errors, gets a rotating toast instead.
				if(!TextUtils.isEmpty(message)){
					showDialogForEmailPrompt(message);
				}else{
					mRotateTextToast =new RotateTextToast(CloudLoginOpenMailBox.this, R.string.email_bind_fail, 0);
					mRotateTextToast.show();
				}
				break;
			}
			case MESSAGE_BIND_EMAIL_SUCCESS:{
				// Opens the completion screen and finishes this one, so going back does not return
				// to the filled form.
				Intent intent = new Intent(CloudLoginOpenMailBox.this, CloudLoginOpenMailBoxComplete.class);
				startActivity(intent);
				finish();
			}
			default:{
				break;
			}
			}
		}
	};
	
	private String getInputEmail(){
		String inputEmail = mInputEamil.getText().toString();
		return inputEmail;
	}
	
	private String getInputPassword(){
		String inputPassword = mInputPassword.getText().toString();
		return inputPassword;
	}
	
	private String getInputPasswordAgain(){
		String passwordAgain = mInputPasswordAgain.getText().toString();
		return passwordAgain;
	}
	
	/**
	 * Performs one request and turns the response into handler messages. Each instance builds its
	 * own request and disconnects it in finally.
	 */
	private class ThreadBindEmail implements Runnable{

		private String url;
		private HttpRequest request;
		private String method;
		private Map<String, String> inputParams;
		private boolean trustAll;
		
		public ThreadBindEmail(String url, String method, Map<String, String> inputParams, boolean trustAll) {
			this.url = url;
			this.method = method;
			this.inputParams = inputParams;
			this.trustAll = trustAll;
		}

		@Override
		public void run() {
			try {
				// "post" in any letter case sends the parameters as a form body; any other method
				// sends them in the URL as a GET. Both allow 20 s to connect; POST allows 30 s to
				// read and GET 20 s.
				if(method.equalsIgnoreCase("post")){
					request = HttpRequest.post(url);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20000);
					request.readTimeout(30000);
					request.form(inputParams);
				}else{
					request = HttpRequest.get(url, inputParams, true);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20000);
					request.readTimeout(20000);
				}
				
				// code() is what sends the request and waits for the response; the body and
				// message are read after it.
				int code = request.code();
				String body = request.body();
				String message = request.message();
				GLogger.i(TAG, "code="+code);
				GLogger.i(TAG, "body="+body);
				GLogger.i(TAG, "message="+message);
				// A body that is not JSON throws here and is reported through the catch as a
				// generic failure.
				JSONObject returnFromServer = new JSONObject(body);
				Iterator<String> dataJsonKey = returnFromServer.keys();
				// Starts at 500 so a response without a status counts as a failure. {"status":200}
				// leads to success; {} leads to the generic failure branch.
				int status = 500;
				while(dataJsonKey.hasNext()){
					String key = dataJsonKey.next();
					if(key.equals("status")){
						status = returnFromServer.getInt(key);
					}
				}
				
				GLogger.i(TAG, "status="+status);
				
				if(status == 200){
					mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
					mHandler.sendEmptyMessage(MESSAGE_BIND_EMAIL_SUCCESS);
				}else if(status == 10006){
					mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
					// Carries the localized prompt text, so the handler shows a dialog instead of
					// the toast.
					Message emailMessage = mHandler.obtainMessage();
					emailMessage.obj = getResources().getString(R.string.email_has_bind_prompt);
					emailMessage.what = MESSAGE_BIND_EMAIL_FAIL;
					mHandler.sendMessage(emailMessage);
				}else if(status == 420){
                    // Returns a result to the caller with extra destroy_account set to 420 and
                    // closes the screen, without going through the handler.
                    Intent intent = new Intent();
                    intent.putExtra("destroy_account", 420);
                    setResult(PersonalInformation.RESULT_CODE_DESTROY_ACCOUNT, intent);
                    finish();
                } else{
					mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
					mHandler.sendEmptyMessage(MESSAGE_BIND_EMAIL_FAIL);
				}
			}catch (Exception e) {
				// Network and parse errors end as a generic failure with no message, so the
				// handler shows the toast.
				e.printStackTrace();
				mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
				mHandler.sendEmptyMessage(MESSAGE_BIND_EMAIL_FAIL);
			} finally{
				if(request != null){
					request.disconnect();
					request = null;
				}
			}
		}
	}
	
	/**
	 * Only one prompt is shown at a time; a message that arrives while a prompt is visible is not
	 * shown.
	 */
	private void showDialogForEmailPrompt(String message) {
		if(mEmailPromptDialog==null || !mEmailPromptDialog.isShowing()){
			mEmailPromptDialog = BSDialogUtils.showDialogNoTitle(this, message, R.string.push_known,-999,mPositiveButton, null);
			mEmailPromptDialog.setCanceledOnTouchOutside(false);
			mEmailPromptDialog.show();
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
