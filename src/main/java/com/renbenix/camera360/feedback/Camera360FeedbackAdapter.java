/*
 * Feeds the feedback conversation to a ListView as chat bubbles. Items named "me" are sent rows
 * using the right-side layout, and all others are received rows using the left-side layout. Each
 * time a list is set, the adapter works out which rows carry a date header, and getView consults
 * that through displayDate. The user's name and avatar come from setUserInfo and fall back to
 * default text when cleared.
 */
package com.renbenix.camera360.feedback;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbenix.camera360.lib.camera.lib.parameters.IntArray;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import us.renbenix.idcamera.R;

public class Camera360FeedbackAdapter extends BaseAdapter {
	private Context mContext;
	private static final String TAG = "test";
	private static final int TYPE_SEND = 0;
	private static final int TYPE_RECEIVE = 1;
	private ArrayList<Camera360FeedbackData> mDatas;
	/**
	 * Indexes of rows that show a date, in ascending order; while it is null, displayDate shows
	 * the date on every row.
	 */
	private int[] dateArraryPosition = null;
	/**
	 * Screen density, used by dip2px to turn dp into pixels.
	 */
	private float scale = 1;
	private String mUserAvatar = null;
	private String mUserName = null;
	public Camera360FeedbackAdapter(Context c,ArrayList<Camera360FeedbackData> datas) {
		scale = c.getResources().getDisplayMetrics().density;
		mDatas = datas;
		if (mDatas != null) {
			IntArray data = new IntArray();
			int size = mDatas.size();
			// Starting both marks at -1 makes the first item get a date for any real timestamp.
			long oldTime = -1;
			long old30MinTime = -1;
			// 距上次显示日期超过30分钟且距上一条消息超过5分钟时显示日期
			for (int i = 0; i < size; i++) {
				Camera360FeedbackData msg = mDatas.get(i);
				long newtime = msg.getTime();
				// For example, with a date shown at 10:00, a message at 10:28 gets none because it
				// is under 30 minutes after the shown date. A message at 10:31 also gets none,
				// because it is only 3 minutes after the 10:28 one.
				if (Math.abs(newtime - oldTime) > 30 * 60*1000
						&& Math.abs(newtime - old30MinTime) > 5 * 60*1000) {
					data.add(i);
					oldTime = newtime;
				}
				old30MinTime = newtime;
			}
			dateArraryPosition = data.toArray(new int[data.size()]);
		}
		this.mContext = c;
	}

	public void setUserInfo(String faceUrl,String userName) {
		mUserAvatar = faceUrl;
		mUserName = userName;
	}
	public void clearUserInfo() {
		mUserAvatar = null;
		mUserName = null;
	}
	/**
	 * Repeats the constructor's date-position pass and must stay in step with it. A null list
	 * leaves the old positions in place.
	 */
	public void setFeedbackDatas(ArrayList<Camera360FeedbackData> datas) {
		mDatas = datas;
		if (mDatas != null) {
			IntArray data = new IntArray();
			int size = mDatas.size();
			long oldTime = -1;
			long old30MinTime = -1;
			for (int i = 0; i < size; i++) {
				Camera360FeedbackData msg = mDatas.get(i);
				long newtime = msg.getTime();
				if (Math.abs(newtime - oldTime) > 30 * 60*1000
						&& Math.abs(newtime - old30MinTime) > 5 * 60*1000) {
					data.add(i);
					oldTime = newtime;
				}
				old30MinTime = newtime;
			}
			dateArraryPosition = data.toArray(new int[data.size()]);
		}
	}

	public int getCount() {
		return mDatas != null ? mDatas.size() : 0;
	}

