/*
 * Shows one order's details. onCreate reads the order id and the origin flag from the Intent, asks
 * Order.detail for the record, and setViewData fills every section from the returned data. The
 * RetryView exits on success and stops on error, and its refresh callback repeats the same
 * request. The last delivery entry supplies the consignee, address and waybill. setViewData also
 * stores a tracking-page URL and a Boolean tag on the query button, which onClick reads later.
 * Back navigation opens the order list first when the page was not reached from that list.
 */
package com.renbenix.camera360.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.base.BaseArrayAdapter;
import com.renbenix.camera360.base.BaseTitleActivity;
import com.renbenix.camera360.feedback.Camera360FeedbackActivity;
import com.renbenix.camera360.feedback.Camera360FeedbackData;
import com.renbenix.camera360.lib.ui.WebViewActivity;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.model.store.v1.Order.DetailResponse.Data;
import com.renbenix.camera360.order.view.CneeInfoView;
import com.renbenix.camera360.order.view.ExpressInfoView;
import com.renbenix.camera360.ui.RetryView;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.TimeUtils;
import com.renbenix.lib.util.Util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import us.renbenix.idcamera.R;

public class IDOrderDetailActivity extends BaseTitleActivity implements RetryView.OnClickRefreshListener,View.OnClickListener{

