/*
 * Lists two delivery choices for an order, common (code 0) and turbo (code 1), as radio rows and
 * reports the chosen one to a host listener. setExpressInfo fills the adapter from the Order and
 * preselects the code cached in the application's PGApplicationDateCache, and item clicks update
 * both the checked row and that cache. The cache is read in onCreate and the adapter is built in
 * onCreateView, so setExpressInfo, item clicks and onResume all rely on the view having been
 * created. Lifecycle and click events are also forwarded to the GrowingIO VdsAgent.
 */
package com.renbenix.camera360.order.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.order.model.OrderInfo;
import com.renbenix.camera360.order.model.store.v1.Order;

import java.util.ArrayList;

import us.renbenix.idcamera.R;

@Instrumented
public class ExpressInfoFragment extends Fragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "ExpressInfoFragment";
    private ListView mExpressLv;
    private Order mOrder;
    private ExpressInfoAdapter mAdapter;
    private OnExpressSelected mOnExpressSelected;
    private PGApplicationDateCache mApplicationCache;

    public interface OnExpressSelected {
        void onExpressSelected(OrderInfo.ExpressInfo expressInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the application object is PgCameraApplication; its cache keeps the last chosen
        // express code outside this fragment.
        mApplicationCache = ((PgCameraApplication)getActivity().getApplication()).applicationCache;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View expressInfoView = inflater.inflate(R.layout.layout_order_express_select, null);
        mExpressLv = (ListView)expressInfoView.findViewById(R.id.express_listview);
        ((TextView)expressInfoView.findViewById(R.id.order_info_title_content)).setText("快递信息");
        (expressInfoView.findViewById(R.id.btn_order_right)).setVisibility(View.INVISIBLE);

        // Created empty here and not yet attached to the list; it has no rows until setExpressInfo
        // calls setExpressData.
        mAdapter = new ExpressInfoAdapter(getActivity());
        mExpressLv.setOnItemClickListener(this);
        return expressInfoView;
    }

    /**
     * Must run after onCreateView. It rebuilds both rows from the order, re-selects the cached
     * code, and reports the preselected row to the listener at once, so the host gets a choice
     * even if the user never taps. If the cached code matches neither 0 nor 1, the previous
     * checked position, 0 at first, stays.
     */
    public void setExpressInfo(Order order){
        mOrder = order;
        mAdapter.setExpressData();
        mAdapter.setCheckedPostion(mApplicationCache.getCacheExpress());
        mExpressLv.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        if (mOnExpressSelected != null) {
            mOnExpressSelected.onExpressSelected((OrderInfo.ExpressInfo) mAdapter.getItem(mAdapter.getCurCheckPos()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setOnExpressSelected(OnExpressSelected onExpressSelected) {
        this.mOnExpressSelected = onExpressSelected;
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        mAdapter.setCheckedPostion(position);
        mAdapter.notifyDataSetChanged();

        OrderInfo.ExpressInfo expressInfo = (OrderInfo.ExpressInfo) mAdapter.getItem(position);
        // Stores the chosen code, not the row index, and setCheckedPostion later maps that code
        // back to a row.
        mApplicationCache.setCacheExpress(expressInfo.isExpress);

        if (mOnExpressSelected != null) {
            mOnExpressSelected.onExpressSelected(expressInfo);
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Re-applies the cached code; before setExpressInfo the list is empty, so nothing is
        // checked differently.
        mAdapter.setExpressSelectedPos(mApplicationCache.getCacheExpress());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the rows and a single checked index; the selection is kept as a row position but
     * looked up by express code.
     */
    public class ExpressInfoAdapter extends BaseAdapter{
        private ArrayList<OrderInfo.ExpressInfo> mList;
        private Activity mContext;
        /**
         * Row index of the checked radio, starting at 0, the common row.
         */
        private int curCheckedPostion = 0;

        public ExpressInfoAdapter(Activity context){
            this.mContext = context;
            this.mList = new ArrayList<>();
        }
        /**
         * The order of the adds fixes the mapping: row 0 is code 0 priced from mLogisticPrice, and
         * row 1 is code 1 priced from express divided by 100. The list is cleared first so
         * repeated calls keep exactly two rows, and mOrder must already be set.
         */
        public void setExpressData(){
            if (mList != null) mList.clear();
            mList.add(new OrderInfo.ExpressInfo(mContext, "" + mOrder.mInfo.mLogisticPrice, 0));
            mList.add(new OrderInfo.ExpressInfo(mContext, mOrder.mInfo.express / 100 + "", 1));
        }
        /**
         * Finds the first row whose isExpress equals the code. For code 1, i=0 holds code 0 and
         * does not match, then i=1 matches and 1 is stored. With no match the old position is
         * kept.
         */
        public void setCheckedPostion(int expressCode){
            for (int i = 0; i < mList.size(); i++) {
                if(mList.get(i).isExpress == expressCode){
                    curCheckedPostion = i;
                    break;
                }
            }
        }
        
        public int getCurCheckPos(){
        	return curCheckedPostion;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is stored as the tag only when a row is inflated, and bindView reads it
            // back for both new and recycled rows.
            if(convertView == null){
                convertView = View.inflate(mContext, R.layout.layout_order_express_item, null);
                ViewHolder holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            bindView(convertView, position);
            return convertView;
        }

        private void bindView(View convertView, int position){
            OrderInfo.ExpressInfo expressInfo = mList.get(position);
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The last row hides its divider line.
            if(position == mList.size() - 1)
                holder.bottomView.setVisibility(View.INVISIBLE);
            else
                holder.bottomView.setVisibility(View.VISIBLE);
            // Exactly one row, the one at curCheckedPostion, shows a checked radio.
            if(curCheckedPostion == position)
                holder.expressBtn.setChecked(true);
            else
                holder.expressBtn.setChecked(false);

            // Fills in the expected arrival date and, depending on the code, the turbo or common
            // label with the row's price.
            holder.expressInfo.setText(String.format(getString(R.string.order_express_expect_date), expressInfo.arrivalDate));
            if(expressInfo.isExpress == 1)
                holder.expressName.setText(String.format(getString(R.string.order_express_type_turbo), expressInfo.price));
            else
                holder.expressName.setText(String.format(getString(R.string.order_express_type_common), expressInfo.price));
        }

        private class ViewHolder {
            public TextView expressName;
            public TextView expressInfo;
            public RadioButton expressBtn;
            public View bottomView;
            public ViewHolder(View root){
                expressName = (TextView) root.findViewById(R.id.tv_express_name);
                expressInfo = (TextView) root.findViewById(R.id.tv_express_time);
                expressBtn = (RadioButton) root.findViewById(R.id.btn_radio_express);
                bottomView = root.findViewById(R.id.express_item_line);
            }
        }


        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

		/**
		 * Called from onResume; unlike setCheckedPostion it also refreshes the list.
		 */
		public void setExpressSelectedPos(int expressCode) {
			setCheckedPostion(expressCode);
			notifyDataSetChanged();
		}
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }


    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
