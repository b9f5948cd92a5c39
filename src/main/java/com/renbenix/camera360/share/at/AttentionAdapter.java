/*
 * Binds AtAttentionBean entries to person rows that show only a name and a check mark, colouring
 * selected names with the grid select colour and the rest with a normal colour.
 */
package com.renbenix.camera360.share.at;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import us.renbenix.idcamera.R;

import vStudio.Android.Camera360.share.at.AtAttentionBean;

public class AttentionAdapter extends BaseAdapter {

	/**
	 * The list must not be null, since getCount, getItem and getView use it without checks.
	 */
	public AttentionAdapter(List<AtAttentionBean> list, Context context) {
		super();
		this.list = list;
		this.mContext = context;
		mSelected = context.getResources().getColor(R.color.GridSelectColor);
		mNormal = context.getResources().getColor(R.color.sh_at_listview_normal);
	}

	private Context mContext;
	private List<AtAttentionBean> list;
	private int mSelected;
	private int mNormal;

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
       // Any recycled view is reused as it is; the name and check views are looked up again on
       // each bind.
       if(convertView==null){
    	   convertView= LayoutInflater.from(mContext).inflate(R.layout.newshare_at_attention_lv,null);
       }
       TextView atTextView=(TextView) convertView.findViewById(R.id.attention_name);
       ImageView atImage=(ImageView) convertView.findViewById(R.id.attention_selected);
	   atTextView.setText(list.get(position).getName());
       // Both states are set every time because a reused row may still show the previous entry's
       // selection.
       if(list.get(position).isSelected()){
    	   atImage.setSelected(true);
           atTextView.setTextColor(mSelected);
       } else {
    	   atImage.setSelected(false);
    	   atTextView.setTextColor(mNormal);
       }
       return convertView;
	}

	/**
	 * Replaces the backing list; the view refreshes only after notifyDataSetChanged is called.
	 */
	public void setList(List<AtAttentionBean> list) {
		this.list = list;
	}

	public List<AtAttentionBean> getList(){
		return list;
	}

}
