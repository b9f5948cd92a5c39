/*
 * Supplies the rows of the order list's bottom menu. Titles come from a string array resource and
 * icons from mIcons at the same index. A check mark is shown only on the row whose index equals
 * mSelectedOrderPos, and setSelectedOrderPos only stores the index, so the mark moves when the
 * rows are next redrawn.
 */
package com.renbenix.camera360.order.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import us.renbenix.idcamera.R;

/**
 * 订单列表底部菜单
 */
public class OrderListMenuAdapter extends BaseAdapter {

	class ViewHolder {
		public TextView mTextView;
		public ImageView mCheckIV;
		public ImageView mIcIV;
	}

	private Activity mActivity;
	/**
	 * Starts at 0, so the first menu item is checked until another position is set.
	 */
	private int mSelectedOrderPos; // 选中的订单列表的项目Index值
	String[] mItems; // 底部菜单项目

	// 底部菜单的图标列表
	int[] mIcons = { R.drawable.order_meun_all_ic, R.drawable.order_menu_wait_deliver_ic,
			R.drawable.order_menu_delived_ic, R.drawable.order_menu_pay_back_ic };

	public OrderListMenuAdapter(Activity activity) {
		this.mActivity = activity;
		mItems = mActivity.getResources().getStringArray(R.array.order_dialog_bottom_menu_items);
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	public String getTitle(int pos) {
		// Returns an empty string when pos is at or past the end of the items.
		return mItems != null && mItems.length > pos ? mItems[pos] : "";
	}

	public void setSelectedOrderPos(int pos) {
		mSelectedOrderPos = pos;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			view = mActivity.getLayoutInflater().inflate(R.layout.list_item_dialog_bottom_menu, null);
			holder = new ViewHolder();
			holder.mTextView = (TextView) view.findViewById(R.id.tv_list_item_dialog_bottom_menu);
			holder.mCheckIV = (ImageView) view.findViewById(R.id.img_list_item_dialog_bottom_menu);
			holder.mIcIV = (ImageView) view.findViewById(R.id.img_list_item_dialog_bottom_menu_ic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// 设置菜单图标
		holder.mIcIV.setImageResource(mIcons[i]);

		// 设置菜单标题
		holder.mTextView.setText(mItems[i]);

		// 设置菜单选中标记
		if (mSelectedOrderPos == i) {
			holder.mCheckIV.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the check mark's space in the layout, unlike GONE, so every row
			// keeps the same width for its title.
			holder.mCheckIV.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public Object getItem(int i) {
		return null;
	}
}
