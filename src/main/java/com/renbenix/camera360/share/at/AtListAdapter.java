/*
 * Binds a list of AtAttentionBean entries to list rows, where each entry is either a group header
 * showing its group type or a person row showing a head image, a name and a check mark. getView
 * picks the row layout from isTag and reuses a convertView only when its tag has the type that
 * layout expects. Selected names are coloured with mSelected and the rest with mNormal. setList
 * swaps the backing list without notifying, so the list view only redraws after the caller calls
 * notifyDataSetChanged.
 */
package com.renbenix.camera360.share.at;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.camera360.lib.ui.ImageLoaderView;

import java.util.List;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.share.at.AtAttentionBean;

public class AtListAdapter extends BaseAdapter {

	/**
	 * Both colours are resolved once here, so getView does not look them up for every row.
	 */
	public AtListAdapter(Context context, List<AtAttentionBean> atBeans) {
		super();
		inflater = LayoutInflater.from(context);
		this.atBeans = atBeans;
		mSelected = context.getResources().getColor(R.color.txt_share_at_btn_pressed);
		mNormal = context.getResources().getColor(R.color.txt_share_at_btn_off);
	}

	private LayoutInflater inflater = null;
	private List<AtAttentionBean> atBeans = null;
	private int mSelected;
	private int mNormal;
	
	/**
	 * 更新数据
	 */
	public void setList(List<AtAttentionBean> atBeans) {
		this.atBeans = atBeans;
	}
	
	public List<AtAttentionBean> getList(){
		return atBeans;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows rather than failing.
		return atBeans == null ? 0 : atBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return atBeans == null ? null : atBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row's place and not the entry when
		// the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when the list or the entry at this position is null.
		View view = null;
		if(atBeans != null){
			AtAttentionBean atBean = atBeans.get(position);
			if(atBean != null){
				ViewHolder holder = null;
				if(atBean.isTag()){//是TAG
					TextView tvtag = null;
					// A recycled view is reused only if its tag has the right type; otherwise a
					// fresh header layout is inflated.
					if(convertView != null && convertView.getTag() instanceof TextView){
						tvtag = (TextView)convertView.getTag();
					} else {
						convertView = inflater.inflate(R.layout.newshare_at_attention_lv_tag, null);
						tvtag = (TextView)convertView.findViewById(R.id.tv_share_at_tag);
					}
					tvtag.setText(atBean.getGroupType());
				} else {
					if(convertView != null && convertView.getTag() instanceof ViewHolder){
						holder = (ViewHolder) convertView.getTag();
					} else {
						convertView = inflater.inflate(R.layout.newshare_at_attention_lv, null);
						holder = new ViewHolder();
						holder.mHead = (ImageLoaderView) convertView.findViewById(R.id.attention_head);
						holder.mName = (TextView) convertView.findViewById(R.id.attention_name);
						holder.mChecker = (ImageView) convertView.findViewById(R.id.attention_selected);
						// The default image and memory caching are set only when a row is first
						// inflated; a recycled row keeps these settings from when it was built.
						holder.mHead.setDefaultImage(atBean.getDefHead());
						holder.mHead.setCacheInMemory(true);
					}
					holder.mHead.setImageUrl(atBean.getHead());
					holder.mName.setText(atBean.getName());
					// Both the check mark's selected state and the text colour are set in each
					// branch because a recycled row may still carry the previous entry's state.
					if (atBean.isSelected()) {
						holder.mChecker.setSelected(true);
						holder.mName.setTextColor(mSelected);
					} else {
						holder.mChecker.setSelected(false);
						holder.mName.setTextColor(mNormal);
					}
				}
				convertView.setTag(holder);
				view = convertView;
			}
		}
		return view;
	}
	
	/**
	 * Holds the views of a person row, so they are found once per inflation rather than on every
	 * bind.
	 */
	public static class ViewHolder{
		ImageLoaderView mHead;
		TextView mName;
	    ImageView mChecker;
	}
	
}
