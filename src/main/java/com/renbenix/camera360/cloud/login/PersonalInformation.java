/*
 * Shows the signed-in cloud account's profile: avatar, nickname, email binding state, the binding
 * state of four third-party sites, and a logout button. onResume first draws from the locally
 * stored user record through updateView. It then starts an UpdateUserInfo thread that refreshes
 * that record from the server. Every network job (OpenEmail, EmailAuth, ModifyFace, UpdateUserInfo
 * and the anonymous binding threads) runs off the main thread and reports back only by posting
 * MESSAGE_* codes to mHandler, which redraws or shows dialogs and toasts on the main thread. The
 * flags mPasue, mEmailAuthThreadFlag and mLogoutBtnClick are shared with those threads and decide
 * whether a late server result is saved and redrawn. Changing the avatar is a chain: the system
 * picker returns to onActivityResult, which starts CropImage, and the crop result is sent as a
 * Base64 JPEG by ModifyFace.
 */
package com.renbenix.camera360.cloud.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.kevinsawicki.http.HttpRequest;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.cloud.cropImage.CropImage;
import com.renbenix.camera360.cloud.html5.Html5Util;
import com.renbenix.camera360.cloud.html5.NativeDeviceInfo;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.gallery.ViewUtils;
import com.renbenix.camera360.lib.ui.RotateLayout;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.lib.ui.RoundImageView;
import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.DispatchBean;
import com.renbenix.camera360.share.bind.SinaSso;
import com.renbenix.camera360.share.bind.SsoInterface;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.net.NetConnection;
import com.renbenix.camera360.share.net.ServiceConnection;
import com.renbenix.camera360.share.tool.Base64;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;
import org.renbenix.cloudshare.support.SharedPreferencesSettings;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * Acts as the single click listener for every row and button in the layout, with onClick
 * dispatching on the view id, and as the title bar listener, where back and the right button both
 * just finish the activity.
 */
