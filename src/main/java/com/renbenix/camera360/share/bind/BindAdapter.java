/*
 * Builds one row per WebSiteInfoBean showing the site name, an on or off icon, and either the
 * nickname or a "not started" text, chosen by the bean's bind state. The checkbox only mirrors
 * that state. Taps land on the row background and go to the caller's click listener, which can
 * read the row index from that view's tag and the bean from the row's own tag.
 */
package com.renbenix.camera360.share.bind;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import us.renbenix.idcamera.R;

/** 
 * the adapter is use to control the bind list
 */
public class BindAdapter extends BaseAdapter {

	/**调用地点为主页面*/
	public static final int SHARE_ACTIVITY = 2;
	/**调用地点为详细绑定界面*/
	public static final int BIND_ACTIVITY = 1;
	
	/**OnClickListener*/
	private View.OnClickListener mOnClick;
	/** CheckBoxOnCheckedChangeListener*/
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener;
	/** 上下文 */
	private Context mContext;
	
	/** 由JSON解析进来的数据*/
	private List<WebSiteInfoBean> mArray;
	
	/** 网站Item个数*/
	private int mCount;
	
	/** check图标未点击的颜色*/
	private int mNormalColor;
	
	/** check图标点击后的颜色*/
	private int mSelectColor;
	
	/** 像素密度*/
	private float mDensity;
	
	/** 当前调用地点，主页面或详细绑定界面*/
	private int mNowActivity;
	
	/**
	 * 构造方法
	 */
	public BindAdapter(Context context, View.OnClickListener onClick,float density,CompoundButton.OnCheckedChangeListener onCheckedChangeListener,int bind_activity, List<WebSiteInfoBean> array) {
		mContext = context;
		mOnClick = onClick;
		mOnCheckedChangeListener=onCheckedChangeListener;
		mArray = array;
		// getCount reports this size taken once here, so a list changed later still shows the old
		// number of rows.
		mCount = mArray.size();
		mSelectColor = android.graphics.Color.WHITE;
		mNormalColor = context.getResources().getColor(
				R.color.sh_at_title_item_normal);
		mDensity = density;
		mNowActivity = bind_activity;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the bean; callers that need the bean read it from the
		// row view's tag.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new layout is inflated only when no recycled row is given; a recycled row keeps
			// its old content, so every view below is set again on each call.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.newshare_bind_listview, null);
		}
		convertView.setTag(mArray.get(position));
		ImageView webview = (ImageView) convertView.findViewById(R.id.newshare_webview);
		RelativeLayout shareMainView = (RelativeLayout) convertView.findViewById(R.id.newshare_backgroud);
		TextView webSitetv = (TextView) convertView.findViewById(R.id.newshare_website);

		CheckBox cb = (CheckBox) convertView.findViewById(R.id.newshare_checkbox);

		// The shared click listener uses this tag to tell rows apart; the third row carries 2.
		shareMainView.setTag(Integer.valueOf(position));
		Log.i("Tencent",mArray.get(position).site_code+" : "+mArray.get(position).getNickName()+" : "+mArray.get(position).isActivate());
		cb.setVisibility(View.VISIBLE);
		cb.setChecked(mArray.get(position).isBindedWebSite());
		// Making the checkbox unclickable lets taps reach the background layout, so only mOnClick
		// reacts to them.
		cb.setClickable(false);
		shareMainView.setOnClickListener(mOnClick);
		
		TextView webSiteNametv = (TextView) convertView.findViewById(R.id.newshare_website_name);
		webSitetv.setText(mArray.get(position).site_name);
		// Both branches show the name line; only its text and the icon bitmap depend on bind
		// state.
		if (mArray.get(position).isBindedWebSite()) {
			webview.setImageBitmap(mArray.get(position).getOnBitmap());
			webSiteNametv.setText(mArray.get(position).getNickName());
			webSiteNametv.setVisibility(View.VISIBLE);
		} else {
			webview.setImageBitmap(mArray.get(position).getOffBitmap());
			webSiteNametv.setText(R.string.not_start_web_site);
			webSiteNametv.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/** 设置Item高度
	 * @param height 网站Item高度*/
	private void setMinimunHeiht(View convertView, int height) {
		// Converts the height from density-independent units to pixels, so 50 at density 2.0 gives
		// 100.
		convertView.findViewById(R.id.newshare_backgroud).setMinimumHeight(
				Math.round(height * mDensity));
	}

}
