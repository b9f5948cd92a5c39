/*
 * Binds a list of OrderBean objects to order rows, caching each row's views in a ViewHolder stored
 * as the view's tag. Each row shows product names joined by "/", the display status, the creation
 * time, an icon picked from the status code, and a marker when the order's oid matches the logic
 * field of any message in the status-changed list. setOrderList and setOrderStatusChangedList only
 * swap references; nothing here calls notifyDataSetChanged, so rows redraw only when the caller
 * triggers it.
 */
package com.renbenix.camera360.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.mycenter.PGOrderMessage;
import com.renbenix.camera360.order.model.OrderBean;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.TimeUtils;

import java.util.List;

import us.renbenix.idcamera.R;

/**
 * 订单界面ListView的Adapter
 */
public class OrderListAdapter extends BaseAdapter {
	private final String TAG = OrderListAdapter.class.getSimpleName();

	class ViewHolder {
		ImageView mIconIV;
		TextView mStatusTV;
		TextView mTitleTV;
		TextView mTimeTV;
		View mStateChangedView;
	}

	private List<OrderBean> mOrderList; // 订单列表数据
	private List<PGOrderMessage> mStateChangedOrderList; // 订单状态更改列表数据
	private Activity mActivity;// Activity
	private UserEmailLogin.UserInfo userInfo;

	/**
	 * 构造函数
	 *
	 * @param activity Activity
	 * @param order    订单列表数据
	 * @param list     订单状态更改列表数据
	 */
	public OrderListAdapter(Activity activity, List<OrderBean> order, List<PGOrderMessage> list) {
		mOrderList = order;
		mStateChangedOrderList = list;
		mActivity = activity;
		userInfo = UserEmailLogin.getLoginUser(activity);

	}

	@Override
	public int getCount() {
		// A null order list yields zero rows rather than an exception.
		return mOrderList == null ? 0 : mOrderList.size();
	}

	/**
	 * 订单列表更新
	 *
	 * @param order 订单列表
	 */
	public void setOrderList(List<OrderBean> order) {
		mOrderList = order;
	}

	/**
	 * 变更订单状态
	 *
	 * @param list 订单状态更改列表
	 */
	public void setOrderStatusChangedList(List<PGOrderMessage> list) {
		mStateChangedOrderList = list;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			view = mActivity.getLayoutInflater().inflate(R.layout.list_item_order, null);
			holder = new ViewHolder();
			holder.mIconIV = (ImageView) view.findViewById(R.id.img_list_item_ic);
			holder.mStatusTV = (TextView) view.findViewById(R.id.tv_list_item_order_status);
			holder.mTitleTV = (TextView) view.findViewById(R.id.tv_list_item_title);
			holder.mTimeTV = (TextView) view.findViewById(R.id.tv_list_item_time);
			holder.mStateChangedView = view.findViewById(R.id.img_list_item_state_changed_ic);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Guards the index in case the list was replaced with a shorter one before the next
		// redraw.
		if (mOrderList != null && mOrderList.size() > i) {
			final OrderBean order = mOrderList.get(i);
			if (order != null) {
				// Product names build up as "name/" per detail entry; for details "A" and "B" the
				// loop gives "A/B/", and the trailing slash is then trimmed to "A/B".
				String productName = "";

				try {
					if (order.detail != null) {
						for (OrderBean.MagicData data : order.detail) {
							productName += data.productName;
							productName += "/";
						}

						if (productName.endsWith("/")) {
							productName = productName.substring(0, productName.length() - "/".length());
						}
					}
				} catch (Exception e) {
					// On any failure while joining names, the row still renders with whatever text
					// was built so far.
					e.printStackTrace();
					GLogger.e(TAG, String.valueOf(e.toString()));
				}
				holder.mTitleTV.setText(productName);

				holder.mStatusTV.setText(order.showStatus);
				// createTime is in seconds and is scaled to milliseconds; the L suffix makes the
				// product a long, so 1500000000 becomes 1500000000000 without int overflow.
				holder.mTimeTV.setText(TimeUtils.getStringDate(order.createTime * 1000L, "yyyy-MM-dd HH:mm:ss"));

				final String _status = order.status;
				// Codes not matched below keep this default "all orders" icon.
				int iconRid = R.drawable.ic_order_all;

				// Several codes share an icon: 101, 2, 105 and 109 show the finished icon, 102 and
				// 103 the making icon, and 108 and 3 the pay-back icon.
				if (_status.equals("1")) {
					iconRid = R.drawable.order_wait_pay_ic2;
				} else if (_status.equals("102")) {// 等待制作
					iconRid = R.drawable.order_making_ic2;
				} else if (_status.equals("104")) {// 已发货
					iconRid = R.drawable.order_delived_ic2;
				} else if (_status.equals("109")) {// 已完成
					iconRid = R.drawable.order_finished_ic2;
				} else if (_status.equals("108")) {// 退款中
					iconRid = R.drawable.order_pay_back_ic2;
				} else if (_status.equals("107")) {// 等待重新发货
					iconRid = R.drawable.order_redeliver_ic2;
				} else if (_status.equals("103")) {// 制作中
					iconRid = R.drawable.order_making_ic2;
				} else if (_status.equals("106")) {// 等待重做
					iconRid = R.drawable.order_remake_ic2;
				} else if (_status.equals("101")) {
					iconRid = R.drawable.order_finished_ic2;
				} else if (_status.equals("2")) {
					iconRid = R.drawable.order_finished_ic2;
				} else if (_status.equals("105")) {
					iconRid = R.drawable.order_finished_ic2;
				} else if (_status.equals("3")) {
					iconRid = R.drawable.order_pay_back_ic2;
				}

				// Reset to GONE first because a recycled row may still show the marker from the
				// order it displayed before.
				holder.mStateChangedView.setVisibility(View.GONE);
				if (mStateChangedOrderList != null) {
					if (mStateChangedOrderList.size() > 0) {
						for (PGOrderMessage msg : mStateChangedOrderList) {
							if (TextUtils.equals(msg.logic, order.oid)) {
								holder.mStateChangedView.setVisibility(View.VISIBLE);
								break;
							}
						}
					}
				}

				holder.mIconIV.setImageResource(iconRid);
			}
		}
		return view;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public Object getItem(int i) {
		return mOrderList != null && mOrderList.size() > i ? mOrderList.get(i) : null;
	}
}