    protected static final String TAG = "IDOrderDetailActivity";
    /**
     * Intent extra key for the order id; when it is absent or empty, no detail request is made and
     * the page stays unfilled.
     */
    public static final String ID_ORDER_DETAIL_OID = "oid";
    /**
     * Intent extra key for a boolean origin flag that defaults to true; false makes back
     * navigation start the order list. The same key is also put on the Intent that starts the
     * list.
     */
    public static final String FROM_WHERE ="where";
    private View mArrivalLayout;
    //跳转来自订单列表，或者是支付成功 订单详情页有返回
    private boolean isFromOrderList=true;
    private String mOid;
    /**
     * Tracking-page URL built in setViewData from the last delivery's company code and waybill
     * number; it stays empty until a detail result arrives.
     */
    private String logisticUrl="";
    private RetryView mRetryView;
    private TextView mOrderNumber;
    private TextView mOrderTime;
    private ExpressInfoView mExpressInfoView;
    private TextView mOrderArrivalTime;
    private TextView mLogisticsNum;
    private TextView mLogisticsCompany;
    private TextView mPayAmount;
    private TextView mConsigneeName;
    private CneeInfoView mCneeInfoView;
    private TextView mConsigneeMobile;
    private TextView mConsigneeAddress;
    private ListView mDetailListView;
    private ImageView mThumbView;
    private Order mPgOrder;
    private ImageLoader imageLoader;
    private Button mInquiryLogistics;
    /**
     * Day counts read from the application cache at the end of onCreate; setArraiveTime picks one
     * of them according to the order's express flag.
     */
    private int mExpressDay;
    private int mNormalDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_idcamera_order_detail);
        showRighTextBtn(R.string.order_detail_help);
        initView();

        imageLoader = ImageLoader.getInstance();
        mPgOrder = new Order(getApplicationContext());
        mOid = getIntent().getStringExtra(ID_ORDER_DETAIL_OID);
        isFromOrderList =  getIntent().getBooleanExtra(FROM_WHERE, true);
        //如果 订单ID 不为空，调用详情接口
        if (!TextUtils.isEmpty(mOid)) {
            // The model request uses the id held in mInfo, so it must be set before
            // updateOrderDetail runs; onStartRetry sets it the same way.
            mPgOrder.mInfo.mOrderId = mOid;
            updateOrderDetail(true);
        }
        PGApplicationDateCache cache = ((PgCameraApplication) getApplication()).applicationCache;
        // The cached values are cast to Integer, so the cache must hold Integer objects under
        // these keys or the cast fails.
        mNormalDay =  (Integer)cache.getCacheValue(2,3);
        mExpressDay =  (Integer)cache.getCacheValue(3,2);
    }

    @Override
    protected boolean onTitleBackKey() {
        // The order list is started only when the page was not opened from that list; the base
        // class back handling runs in both cases.
        if (isFromOrderList) {
        }else {
            startOrderListAct();
        }
        return super.onTitleBackKey();
    }


    private void startOrderListAct() {
        Intent it = new Intent(this, IDOrderListActivity.class);
        it.putExtra(FROM_WHERE, false);
        startActivity(it);
    }


    private void initView() {
        mRetryView = (RetryView) getViewById(R.id.retry_view);
        mRetryView.setOnClickRefreshListener(this);

        mOrderNumber = (TextView) getViewById(R.id.order_detail_number);
        mOrderTime = (TextView) getViewById(R.id.order_detail_time);

        mExpressInfoView = (ExpressInfoView) getViewById(R.id.order_detail_express_info);

        mLogisticsNum = (TextView) getViewById(R.id.order_detail_logistics_num);
        mLogisticsCompany = (TextView)getViewById(R.id.order_detail_logistics_company);

        mConsigneeName = (TextView) getViewById(R.id.order_detail_consignee);
        mCneeInfoView = (CneeInfoView)getViewById(R.id.id_cneeinfo_view);
        mConsigneeMobile = (TextView) getViewById(R.id.order_detail_consignee_mobile);
        mOrderArrivalTime = (TextView) getViewById(R.id.order_arrival_date);
        mConsigneeAddress= (TextView) getViewById(R.id.idorder_detail_address);

        mInquiryLogistics = (Button) getViewById(R.id.btn_inquiry_logistics);
        // The button is always enabled; whether tracking is possible is decided on click from the
        // tag that setViewData stores.
        mInquiryLogistics.setEnabled(true);
        mInquiryLogistics.setOnClickListener(this);

        mDetailListView = (ListView) getViewById(R.id.order_detail_list);

        mPayAmount = (TextView) getViewById(R.id.pay_amount);
        mThumbView = (ImageView)getViewById(R.id.order_detail_photo_thumb);
        mArrivalLayout =  getViewById(R.id.order_detail_arrival_layout);
    }

    /**
     * Fetches the order whose id is already set on mPgOrder.mInfo. On success it leaves the retry
     * state and renders the data; on error it logs and stops the RetryView so the user can
     * refresh, which calls this method again through onStartRetry.
     */
    private void updateOrderDetail(final boolean showDialog) {
        mPgOrder.detail(new TaskResult<Order.DetailResponse.Data>() {
            @Override
            public void onSuccess(Data data) {
                mRetryView.exitRetry();
                setViewData(data);
            }

            @Override
            public void onError(Exception exception) {
                GLogger.e(TAG, exception);
                mRetryView.stopRetry();
            }
        });
    }
    @Override
    protected int getTitleTextRes() {
        return R.string.order_detail_title;
    }
    private void setViewData(Data data) {
        // A null result closes the page instead of showing empty fields.
        if(data ==null){
            finish();
            return;
        }
        imageLoader.displayImage(mPgOrder.jonitThumbUrl(data.thumb), mThumbView);
        mOrderNumber.setText(data.oid);
        // Server times are in seconds, so they are scaled to milliseconds; for example, 1500000000
        // becomes 1500000000000 before formatting.
        long creatTime = data.createTime * 1000L;
        long updateTime = data.updateTime * 1000L;
        mOrderTime.setText(TimeUtils.getStringDate(creatTime,"yyyy-MM-dd HH:mm"));
        mExpressInfoView.setCurStep(data.status);

        ProductDetailAdapter productAdapter = new ProductDetailAdapter();
        productAdapter.addAll(data.detail);
        mDetailListView.setAdapter(productAdapter);

        // payAmount is divided by 100 as a float; for example, 1990 is shown as 19.9 inside the
        // pay_amount format string.
        mPayAmount.setText(String.format(getString(R.string.pay_amount),data.payAmount/100F));

        // 取最后一个deliver
        Data.Deliver deliver;
        // Only the newest, last delivery entry is used. An empty list gives a fresh Deliver, so
        // the consignee and address fields below can still be read.
        if (data.deliver.size() > 0) {
             deliver = data.deliver.get(data.deliver.size()-1);
        } else {
            deliver = new Data.Deliver();
        }

        // Refunded or closed orders hide the estimated arrival row entirely.
        if (OrderUtil.isRefund(data.status) || OrderUtil.isClose(data.status)) {
            mArrivalLayout.setVisibility(View.GONE);
        } else {
            setArraiveTime(deliver, data.isExpress, creatTime);
        }

        // The waybill number is trimmed, or "" when missing; an empty number hides the logistics
        // row even for delivered statuses.
        String logisticsNo = deliver != null && deliver.logisticsNo != null ? deliver.logisticsNo.trim() : "";
        // 没有返回物流状态，不显示运单信息
        if (!canShowDelivery(data.status, logisticsNo) || TextUtils.isEmpty(logisticsNo)) {
            View logisticsNumBox = findViewById(R.id.order_detail_logistics_num_box);
            logisticsNumBox.setVisibility(View.GONE);
        } else {
            mLogisticsCompany.setText(deliver.expressCompany);
            mLogisticsNum.setText(logisticsNo);
        }
        mConsigneeName.setText(deliver.consignee);
        mConsigneeMobile.setText(deliver.mobile);
        mCneeInfoView.reLayout();
        setAddressTextView(deliver);
        // 只有已发货状态才有物流信息
        boolean haveLogisticeInfo = isDelivered(data.status);
        // onClick reads this Boolean tag; it is true only for the statuses accepted by
        // isDelivered.
        mInquiryLogistics.setTag(haveLogisticeInfo);
        // The URL is built even when the waybill number is empty; onClick opens it only when the
        // tag above is true.
        logisticUrl = "http://m.kuaidi100.com/index_all.html?type=" +deliver.companyCode+"&postid="+logisticsNo;
    }
    /**
     * Estimates arrival as the creation date plus the chosen day count, with one extra day when
     * the order was placed at 11:00 or later. Example: express with mExpressDay 2, created 14:30
     * on the 5th, gives the 8th; created at 09:00 it gives the 7th.
     */
    private void setArraiveTime(Data.Deliver deliver,
            String isExpress, long creatTime) {
        int curExpressDay;

        // isExpress must be a numeric string; null or non-numeric text throws
        // NumberFormatException. "1" selects the express days and any other number selects the
        // normal days.
        if(Integer.parseInt(isExpress)==1){
            curExpressDay = mExpressDay;
        }else{
            curExpressDay = mNormalDay;
        }

        Calendar calendar = Calendar.getInstance();
        // One fixed GMT+08:00 zone is used for both the hour test and the formatting, so the shown
        // date does not shift with the device's time zone.
        TimeZone timezoneChina = TimeZone.getTimeZone("GMT+08:00");
        calendar.setTimeZone(timezoneChina);
        calendar.setTimeInMillis(creatTime);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // DAY_OF_MONTH addition rolls over month and year ends; for example, 31 January plus 2
        // days gives 2 February.
        calendar.add(Calendar.DAY_OF_MONTH, hour >= 11 ?curExpressDay+1 : curExpressDay );
        SimpleDateFormat df = new SimpleDateFormat(getString(R.string.express_format));
        df.setTimeZone(timezoneChina);
        mOrderArrivalTime.setText(df.format(calendar.getTime()));
    }
    private boolean isDelivered(int status) {
        return status == 104 || status == 105 || status == 107;
    }
    /**
     * Builds the address line with three-space separators; for a city that
     * Util.isDirectControlCity accepts, the province is left out.
     */
    private void setAddressTextView(Data.Deliver orderAddress) {
        if (Util.isDirectControlCity(orderAddress.city)) {
            mConsigneeAddress.setText(orderAddress.city + "   " + orderAddress.district
                    + "   " + orderAddress.address);
        } else {
            mConsigneeAddress.setText(orderAddress.province + "   " + orderAddress.city + "   " + orderAddress.district
                    + "   " + orderAddress.address);
        }
    }

    /**
     * List adapter with one row per purchased product; it shows the product name and the buy
     * count.
     */
    class ProductDetailAdapter extends BaseArrayAdapter<Data.ProductDetail> {
        private String mCount;

        public ProductDetailAdapter() {
            // The count template is read once per adapter and formatted for each row in getView.
            mCount = getString(R.string.order_detail_product_count);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused and only inflated when none is given; the text is reset on
            // every call, so reused rows show no stale values.
            if (convertView == null) {
                convertView = View.inflate(IDOrderDetailActivity.this, R.layout.layout_idcamera_order_item, null);
            }
            Data.ProductDetail productDetail = this.getItem(position);
            TextView productTv = (TextView) convertView.findViewById(R.id.product_name);
            TextView productNum = (TextView) convertView.findViewById(R.id.product_count);
            productTv.setText(productDetail.productName);
            productNum.setText(String.format(mCount,String.valueOf(productDetail.buyCount)));
            return convertView;
        }
    }

    /**
     * 订单是否可以显示物流栏, 只有状态为 104、105、107、108、109 且设置了物流单号的单据才显示物流栏
     *
     * @param logisticsNo
     * @return
     */
    boolean canShowDelivery(int status, String logisticsNo) {
        return (status == 104 || status == 105 || status == 109 || status == 107 || status == 108)
                && !TextUtils.isEmpty(logisticsNo);
    }
    @Override
    public void onStartRetry() {
        // Uses the same guard as onCreate, so a page opened without an id does nothing on retry.
        if (!TextUtils.isEmpty(mOid)) {
            mPgOrder.mInfo.mOrderId = mOid;
            updateOrderDetail(true);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.btn_inquiry_logistics) {
            TalkingDataUtil.eventTCAgent("点击查询物流");
            // A missing tag counts as false, so a click before any detail has loaded shows the
            // no-information dialog.
            boolean isHaveLoginsticeInfo=v.getTag()==null? false :(Boolean) v.getTag();
            if(!isHaveLoginsticeInfo){
            	showDialogWithOneButton(R.string.no_loginstice_info, R.string.know);
            }else if (isNoNetWork()) {
            	//没网
            }else {
                // Opens the tracking page in the in-app web view with a title bar, using the URL
                // saved by setViewData.
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtra("web_view_has_title_bar", true);
                it.putExtra("web_view_title_text", getString(R.string.order_logistic_title));
                it.putExtra("web_view_url", logisticUrl);
                startActivity(it);
			}
        }
    }
    
    @Override
    protected void onTitleRightBtnClick() {
        Intent intent = new Intent(this, Camera360FeedbackActivity.class);
        // The help message embeds the current order id; it is null when the page was opened
        // without one.
        String desctiption = String.format(getString(R.string.order_detail_help_message), mPgOrder.mInfo.mOrderId);
        Camera360FeedbackData feedbackData = new Camera360FeedbackData(desctiption, "me", -1,0);
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("feedbackType","order");
        extra.put("orderId",mPgOrder.mInfo.mOrderId);
        feedbackData.setExtra(extra);
        intent.putExtra("new_message_key", feedbackData);
        intent.putExtra("can_login_flag", false);
        startActivity(intent);
    }
    
    @Override
    public void onBackPressed() {
    	// When the page was opened from elsewhere, the order list is started before finishing, so
    	// back leads to the list rather than to the previous screen.
    	if(!isFromOrderList) {
    		startOrderListAct();
    		finish();
    	}else {
    		finish();
    	}
    	
    }

}