public class PersonalInformation extends Activity implements View.OnClickListener,
		TitleView.OnTitleViewClickListener {

	private static final String TAG = "PersonalInformation";
	// 系统相册img类型
	private static final String IMAGE_UNSPECIFIED = "image/*";
	// 系统相册返回码
	private static final int REQEUST_CODE_SYSTEM_ALBUM = 1;
	// 裁剪照片返回码
	private static final int REQEUST_CODE_CROP_IMAGE = 2;
	// 裁剪图片的尺寸的大小
	private static int CROP_IMAGE_SIZE = 100;
	// 销毁账户的请求码
	private static final int REQUEST_CODE_DESTROY_ACCOUNT = 1000;
	// 销毁账户的请求
	public static final String DESTROY_KEY = "destroy_account";
	/**
	 * Result code this activity returns to its caller after logout. The same code is also expected
	 * back from ModifyNickName and CloudLoginOpenMailBox, which are both launched with
	 * REQUEST_CODE_DESTROY_ACCOUNT; a 420 under DESTROY_KEY in their result logs the user out
	 * here.
	 */
	public static final int RESULT_CODE_DESTROY_ACCOUNT = 1001;
	// 更新用户信息的文件名称
	private static final String UPDATE_FILE_NAME = "update_userinfo";
	// 更新用户的key
	private static final String UPDATE_TIME_KEY = "update_internal";
	// 更新用户信息的间隔
	private static final long UPDATE_USERINFO = 1 * 60 * 60 * 1000;

	/**
	 * The MESSAGE_* values are the what codes handled by mHandler's switch, running from 1 to 13
	 * with MESSAGE_OPEN_EMAIL_WAIT declared further down; any new code must differ from all of
	 * them or it would fall into an existing case.
	 */
	private static final int MESSAGE_BASE = 0;
	// 更新UI
	private static final int MESSAGE_UPDATE_ALLUI = MESSAGE_BASE + 1;
	// 显示等待对话框
	private static final int MESSAGE_SHOW_WAIT = MESSAGE_BASE + 2;
	// 取消等待对话框
	private static final int MESSAGE_DISSMISS_WAIT = MESSAGE_BASE + 3;
	// 更新失败
	private static final int MESSAGE_UPDATE_ALLUI_FAIL = MESSAGE_BASE + 4;
	// 点击邮箱认证按钮，提示消息
	private static final int MESSAGE_FOR_EMAIL_AUTH_START = MESSAGE_BASE + 5;
	// 点击邮箱认证按钮，提示消息
	private static final int MESSAGE_FOR_EMAIL_AUTH_END = MESSAGE_BASE + 6;
	// 点击邮箱认证按钮，提示消息
	private static final int MESSAGE_FOR_EMAIL_AUTH_UPDATEUI = MESSAGE_BASE + 7;

	// 认证邮箱结束，显示提示
	private static final int MESSAGE_SHOW_EMAIL_AUTH_RESULT = MESSAGE_BASE + 8;

	// 开启sso绑定等待
	private static final int MESSAGE_SSO_BIND_WAIT = MESSAGE_BASE + 9;
	// 结束sso绑定等待
	private static final int MESSAGE_SSO_BIND_DISSMISS = MESSAGE_BASE + 10;
	// sso绑定失败
	private static final int MESSAGE_SSO_BIND_FAIL = MESSAGE_BASE + 11;
	// 第三方绑定失败
	private static final int MESSAGE_THIRD_BIND_FAIL = MESSAGE_BASE + 12;

	/**
	 * REQUEST_CODE_THIRD_BIND_FAIL is handed to BindManager.startWebActivity by startSNSLogin; the
	 * web page reports a failed binding by returning RESULT_CODE_THIRD_BIND_FAIL with the text
	 * under THRID_BIND_ERROR_KEY.
	 */
	private static final int BASEINTEGER = 0;

	// 第三方绑定失败的请求码和返回码
	private static final int REQUEST_CODE_THIRD_BIND_FAIL = BASEINTEGER + 1002;
	/**
	 * Public so the web binding activity can return it; onActivityResult only forwards a message
	 * when the result equals this value.
	 */
	public static final int RESULT_CODE_THIRD_BIND_FAIL = BASEINTEGER + 1003;
	// 第三方所绑定的失败时跳转的错误信息键值
	public static final String THRID_BIND_ERROR_KEY = "third_bind_error_key";

	// 打开邮箱，激活邮箱线程
	private static final int MESSAGE_OPEN_EMAIL_WAIT = MESSAGE_BASE + 13;

	/** 标题界面 */
	private TitleView mPersonalInfoTitle;
	private RotateLayout mRotatePanel;

	private RelativeLayout mFaceParentLayout;
	private RelativeLayout mNicknameParentLayout;
	private RoundImageView mFace;
	private TextView mNickname;

	/**
	 * The static email TextView is always hidden by updateView; the address shown to the user is a
	 * TextView created at runtime and tracked by mAddChilidIndexForEmailText.
	 */
	private TextView mShowEamilText;
	private TextView mShowEamilAuthText;
	private Button mEmailButton;// 未绑定绑定 绑定过激活
	private ImageView mEmailIcon;
	private RelativeLayout mEmailParent;
	/**
	 * Each site row has the same trio of text, button and icon: when bound, the text shows the
	 * site nickname and the icon is the bright drawable; when unbound, the button is visible and
	 * the icon is the gloomy drawable.
	 */
	private TextView mShowQQText;
	private Button mQQButton;
	private ImageView mQQIcon;
	private TextView mShowSinaText;
	private Button mSinaButton;
	private ImageView mSinaIcon;
	private TextView mShowFacebookText;
	private Button mFacebookButton;
	private ImageView mFacebookIcon;
	private TextView mShowTwitterText;
	private Button mTwitterButton;
	private ImageView mTwitterIcon;

	private Button mLogout;

	/** 记录裁剪图片的原始大小 */
	private int mCropImageOriginalWidth = 0;
	private int mCropImageOriginalHeight = 0;
	/**
	 * Screen density read in onCreate; its only use is sizing CROP_IMAGE_SIZE.
	 */
	private float mDensity;

	/**
	 * One wait dialog shared by MESSAGE_SHOW_WAIT and MESSAGE_OPEN_EMAIL_WAIT and closed by
	 * MESSAGE_DISSMISS_WAIT; it is only touched from mHandler, so always on the main thread.
	 */
	private BSProgressDialog mWaitProgressDialog;
	/**
	 * Kept apart from mWaitProgressDialog so the binding wait and the upload/email wait cannot
	 * close each other's dialog.
	 */
	private BSProgressDialog mSSOBindProgressDialog;
	/**
	 * Holds the most recent toast; every failure or result message builds a new one and replaces
	 * the reference.
	 */
	private RotateTextToast mRotateTextToast;

	// 0表示未绑定，1表示绑定未激活 2表示绑定激活
	private int mEmailButtonState = 0;
	/**
	 * Child index inside mEmailParent of the runtime email TextView, or -1 when none has been
	 * added yet. The view is always added at getChildCount(), the last position, and removed by
	 * this index before a new one is added, so only one such view exists at a time.
	 */
	private int mAddChilidIndexForEmailText = -1;
	/**
	 * Text for the runtime email view: the bound address, or the R.string.cloud_login_email prompt
	 * when no email is bound.
	 */
	private String mEmailText = null;
	/**
	 * True while the email verification countdown thread runs. Senders check it before posting
	 * MESSAGE_UPDATE_ALLUI so a redraw does not replace the countdown layout; onPause clears it to
	 * stop the countdown.
	 */
	private AtomicBoolean mEmailAuthThreadFlag = new AtomicBoolean(false);

	/**
	 * True from onPause until the next onResume; background threads skip redraw requests while it
	 * is set, and onResume redraws from the stored record anyway.
	 */
	private AtomicBoolean mPasue = new AtomicBoolean(false);
	/**
	 * Cleared at the start of updateView and set again in its finally block; the
	 * MESSAGE_UPDATE_ALLUI case waits on it before redrawing.
	 */
	private AtomicBoolean mUpdateUIComplete = new AtomicBoolean(false);
	/**
	 * Set by the logout button so responses that arrive after cleanUserInfo do not write a user
	 * record back through UserEmailLogin.saveUserInfo.
	 */
	private AtomicBoolean mLogoutBtnClick = new AtomicBoolean(false);

	// 首次进入时强制更新用户信息
	private boolean mIsFirstComeIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_login_personal_information);
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mDensity = dm.density;
		mIsFirstComeIn = false;
		// Square crop edge in pixels, at least 141: at density 1.0 it is max(141, 94) = 141, at
		// 2.0 it is max(141, 188) = 188. The field is static, so the latest created instance sets
		// it for all.
		CROP_IMAGE_SIZE = (int) Math.max(141, 94 * mDensity);
		init();
	}

	/**
	 * Binds all views once and routes their clicks to onClick; the email state is reset so the
	 * first updateView neither removes a child at a stale index nor shows an old address.
	 */
	private void init() {
		/** 标题 */
		mPersonalInfoTitle = (TitleView) findViewById(R.id.advancePersonalInfoTitle);
		mPersonalInfoTitle.setTiTleText(R.string.crab_login_userinfo);
		mPersonalInfoTitle.setOnTitleViewClickListener(this);

		mRotatePanel = (RotateLayout) findViewById(R.id.cloudLoginPersonalInformation);

		mLogout = (Button) findViewById(R.id.cloudLoginPersonalInformationLogoutBtn);
		mFaceParentLayout = (RelativeLayout) findViewById(R.id.cloudLoginPersonalInformationFaceParent);
		mNicknameParentLayout = (RelativeLayout) findViewById(R.id.cloudLoginPersonalInformationNicknameParent);
		mFace = (RoundImageView) findViewById(R.id.cloudLoginPersonalInformationFace);
		mFace.setDefaultImage(R.drawable.default_face);
		mNickname = (TextView) findViewById(R.id.cloudLoginPersonalInformationNickname);

		mLogout.setOnClickListener(this);
		mFaceParentLayout.setOnClickListener(this);
		mNicknameParentLayout.setOnClickListener(this);

		// 邮箱
		mShowEamilText = (TextView) findViewById(R.id.cloudLoginPersonalInformationEmailShowText);
		mShowEamilAuthText = (TextView) findViewById(R.id.cloudLoginPersonalInformationEmailAuthText);
		mEmailButton = (Button) findViewById(R.id.cloudLoginPersonalInformationEmailBtn);
		mEmailButton.setOnClickListener(this);
		mEmailButtonState = 0;
		mEmailIcon = (ImageView) findViewById(R.id.iv_options_item_icon_email);
		mEmailParent = (RelativeLayout) findViewById(R.id.cloudLoginPersonalInformationEmailParent);
		// With -1 here the first updateView skips removeViewAt, because nothing was added yet.
		mAddChilidIndexForEmailText = -1;
		mEmailText = null;

		// QQ
		mShowQQText = (TextView) findViewById(R.id.cloudLoginPersonalInformationQQText);
		mQQButton = (Button) findViewById(R.id.cloudLoginPersonalInformationQQBtn);
		mQQButton.setOnClickListener(this);
		mQQIcon = (ImageView) findViewById(R.id.iv_options_item_icon_qq);

		// SINA
		mShowSinaText = (TextView) findViewById(R.id.cloudLoginPersonalInformationSinaText);
		mSinaButton = (Button) findViewById(R.id.cloudLoginPersonalInformationSinaBtn);
		mSinaButton.setOnClickListener(this);
		mSinaIcon = (ImageView) findViewById(R.id.iv_options_item_icon_sina);

		// FACEBOOK
		mShowFacebookText = (TextView) findViewById(R.id.cloudLoginPersonalInformationFacebookText);
		mFacebookButton = (Button) findViewById(R.id.cloudLoginPersonalInformationFacebookBtn);
		mFacebookButton.setOnClickListener(this);
		mFacebookIcon = (ImageView) findViewById(R.id.iv_options_item_icon_facebook);

		// TWITTER
		mShowTwitterText = (TextView) findViewById(R.id.cloudLoginPersonalInformationTwitterText);
		mTwitterButton = (Button) findViewById(R.id.cloudLoginPersonalInformationTwitterBtn);
		mTwitterButton.setOnClickListener(this);
		mTwitterIcon = (ImageView) findViewById(R.id.iv_options_item_icon_twitter);
	}

	@Override
	protected void onResume() {
		// Cleared before threads are started below, so UpdateUserInfo is allowed to post its
		// redraw.
		mPasue.set(false);
		super.onResume();
		// Registration is paired with unregisterReceiver in onPause; the avatar-change broadcast
		// is therefore only heard while the screen is in front.
		registerReceiver(mMonitorFace, new IntentFilter(
				"renbenix.cloud.user.face.change"));
		GLogger.i("PersonalInformation", "onResumeonResumeonResume");
		// Draws the cached user record at once, before any network result is known.
		updateView();
		// The first resume after onCreate forces a server refresh and bypasses the one-hour
		// throttle; later resumes let UpdateUserInfo skip the request if the last refresh is under
		// an hour old.
		if (!mIsFirstComeIn) {
			mIsFirstComeIn = true;
			new Thread(new UpdateUserInfo(true)).start();
		} else {
			new Thread(new UpdateUserInfo(false)).start();
		}
		// Started here and stopped in onPause, so cookie syncing runs only while the activity is
		// resumed.
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onPause() {
		GLogger.i("PersonalInformation", "onPause,onPause");
		// Set first so any thread finishing during or after pause stops posting redraws.
		mPasue.set(true);
		// Clearing the flag makes the countdown loop exit at its next check, within about one
		// second, after which it posts MESSAGE_FOR_EMAIL_AUTH_END.
		mEmailAuthThreadFlag.set(false);
		unregisterReceiver(mMonitorFace);
		CookieSyncManager.getInstance().stopSync();
		super.onPause();
	}

	/**
	 * Listens for the avatar-change broadcast registered in onResume. onReceive runs on the main
	 * thread but still posts MESSAGE_UPDATE_ALLUI instead of calling updateView directly, and
	 * skips the post while paused or counting down.
	 */
	private BroadcastReceiver mMonitorFace = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			GLogger.i("PersonalInformation", "我们收到了头像保存结束的系统广播");
			if (!mPasue.get() && !mEmailAuthThreadFlag.get()) {
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI);
			}
		}
	};

	@SuppressLint("DefaultLocale")
	private void updateView() {
		try {
			mUpdateUIComplete.set(false);
			UserEmailLogin.UserInfo userInfo = UserEmailLogin
					.getLoginUser(PersonalInformation.this);
			if (userInfo != null) {
				// Example: an array holding entries for "sina" and "twitter" gives 0x01 | 0x08 =
				// 0x09; the QQ and Facebook checks below then fail, so their buttons are shown.
				int thirdInfoState = 0x00;// 第三方信息各位代表如下
											// 1-2位0，0表示无，1表示有,第一位表示SIna,第二位表示QQ，第三位表示Facebook，第四位表示twitter
				String face = userInfo.getAdaptedFaceUrl();
				mFace.setImageUrl(face);
				JSONArray jsonArray = userInfo.getThird();
				if (jsonArray != null && jsonArray.length() > 0) {
					if (jsonArray != null && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								JSONObject childObj = jsonArray
										.getJSONObject(i);
								Iterator<String> childIterator = childObj
										.keys();
								String webSiteName = null;
								String nickName = "";
								// Each entry's keys are scanned for the site name and the
								// nickname; an entry without a nickname keeps "" and shows an
								// empty text.
								while (childIterator.hasNext()) {
									String strTagName = childIterator
											.next();
									if (strTagName.toLowerCase().equals("name")) {
										webSiteName = childObj
												.getString("name");
									} else if (strTagName.equals("nickname")) {
										nickName = childObj
												.getString(strTagName);
									}
								}
								GLogger.i(TAG, "webSiteName=" + webSiteName);
								GLogger.i(TAG, "nickName=" + nickName
										+ ",length=" + nickName.length());
								// Entries without a name, or with a name outside the four site
								// codes, are ignored; a JSONException is caught per entry, so one
								// bad entry does not stop the rest.
								if (!TextUtils.isEmpty(webSiteName)) {
									if (webSiteName.equals("sina")) {
										mShowSinaText.setText(nickName);
										thirdInfoState |= 0x01;
									} else if (webSiteName.equals("qzone")) {
										mShowQQText.setText(nickName);
										thirdInfoState |= 0x02;
									} else if (webSiteName.equals("facebook")) {
										mShowFacebookText.setText(nickName);
										thirdInfoState |= 0x04;
									} else if (webSiteName.equals("twitter")) {
										mShowTwitterText.setText(nickName);
										thirdInfoState |= 0x08;
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				String nickName = userInfo.getNickname();
				GLogger.i(TAG, "云相册的昵称:" + nickName);
				// A null or empty server nickname leaves whatever text the view already has.
				if (nickName != null && !nickName.isEmpty()) {
					mNickname.setText(nickName);
				}
				// 更新绑定邮箱按钮的图片和状态
				String email = userInfo.getEmail();
				int emailStatus = userInfo.getStatus();
				GLogger.i(TAG, "绑定过的email:" + email);
				GLogger.i(TAG, "该邮箱是否认证过:" + emailStatus);
				// Email state: 0 means no email, 1 means bound but status is not 1 (unverified), 2
				// means bound and status is 1 (verified).
				if (!TextUtils.isEmpty(email)) {
					mEmailText = email;
					mShowEamilText.setText(email);
					if (emailStatus == 1) {
						mEmailButtonState = 2;
					} else {
						mEmailButtonState = 1;
					}
				} else {
					mEmailButtonState = 0;
					mEmailText = getResources().getString(
							R.string.cloud_login_email);
				}
				// A full redraw always hides the countdown text, because the countdown layout is
				// only rebuilt by MESSAGE_FOR_EMAIL_AUTH_START.
				if (mShowEamilAuthText.getVisibility() != View.GONE) {
					mShowEamilAuthText.setVisibility(View.GONE);
				}
				// State 0 shows the bind button with the gloomy icon, state 1 shows the verify
				// button, and state 2 hides the button entirely, so a verified email cannot be
				// clicked.
				if (mEmailButtonState == 0) {
					mEmailIcon
							.setImageResource(R.drawable.cs_ic_iv_login_email_gloomy);
					mEmailButton.setText(R.string.cloud_bind);
					if (mEmailButton.getVisibility() != View.VISIBLE) {
						mEmailButton.setVisibility(View.VISIBLE);
					}
				} else if (mEmailButtonState == 1) {
					mEmailIcon
							.setImageResource(R.drawable.cs_ic_iv_login_email);
					mEmailButton
							.setText(R.string.cloud_login_person_information_text_authentication);
					if (mEmailButton.getVisibility() != View.VISIBLE) {
						mEmailButton.setVisibility(View.VISIBLE);
					}
				} else {
					mEmailIcon
							.setImageResource(R.drawable.cs_ic_iv_login_email);
					if (mEmailButton.getVisibility() != View.GONE) {
						mEmailButton.setVisibility(View.GONE);
					}
				}
				if (mShowEamilText.getVisibility() != View.GONE) {
					mShowEamilText.setVisibility(View.GONE);
				}
				// Removes the previously added runtime email view so repeated redraws do not stack
				// copies.
				if (mAddChilidIndexForEmailText != -1) {
					mEmailParent.removeViewAt(mAddChilidIndexForEmailText);
				}
				// The new view sits to the right of the email icon and to the left of the email
				// button, vertically centred, with the login-way padding as its left margin.
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				TextView addTextView = createAddTextView(mEmailText);
				layoutParams
						.setMargins(
								(int) getResources()
										.getDimension(
												R.dimen.advance_personal_info_login_way_padding),
								0, 0, 0);
				layoutParams.addRule(RelativeLayout.LEFT_OF,
						R.id.cloudLoginPersonalInformationEmailBtn);
				layoutParams.addRule(RelativeLayout.RIGHT_OF,
						R.id.iv_options_item_icon_email);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				// The current child count is the append position and is remembered for the next
				// removal; adding any other child after this one would shift what that index
				// points at.
				mAddChilidIndexForEmailText = mEmailParent.getChildCount();
				mEmailParent.addView(addTextView, mAddChilidIndexForEmailText,
						layoutParams);

				GLogger.i(TAG, "thirdInfoState=" + thirdInfoState);
				// Each site is tested by its own bit: for 0x09, 0x09 & 0x01 = 1 marks "sina" as
				// bound, while 0x09 & 0x02 = 0 leaves QQ unbound.
				if ((thirdInfoState & 0x01) == 1) {
					if (mSinaButton.getVisibility() != View.GONE) {
						mSinaButton.setVisibility(View.GONE);
					}
					if (mShowSinaText.getVisibility() != View.VISIBLE) {
						mShowSinaText.setVisibility(View.VISIBLE);
					}
					mSinaIcon.setImageResource(R.drawable.cs_ic_iv_login_sina);
				} else {
					if (mShowSinaText.getVisibility() != View.GONE) {
						mShowSinaText.setVisibility(View.GONE);
					}
					if (mSinaButton.getVisibility() != View.VISIBLE) {
						mSinaButton.setVisibility(View.VISIBLE);
					}
					mSinaIcon
							.setImageResource(R.drawable.cs_ic_iv_login_sina_gloomy);
				}
				if ((thirdInfoState & 0x02) == 2) {
					if (mQQButton.getVisibility() != View.GONE) {
						mQQButton.setVisibility(View.GONE);
					}
					if (mShowQQText.getVisibility() != View.VISIBLE) {
						mShowQQText.setVisibility(View.VISIBLE);
					}
					mQQIcon.setImageResource(R.drawable.cs_ic_iv_login_qq);
				} else {
					if (mShowQQText.getVisibility() != View.GONE) {
						mShowQQText.setVisibility(View.GONE);
					}
					if (mQQButton.getVisibility() != View.VISIBLE) {
						mQQButton.setVisibility(View.VISIBLE);
					}
					mQQIcon.setImageResource(R.drawable.cs_ic_iv_login_qq_gloomy);
				}
				if ((thirdInfoState & 0x04) == 4) {
					if (mFacebookButton.getVisibility() != View.GONE) {
						mFacebookButton.setVisibility(View.GONE);
					}
					if (mShowFacebookText.getVisibility() != View.VISIBLE) {
						mShowFacebookText.setVisibility(View.VISIBLE);
					}
					mFacebookIcon
							.setImageResource(R.drawable.cs_ic_iv_login_facebook);
				} else {
					if (mShowFacebookText.getVisibility() != View.GONE) {
						mShowFacebookText.setVisibility(View.GONE);
					}
					if (mFacebookButton.getVisibility() != View.VISIBLE) {
						mFacebookButton.setVisibility(View.VISIBLE);
					}
					mFacebookIcon
							.setImageResource(R.drawable.cs_ic_iv_login_facebook_gloomy);
				}
				if ((thirdInfoState & 0x08) == 8) {
					if (mTwitterButton.getVisibility() != View.GONE) {
						mTwitterButton.setVisibility(View.GONE);
					}
					if (mShowTwitterText.getVisibility() != View.VISIBLE) {
						mShowTwitterText.setVisibility(View.VISIBLE);
					}
					mTwitterIcon
							.setImageResource(R.drawable.cs_ic_iv_login_twitter);
				} else {
					if (mShowTwitterText.getVisibility() != View.GONE) {
						mShowTwitterText.setVisibility(View.GONE);
					}
					if (mTwitterButton.getVisibility() != View.VISIBLE) {
						mTwitterButton.setVisibility(View.VISIBLE);
					}
					mTwitterIcon
							.setImageResource(R.drawable.cs_ic_iv_login_twitter_gloomy);
				}
			}
		} finally {
			// Set in finally, so the flag is restored even when reading the user record throws.
			mUpdateUIComplete.set(true);
		}
	}

	@Override
	@Instrumented
	public void onClick(final View v) {
		VdsAgent.onClick(this, v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.cloudLoginPersonalInformationLogoutBtn:
			// 推出按钮
			GLogger.i(TAG, "你点击了推出按钮");
			v.setClickable(false);
			ViewUtils.setDelayedClickable(v, true, 500);
			// Set before cleanUserInfo so any background thread that completes later skips saving
			// the user record.
			mLogoutBtnClick.set(true);
			SharedPreferencesSettings.cleanUserInfo(
					getApplicationContext(), false);
			// The caller receives RESULT_CODE_DESTROY_ACCOUNT to learn that the account was logged
			// out.
			setResult(RESULT_CODE_DESTROY_ACCOUNT);
			finish();
			break;
		case R.id.cloudLoginPersonalInformationFaceParent:
			// 修改头像
			GLogger.i(TAG, "你点击了修改头像");
			v.setClickable(false);
			ViewUtils.setDelayedClickable(v, true, 500);
			if (!ToolUtil.hasNet(getApplicationContext())) {
				Toast.makeText(this, R.string.pg_login_network_exception,
						Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType(IMAGE_UNSPECIFIED);
				Intent wrapperIntent = Intent.createChooser(intent, null);
				startActivityForResult(wrapperIntent,
						REQEUST_CODE_SYSTEM_ALBUM);
			}
			break;
		case R.id.cloudLoginPersonalInformationNicknameParent:
			// 修改昵称
			GLogger.i(TAG, "你点击了修改昵称");
			v.setClickable(false);
			ViewUtils.setDelayedClickable(v, true, 500);
			Intent intent = new Intent(this, ModifyNickName.class);
			// Launched with REQUEST_CODE_DESTROY_ACCOUNT, so a 420 status returned by the nickname
			// screen logs the user out in onActivityResult.
			startActivityForResult(intent, REQUEST_CODE_DESTROY_ACCOUNT);
			break;
		case R.id.cloudLoginPersonalInformationEmailBtn:
			GLogger.i(TAG, "你点击了邮箱按钮 mEmailButtonState=" + mEmailButtonState);
			v.setClickable(false);
			ViewUtils.setDelayedClickable(v, true, 500);
			// The network check returns before any state test, so an offline tap never starts a
			// request or the countdown.
			if (!ToolUtil.hasNet(getApplicationContext())) {
				Toast.makeText(this, R.string.pg_login_network_exception,
						Toast.LENGTH_LONG).show();
				return;
			}
			// State 0 (no email): the wait dialog is posted first and OpenEmail closes it in its
			// finally block, so the dialog is closed whatever the request outcome.
			if (mEmailButtonState == 0) {
				String url = RemoteConstants.URL_USER_INFO;
				String method = "post";
				boolean trustAll = false;
				Map<String, String> inputParams = new HashMap<String, String>();

				// The localkey sent to the server is the "pwd" entry of the stored login
				// preferences.
				Map<String, String> userInfo = SharedPreferencesSettings
						.getPreferencesForLogin(PersonalInformation.this);
				String localKey = userInfo
						.get("pwd");

				inputParams.put("localkey", localKey);
				inputParams.put("app_key", "YOUR_APP_KEY");
				inputParams.put("lang", ToolUtil.getLocationInfoForCloud());
				// Device and version fields are passed through encodeUrlInputParams, which yields
				// "" if UTF-8 encoding is unavailable.
				inputParams.put("deviceType",
						encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
				inputParams.put("softWareName", encodeUrlInputParams("idphoto"));
				inputParams.put("softWareVersion",
						encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
				inputParams.put("staticSystem",
						encodeUrlInputParams("android"));
				inputParams.put("systemVersion",
						encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
				mHandler.sendEmptyMessage(MESSAGE_OPEN_EMAIL_WAIT);
				new Thread(new OpenEmail(url, method, inputParams, trustAll))
						.start();
				return;
			}
			// State 1 (bound, unverified): the countdown thread and the EmailAuth request start
			// together and run independently; the countdown does not wait for the server answer.
			// State 2 has no branch because its button is hidden.
			if (mEmailButtonState == 1) {
				String url = RemoteConstants.HOST_CLOUD
						+ "/mobile/user/sendVerifyEmail";
				String method = "post";
				boolean trustAll = false;
				Map<String, String> inputParams = new HashMap<String, String>();

				Map<String, String> userInfo = SharedPreferencesSettings
						.getPreferencesForLogin(PersonalInformation.this);
				String localKey = userInfo
						.get("pwd");

				inputParams.put("localkey", localKey);
				inputParams.put("app_key", "YOUR_APP_KEY");
				inputParams.put("lang", ToolUtil.getLocationInfoForCloud());
				inputParams.put("deviceType",
						encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
				inputParams.put("softWareName", encodeUrlInputParams("idphoto"));
				inputParams.put("softWareVersion",
						encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
				inputParams.put("staticSystem",
						encodeUrlInputParams("android"));
				inputParams.put("systemVersion",
						encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
				// Sets the flag that blocks redraws, then swaps the button for the countdown text
				// through MESSAGE_FOR_EMAIL_AUTH_START.
				new Thread() {
					public void run() {
						mEmailAuthThreadFlag.set(true);
						PersonalInformation.this
								.mHandler
								.sendEmptyMessage(MESSAGE_FOR_EMAIL_AUTH_START);
						// Posts arg1 = 10, 9, … 0 one second apart, eleven updates in about eleven
						// seconds, unless onPause clears the flag first.
						int countTime = 10;
						GLogger.i("auth", "线程开始");
						while (countTime >= 0 && mEmailAuthThreadFlag.get()) {
							GLogger.i("auth", "线countTime开始countTime="
									+ countTime);
							Message message = mHandler.obtainMessage();
							message.what = MESSAGE_FOR_EMAIL_AUTH_UPDATEUI;
							message.arg1 = countTime;
							mHandler.sendMessage(message);
							countTime--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						GLogger.i("auth", "线程结束");
						// The end message is posted before the flag is cleared; its handler
						// restores the button and queues a redraw that runs whatever the flag
						// holds.
						mHandler.sendEmptyMessage(MESSAGE_FOR_EMAIL_AUTH_END);
						mEmailAuthThreadFlag.set(false);
					}
				}.start();
				new Thread(new EmailAuth(url, method, inputParams, trustAll))
						.start();
			}
			break;
		case R.id.cloudLoginPersonalInformationFacebookBtn:
		case R.id.cloudLoginPersonalInformationQQBtn:
		case R.id.cloudLoginPersonalInformationSinaBtn:
		case R.id.cloudLoginPersonalInformationTwitterBtn:
			// All four site buttons are disabled for 500 ms, not only the tapped one, so two
			// bindings cannot start together.
			final View sina = findViewById(R.id.cloudLoginPersonalInformationSinaBtn);
			final View qq = findViewById(R.id.cloudLoginPersonalInformationQQBtn);
			final View facebook = findViewById(R.id.cloudLoginPersonalInformationFacebookBtn);
			final View twitter = findViewById(R.id.cloudLoginPersonalInformationTwitterBtn);
			protecteMoreClickThirdSite(sina, qq, twitter, facebook);
			if (!ToolUtil.hasNet(getApplicationContext())) {
				Toast.makeText(this, R.string.pg_login_network_exception,
						Toast.LENGTH_LONG).show();
				return;
			}
			new Thread() {
				public void run() {
					// The site code comes from the tapped view's tag. Only the "sina" tag tries
					// SSO first; every other tag goes straight to the web binding in
					// startSNSLogin.
					if (v.getTag().equals("sina")) {
						try {
							// 判断是否启动sso
							WebSiteInfoBean webSiteInfoBean = null;
							DispatchBean dispatchBean = BindManager
									.getDispatchBean(PersonalInformation.this);
							webSiteInfoBean = dispatchBean.getSinaWebBean(
									PersonalInformation.this, "sina");
							WebSiteInfoBean.SsoBean ssoBean = webSiteInfoBean.getSso();
							String sinaAppsecret = ssoBean.getAppSecret();
							String sinaAppKey = ssoBean.getAppKey();
							String sinalRedirectUrl = ssoBean.getRedirectUrl();
							GLogger.i(TAG, "sinaAppKey="+sinaAppKey);
							GLogger.i(TAG, "sinalRedirectUrl="+sinalRedirectUrl);
							// If any of the three SSO values is missing, the throw lands in the
							// catch below, which falls back to the web binding.
							if (TextUtils.isEmpty(sinalRedirectUrl) || TextUtils
									.isEmpty(sinaAppKey)
									|| TextUtils.isEmpty(sinaAppsecret)) {
								throw new IllegalArgumentException(
										"Sina sso not found.");
							}

							SinaSso bindUtil = new SinaSso();
							bindUtil.bindRemoteSSOService(
									PersonalInformation.this, sinaAppKey,
									sinalRedirectUrl, new SsoInterface() {
								@Override
								public void ssoFail() {
									GLogger.i(TAG, "sso fail");
									startSNSLogin(v);
								}

								@Override
								public void bindSso(
										String access_token_secret) {
									GLogger.i(TAG,
											"bindSso value="
													+ access_token_secret);
								}
							});
						} catch (Exception e) {
							startSNSLogin(v);
							e.printStackTrace();
						}
					} else {
						startSNSLogin(v);
					}

				}
			}.start();
		default:
			break;
		}
	}

	/**
	 * 连续点击保护
	 * 
	 * @param views
	 */
	private void protecteMoreClickThirdSite(View... views) {
		for (View view : views) {
			view.setClickable(false);
			ViewUtils.setDelayedClickable(view, true, 500);
		}
	}

	/**
	 * Builds the GET binding URL on HOST_CLOUD with siteCode taken from the view tag, then opens
	 * it in a web activity under REQUEST_CODE_THIRD_BIND_FAIL so a failure message can come back.
	 * String.valueOf turns a null last user name or localkey into the text "null" before encoding.
	 */
	public void startSNSLogin(View v) {
		// 绑定第三方
		Map<String, String> userInfo = SharedPreferencesSettings
				.getPreferencesForLogin(PersonalInformation.this);
		String localKey = userInfo
				.get("pwd");
		GLogger.i("PersonalInformation", "开始绑定第3方站点:" + v.getTag());
		
		
		StringBuilder bindUrl = new StringBuilder(RemoteConstants.HOST_CLOUD);
		// lang and deviceType are appended as they are, while the other values are URL-encoded
		// first.
		bindUrl.append("/sns/login/bindingLogin?siteCode=")
		.append(v.getTag())
		.append("&localEmail=")
		.append(encodeUrlInputParams(String.valueOf(HelperConsole
				.loadLastUserName(PersonalInformation.this))))
		.append("&source=mobile&redirect=1")
		.append("&lang=")
		.append(ToolUtil.getLocationInfoForCloud())
		.append("&deviceType=")
		.append(NativeDeviceInfo.DEVICE_TYPE)
		.append("&app_key=")
		.append("YOUR_APP_KEY")
		.append("&localkey=")
		.append(encodeUrlInputParams(String.valueOf(localKey)))
		.append("&softWareName=")
		.append(encodeUrlInputParams("idphoto"))
		.append("&softWareVersion=")
		.append(encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION))
		.append("&staticSystem=")
		.append(encodeUrlInputParams("android"))
		.append("&systemVersion=")
		.append(encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
		BindManager.startWebActivity(PersonalInformation.this,
				bindUrl.toString(), REQUEST_CODE_THIRD_BIND_FAIL);
	}

	/**
	 * Sends the request that starts email binding. A POST sends inputParams as a form with a 20 s
	 * connect and 30 s read timeout; a GET puts them in the query with 20 s for both. trustAll is
	 * false at the only call site.
	 */
	private class OpenEmail implements Runnable {
		private HttpRequest request;
		private String url;
		private String method;
		private Map<String, String> inputParams;
		private boolean trustAll;

		public OpenEmail(String url, String method,
				Map<String, String> inputParams, boolean trustAll) {
			this.url = url;
			this.method = method;
			this.inputParams = inputParams;
			this.trustAll = trustAll;
		}

		@Override
		public void run() {
			try {
				if (method.equalsIgnoreCase("post")) {
					request = HttpRequest.post(url);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20 * 1000);
					request.readTimeout(30 * 1000);
					request.form(inputParams);
				} else {
					request = HttpRequest.get(url, inputParams, true);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20 * 1000);
					request.readTimeout(20 * 1000);
				}
				String body = request.body();
				GLogger.i(TAG, "body=" + body);

				// Reads the top-level status and data; status stays 500 when the key is absent, so
				// a missing status counts as failure.
				JSONObject returnFromServer = new JSONObject(body);
				Iterator<String> keys = returnFromServer.keys();
				int status = 500;
				JSONObject data = null;
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("status")) {
						status = returnFromServer.getInt(key);
					} else if (key.equals("data")) {
						data = returnFromServer.getJSONObject(key);
					}
				}
				// A non-200 status or a missing data object does nothing beyond closing the dialog
				// in finally.
				if (status == 200 && data != null) {
					// innerStatus defaults to 0, so a data object without its own status also
					// opens the mailbox screen.
					int innerStatus = 0;

					Iterator<String> keysData = data.keys();
					while (keysData.hasNext()) {
						String key = keysData.next();
						if (key.equals("status")) {
							innerStatus = data.getInt(key);
						}
					}
					GLogger.i(TAG, "innerStatus=" + innerStatus);
					GLogger.i(TAG, "data=" + data.toString());
					if (innerStatus == 0) {
						// Inner status 0 opens CloudLoginOpenMailBox under
						// REQUEST_CODE_DESTROY_ACCOUNT; any other inner status treats data as a
						// fresh user record.
						Intent intent = new Intent(PersonalInformation.this,
								CloudLoginOpenMailBox.class);
						startActivityForResult(intent,
								REQUEST_CODE_DESTROY_ACCOUNT);
					} else {
						// The record is saved only if logout was not pressed, and a redraw is
						// requested only when not paused and no countdown is running.
						if (!mLogoutBtnClick.get()) {
							UserEmailLogin.saveUserInfo(
									getApplicationContext(), data.toString(),
									false);
						}
						if (!mPasue.get() && !mEmailAuthThreadFlag.get()) {
							PersonalInformation.this.mHandler
									.sendEmptyMessage(MESSAGE_UPDATE_ALLUI);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Always closes the wait dialog opened by MESSAGE_OPEN_EMAIL_WAIT and disconnects
				// the request, on success or failure.
				PersonalInformation.this.mHandler
						.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
				if (request != null) {
					request.disconnect();
					request = null;
				}

			}
		}
	}

	/**
	 * Asks the server to send the verification email, using the same request setup as OpenEmail,
	 * and turns the top-level status into a toast through MESSAGE_SHOW_EMAIL_AUTH_RESULT with the
	 * text in message.obj.
	 */
	private class EmailAuth implements Runnable {
		private HttpRequest request;
		private String url;
		private String method;
		private Map<String, String> inputParams;
		private boolean trustAll;

		public EmailAuth(String url, String method,
				Map<String, String> inputParams, boolean trustAll) {
			this.url = url;
			this.method = method;
			this.inputParams = inputParams;
			this.trustAll = trustAll;
		}

		@Override
		public void run() {
			try {
				if (method.equalsIgnoreCase("post")) {
					request = HttpRequest.post(url);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20 * 1000);
					request.readTimeout(30 * 1000);
					request.form(inputParams);
				} else {
					request = HttpRequest.get(url, inputParams, true);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20 * 1000);
					request.readTimeout(20 * 1000);
				}
				String body = request.body();
				GLogger.i(TAG, "body=" + body);

				JSONObject returnFromServer = new JSONObject(body);
				Iterator<String> keys = returnFromServer.keys();
				// The scan stops at the first "status" key; without one, status stays 500 and the
				// generic failure text is shown.
				int status = 500;
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("status")) {
						status = returnFromServer.getInt(key);
						break;
					}
				}
				if (status == 200) {
					Message message = mHandler.obtainMessage();
					message.obj = getResources().getString(
							R.string.email_bind_complete_prompt);
					message.what = MESSAGE_SHOW_EMAIL_AUTH_RESULT;
					mHandler.sendMessage(message);
				} else if (status == 420) {
					SharedPreferencesSettings.cleanUserInfo(
							getApplicationContext(), false);
					finish();
				} else if (status == 10007) {
					// 提示操作过于频繁
					Message message = mHandler.obtainMessage();
					message.obj = getResources().getString(
							R.string.cloud_status_errorcode10007);
					message.what = MESSAGE_SHOW_EMAIL_AUTH_RESULT;
					mHandler.sendMessage(message);
				} else {
					// 未知错误
					Message message = mHandler.obtainMessage();
					message.obj = getResources().getString(
							R.string.email_auth_fail);
					message.what = MESSAGE_SHOW_EMAIL_AUTH_RESULT;
					mHandler.sendMessage(message);
				}
			} catch (Exception e) {
				Message message = mHandler.obtainMessage();
				message.obj = getResources().getString(R.string.email_auth_fail);
				message.what = MESSAGE_SHOW_EMAIL_AUTH_RESULT;
				mHandler.sendMessage(message);
				e.printStackTrace();
			} finally {
				if (request != null) {
					request.disconnect();
					request = null;
				}

			}
		}
	}

	/**
	 * Builds the runtime email label: single-line and ellipsized at the end, so a long address
	 * cannot push into the button. The size uses COMPLEX_UNIT_PX because getDimension already
	 * returns pixels.
	 */
	private TextView createAddTextView(String str) {
		TextView addTextView = new TextView(this);
		addTextView.setText(str);
		addTextView.setTextColor(getResources().getColor(
				R.color.email_textView_color));
		addTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.personal_eamil_text_size));
		addTextView.setSingleLine(true);
		addTextView.setEllipsize(TextUtils.TruncateAt.END);
		return addTextView;
	}

	/**
	 * Refreshes the stored user record from the server.
	 */
	private class UpdateUserInfo implements Runnable {

		/**
		 * A forced run skips the throttle, and it also neither reads nor writes the stored
		 * timestamp.
		 */
		private boolean mIsForce = false;

		public UpdateUserInfo(boolean isForce) {
			this.mIsForce = isForce;
		}

		@Override
		public void run() {
			try {
				if (ToolUtil.hasNet(getApplicationContext())) {
					// Throttle: a non-forced run returns when at most UPDATE_USERINFO (3,600,000
					// ms, one hour) has passed since the stored time. With no stored time, preTime
					// is 0 and the run proceeds. The new time is written before the request, so a
					// failed request still starts a new hour.
					if (!mIsForce) {

						SharedPreferences sharedPerfrences = getSharedPreferences(
								UPDATE_FILE_NAME, MODE_PRIVATE);
						if (sharedPerfrences != null) {
							long preTime = sharedPerfrences.getLong(
									UPDATE_TIME_KEY, 0);
							long currentTime = System.currentTimeMillis();
							if (currentTime - preTime <= UPDATE_USERINFO) {
								GLogger.i(TAG, "更新用户信息的线程时间没到");
								return;
							} else {
								SharedPreferences.Editor editor = sharedPerfrences
										.edit();
								editor.putLong(UPDATE_TIME_KEY,
										System.currentTimeMillis());
								editor.commit();
							}
						}
					}
					// GET query with the localkey from HelperConsole.loadLocalKey;
					// NetConnection.getForSSL is called with 20 s timeouts.
					StringBuffer URLBuffer = new StringBuffer(
							RemoteConstants.URL_USER_INFO + "?");
					URLBuffer
							.append("localkey=")
							.append(URLEncoder
									.encode(HelperConsole
											.loadLocalKey(getApplicationContext())))
							// 获取本地存储的localkey值
							.append("&app_key=YOUR_APP_KEY")
							.append("&lang="
									+ ToolUtil.getLocationInfoForCloud())
							.append("&softWareName=")
							.append(encodeUrlInputParams("idphoto"))
							.append("&softWareVersion=")
							.append(encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION))
							.append("&staticSystem=")
							.append(encodeUrlInputParams("android"))
							.append("&systemVersion=")
							.append(encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
					String dataJson = NetConnection.getForSSL(URLBuffer.toString(), 20 * 1000, 20 * 1000);
					GLogger.i(TAG, "update user:" + dataJson);
					JSONObject jsonObject = new JSONObject(dataJson);
					// "200" saves data as the user record unless logout was pressed, then asks for
					// a redraw unless paused or counting down; "420" clears the stored user and
					// finishes; any other status changes nothing.
					if ("200".equals(jsonObject.getString("status"))) {
						if (!mLogoutBtnClick.get()) {
							UserEmailLogin.saveUserInfo(
									getApplicationContext(),
									jsonObject.getString("data"), false);
						}
						if (!mPasue.get() && !mEmailAuthThreadFlag.get()) {
							PersonalInformation.this
									.mHandler
									.sendEmptyMessage(MESSAGE_UPDATE_ALLUI);
						}
					} else if ("420".equals(jsonObject.getString("status"))) {
						SharedPreferencesSettings.cleanUserInfo(
								getApplicationContext(), false);
						finish();
					}
				}

			} catch (Exception e) {
				// Network, parse and missing-key errors all end here without any message to the
				// user.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads the cropped avatar, which travels as the Base64 "face" form value; the byte array
	 * field is only tested for null and cleared in finally.
	 */
	private class ModifyFace implements Runnable {
		private HttpRequest request;
		private String url;
		private String method;
		private Map<String, String> inputParams;
		private boolean trustAll;
		private byte[] face;

		public ModifyFace(String url, String method,
				Map<String, String> inputParams, boolean trustAll, byte[] face) {
			this.url = url;
			this.method = method;
			this.inputParams = inputParams;
			this.trustAll = trustAll;
			this.face = face;
		}

		@Override
		public void run() {
			try {
				if (method.equalsIgnoreCase("post")) {
					request = HttpRequest.post(url);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20 * 1000);
					request.readTimeout(30 * 1000);
					request.form(inputParams);
				} else {
					request = HttpRequest.get(url, inputParams, true);
					if (trustAll) {
						request.trustAllCerts();
						request.trustAllHosts();
					}
					request.connectTimeout(20 * 1000);
					request.readTimeout(20 * 1000);
				}
				String body = request.body();
				GLogger.i(TAG, "修改头像返回的数据body=" + body);

				JSONObject returnFromServer = new JSONObject(body);
				Iterator<String> keys = returnFromServer.keys();
				int status = 500;
				JSONObject data = null;
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("status")) {
						status = returnFromServer.getInt(key);
					} else if (key.equals("data")) {
						data = returnFromServer.getJSONObject(key);
					}
				}
				// A 200 response must carry data.user.face. A non-empty value is stored as the
				// "avatar" extra and a redraw follows; a missing data, user or face shows the
				// face-change failure toast.
				if (status == 200) {
					if (this.face != null) {
						if (data != null) {
							JSONObject user = null;
							Iterator<String> keysUser = data.keys();
							while (keysUser.hasNext()) {
								String challengeCode = keysUser.next();
								if (challengeCode.equals("user")) {
									user = data.getJSONObject(challengeCode);
									break;
								}
							}
							if (user != null) {
								Iterator<String> keysUserInfo = user.keys();
								String face = null;
								while (keysUserInfo.hasNext()) {
									String facekey = keysUserInfo.next();
									if (facekey.equals("face")) {
										face = user.getString(facekey);
										break;
									}

								}
								if (TextUtils.isEmpty(face)) {
									// Each outcome first posts MESSAGE_DISSMISS_WAIT for the
									// dialog shown before the thread started, then the result
									// message.
									mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
									mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI_FAIL);
								} else {
									SharedPreferencesSettings
											.updateUserExtraData(
													PersonalInformation.this,
													"avatar", face);
									mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
									mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI);
								}
								return;
							} else {
								mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
								mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI_FAIL);
								return;
							}
						} else {
							mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
							mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI_FAIL);
						}
					} else {
						mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
						mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI_FAIL);
					}
				} else if (status == 420) {
					SharedPreferencesSettings.cleanUserInfo(
							getApplicationContext(), false);
					finish();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
					mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI_FAIL);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(MESSAGE_DISSMISS_WAIT);
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI_FAIL);
				e.printStackTrace();
			} finally {
				if (this.face != null) {
					this.face = null;
				}
				if (request != null) {
					request.disconnect();
					request = null;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GLogger.i("PersonalInformation", "onActivityResultonActivityResult");
		if (requestCode == REQEUST_CODE_SYSTEM_ALBUM) {
			// 系统相册选择回调
			if (resultCode == RESULT_CANCELED) {
				// 取消选择
				return;
			} else {
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// path is only logged; the crop screen receives the original uri.
						String path = Html5Util.processCropFilePath(
								PersonalInformation.this, uri.toString());
						GLogger.i(TAG, "从系统相册返回的路进: uri=" + uri);
						GLogger.i(TAG, "从系统相册返回的路进: path=" + path);
						Intent intent = new Intent(
								PersonalInformation.this,
								CropImage.class);
						// Requests a 1:1 crop of CROP_IMAGE_SIZE pixels per side with return-data
						// set, so the bitmap comes back in the "data" extra.
						intent.setData(uri);
						intent.putExtra("return-data", true);
						intent.putExtra("aspectX", 1);
						intent.putExtra("aspectY", 1);
						intent.putExtra("outputX", CROP_IMAGE_SIZE);
						intent.putExtra("outputY", CROP_IMAGE_SIZE);
						startActivityForResult(intent, REQEUST_CODE_CROP_IMAGE);
					} else {
						GLogger.i(TAG, "从系统获取到的裁剪图片信息为uri=null");
					}
				} else {
					GLogger.i(TAG, "从系统获取到的裁剪图片信息为data=null");
				}
			}
		} else if (requestCode == REQEUST_CODE_CROP_IMAGE) {
			// 裁剪图片回调
			if (resultCode == RESULT_CANCELED) {
				// 取消裁剪
				return;
			} else {
				GLogger.i(TAG, "返回了裁剪后的数据 data=" + data);
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						byte[] tempData = null;
						Set s = extras.keySet();
						Iterator i = s.iterator();
						Bitmap returnBitmap = null;
						// "cropped-rect" is only logged; the "data" extra carries the cropped
						// bitmap.
						while (i.hasNext()) {
							String tag = (String) i.next();
							GLogger.i(TAG, "key=" + tag);
							if (tag.equals("cropped-rect")) {
								Rect rect = (Rect) extras.getParcelable(tag);
								GLogger.i(TAG, "l=" + rect.left + ",t="
										+ rect.top + ",r=" + rect.right + ",b="
										+ rect.bottom);
							} else if (tag.equals("data")) {
								returnBitmap = (Bitmap) extras.getParcelable(tag);
							}
						}
						if (returnBitmap != null) {
							GLogger.i(TAG,
									"returnBitmap width=" + returnBitmap.getWidth());
							GLogger.i(TAG, "returnBitmap height="
									+ returnBitmap.getHeight());
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							// JPEG at quality 100; empty bytes or an empty Base64 result end the
							// flow silently, with no toast.
							returnBitmap.compress(Bitmap.CompressFormat.JPEG,
									100, byteArrayOutputStream);
							tempData = byteArrayOutputStream.toByteArray();
						}
						if (tempData == null || tempData.length == 0) {
							// 裁剪图片失败。
							return;
						}
						byte[] en = Base64.encode(tempData);
						if (en == null || en.length == 0) {
							return;
						}
						String face = new String(en);

						String url = RemoteConstants.HOST_CLOUD
								+ "/mobile/user/updateInfo";
						String method = "post";
						boolean trustAll = false;
						Map<String, String> inputParams = new HashMap<String, String>();

						Map<String, String> userInfo = SharedPreferencesSettings
								.getPreferencesForLogin(PersonalInformation.this);
						String localKey = userInfo
								.get("pwd");

						// Same localkey and device fields as the email requests, plus the Base64
						// avatar under "face".
						inputParams.put("localkey", localKey);
						inputParams.put("app_key", "YOUR_APP_KEY");
						inputParams.put("lang",
								ToolUtil.getLocationInfoForCloud());
						inputParams.put("face", face);
						inputParams.put("deviceType",
								encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
						inputParams.put("softWareName",
								encodeUrlInputParams("idphoto"));
						inputParams.put("softWareVersion",
								encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
						inputParams.put("staticSystem",
								encodeUrlInputParams("android"));
						inputParams.put("systemVersion",
								encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
						// The dialog is shown before the upload starts so that ModifyFace's
						// dismiss message always has a dialog to close.
						mHandler.sendEmptyMessage(MESSAGE_SHOW_WAIT);
						new Thread(new ModifyFace(url, method, inputParams,
								trustAll, tempData)).start();
					}
				}
			}
		} else if (requestCode == 32973) {
			// Returns early on no data or a result other than RESULT_OK. An "error" or
			// "error_type" extra also returns; the built error text is neither shown nor kept.
			if (data == null) {
				return;
			}
			if (resultCode != Activity.RESULT_OK) {
				return;
			}
			/***
			 * Error Message: Type : error_type Description: error_description
			 * */
			String error = data.getStringExtra("error");
			if (error == null) {
				error = data.getStringExtra("error_type");
			}
			if (error != null) {
				if (error.equals("access_denied")
						|| error.equals("OAuthAccessDeniedException")) {
					GLogger.i(TAG,
							"Weibo-authorize Login canceled by user.");
				} else {
					String description = data
							.getStringExtra("error_description");
					if (description != null) {
						error = error + ":" + description;
					}
				}
				return;
			}
			// Three steps on a background thread, bracketed by the SSO wait dialog: fetch the
			// profile name and picture, call ServiceConnection.ssoBind, then post the token to
			// bindingLoginSso. Each step catches its own errors, so a failed step does not stop
			// the next.
			new Thread() {
				public void run() {
					mHandler.sendEmptyMessage(MESSAGE_SSO_BIND_WAIT);
					String nickName = "";
					String thirdFace = "";
					JSONObject sinaSso = new JSONObject();
					try {
						// 1.从新浪那里获取到用户昵称和头像
						DispatchBean dispatchBean = BindManager
								.getDispatchBean(PersonalInformation.this);
						WebSiteInfoBean webSiteInfoBean = dispatchBean
								.getSinaWebBean(PersonalInformation.this, "sina");
						WebSiteInfoBean.SsoBean ssoBean = webSiteInfoBean.getSso();
						String sinaAppKey = ssoBean.getAppKey();

						String access_token = data.getExtras().getString(
								"access_token");
						String uid = data.getExtras().getString("uid");
						StringBuffer urlbuffer = new StringBuffer(
								"https://api.weibo.com/2/users/show.json?");
						urlbuffer.append("access_token=").append(access_token)
								.append("&").append("uid=").append(uid)
								.append("&appkey=").append(sinaAppKey);
						String url = urlbuffer.toString();
						// 4 s timeouts. A missing screen_name or profile_image_url leaves "" for
						// that value; the name is URL-encoded before it is stored.
						String jsonData = NetConnection.get(url, 4000, 4000);
						JSONObject jsonObject = new JSONObject(jsonData);
						try {
							nickName = URLEncoder.encode(jsonObject
									.getString("screen_name"));
						} catch (Exception e) {
						}
						try {
							thirdFace = jsonObject.getString("profile_image_url");
						} catch (Exception e) {
						}
						GLogger.i(TAG, "nickName=" + nickName);
						GLogger.i(TAG, "thirdFace=" + thirdFace);

						// 2. sso绑定
						sinaSso.put("access_token", access_token);
						sinaSso.put("expires_in",
								data.getExtras().getString("expires_in"));
						sinaSso.put("refresh_token",
								data.getExtras().getString("refresh_token"));
						sinaSso.put("uid", uid);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
						try {
							// The ssoBind answer is only logged; its exceptions are caught by type
							// and the flow continues to step 3.
							String result = ServiceConnection
									.getServiceConnection(
											getApplicationContext())
									.ssoBind(
											BindManager
													.getDispatchBean(
															PersonalInformation.this
																	.getApplicationContext())
													.getAuth(),
											sinaSso.toString(),
											PersonalInformation.this
													.getApplicationContext(),
											"sina", "0", 1);
							GLogger.i(TAG, "ServiceConnection=" + result);
							JSONObject json = new JSONObject(result);
							if ("200".equals(json.getString("status"))) {
								GLogger.i(TAG, "success success success");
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
					// 3.与服务器进行sso绑定
					try {
						String url = RemoteConstants.HOST_CLOUD
								+ "/sns/login/bindingLoginSso";
						GLogger.i(TAG, "sso绑定的url=" + url);
						String method = "post";
						boolean trustAll = false;
						String localEmail = HelperConsole
								.loadLastUserName(PersonalInformation.this);
						Map<String, String> inputParams = new HashMap<String, String>();
						Map<String, String> userInfo = SharedPreferencesSettings
								.getPreferencesForLogin(PersonalInformation.this);
						String localKey = userInfo
								.get("pwd");

						// These Intent extras are read before the local JSONObject also named data
						// is declared below; from that declaration on, data in this block means
						// the server payload.
						inputParams.put("localkey", localKey);
						inputParams.put("app_key", "YOUR_APP_KEY");
						inputParams.put("lang", ToolUtil.getLocationInfoForCloud());
						inputParams.put("thirdId",
								data.getExtras().getString("uid"));
						inputParams.put("expire_in",
								data.getExtras().getString("expires_in"));
						inputParams.put("token",
								data.getExtras().getString("access_token"));
						inputParams.put("thirdFace", thirdFace);
						inputParams.put("nickname", nickName);
						inputParams.put("siteCode", "sina");
						inputParams.put("localEmail", localEmail);
						inputParams.put("deviceType",
								encodeUrlInputParams(NativeDeviceInfo.DEVICE_TYPE));
						inputParams.put("softWareName",
								encodeUrlInputParams("idphoto"));
						inputParams.put("softWareVersion",
								encodeUrlInputParams(NativeDeviceInfo.SOFTWARE_VERSION));
						inputParams.put("staticSystem",
								encodeUrlInputParams("android"));
						inputParams.put("systemVersion",
								encodeUrlInputParams(NativeDeviceInfo.SYSTEM_VERSION));
						HttpRequest request;
						if (method.equals("post")) {
							request = HttpRequest.post(url);
							if (trustAll) {
								request.trustAllCerts();
								request.trustAllHosts();
							}
							request.connectTimeout(20*1000);
							request.readTimeout(30*1000);
							request.form(inputParams);

						} else {
							request = HttpRequest.get(url, inputParams, true);
							if (trustAll) {
								request.trustAllCerts();
								request.trustAllHosts();
							}
							request.connectTimeout(20*1000);
							request.readTimeout(20*1000);
						}
						String body = request.body();
						GLogger.i(TAG, "新浪sso绑定返回的body=" + body);
						JSONObject returnFromServer = new JSONObject(body);
						Iterator<String> keys = returnFromServer.keys();
						// Status defaults to 500 when missing. A failure to read data is caught
						// inside the loop, leaving data null, so the failure branch runs.
						int status = 500;
						JSONObject data = null;
						while (keys.hasNext()) {
							String key = keys.next();
							if (key.equals("status")) {
								status = returnFromServer.getInt(key);
							} else if (key.equals("data")) {
								try {
									data = returnFromServer
											.getJSONObject("data");
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						}
						if (status == 200 && data != null) {
							// The data.userInfo object is saved as the user record; if saving
							// reports false, a fail message with null obj makes the handler show
							// crab_bind_fail.
							JSONObject userInfo1 = data.getJSONObject("userInfo");
							GLogger.i(TAG, "存储sso返回的数据:"
									+ userInfo1.toString());
							boolean isSuccess = UserEmailLogin.saveUserInfo(
									PersonalInformation.this,
									userInfo1.toString(), false);
							GLogger.i(TAG, "新浪sso绑定 isSuccess=" + isSuccess);
							if (isSuccess) {
								mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI);
							} else {
								Message message = mHandler.obtainMessage();
								message.what = MESSAGE_SSO_BIND_FAIL;
								message.obj = null;
								mHandler.sendMessage(message);
							}
						} else {
							Message message = mHandler.obtainMessage();
							message.what = MESSAGE_SSO_BIND_FAIL;
							// A non-200 status is turned into readable text by
							// CloudStatusErrorCodeMessage for that status value.
							message.obj  = CloudStatusErrorCodeMessage.getCloudServerStatusErrorMessage(PersonalInformation.this, status);
							mHandler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message message = mHandler.obtainMessage();
						message.what = MESSAGE_SSO_BIND_FAIL;
						message.obj  = getResources().getString(
								R.string.crab_bind_fail);
						mHandler.sendMessage(message);
					}
					// Reached after both the success and the failure paths, because the catch
					// above handles any Exception, so the SSO dialog is closed.
					mHandler.sendEmptyMessage(MESSAGE_SSO_BIND_DISSMISS);
				}
			}.start();
		} else {
			if (requestCode == REQUEST_CODE_DESTROY_ACCOUNT) {
				GLogger.i(TAG, "requestCode=" + requestCode);
				GLogger.i(TAG, "resultCode=" + RESULT_CODE_DESTROY_ACCOUNT);
				if (resultCode == RESULT_CODE_DESTROY_ACCOUNT && data != null) {
					// A missing DESTROY_KEY defaults to 200, which leaves the user signed in; only
					// 420 logs out and closes.
					int status = data.getIntExtra(DESTROY_KEY, 200);
					GLogger.i(TAG, "status=" + status);
					if (status == 420) {
						SharedPreferencesSettings.cleanUserInfo(
								getApplicationContext(), false);
						finish();
					}
				}
			} else if (requestCode == REQUEST_CODE_THIRD_BIND_FAIL) {
				// Forwards the web page's error text to the handler, which falls back to
				// crab_bind_fail when the text is empty; this path returns without calling super.
				if (resultCode == RESULT_CODE_THIRD_BIND_FAIL) {
					// 这里只是为了处理显示错误信息的功能
					if (data != null) {
						String message = data.getStringExtra(THRID_BIND_ERROR_KEY);
						GLogger.i(TAG, "第三方绑定失败时返回的信息 message="
								+ message);
						Message msg = mHandler.obtainMessage();
						msg.obj = message;
						msg.what = MESSAGE_THIRD_BIND_FAIL;
						mHandler.sendMessage(msg);
					}
					return;
				}
			}
		}
		// Reached by every branch that does not return early, including unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackClick() {
		finish();
	}

	@Override
	public void onRightBtnClick() {
		finish();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MESSAGE_UPDATE_ALLUI:
				while (!mUpdateUIComplete.get()) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				updateView();
				break;
			case MESSAGE_SHOW_WAIT:
				// A new dialog is built only when none is showing, so repeated wait messages do
				// not stack dialogs.
				if (mWaitProgressDialog == null || (mWaitProgressDialog != null && !mWaitProgressDialog.isShowing())) {
					mWaitProgressDialog = new BSProgressDialog(PersonalInformation.this);
					mWaitProgressDialog
							.setProgressStyle(6);
					mWaitProgressDialog.setCancelable(false);
					mWaitProgressDialog.setCanceledOnTouchOutside(false);
					mWaitProgressDialog.show();
				}

				break;
			case MESSAGE_DISSMISS_WAIT:
				if (mWaitProgressDialog != null
						&& mWaitProgressDialog.isShowing()) {
					mWaitProgressDialog.cancel();
				}
				// The reference is dropped after cancel so the next wait message creates a fresh
				// dialog.
				mWaitProgressDialog = null;
				break;
			// Only ModifyFace sends this code, hence the face-change failure text.
			case MESSAGE_UPDATE_ALLUI_FAIL:
				mRotateTextToast = new RotateTextToast(PersonalInformation.this,
						R.string.modify_face_image_fail, Toast.LENGTH_SHORT);
				mRotateTextToast.show();
				break;
			// Hides the email button, shows the countdown text, and re-adds the email label
			// anchored left of the countdown text instead of the hidden button.
			case MESSAGE_FOR_EMAIL_AUTH_START:
				if (mEmailButton.getVisibility() != View.GONE) {
					mEmailButton.setVisibility(View.GONE);
				}
				if (mShowEamilAuthText.getVisibility() != View.VISIBLE) {
					mShowEamilAuthText.setVisibility(View.VISIBLE);
				}
				// The same remove-then-append rule as in updateView, so exactly one email label
				// remains.
				if (mAddChilidIndexForEmailText != -1) {
					mEmailParent.removeViewAt(mAddChilidIndexForEmailText);
				}
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				TextView addTextView = createAddTextView(mEmailText);
				layoutParams
						.setMargins(
								(int) getResources()
										.getDimension(
												R.dimen.advance_personal_info_login_way_padding),
								0, 0, 0);
				layoutParams.addRule(RelativeLayout.LEFT_OF,
						R.id.cloudLoginPersonalInformationEmailAuthText);
				layoutParams.addRule(RelativeLayout.RIGHT_OF,
						R.id.iv_options_item_icon_email);
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				mAddChilidIndexForEmailText = mEmailParent.getChildCount();
				mEmailParent.addView(addTextView, mAddChilidIndexForEmailText,
						layoutParams);
				break;
			// Restores the button and queues a full redraw, which also rebuilds the email label
			// next to the button.
			case MESSAGE_FOR_EMAIL_AUTH_END:
				if (mShowEamilAuthText.getVisibility() != View.GONE) {
					mShowEamilAuthText.setVisibility(View.GONE);
				}
				if (mEmailButton.getVisibility() != View.VISIBLE) {
					mEmailButton.setVisibility(View.VISIBLE);
				}
				mHandler.sendEmptyMessage(MESSAGE_UPDATE_ALLUI);
				break;
			case MESSAGE_FOR_EMAIL_AUTH_UPDATEUI:
				int countTime = message.arg1;
				// 点击邮箱认证按钮，提示消息
				String authEmail = getResources().getString(
						R.string.cloud_login_person_information_text_authentication_again);
				// Substitutes arg1, counting from 10 down to 0, into the format string from
				// resources.
				authEmail = String.format(authEmail, countTime);
				mShowEamilAuthText.setText(authEmail);
				break;
			case MESSAGE_SHOW_EMAIL_AUTH_RESULT:
				String messageForEmailAuth = (String) message.obj;
				// An empty text shows nothing.
				if (!TextUtils.isEmpty(messageForEmailAuth)) {
					mRotateTextToast = new RotateTextToast(
							PersonalInformation.this, messageForEmailAuth,
							Toast.LENGTH_SHORT);
					mRotateTextToast.show();
				}
				break;
			case MESSAGE_SSO_BIND_WAIT:
				if (mSSOBindProgressDialog == null
						|| (mSSOBindProgressDialog != null && !mSSOBindProgressDialog
								.isShowing())) {
					mSSOBindProgressDialog = new BSProgressDialog(PersonalInformation.this);
					mSSOBindProgressDialog
							.setProgressStyle(6);
					mSSOBindProgressDialog.setCancelable(false);
					mSSOBindProgressDialog.setCanceledOnTouchOutside(false);
					mSSOBindProgressDialog.show();
				}
				break;
			case MESSAGE_SSO_BIND_DISSMISS:
				if (mSSOBindProgressDialog != null
						&& mSSOBindProgressDialog.isShowing()) {
					mSSOBindProgressDialog.cancel();
				}
				mSSOBindProgressDialog = null;
				break;
			case MESSAGE_SSO_BIND_FAIL:
				String messageForSSO = (String) message.obj;
				// Non-empty text from the sender is shown; otherwise the default crab_bind_fail
				// toast appears.
				if (!TextUtils.isEmpty(messageForSSO)) {
					mRotateTextToast = new RotateTextToast(
							PersonalInformation.this, messageForSSO,
							Toast.LENGTH_SHORT);
					mRotateTextToast.show();
					return;
				}
				// 默认失败
				mRotateTextToast = new RotateTextToast(PersonalInformation.this,
						R.string.crab_bind_fail, Toast.LENGTH_SHORT);
				mRotateTextToast.show();
				break;
			case MESSAGE_THIRD_BIND_FAIL:
				String messageForThird = (String) message.obj;
				if (TextUtils.isEmpty(messageForThird)) {
					messageForThird = getResources().getString(
							R.string.crab_bind_fail);
				}
				mRotateTextToast = new RotateTextToast(PersonalInformation.this,
						messageForThird, Toast.LENGTH_SHORT);
				mRotateTextToast.show();
				break;
			case MESSAGE_OPEN_EMAIL_WAIT:
				// Same dialog field and rule as MESSAGE_SHOW_WAIT, so OpenEmail's
				// MESSAGE_DISSMISS_WAIT closes it.
				if (mWaitProgressDialog == null || (mWaitProgressDialog != null && !mWaitProgressDialog.isShowing())) {
					mWaitProgressDialog = new BSProgressDialog(PersonalInformation.this);
					mWaitProgressDialog
							.setProgressStyle(6);
					mWaitProgressDialog.setCancelable(false);
					mWaitProgressDialog.setCanceledOnTouchOutside(false);
					mWaitProgressDialog.show();
				}
				break;

			}
		}
	};

	/**
	 * UTF-8 URL encoding, for example "a b" becomes "a+b"; if the charset is unsupported it
	 * returns "" instead of throwing.
	 */
	private String encodeUrlInputParams(String str) {
		String encodeStr = "";
		try {
			encodeStr = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException exception) {
		}
		return encodeStr;
	}

}
