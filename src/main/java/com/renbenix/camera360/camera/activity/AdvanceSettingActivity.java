/*
 * This is a settings screen that shows the user's login state, with face image, nickname and the
 * icon of the bound sign-in site. It also shows badges for first-use features, unread feedback and
 * an available update, and routes each tapped row to another screen or action. Lifecycle order
 * matters: onResume reads the unread count before updateViews uses it and registers the
 * face-change receiver, while onPause commits settings and unregisters the receiver. Work that
 * starts off the main thread posts to mHandler, so toasts and view updates happen on the UI
 * thread. This covers the face-change receiver, the cache-deletion thread and the DeleteNativeFile
 * progress callback.
 */
package com.renbenix.camera360.camera.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.base.BaseRotateActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cloud.html5.DeleteNativeFile;
import com.renbenix.camera360.cloud.html5.Html5Util;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.cloud.login.PersonalInformation;
import com.renbenix.camera360.cloud.settings.CloudSettingsForUploadSetting;
import com.renbenix.camera360.feedback.Camera360FeedbackActivity;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.camera360.lib.ui.RoundImageView;
import com.renbenix.camera360.login.PGLoginActivity;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.updateOnline.CheckUpdateCallBack;
import com.renbenix.camera360.updateOnline.GlobalUpdateManager;
import com.renbenix.camera360.updateOnline.UpdateReturnBean;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import java.io.File;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

