/*
 * Shows the list of share websites and drives binding or unbinding one of them. onCreate asks
 * BindManager.getWebSites for the list, and its callbacks post SHOW_WEBSITE or FAIL to myHandler.
 * SHOW_WEBSITE builds a BindAdapter over BindManager's dispatch bean; if the user is logged in and
 * isShareInto is false, it also starts FetchCloudBindInfoService tagged with a random number, and
 * the matching broadcast rebuilds the list. Tapping a bound row offers to clear it, while tapping
 * an unbound row records mPosition and mNowBindSite and opens the bind page. Results come back
 * through onActivityResult, ssoBindService or the TencentWeiBoBinder check in onResume, are saved
 * against the row at mPosition, and are reported through the FINISH message.
 */
package com.renbenix.camera360.share.bind;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.lib.ui.RotateTextToast;
import com.renbenix.camera360.share.net.ServiceConnection;
import com.renbenix.camera360.share.util.BindSharedPreferences;
import com.renbenix.camera360.ui.TitleView;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.renbenix.cloudshare.support.Config;
import org.renbenix.cloudshare.support.HelperConsole;

import us.renbenix.idcamera.R;

/**
 * the class is start the web binder page 
 */
public class BindActivity extends Activity implements BindManager.BindCallback,TitleView.OnTitleViewClickListener {
	public static final String TAG = "BindActivity";
	
	/**
	 * Key of the result extra that myFinish always sets to true, whichever way the screen is left.
	 */
	public static final String IS_BIND = "is_bind";
	public static final String IS_SHARE_INFO = "is_share_into";
	/**
	 * Read from the intent in onCreate with a default of true. It is passed to every
	 * saveWebSiteInfo call, and when false it lets SHOW_WEBSITE start the cloud fetch for a
	 * logged-in user.
	 */
	private boolean isShareInto;//网站信息是否存储到数据库

	// 正在绑定网站的网站名称，用来保存到supplier中
	private String mNowBindSite;
	
	//以下是mHandler 的状态
	/** 刷新界面网站列表信息*/
	public final static int SHOW_WEBSITE = 1;
	/** 获取网站信息失败*/
	public static final int FAIL = 2;
	/** 界面数据绑定完成*/
	public static final int FINISH = 3;
	/** 绑定网站请求的失败*/
	public static final int NO_CONNECT = 4;
	//此标识用于屏蔽点击
	public static final int CAN_CLICK = 5;

	private ListView mListView;
	private TitleView mAdvanceShareBindTitle;
	// 当前Activity的Orientation（横屏和竖屏切换）
	private int mNowOrientation = 0;
	/**
	 * Holds the activity itself; the handler uses it for the login check and to start the fetch
	 * service.
	 */
	private Context mContext;
	
	/**
	 * Mirrors a stored preference; bind requests read the preference through
	 * BindSharedPreferences, not this box.
	 */
	private CheckBox mCheckBox;
	