	/**
	 * Returns null for a null or empty list; otherwise the position must be in range.
	 */
	public Object getItem(int position) {
		if (mDatas == null || mDatas.size() == 0) {
			return null;
		}
		return mDatas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		Camera360FeedbackData feedbackdata = mDatas.get(position);
		return feedbackdata.getName().equals("me") ? TYPE_SEND : TYPE_RECEIVE;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Camera360FeedbackData feedbackdata = mDatas.get(position);
		int type = feedbackdata.getName().equals("me") ? TYPE_SEND
				: TYPE_RECEIVE;
		HoldView hold;
		// New views are inflated by type and their child views cached in a HoldView tag; recycled
		// views reuse that tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_RECEIVE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.umeng_fb_list_item_left, null);
				break;
			case TYPE_SEND:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.umeng_fb_list_item_right, null);
				break;
			default:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.umeng_fb_list_item_left, null);
				break;
			}
			hold = new HoldView();
			hold.dateText = (TextView) convertView
					.findViewById(R.id.umeng_fb_reply_date);
			hold.contentText = (TextView) convertView
					.findViewById(R.id.umeng_fb_reply_content);
			hold.nameText = (TextView) convertView.findViewById(R.id.name_tv);
			hold.avatarImg = (ImageView) convertView.findViewById(R.id.avatar_img);
			convertView.setTag(hold);
		} else {
			hold = (HoldView) convertView.getTag();
		}

		TextView dateText = hold.dateText;
		TextView contentText = hold.contentText;
		TextView nameText = hold.nameText;
		ImageView avatarImg = hold.avatarImg;
		if (feedbackdata != null) {
			// The date is shown in local time as, for example, 2 digits each for month, day, hour
			// and minute after the year.
			if (displayDate(position)) {
				long newtime = feedbackdata.getTime();
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				dateText.setText(format.format(new Date(newtime)));
				dateText.setVisibility(View.VISIBLE);
			} else {
				dateText.setVisibility(View.GONE);
			}
			contentText.setText(feedbackdata.getMessage());
			if (type == TYPE_RECEIVE) {
				contentText.setBackgroundResource(R.drawable.bg_chatbox_left);
				// Received bubbles get 20dp of left padding and sent ones 20dp of right padding,
				// matching the left and right layouts.
				contentText.setPadding(dip2px(20), dip2px(5), dip2px(10),
						dip2px(5));
				nameText.setText(R.string.feedback_customer_service_name);
			} else {
				contentText.setBackgroundResource(R.drawable.bg_chatbox_right);
				contentText.setPadding(dip2px(10), dip2px(5), dip2px(20),
						dip2px(5));
				// Without a logged-in user name, the default customer name string is shown.
				if(mUserName!=null) {
					nameText.setText(mUserName);
				} else {
					nameText.setText(R.string.feedback_customer_name);
				}
				// The avatar is loaded with disc and memory caching only when a URL is set;
				// otherwise the image view is left as it is.
				if(!TextUtils.isEmpty(mUserAvatar)) {
					DisplayImageOptions.Builder mDisplayImageOptionsBuilder;
					mDisplayImageOptionsBuilder = new DisplayImageOptions.Builder();
					mDisplayImageOptionsBuilder.cacheOnDisc(true);
					mDisplayImageOptionsBuilder.cacheInMemory(true);
					ImageLoader.getInstance().displayImage(mUserAvatar, avatarImg,mDisplayImageOptionsBuilder.build());
				}
			}
		}
		return convertView;
	}

	public static class HoldView {
		public TextView dateText;
		public TextView contentText;
		public TextView nameText;
		public ImageView avatarImg;
	}

	/**
	 * Scans the position list linearly; it returns true when the list is null or contains pos.
	 */
	private boolean displayDate(int pos) {
		boolean res = true;
		if (dateArraryPosition != null) {
			res = false;
			for (int p : dateArraryPosition) {
				if (p == pos) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Adds 0.5 before truncating to round; at density 1.5, 5dp gives 7.5 + 0.5 = 8 pixels.
	 */
	private int dip2px(float dpValue) {
		return (int) (scale * dpValue + 0.5f);
	}
}