public class AdvanceSettingActivity extends BaseRotateActivity implements
		View.OnClickListener, TitleView.OnTitleViewClickListener,DeleteNativeFile {
	private static final String TAG = AdvanceSettingActivity.class.getName();
	/**
	 * Passed to startActivityForResult for the personal information screen; onActivityResult only
	 * forwards to super, so the returned code is not inspected here.
	 */
	private static final int REQUEST_CODE_FOR_USERINFO = 0x3e8; // 1000
	public static final int RESULT_CODE_FOR_USERINFO = 0x3e9; // 1001
	/**
	 * Posted by the cache-deletion thread and by progress(), and turned into a toast by mHandler.
	 */
	private static final int MESSAGE_FOR_DELETE_SUCCESS = 0x2;
	
	public static final String HOST = "https://cloud.example";
	private static final int MESSAGE_FOR_DELETE_FAIL = 0x3;

	private boolean mIsNeedFinish = false;
	private RelativeLayout mlayFeedBack = null;
	private ImageView mFeedBackLine = null;
	private RotateLayout mLayAdvanceSetting;
	/**
	 * One-shot flag: when true, the next updateViews shows the logged-out layout without reading
	 * the stored user, then resets the flag so later refreshes query the user again.
	 */
	private boolean mIsLogoutCometo = false;

	TitleView mAdvanceTitle;

	/**
	 * Sent by mMonitorFace and handled by calling updateViews, which reloads the face image and
	 * nickname.
	 */
	private static final int SAVE_FACE_SUCCESS_MSG = 0x01;
	private int mCount = 0;
	/**
	 * Refreshed from the settings model in each onResume and shown as a badge by updateViews when
	 * above zero.
	 */
	private int unreadFeedbackCount = 0;
	private TextView tvUnreadFeedback = null;
	/**
	 * Fires when the broadcast "renbenix.cloud.user.face.change" arrives. It goes through mHandler,
	 * so the refresh runs on the main thread.
	 */
	private BroadcastReceiver mMonitorFace = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mHandler.sendEmptyMessage(SAVE_FACE_SUCCESS_MSG);
		}
	};

	private RelativeLayout mCloudBackUp;
	private RelativeLayout mLoginParent;

	private LinearLayout mUserInfoParent;
	private RelativeLayout mUserInfoFaceParent;
	private RoundImageView mUserInfoFaceImg;
	private RelativeLayout mUserInfoNickNameParent;
	private TextView mUserInfoNickNameText;
	private ImageView mBindWebSite;

	private Button mBackBtn;
	private Button mLoginOutBtn;
	private RelativeLayout mCloudSettingsParent;
	private ImageView mNewIcon;
	private ImageView mNewIconOfEasy;
	private ImageView mDiscuzNewIcon;
	private LinearLayout mUserInfoNickNameBindWebs;

	/** 调试按钮 **/
	private Button mOptionTestBtn;

	private float mDensity;
	private Button mOptionDeleteCache;
	/**
	 * A Handler built with no Looper attaches to the thread creating the activity, the main
	 * thread, so messages from worker threads are handled where views and toasts may be touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SAVE_FACE_SUCCESS_MSG:
				updateViews(AdvanceSettingActivity.this);
				break;
			case MESSAGE_FOR_DELETE_SUCCESS:
				android.widget.Toast toast = android.widget.Toast.makeText(AdvanceSettingActivity.this, "删除www文件夹成功", Toast.LENGTH_LONG);
				if(!(toast instanceof Toast)){
                    toast.show();  
                }else{
			         VdsAgent.showToast((Toast) toast);
			    }
				break;
			case MESSAGE_FOR_DELETE_FAIL:
				toast = android.widget.Toast.makeText(AdvanceSettingActivity.this, "删除www文件夹失败", Toast.LENGTH_LONG);
				if(!(toast instanceof Toast)){
                    toast.show();  
                }else{
                    VdsAgent.showToast((Toast) toast);    
                }
				break;
			}
		};
	};
	private ImageView mCheckUpdateNewIcon;

	/**
	 * The base class's two-argument creation hook is left empty; all setup happens in
	 * onCreate(Bundle).
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState,
			boolean isSystemCrash) {
	};

	/**
	 * Left empty, so orientation updates from the base class change nothing on this screen.
	 */
	@Override
	protected void setOrientationIndicator(int orientation, boolean animation) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advanced_settting);

		mLayAdvanceSetting = (RotateLayout) findViewById(R.id.layAdvanceSetting);
		mNewIcon = (ImageView) findViewById(R.id.iv_cld_bkp_new_icon);
		mNewIconOfEasy = (ImageView) findViewById(R.id.iv_esy_bkp_new_icon);
		mDiscuzNewIcon = (ImageView) findViewById(R.id.iv_discuz_new_icon);
		// The feedback row and its divider are looked up only when feedback is allowed; otherwise
		// both fields stay null, which onResume checks before using them.
		if (Util.canShowFeedBack()) {
			mlayFeedBack = (RelativeLayout) findViewById(R.id.lay_options_feedback);
			mFeedBackLine = (ImageView) findViewById(R.id.lay_options_feedback_line);
			mlayFeedBack.setVisibility(View.VISIBLE);
			mFeedBackLine.setVisibility(View.VISIBLE);
		}

		// 如果云备份第一次使用，便显示new icon，否则不显示
		CameraBusinessSettingModel csm = CameraBusinessSettingModel.instance();
		// The settings model instance may be null, so the badge is hidden in that case rather than
		// failing.
		if (null != csm && csm.getFirstClickCloudBackup()) {
			mNewIcon.setVisibility(View.VISIBLE);
		} else {
			mNewIcon.setVisibility(View.GONE);
		}
		
		//如果点击过discus的new图标，就不再显示
		if(null != csm && csm.getFirstClickDiscus()){
			mDiscuzNewIcon.setVisibility(View.VISIBLE);
		}else{
			mDiscuzNewIcon.setVisibility(View.GONE);
		}

		// Must follow setContentView, because initViews looks up views from the inflated layout
		// and wires their click listeners.
		initViews();

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDensity = dm.density;

		// 如果不是中文版本，就不显示discus的选项
		if(!Util.isZhForNow()){
			findViewById(R.id.lay_options_discuz).setVisibility(View.GONE);
			findViewById(R.id.lay_options_discuz_line).setVisibility(View.GONE);
			findViewById(R.id.discus_start_line).setVisibility(View.GONE);
		}else{
			//如果点击过discus的new图标，就不再显示
			if(null != csm && csm.getFirstClickDiscus()){
				((ImageView)findViewById(R.id.iv_discuz_new_icon)).setVisibility(View.VISIBLE);
			}else{
				((ImageView)findViewById(R.id.iv_discuz_new_icon)).setVisibility(View.GONE);
			}
		}
		
		// Looked up before updateCheckUpdateNewVersionIcon, which dereferences it.
		mCheckUpdateNewIcon = (ImageView) findViewById(R.id.iv_options_check_update_new_icon);
		
		updateCheckUpdateNewVersionIcon();
	}

	/**
	 * Binds the account, cloud settings, back, logout, test and delete-cache controls and the
	 * title bar to this activity's onClick, and hides the cloud backup row unconditionally.
	 */
	public void initViews() {

		mAdvanceTitle = (TitleView)findViewById(R.id.advanceTitle);
		mBackBtn = (Button)findViewById(R.id.optionSettingsBackBtn);

		mLoginParent = (RelativeLayout)findViewById(R.id.optionSettingsLogin);

		mUserInfoParent = (LinearLayout)findViewById(R.id.optionSettingsUserInfo);


		mUserInfoFaceParent = (RelativeLayout)findViewById(R.id.optionSettings_lay_options_userinfo_face);
		mUserInfoFaceImg = (RoundImageView)findViewById(R.id.optionSettings_lay_options_userinfo_face_img);
		
		// Shown until setImageUrl in updateViews supplies the user's face, and kept when no user
		// is logged in.
		mUserInfoFaceImg.setDefaultImage(R.drawable.default_face);

		mUserInfoNickNameParent = (RelativeLayout)findViewById(R.id.optionSettings_lay_options_userinfo_nickname);
		mUserInfoNickNameParent.setOnClickListener(this);
		mUserInfoNickNameText = (TextView)findViewById(R.id.optionSettings_lay_options_userinfo_nickname_text);
		mUserInfoNickNameBindWebs = (LinearLayout)findViewById(R.id.optionSettings_lay_options_userinfo_nickname_addwebsite);
		mBindWebSite = (ImageView)findViewById(R.id.optionSettings_lay_options_userinfo_nickname_addwebsite_item_img);
		mLoginOutBtn = (Button)findViewById(R.id.optionSettingsLoginout);

		mUserInfoFaceParent = (RelativeLayout)findViewById(R.id.optionSettings_lay_options_userinfo_face);
		mUserInfoFaceParent.setOnClickListener(this);
		mUserInfoNickNameParent.setOnClickListener(this);

		mCloudSettingsParent = (RelativeLayout) findViewById(R.id.option_crab_cloud_settings);
		mCloudSettingsParent.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mLoginOutBtn.setOnClickListener(this);
		mLoginParent.setOnClickListener(this);
		
		mCloudBackUp = (RelativeLayout) findViewById(R.id.lay_options_cloud);
		mCloudBackUp.setVisibility(View.GONE);
		
		mOptionTestBtn = (Button)findViewById(R.id.optionSettingsButtonTest);
		mOptionTestBtn.setOnClickListener(this);
		mOptionDeleteCache=(Button)findViewById(R.id.optionSettingsButtonDeleteCache);
		mOptionDeleteCache.setOnClickListener(this);

		mAdvanceTitle.setTiTleText(R.string.options_main);
		mAdvanceTitle.setOnTitleViewClickListener(this);
		mAdvanceTitle.setOnClickListener(this);

		tvUnreadFeedback = (TextView) findViewById(R.id.iv_unread_feedback);
	}

	@Override
	protected void onResume() {
		// Read before updateViews runs below, so the badge reflects the stored count each time the
		// screen returns to the foreground.
		unreadFeedbackCount = CameraBusinessSettingModel.instance()
				.getUnreadFeedbackCount();
		super.onResume();
		// Both fields are null when feedback is disabled, so this guard keeps onResume from
		// failing on those devices.
		if (mlayFeedBack != null && mFeedBackLine != null) {
			mlayFeedBack.setVisibility(View.VISIBLE);
			mFeedBackLine.setVisibility(View.VISIBLE);
		}
		updateViews(this);
        // Registered here and unregistered in onPause, so face changes refresh the screen only
        // while it is visible; the two calls must stay paired because unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        registerReceiver(mMonitorFace,new IntentFilter("renbenix.cloud.user.face.change"));

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Changes made through the settings model while this screen was open are committed when it
		// leaves the foreground.
		CameraBusinessSettingModel.instance().commitAllChange();
		unregisterReceiver(mMonitorFace);
	}

	/**
	 * The view is chosen from three states: a pending logout flag, no stored user, or a logged-in
	 * user. For a logged-in user, the sign-in icon and nickname come from the third-party entries
	 * or else from the email account. The nickname row is hidden first in every state.
	 */
	public void updateViews(Context act) {
		mUserInfoNickNameParent.setVisibility(View.GONE);
		// For example, a count of 3 shows the badge with the text "3"; a count of 0 hides it.
		if (unreadFeedbackCount > 0) {
			tvUnreadFeedback.setVisibility(View.VISIBLE);
			 tvUnreadFeedback.setText(String
			 .valueOf(unreadFeedbackCount));
		} else {
			tvUnreadFeedback.setVisibility(View.GONE);
		}
		GLogger.i(TAG, "mIsLogoutCometo = " + mIsLogoutCometo);
		if (mIsLogoutCometo) {
			mIsLogoutCometo = false;
			// 登陆按钮
			this.mLoginParent.setVisibility(View.VISIBLE);	
			this.mLoginParent.setVisibility(View.VISIBLE);
			//不显示用户信息
			this.mUserInfoParent.setVisibility(View.GONE);
			// 退出
			this.mLoginOutBtn.setVisibility(View.GONE);
			
		} else {

			// Returns the stored login user, or null when nobody is logged in, which selects the
			// logged-out layout below.
			UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(this);
			GLogger.i(TAG, "userInfo = " + userInfo);
			if (userInfo == null) {
				// 登陆按钮
				this.mLoginParent.setVisibility(View.VISIBLE);
				this.mLoginParent.setVisibility(View.VISIBLE);
				// 不显示用户信息
				this.mUserInfoParent.setVisibility(View.GONE);
				this.mLoginOutBtn.setVisibility(View.GONE);
				
			} else {
				// 隐藏 登陆按钮
				this.mLoginParent.setVisibility(View.GONE);
				this.mLoginParent.setVisibility(View.GONE);
				// 显示用户信息
				this.mUserInfoParent.setVisibility(View.VISIBLE);
				
				String userId = userInfo.getUserId();
				GLogger.i(TAG, "userId=" + userId);
				
				//加载人脸照片
				
				mUserInfoFaceImg.setImageUrl(userInfo.getAdaptedFaceUrl());
				JSONArray jsonThirdInfoArray = userInfo.getThird();
				LinearLayout.LayoutParams lap = new LinearLayout.LayoutParams(
						32, 32);
				lap.rightMargin = 5;
				lap.bottomMargin = 5;
				lap.topMargin = 5;
				lap.bottomMargin = 5;
				lap.gravity = Gravity.CENTER;
				// Stays true unless some third-party entry reports isLogin, in which case the
				// email icon and account nickname are not applied.
				boolean isEmailLogin = true;
				// A null or empty array skips the loop entirely and falls through to the email
				// path.
				if (jsonThirdInfoArray != null && jsonThirdInfoArray.length() > 0) {

					GLogger.i(TAG, "third info=" + jsonThirdInfoArray.length());
					for (int i = 0; i < jsonThirdInfoArray.length(); i++) {
						try {
							JSONObject thirdJsonObject = jsonThirdInfoArray
									.getJSONObject(i);
							// Keys are scanned so that absent fields keep their defaults: no site
							// name, an empty nickname and not logged in.
							Iterator<String> iterator = thirdJsonObject.keys();
							String webSiteName = null;
							String nickName = "";
							boolean isLogin = false;
							while (iterator.hasNext()) {
								String strTagName = iterator.next();
								if (strTagName.toLowerCase().equals("name")) {
									webSiteName = thirdJsonObject
											.getString("name");
								} else if (strTagName.equals("isLogin")) {
									isLogin = thirdJsonObject
											.getBoolean("isLogin");
								} else if (strTagName.equals("nickname")) {
									nickName = thirdJsonObject
											.getString("nickname");
								}
							}
							// Only entries flagged as logged in change the icon or nickname, and a
							// later one overwrites an earlier one. For example, if entries 0 and 2
							// are both logged in, entry 2's icon and nickname are what remain.
							if (isLogin) {
								isEmailLogin = false;
								GLogger.i(TAG, "webSiteName=" + webSiteName);
								
									if (webSiteName != null
											&& !webSiteName.isEmpty()) {

									ImageView imageView = new ImageView(this);
									imageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									
									// 新浪微博
									if (webSiteName.equals("sina")) {
										mBindWebSite
												.setImageResource(R.drawable.cs_ic_iv_login_sina);
									}
									else if (webSiteName.equals("qzone")) {
										mBindWebSite
												.setImageResource(R.drawable.cs_ic_iv_login_qq);
									}
									else if (webSiteName.equals("facebook")) {
										mBindWebSite
												.setImageResource(R.drawable.cs_ic_iv_login_facebook);
									}
									else if (webSiteName.equals("twitter")) {
										mBindWebSite
												.setImageResource(R.drawable.cs_ic_iv_login_twitter);

									}
										
									}
								// An empty nickname leaves the previously shown text in place.
								if (!nickName.isEmpty()) {
									GLogger.i(TAG, "nickName=" + nickName);
									mUserInfoNickNameText.setText(nickName);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				GLogger.i(TAG, "isEmailLogin=" + isEmailLogin);
				// The email fallback shows the email icon and the account's own nickname, when it
				// is non-empty.
				if (isEmailLogin) {
					mBindWebSite
							.setImageResource(R.drawable.cs_ic_iv_login_email);
					String nickName = userInfo.getNickname();
					GLogger.i(TAG, "nickname=" + nickName);
					if (nickName != null && !nickName.isEmpty()) {
						mUserInfoNickNameText.setText(nickName);
					}
				}
			}
		}
	}

	/**
	 * 更新更新提醒图标
	 */
	private void updateCheckUpdateNewVersionIcon() {
		// The icon shows only when the stored newest version code is above the installed one. For
		// example, installed 120 against stored 125 shows it, and 125 against 125 hides it.
		int curVersionCode = Util.getVersionCode();
		int newVersionCode = CameraBusinessSettingModel
				.instance().getCheckUpdateNewVersionCode();

		if (curVersionCode < newVersionCode) {
			mCheckUpdateNewIcon.setVisibility(View.VISIBLE);
		} else {
			mCheckUpdateNewIcon.setVisibility(View.GONE);
		}
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// Each click is reported to VdsAgent first, then dispatched by view id.
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.optionSettingsLogin: {
			// login

			Intent intentLogin = new Intent(this, PGLoginActivity.class);
			startActivity(intentLogin);
			break;
		}
		case R.id.optionSettings_lay_options_userinfo_face: {
			// 个人信息
			Intent intentPersonalInformation = new Intent(this, PersonalInformation.class);
			// Started for a result using REQUEST_CODE_FOR_USERINFO; a later face change reaches
			// this screen through the broadcast rather than the result.
			startActivityForResult(intentPersonalInformation, REQUEST_CODE_FOR_USERINFO);
			break;
		}
		case R.id.optionSettings_lay_options_userinfo_nickname: {
			// 绑定账号
			Html5Util.comeIntoHtml5(AdvanceSettingActivity.this, "bindAccount.html", "", null, false, 0);
			break;
		}
		case R.id.option_crab_cloud_settings: {
			// 抓取设置
			 Intent intentUploadSettings = new Intent(this, CloudSettingsForUploadSetting.class);
			startActivity(intentUploadSettings);
			break;
 		}
		case R.id.lay_options_picture: {
			// 跳转至图片设置页面
			Intent intent = new Intent(this, OptionsPicture.class);
			this.startActivity(intent);
			break;
		}
		case R.id.lay_options_camera: {
			// 跳转至拍照设置页面
			Intent it = new Intent(this, OptionsCamera.class);
			this.startActivity(it);
			break;
		}
		case R.id.lay_options_share: {
			BindManager.startBind(this, false);
			break;
		}
		case R.id.lay_options_discuz: {
			//仅第一次点击后需要置为false
			if(CameraBusinessSettingModel.instance().getFirstClickDiscus()){
				CameraBusinessSettingModel.instance().setFirstClickDiscus(false);
				mDiscuzNewIcon.setVisibility(View.GONE);
			}
            String localKey = HelperConsole.loadLocalKey(this.getApplicationContext());
            
            String url = "https://cloud.example/mobile/user/forumSyncLogin";
            // The local key is appended as a query parameter only when one was loaded. For
            // example, a key abc turns the address into the same one followed by ?localkey=abc.
            if(!"".equals(localKey)){
            	url = url + "?localkey="+localKey;
            }

            Uri uri = Uri.parse(url);
            // ACTION_VIEW hands the address to whichever installed app handles it, typically a
            // browser, rather than showing it in this activity.
            Intent discusIntent = new Intent(Intent.ACTION_VIEW, uri);
            this.startActivity(discusIntent);

			break;
		}
		case R.id.lay_options_feedback: {
			Intent feedback = new Intent(this,
					Camera360FeedbackActivity.class);
			startActivity(feedback);
			break;
		}
		case R.id.lay_options_check_update: {
			// Rapid repeat taps are ignored so that only one manual update check starts.
			if (!Util.isFastDoubleClick()) {
				GlobalUpdateManager.manualUpdate(new CheckUpdateCallBack(this) {
					@Override
					public void updateOutThread(
							UpdateReturnBean updateReturnBean) {
						// After the base callback handles the result, the new-version icon is
						// re-evaluated against the stored version code.
						super.updateOutThread(updateReturnBean);
						updateCheckUpdateNewVersionIcon();
					}
				});
			}
			break;
		}

        case R.id.optionSettingsButtonTest: {
            Html5Util.comeIntoHtml5(AdvanceSettingActivity.this, "demo/login.html", "", null, false, 0);
            break;
        }
        case R.id.optionSettingsButtonDeleteCache:{
        	 // Deletion runs on a new thread to keep file I/O off the UI thread. Success is judged
        	 // by whether the directory still exists afterwards, and the outcome is posted to
        	 // mHandler for the toast.
        	 Thread  deleteWww = new Thread(){
                 public void run(){
                 // The target is the www folder under Camera360 at the root of external storage.
                 String filePath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Camera360"+File.separator+"www";
                 Html5Util.deleteDirectory(filePath);
                 File f=new File(filePath);
                 if(f.exists()){
                 	mHandler.sendEmptyMessage(MESSAGE_FOR_DELETE_FAIL);
                 }
                 
                 else{
                 	mHandler.sendEmptyMessage(MESSAGE_FOR_DELETE_SUCCESS);
                 }
                 }
        	 };
        	 deleteWww.start();
        	break;
        }
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // The result is only forwarded to super; the screen refreshes through onResume when it
		 // becomes visible again.
		 super.onActivityResult(requestCode, resultCode, data);
	};

	/**
	 * 获取格式化后的字符串
	 * 
	 * @param strId
	 *            字符串的ID
	 * @param i
	 *            整数i
	 * @param sumNum
	 *            整数sumNum
	 * @return 格式化后的字符串
	 */
	public String formatProgressText(int strId, int i, int sumNum) {
		String text = this.getResources().getString(strId);
		String textFormat = String.format(text, i, sumNum);
		return textFormat;
	}

	 @Override
	    public void onBackClick() {
	        finish();
	 }

	 @Override
	 public void onRightBtnClick() {
		finish();
	 }

	/**
	 * The DeleteNativeFile lifecycle callbacks start, stop, compelete and reLogin only write log
	 * lines.
	 */
	@Override
	public void start() {
		GLogger.i(TAG, "开始检查所有文件的crc32信息");
	}

	@Override
	public void stop() {
		GLogger.i(TAG, "用户终止删除文件");
	}

	@Override
	public void compelete(int nums, long freeSizes) {
		GLogger.i(TAG, "删除完成");
	}

	@Override
	public void reLogin() {
		GLogger.i(TAG, "reLogin");
	}

	@Override
	public void progress(int progress, int max) {
		// Sends progress in arg1 and max in arg2 through mHandler under the deletion-success code;
		// that handler case shows its toast without reading either argument.
		Message m =mHandler.obtainMessage();
		m.what=MESSAGE_FOR_DELETE_SUCCESS;
		m.arg1=progress;
		m.arg2=max;
		mHandler.sendMessage(m);
		
	}
}
