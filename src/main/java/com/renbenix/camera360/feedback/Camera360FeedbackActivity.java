/*
 * Shows the feedback conversation from the local database, uploads new messages and polls the
 * server for replies. Outgoing messages go to Camera360FeedbackUploadThread, and
 * QueryFeedbackMsgThread queries the server, starting from the newest shown item. Both report JSON
 * through listener callbacks, and each status/dialogs reply is merged into the database keyed by
 * time. UI work from those callbacks is sent as codes to mHander, which refreshes the list and
 * passes the newest item back to the query thread. onCreate must build the adapter and the query
 * thread before onResume, because onResume uses both.
 */
package com.renbenix.camera360.feedback;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PGAppPreferences;
import com.renbenix.camera360.base.BaseTitleActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.renbenix.idcamera.R;

public class Camera360FeedbackActivity extends BaseTitleActivity implements View.OnClickListener,
		BaseFeedbackThread.Listener,Camera360FeedbackUploadThread.FeedbackUploadListener {
	private static final String TAG = "test";
	/**
	 * Receiving this broadcast starts a new query from the newest shown item; the receiver is
	 * registered only between onResume and onPause.
	 */
	public static final String UPDATE_UI_ACTION = "com.renbenix.camear360.feedback.updateui.broadcast";
	public static final String EXTRA_KEY_NEW_MESSAGE = "new_message_key";
	public static final String EXTRA_KEY_CAN_LOGGIN_FLAG = "can_login_flag";
	private ListView mFeedbackList;
	private EditText mFeedbackMessage;
	private Camera360FeedbackAdapter mFeedbackAdapter;
	private Button mSubmitFeedbackButton;
	private FeedbackDao mFeedbackDao;
	private UpdateUIBroadcastReceiver mBroadcast;
	private QueryFeedbackMsgThread mQueryThread;
	private BSProgressDialog mWaitProgressDialog;
	/**
	 * Set in onDestroy so that late upload replies are not parsed into a closed screen.
	 */
	private boolean mDestory = false;
	/**
	 * Retry delay in milliseconds, doubled each time a retry is scheduled, so 5000 becomes 10000
	 * and then 20000; being static, it carries over to later instances of this screen.
	 */
	private static long TIME_INTERBAL = 5 * 1000;
	
	/**
	 * Codes for mHander; onPause removes every one of them so no refresh, dialog or toast runs
	 * after the screen leaves the foreground.
	 */
	private static final int MESSAGE_UPDATE_UI = 0;
	private static final int MESSAGE_CHECK_FEEDBACK = 1;
	private static final int MESSAGE_SHOW_UPLOAD_FEEDBACK = 2;
	private static final int MESSAGE_DISMISS_UPLOAD_FEEDBACK = 3;
	private static final int MESSAGE_UPLOAD_FEEDBACK_FAIL = 4;
	private RelativeLayout root;
	Handler mHandler = new Handler();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);
		mFeedbackDao = new FeedbackDao(this);
		initViews();
		// This must run before onResume, because it creates mFeedbackAdapter, which onResume and
		// lastFeddback read.
		updateFeedbackUI();
		Intent in = getIntent();
		// A message handed over in the launching intent is uploaded at once, just as if it had
		// been typed and sent.
		Camera360FeedbackData fedData = (Camera360FeedbackData) in.getSerializableExtra(EXTRA_KEY_NEW_MESSAGE);
		if (fedData != null) {
			sendMessage(fedData);
		}
		// This activity is both the context and the listener; the thread is started once here and
		// is then paused, resumed and ended with the lifecycle.
		mQueryThread = new QueryFeedbackMsgThread(this, this, null);
		mQueryThread.start();
	}
	
	private void initViews() {
		mFeedbackList = (ListView) findViewById(R.id.umeng_fb_reply_list);
		mSubmitFeedbackButton = (Button) findViewById(R.id.umeng_fb_send);
		mSubmitFeedbackButton.setOnClickListener(this);
		mFeedbackMessage = (EditText) findViewById(R.id.umeng_fb_reply_content);
	}

	@Override
	protected void onResume() {
		// 此处清除是否有新消息标记
		PGAppPreferences.getInstance().putBoolean("pref_feedback_have", false);
		// When a user is logged in, their avatar URL and nickname are used on the rows for the
		// user's own messages.
		UserEmailLogin.UserInfo user = UserEmailLogin.getLoginUser(this);
		if(user!= null) {
			String faceUrl = user.getAdaptedFaceUrl();
			mFeedbackAdapter.setUserInfo(faceUrl, user.getNickname());
		}
		// The null check stops a second registration; onPause unregisters the receiver and clears
		// the field, so each resume registers exactly once.
		if(mBroadcast == null) {
			mBroadcast = new UpdateUIBroadcastReceiver();
			registerReceiver(mBroadcast, new IntentFilter(UPDATE_UI_ACTION));
		}
		// lastFeddback returns null when the list is empty.
		mQueryThread.onResumeQuery(lastFeddback());
		super.onResume();
	}
	@Override
	protected void onPause() {
		if(mBroadcast!=null) {
			unregisterReceiver(mBroadcast);
			mBroadcast = null;
		}
		mQueryThread.onPauseQuery();
		CameraBusinessSettingModel.instance().setUnreadFeedbackCount(0);
		mFeedbackAdapter.clearUserInfo();
		mHander.removeMessages(MESSAGE_UPDATE_UI);
		mHander.removeMessages(MESSAGE_CHECK_FEEDBACK);
		mHander.removeMessages(MESSAGE_SHOW_UPLOAD_FEEDBACK);
		mHander.removeMessages(MESSAGE_DISMISS_UPLOAD_FEEDBACK);
		mHander.removeMessages(MESSAGE_UPLOAD_FEEDBACK_FAIL);
		if(mWaitProgressDialog!=null&&mWaitProgressDialog.isShowing()) {
			mWaitProgressDialog.dismiss();
			mWaitProgressDialog = null;
		}
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		Log.i("xxxx", "onDestroy");
		mDestory = true;
		super.onDestroy();
		mQueryThread.onDestryQuery();
	}
	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.umeng_fb_back:
			finish();
			break;
		case R.id.umeng_fb_send:
			String feedbackString = VdsAgent.trackEditTextSilent(mFeedbackMessage).toString();
			if (TextUtils.isEmpty(feedbackString)) {
				break;
			} else {
				feedbackString = feedbackString.trim();
				Camera360FeedbackData msg = new Camera360FeedbackData(
						feedbackString, "me", -1L, 0);
				// The input is cleared and the keyboard hidden only when an upload was started;
				// with no network the typed text stays.
				boolean res = sendMessage(msg);
				if(res) {
					mFeedbackMessage.setText("");
					//隐藏输入法
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mFeedbackMessage.getWindowToken(), 0);
				}
				break;
			}
		default:
			break;
		}
	}
	/**
	 * Returns false and shows a toast when there is no network; otherwise starts an upload of a
	 * one-item list and returns true. True only means the upload began, and the result arrives
	 * later through uploadSuccess or fail.
	 */
	private boolean sendMessage(Camera360FeedbackData msg) {
		boolean res = true;
		if(!ToolUtil.hasNet(this.getApplicationContext())) {
			res = false;
			Toast toast = Toast.makeText(this, R.string.no_network_connection_toast, Toast.LENGTH_LONG);
			VdsAgent.showToast(toast);
		} else {
			ArrayList<Camera360FeedbackData> data = new ArrayList<Camera360FeedbackData>();
			data.add(msg);
			new Camera360FeedbackUploadThread(this, data,this).start();
		}
		return res;
	}


	/**
	 * Copies the msg, name and time keys of each object into a new item and ignores other keys.
	 * The time is used as the key: rows with an equal time are updated, and when none match a row
	 * is inserted. For example, a reply whose time is already stored updates one row, and a new
	 * time updates zero rows and is inserted. A JSONException stops at that item, and items stored
	 * before it stay.
	 */
	private void parseDataFromServer(JSONArray dialogsJsonArray) {
		if (dialogsJsonArray != null) {
			try {
				int arraysize = dialogsJsonArray.length();
				if (arraysize > 0) {
					for (int i = 0; i < arraysize; i++) {
						JSONObject itemJsonObject = dialogsJsonArray
								.getJSONObject(i);
						@SuppressWarnings("unchecked")
						Iterator<String> keys = itemJsonObject.keys();
						Camera360FeedbackData itemData = new Camera360FeedbackData();
						while (keys.hasNext()) {
							String key = keys.next();
							if (key.equals("msg")) {
								String msg = itemJsonObject.getString(key);
								GLogger.i(TAG, "解析返回的数据:" + msg);
								itemData.setMessage(msg);
							} else if (key.equals("name")) {
								itemData.setName(itemJsonObject.getString(key));
							} else if (key.equals("time")) {
								itemData.setTime(itemJsonObject.getLong(key));
							}
						}
						int affectRows = mFeedbackDao.updateFeedbackInfoFromDatabase(
								itemData, Camera360FeedbackDatabaseField.TIME
										+ "=?", // where 子句
								new String[] { "" + itemData.getTime() });
						GLogger.i(TAG, "更新数据库记录:" + affectRows);
						if (affectRows <= 0) {
							mFeedbackDao.insertFeedbackInfoToDatabase(itemData);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void success(String data) {
		GLogger.i(TAG, "查询成功");
		try {
			JSONObject json = new JSONObject(data);
			@SuppressWarnings("unchecked")
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.equals("status")) {
					int status = json.getInt(key);
					if (status != 200) {
						break;
					}
				} else if (key.equals("dialogs")) {
					JSONArray value = json.getJSONArray(key);
					parseDataFromServer(value);
				}
			}
			mHander.sendEmptyMessage(MESSAGE_UPDATE_UI);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void fail() {
		GLogger.i(TAG, "查询失败");
	}
	/**
	 * Reloads every row (no selection), creates the adapter on the first call and hands it the new
	 * list afterwards, then selects by count to scroll to the newest message.
	 */
	private void updateFeedbackUI() {
		ArrayList<Camera360FeedbackData> datas = mFeedbackDao
				.queryFeedbackInfoFromDatabase(null, null);
		if (mFeedbackAdapter == null) {
			mFeedbackAdapter = new Camera360FeedbackAdapter(this, datas);
			mFeedbackList.setAdapter(mFeedbackAdapter);
		} else {
			mFeedbackAdapter.setFeedbackDatas(datas);
			mFeedbackAdapter.notifyDataSetChanged();
		}
		mFeedbackList.setSelection(mFeedbackAdapter.getCount());
	}
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mQueryThread.onResumeQuery(lastFeddback());
		}
	}

	@Override
	public void uploadSuccess(String data) {
		GLogger.i(TAG, "反馈上报成功");
		if(!mDestory) {
			try {
				JSONObject json = new JSONObject(data);
				@SuppressWarnings("unchecked")
				Iterator<String> keys = json.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					if (key.equals("status")) {
						int status = json.getInt(key);
						if (status != 200) {
							break;
						}
					} else if (key.equals("dialogs")) {
						JSONArray value = json.getJSONArray(key);
						parseDataFromServer(value);
					}
				}
				mHander.sendEmptyMessage(MESSAGE_UPDATE_UI);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	private int mRepeatCount = 1;
	/**
	 * Builds a new upload thread for the saved list, with this activity as context and listener.
	 */
	private class ReUploadFeedbackMessage implements Runnable{
		ArrayList<Camera360FeedbackData> mLists;
		public ReUploadFeedbackMessage(ArrayList<Camera360FeedbackData> lists) {
			super();
			this.mLists = lists;
		}

		@Override
		public void run() {
			new Camera360FeedbackUploadThread(Camera360FeedbackActivity.this, mLists, Camera360FeedbackActivity.this);
		}
		
	}

	@Override
	public void fail(Camera360FeedbackData data) {
		GLogger.i(TAG, "反馈上报失败");
		mHander.sendEmptyMessage(MESSAGE_DISMISS_UPLOAD_FEEDBACK);
		mHander.sendEmptyMessage(MESSAGE_UPLOAD_FEEDBACK_FAIL);
		ArrayList<Camera360FeedbackData> lists = new ArrayList<Camera360FeedbackData>();
		lists.add(data);
		if(mRepeatCount <=0){
			mHander.postDelayed(new ReUploadFeedbackMessage(lists), TIME_INTERBAL);
			TIME_INTERBAL *=2;
			mRepeatCount++;
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_UPDATE_UI:
				updateFeedbackUI();
				// The query thread is handed the newest item after each refresh, and it may be
				// null when the list is empty.
				Camera360FeedbackData last = lastFeddback();
				mQueryThread.onNewMsg(last);
				break;
			case MESSAGE_SHOW_UPLOAD_FEEDBACK:
				// At most one dialog is shown, and it cannot be cancelled, so it stays until
				// MESSAGE_DISMISS_UPLOAD_FEEDBACK or onPause.
				if(mWaitProgressDialog == null||!mWaitProgressDialog.isShowing()) {
					mWaitProgressDialog = new BSProgressDialog(Camera360FeedbackActivity.this);
					mWaitProgressDialog.setProgressStyle(6);
					mWaitProgressDialog.setCancelable(false);
					mWaitProgressDialog.setCanceledOnTouchOutside(false);
					mWaitProgressDialog.show();
				}
				
				break;
			case MESSAGE_DISMISS_UPLOAD_FEEDBACK:
				if(mWaitProgressDialog!=null&& mWaitProgressDialog.isShowing()) {
					mWaitProgressDialog.dismiss();
					mWaitProgressDialog = null;
				}
				break;
			case MESSAGE_UPLOAD_FEEDBACK_FAIL:
				Toast toast = Toast.makeText(Camera360FeedbackActivity.this, R.string.feedback_upload_fail, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				VdsAgent.showToast(toast);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Returns the adapter's last item, or null when the adapter holds no rows.
	 */
	private Camera360FeedbackData lastFeddback() {
		Camera360FeedbackData last = null;
		int countOfFeedback = mFeedbackAdapter.getCount();
		if (countOfFeedback >= 1) {
			last = (Camera360FeedbackData) mFeedbackAdapter.getItem(countOfFeedback-1);
		}
		return last;
	}
	@Override
	public void allUploadCompelete() {
		mHander.sendEmptyMessage(MESSAGE_DISMISS_UPLOAD_FEEDBACK);
	}
	@Override
	public void start() {
		mHander .sendEmptyMessage(MESSAGE_SHOW_UPLOAD_FEEDBACK);
	}

    @Override
    protected int getTitleTextRes() {
        return R.string.umeng_fb_title;
    }
}