	/** 网站列表Item点击监听*/
	private View.OnClickListener onClick = new View.OnClickListener() {
		// Each BindAdapter receives this listener, and row views carry their index into
		// BindManager.dispatchBean.getArray() as the tag.
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			//如果处于屏蔽点击则屏蔽所有点击事件
			if (isShowing) return;
			//开启点击屏蔽并发送延长屏蔽时间的消息
			isShowing = true;
			// Taps are dropped for 1500 ms because isShowing stays true until myHandler handles
			// CAN_CLICK, so a double tap opens at most one dialog or bind page.
			myHandler.sendEmptyMessageDelayed(CAN_CLICK, 1500);
			
			// Stops any pending cloud fetch so its broadcast cannot replace the adapter while this
			// row is being handled.
			unregisterFetchBroadCast(myBroadCastReceiver);
			final int position = (Integer) v.getTag();
			final WebSiteInfoBean wsib = BindManager.dispatchBean.getArray()[position];
			// A non-null nickname marks the site as already bound, so the tap means unbind; a null
			// nickname starts a new bind.
			if (wsib.getNickName() != null) {
				final BSAlertDialog.Builder abuilder = new BSAlertDialog.Builder(BindActivity.this);
				abuilder.setMessage(getString(R.string.share_isclearname) + "\r\n\n" + wsib.site_name + ":" + wsib.getNickName())
				.setNegativeButton(R.string.share_quit, null)
				.setPositiveButton(R.string.share_ok, new DialogInterface.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(DialogInterface dialog, int which) {
						VdsAgent.onClick(this, dialog, which);
						// Refreshes Config from stored user data so USER_ID is current; the remote
						// logout is sent only when that id is non-empty.
						HelperConsole.loadUserInformation(BindActivity.this);
						final String cuid = Config.USER_ID;
						if (!cuid.equals("")) {
							new Thread() {
								public void run() {
									try {
										// The logout request runs on its own thread and its errors
										// are only printed, so the local clear below never waits
										// for it or depends on it.
										ServiceConnection.getServiceConnection(getApplicationContext()).loginout(wsib.site_code, cuid, wsib.getUid());
									} catch (ConnectTimeoutException e) {
										e.printStackTrace();
									} catch (SocketTimeoutException e) {
										e.printStackTrace();
									} catch (ClientProtocolException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}.start();
						}
						// Clears the site locally and redraws the current adapter so the row shows
						// as unbound at once.
						BindManager.clearWebSite(wsib, getApplicationContext());
						mBaseAdapter.notifyDataSetChanged();
					}
				}).create().show();
			} else {
				// Makes this activity BindManager's callback so an SSO result arrives in
				// ssoBindService.
				BindManager.getInstance(BindActivity.this).setmBindCallback(BindActivity.this);
				webBind(wsib);
				// mPosition is static, so it survives activity recreation; onActivityResult and
				// ssoBindService read it to choose which row the result is saved into.
				mPosition = position;
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the site code of the bind in progress is kept; onCreate and onRestoreInstanceState
		// read it back so onResume and onActivityResult can still recognise the site after
		// recreation.
		outState.putString("site_code", mNowBindSite);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		mNowBindSite = savedInstanceState.getString("site_code");
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** 接收FetchCloudBindInfoService获取绑定信息完成的广播*/
	private MyBroadCastReceiver myBroadCastReceiver = new MyBroadCastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing extra reads as 0. Only a broadcast whose number equals curRan, set through
			// setRanNum when the fetch started, is accepted, so replies from an older fetch are
			// ignored.
			long num = intent.getLongExtra("rannum", 0);
			if ("FetchCloudBindInfoService.MyBroadCastReceiver".equalsIgnoreCase(action)&& num == curRan) {		
				DisplayMetrics dm = new DisplayMetrics();
				BindActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				// Rebuilds the adapter from the updated dispatch bean the same way SHOW_WEBSITE
				// does, but without starting another fetch.
				mBaseAdapter = new BindAdapter(getApplicationContext(), onClick, dm.density,
						null,BindAdapter.BIND_ACTIVITY,BindManager.getDispatchBean(getApplicationContext()).getArrayForList());
				// The 1-pixel full-width footer is added only once; the count check keeps repeated
				// rebuilds from stacking footers.
				if (mListView.getFooterViewsCount()==0){
					//添加脚部，因为点击onItem05无法响应需要使用
					ImageView iv = new ImageView(BindActivity.this);
					iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1));
					iv.setBackgroundColor(getResources().getColor(R.color.list_view_footer_view_background));
					mListView.addFooterView(iv);
				}
				mListView.setAdapter(mBaseAdapter);
				if (mProgressDialog!=null&&mProgressDialog.isShowing()&&!isFinishing()){
					mProgressDialog.dismiss();
				}
				mListView.setVisibility(View.VISIBLE);
			}
		}
	};

	/** 注册广播*/
	public void registerFetchBroadCast(MyBroadCastReceiver bc) {
		try {
			// The flag makes a second registration a no-op, so the receiver is never registered
			// twice.
			if (!isFetchBroadcastRegistered) {
				IntentFilter filter = new IntentFilter();
				filter.addAction("FetchCloudBindInfoService.MyBroadCastReceiver");
				registerReceiver(bc, filter);
			}
			isFetchBroadcastRegistered = true;
		} catch (Exception e) {
			GLogger.e(TAG, e);
		}
	}

	/** 销毁广播方法*/
	public void unregisterFetchBroadCast(MyBroadCastReceiver bc) {
		try {
			if (isFetchBroadcastRegistered) {
				// Unregistering also stops FetchCloudBindInfoService, and a second call does
				// nothing because the flag is already false.
				unregisterReceiver(bc);
				Intent intent = new Intent(this, FetchCloudBindInfoService.class);
				stopService(intent);
			}
			isFetchBroadcastRegistered = false;
		} catch (Exception e) {
		}
	}
	
	/** 当前Broadcast是否已经成功注册*/
	private boolean isFetchBroadcastRegistered = false;
	/** 当前是否屏蔽点击 */
	private boolean isShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mNowBindSite = savedInstanceState.getString("site_code");
		}
		setContentView(R.layout.newshare_bind);
		mContext = this;
		isShareInto=getIntent().getBooleanExtra(IS_SHARE_INFO, true);
		mAdvanceShareBindTitle=(TitleView)findViewById(R.id.advanceBindTitle);
		mAdvanceShareBindTitle.setTiTleText(R.string.newshare_morebind);
		mAdvanceShareBindTitle.setOnTitleViewClickListener(this);
		mListView = (ListView) findViewById(R.id.newshare_listview);
		mCheckBox=(CheckBox)findViewById(R.id.share_checkbox);
		// The box starts from the stored preference, and each change is written straight back.
		mCheckBox.setChecked(BindSharedPreferences.isSelectedBind(getApplicationContext()));
		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				VdsAgent.onCheckedChanged(this, arg0, arg1);
				BindSharedPreferences.saveSelectedBind(getApplicationContext(), arg1);
			}
		});
		// 第一次加载界面，调用此方法
		BindManager.getWebSites(new IBindProcess() {
			
			@Override
			public void finishBind() {
				// Clears the model's need-update flag before the list is drawn; the drawing itself
				// happens on myHandler.
				CameraBusinessSettingModel.instance().setNeedUpdateDispatchBean(false);
				myHandler.sendEmptyMessage(BindActivity.SHOW_WEBSITE);
			}
			
			@Override
			public void beforeThread() {
				if (!isFinishing()) {
					mProgressDialog = new BSProgressDialog(BindActivity.this);
					mProgressDialog.setProgressStyle(6);
					mProgressDialog.show();
					mProgressDialog.setOrientation(mNowOrientation, false);
				}
			}

			@Override
			public void fail() {
				// Falls back to an existing dispatch bean. FAIL is shown only when there is none;
				// otherwise the list already held is displayed.
				if (BindManager.getDispatchBean(getApplicationContext())==null) {
					myHandler.sendEmptyMessage(BindActivity.FAIL);
				}else {
					myHandler.sendEmptyMessage(BindActivity.SHOW_WEBSITE);
				}
			}

			@Override
			public void stopProgress() {
			}
		}, this);
		// Rows handle their own taps through the onClick passed to the adapter, so no list-level
		// item listener is used.
		mListView.setOnItemClickListener(null);
	}

	/** 腾讯微博授权成功后继续绑定流程*/
	@Override
	protected void onResume() {
		// Resumes a TencentWeiBoBinder flow only when its static needCallback flag is set and
		// mNowBindSite is that site, so binds of other sites are not touched.
		if (TencentWeiBoBinder.needCallback){//如果当前腾讯微博流程没走完需要回调
			if (TencentWeiBoBinder.isTencentWeiboSite(mNowBindSite)){//判断当前绑定目标网站是否是腾讯微博，保证该流程中其它站是不受任何干扰
				if (TencentWeiBoBinder.getInstance(this).isAuthSuccess()){//如果授权成功
					TencentWeiBoBinder.getInstance(this).setmBindCallback(this);//设置回调
					TencentWeiBoBinder.getInstance(this).doOnActivityResult();//授权成功运行开启新页面
				}
			}
		}
		super.onResume();
	}

	/** 取消注册广播方法 */
	@Override
	protected void onPause() {
		// Leaving the screen stops the fetch, and it restarts only when SHOW_WEBSITE runs again.
		unregisterFetchBroadCast(myBroadCastReceiver);
		super.onPause();
	}

	/**网站绑定对应的WebSiteInfoBean，通过WebSiteInfoBean确定BindManager中的标识符，调用进入网站绑定页面方法*/
	private void webBind(WebSiteInfoBean wsib) {
		//用来在腾讯微博授权时判断是否在自己绑定流程中，如果是，则成功返回时会掉用回调接口
		mNowBindSite=wsib.site_code;
		// Sends the dispatch bean's auth, the site code and the stored preference; the outcome
		// returns through onActivityResult or ssoBindService.
		BindManager.getInstance(BindActivity.this).startWebActivity(this, 
				BindManager.getDispatchBean(getApplicationContext()).getAuth(), 
				wsib.site_code,
				BindSharedPreferences.isSelectedBind(getApplicationContext()));
	}

	/** 成功返回的数据交给此对象处理*/
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the main thread with the activity, so messages posted from
			// worker threads update the UI there.
			switch (msg.what) {
			case SHOW_WEBSITE:
				DisplayMetrics dm = new DisplayMetrics();
				BindActivity.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				mBaseAdapter = new BindAdapter(getApplicationContext(), onClick, dm.density,
						null,BindAdapter.BIND_ACTIVITY,BindManager.getDispatchBean(getApplicationContext()).getArrayForList());
				if (mListView.getFooterViewsCount()==0){
					//添加脚部，因为点击onItem05无法响应需要使用
					ImageView iv = new ImageView(BindActivity.this);
					iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1));
					iv.setBackgroundColor(getResources().getColor(R.color.list_view_footer_view_background));
					mListView.addFooterView(iv);
				}
				mListView.setAdapter(mBaseAdapter);
				if (mProgressDialog!=null&&mProgressDialog.isShowing()&&!isFinishing()){
					mProgressDialog.dismiss();
				}
				mListView.setVisibility(View.VISIBLE);
				//如果处于登陆请求绑定一次
				if (HelperConsole.isLogin(mContext)) {
					if (!isShareInto) {
						// The random value, seeded with the current time, is put both into the
						// service intent and into the receiver, so only the reply to this request
						// rebuilds the list.
						Random ran = new Random(System.currentTimeMillis());
						long rannum = ran.nextLong();
						Intent intent = new Intent(mContext, FetchCloudBindInfoService.class);
						intent.putExtra("CMD", 0);
						intent.putExtra("rannum", rannum);
						mContext.startService(intent);
						myBroadCastReceiver.setRanNum(rannum);
						registerFetchBroadCast(myBroadCastReceiver);
					}
				}
				
				
				break;
			case BindActivity.FAIL:
				// 失败，给出提示
				if (mProgressDialog!=null&&mProgressDialog.isShowing()&&!isFinishing()){
					mProgressDialog.dismiss();
				}
				RotateTextToast toast = new RotateTextToast(BindActivity.this, R.string.newshare_bind_getweb_fail, 0);
				toast.show(RotateTextToast.TOAST_DURATION_SHORT);
				break;
			case BindActivity.FINISH://重新导向单独类中进行处理
				if (mProgressDialog!=null&&mProgressDialog.isShowing()&&!isFinishing()){
					mProgressDialog.dismiss();
				}
				// FINISH carries the text returned by saveWebSiteInfo. Only a non-empty text shows
				// a toast and redraws the rows; null or an empty string just closes the progress
				// dialog.
				String str = (msg.obj == null) ? null : msg.obj.toString();
				if (str!=null&&!str.isEmpty()){
					RotateTextToast toast1 = new RotateTextToast(BindActivity.this, str, 0);
					toast1.show(RotateTextToast.TOAST_DURATION_SHORT);	
					mBaseAdapter.notifyDataSetChanged();
				}
				break;
			case BindActivity.NO_CONNECT:
				if (mProgressDialog!=null&&mProgressDialog.isShowing()&&!isFinishing()){
					mProgressDialog.dismiss();
				}
				
				RotateTextToast t=new RotateTextToast(BindActivity.this, R.string.share_noconnect, 0);
				t.show();
				break;
			case BindActivity.CAN_CLICK:
				// Ends the 1500 ms tap block started in onClick.
				isShowing = false;
				break;
			}
		}	
	};

	private static int mPosition;
	/** 第三方授权返回通过SSO的成功信息，通过endTime，token信息进行换登陆token绑定 */
	@Override
	public void ssoBindService(final String value, final String site) {
		if (!isFinishing()) {
			mProgressDialog = new BSProgressDialog(this);
			mProgressDialog.setProgressStyle(6);
			mProgressDialog.show();
			mProgressDialog.setOrientation(mNowOrientation, false);
			new Thread() {
				@Override
				public void run() {
					String result;
					try {
						result = ServiceConnection.getServiceConnection(getApplicationContext()).ssoBind(BindManager.getDispatchBean(getApplicationContext()).getAuth(), value, getApplicationContext(), site,
								BindSharedPreferences.isSelectedBind(getApplicationContext())?"1":"0");
						// If the activity is finishing when the reply arrives, the reply is
						// discarded without being saved or posted.
						if (isFinishing()) { // Activity 被回收的情况
							GLogger.w(TAG, "Activity already finished!");
							return;
						}
						final String message = BindManager.saveWebSiteInfo(result, BindManager.dispatchBean.getArray()[mPosition], getApplicationContext(),isShareInto);
						myHandler.obtainMessage(BindActivity.FINISH,
								message).sendToTarget();
					} catch (ConnectTimeoutException e1) {
						e1.printStackTrace();
						myHandler.obtainMessage(BindActivity.NO_CONNECT)
								.sendToTarget();
					} catch (SocketTimeoutException e1) {
						e1.printStackTrace();
						myHandler.obtainMessage(BindActivity.NO_CONNECT)
								.sendToTarget();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						myHandler.obtainMessage(BindActivity.NO_CONNECT)
								.sendToTarget();
					} catch (IOException e) {
						e.printStackTrace();
						myHandler.obtainMessage(BindActivity.NO_CONNECT)
								.sendToTarget();
					}
				}
			}.start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//结束了之前的流程是否在进行SSO绑定
		if (SinaBinder.isSinaSite(mNowBindSite) && SinaBinder.mBindBySso){
				// When the current bind is SinaBinder's SSO path, the whole result goes to
				// SinaBinder; otherwise a "bind_result" extra from the bind page is expected.
				SinaBinder.onActivityResult(requestCode, resultCode, data);
		}else{
		if (data != null) {
			String result = data.getStringExtra("bind_result");
			if (result!=null) {
				// Saved on the main thread and then reported through FINISH, the same way as the
				// SSO path.
				String message = BindManager.saveWebSiteInfo(result, BindManager.dispatchBean.getArray()[mPosition], getApplicationContext(),isShareInto);
				myHandler.obtainMessage(BindActivity.FINISH,
						message).sendToTarget();
			}
		}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first, non-repeated back press finishes the screen, through myFinish.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			myFinish();
		}
		return false;
	}
	
	private void  myFinish(){
		Intent i=new Intent();
		i.putExtra(IS_BIND, true);
		// Every exit (back key, both title buttons and bindResult) returns result code 0 with
		// IS_BIND set to true.
		setResult(0, i);
		finish();
	}

	/**
	 * Takes a View, the shape of a layout click handler, and behaves the same as the back key.
	 */
	public void bindResult(View v) {
		myFinish();
		
	}

	/**进度显示条对象，绑定网站后向cloud发送的请求将由进度条Dialog显示*/
	private BSProgressDialog mProgressDialog;
	
	protected void setOrientationIndicator(int orientation, boolean animation) {
	}
	
	
	/**
	 * Replaced each time the list is rebuilt; the click handlers refresh whichever adapter is
	 * current.
	 */
	private BaseAdapter mBaseAdapter;

	@Override
	public void onBackClick() {
		myFinish();
	}

	@Override
	public void onRightBtnClick() {
		myFinish();
	}
}
