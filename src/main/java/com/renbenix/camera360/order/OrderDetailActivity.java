/*
 * Shows one order's details, loaded by the id from the starting intent, and offers paying,
 * delivery tracking in a web view, a prefilled help message and a retry after a failed load.
 * onCreate sets mOrderId on an Order object and calls updateOrderDetail. Its success callback
 * passes the response to updateOrderDetailView, which fills the views and stores the company code
 * and tracking number that the logistics button reads. Its error callback swaps the content for a
 * retry box. A PaymentFragment stays hidden until the pay button shows it, and an
 * OrderSwitcherEvent from the event bus hides the pay button.
 */
package com.renbenix.camera360.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.camera.activity.CameraActivity;
import com.renbenix.camera360.camera.businessPrefSetting.CameraBusinessSettingModel;
import com.renbenix.camera360.feedback.Camera360FeedbackActivity;
import com.renbenix.camera360.feedback.Camera360FeedbackData;
import com.renbenix.camera360.lib.ui.WebViewActivity;
import com.renbenix.camera360.order.adapter.OrderDetailProductListAdapter;
import com.renbenix.camera360.order.model.OrderSwitcherEvent;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.TimeUtils;
import com.renbenix.lib.util.Util;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.idcamera.R;

public class OrderDetailActivity extends FragmentActivity implements View.OnClickListener, PaymentFragment.PaymentResult {
    private static final String TAG = OrderDetailActivity.class.getSimpleName();
    /**
     * Intent extra carrying the order id; when it is absent, onCreate starts no detail request, so
     * the layout keeps its inflated state until the retry button is tapped.
     */
    public static final String ORDER_DETAIL_OID_KEY = "oid";

    /**
     * Boolean intent extra; when true, leaving through the header back button or the system back
     * key also starts CameraActivity.
     */
    public static final String ORDER_DETAIL_BACK_KEY = "back";

    /**
     * Filled by the logistics click with mCompanyCode as the first argument and mLogisticsNum as
     * the second; both start as "", so a tap before a successful load builds the address with
     * empty parameters.
     */
    private static final String LOGISTICS_URL = "http://m.kuaidi100.com/index_all.html?type=%s&postid=%s";

    private PaymentFragment mPaymentFragment;
    private Button mLogisticsBtn;
    private Button mPayBtn;
    private Order mPgOrder;
    /**
     * Set from the last delivery entry on each successful load, trimmed, and replaced by "" when
     * the server value is null, so it is never null.
     */
    private String mCompanyCode = "";
    private String mLogisticsNum = "";
    /**
     * Becomes true after the first help tap, so only that tap attaches the prefilled message;
     * later taps open feedback without it for the life of this activity instance.
     */
    private boolean mHelpMessageSent = false;
    private boolean mBackToCameraFlag = false;

    private View mContentBoxView;
    private View mRetryBoxView;
    private ImageView mNetworkIV;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_order_detail);
        findViewById(R.id.order_detail_header_back).setOnClickListener(this);
        // The order object must exist before the id is read, because detail requests use its
        // mInfo.mOrderId.
        mPgOrder = new Order(getApplicationContext());
        String oid = getIntent().getStringExtra(ORDER_DETAIL_OID_KEY);
        if (oid != null) {
            mPgOrder.mInfo.mOrderId = oid;
            // true shows a non-cancelable progress dialog for this first load; the retry path
            // passes false and relies on the spinning icon instead.
            updateOrderDetail(true);
        }

        mBackToCameraFlag = getIntent().getBooleanExtra(ORDER_DETAIL_BACK_KEY, false);

        findViewById(R.id.order_detail_header_help).setOnClickListener(this);
        mLogisticsBtn = (Button) findViewById(R.id.order_detail_logistics);
        mLogisticsBtn.setOnClickListener(this);

        mPayBtn = (Button) findViewById(R.id.order_detail_pay);
        mPayBtn.setOnClickListener(this);

        // Initial check of the business setting; updateOrderDetailView checks it again before it
        // shows the button for unpaid orders.
        if (!CameraBusinessSettingModel.instance().getIdPassportOpenState()) {
            mPayBtn.setVisibility(View.GONE);
        }

        mPaymentFragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        // The fragment receives the same mInfo object whose mOrderId was set above, along with a
        // price-zero flag of true and an express value of "0".
        bundle.putSerializable("arg_key_order", mPgOrder.mInfo);
        bundle.putBoolean(PaymentFragment.PAY_KEY_PRICE_ZERO, true);
        bundle.putString(PaymentFragment.PAY_KEY_EXPRESS, "0");
        mPaymentFragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.order_detail_pay_method_container, mPaymentFragment);
        // Added and hidden in one transaction, so the fragment is attached from the start but
        // stays invisible until showPayMethodFragment runs.
        ft.hide(mPaymentFragment);
        ft.commit();

        mContentBoxView = findViewById(R.id.order_detail_content_box);
        mRetryBoxView = findViewById(R.id.order_detail_retry_box);
        mNetworkIV = (ImageView) findViewById(R.id.order_detail_retry_btn);
        mNetworkIV.setOnClickListener(this);
        initAnim();

        // Needed for onEvent to receive OrderSwitcherEvent; it must stay paired with the
        // unregister in onDestroy.
        SolteLioBus.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        GLogger.i(TAG, "onDestroy");
        // Unregistering comes before super.onDestroy so no bus event reaches the activity after
        // its views are torn down, and cancel is called on the order object for the same teardown.
        SolteLioBus.getInstance().unregister(this);
        if (mPgOrder != null) {
            mPgOrder.cancel();
        }
        super.onDestroy();
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.order_detail_header_back:
                // While the payment fragment reports busy, the header back button does nothing;
                // with the back-to-camera flag set it starts CameraActivity and breaks out before
                // finish, so this activity stays on the stack.
                if (!mPaymentFragment.isBusy()) {
                    if (mBackToCameraFlag) {
                        startActivity(new Intent(this, CameraActivity.class));
                        break;
                    }
                    finish();
                }
                break;
            case R.id.order_detail_header_help:

                Intent feedback = new Intent(this, Camera360FeedbackActivity.class);
                if (!mHelpMessageSent) {
                    // The localized help template is filled with the current order id; before a
                    // load succeeds this is the id from the intent.
                    String content = String.format(getString(R.string.order_detail_help_message), mPgOrder.mInfo.mOrderId);
                    Camera360FeedbackData data = new Camera360FeedbackData(content, "me", -1L, 0);

                    Map<String, String> extra = new HashMap<String, String>();
                    extra.put("feedbackType", "order");
                    extra.put("orderId", mPgOrder.mInfo.mOrderId);

                    data.setExtra(extra);
                    feedback.putExtra("new_message_key", data);
                    mHelpMessageSent = true;
                }
                // Set on every help tap, including the taps that carry no prefilled message.
                feedback.putExtra("can_login_flag", false);
                startActivity(feedback);
                break;
            case R.id.order_detail_logistics:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_view_has_title_bar", true);
                // The company code fills the type parameter and the trimmed tracking number fills
                // postid.
                intent.putExtra("web_view_url", String.format(LOGISTICS_URL, mCompanyCode, mLogisticsNum));
                startActivity(intent);
                break;
            case R.id.order_detail_pay:
                // Only a hidden fragment is shown; tapping pay while the fragment is visible
                // changes nothing, and hiding happens through the back key.
                if (mPaymentFragment.isHidden())
                    showPayMethodFragment();

                break;
            case R.id.order_detail_retry_btn:
                // The icon keeps rotating until either detail callback clears the animation; this
                // reload passes false, so no progress dialog appears.
                mNetworkIV.startAnimation(mNetworkRefreshAnim);
                updateOrderDetail(false);
            default:
                break;
        }
    }

    /**
     * Loaded once in initAnim and reused by every retry tap.
     */
    Animation mNetworkRefreshAnim;

    private void initAnim() {
        mNetworkRefreshAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant, so repeated turns show no
        // easing pause between them.
        mNetworkRefreshAnim.setInterpolator(lin);
    }

    @Override
    public void onPaymentResultOrderCreateSuccess() {
    }

    @Override
    public void onPaymentResultSuccess(final Order pgOrder) {
        Intent intent = new Intent(this, OrderDetailPayResultActivity.class);
        intent.putExtra("oid", mPgOrder.mInfo.mOrderId);
        startActivity(intent);
        updateOrderDetail(true);
    }

    @Override
    public void onPaymentResultError(int status, String desc) {
    }

    @Override
    public void onBackPressed() {
        // A visible payment fragment is hidden instead of leaving the screen; unlike the header
        // back button, this path does not consult isBusy.
        if (mPaymentFragment.isVisible()) {
            hidePayMethodFragment();
        } else {
            if (mBackToCameraFlag) {
                startActivity(new Intent(this, CameraActivity.class));
            }
            super.onBackPressed();
        }
    }

    /**
     * Only the turned-off case is handled here; the button comes back only through
     * updateOrderDetailView on a later load, for an unpaid order with the setting on.
     */
    public void onEvent(final OrderSwitcherEvent event) {
        if (event.isTurnedOff()) {
            mPayBtn.setVisibility(View.GONE);
        }
    }

    private void showPayMethodFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.show(mPaymentFragment);
        ft.commit();
    }

    private void hidePayMethodFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(mPaymentFragment);
        ft.commit();
    }

    /**
     * Both callbacks stop the retry icon animation and dismiss the dialog if one was shown; the
     * dialog is captured in a final local so the anonymous callback can reach it.
     */
    private void updateOrderDetail(boolean needShowDialog) {
        BSProgressDialog progressDialog = null;
        if (needShowDialog) {
            progressDialog = new BSProgressDialog(this);
            progressDialog.setProgressStyle(6);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        final BSProgressDialog fprogressDialog = progressDialog;
        mPgOrder.detail(new TaskResult<Order.DetailResponse.Data>() {
            @Override
            public void onSuccess(final Order.DetailResponse.Data data) {
                mNetworkIV.clearAnimation();
                updateOrderDetailView(data);
                if (fprogressDialog != null) {
                    fprogressDialog.dismiss();
                }
            }

            @Override
            public void onError(final Exception e) {
                GLogger.e(TAG, e);
                mNetworkIV.clearAnimation();
                // On failure the retry box becomes visible and the content box is hidden, so the
                // user sees only the retry icon.
                mRetryBoxView.setVisibility(View.VISIBLE);
                if (mContentBoxView.getVisibility() == View.VISIBLE) {
                    mContentBoxView.setVisibility(View.GONE);
                }
                if (fprogressDialog != null) {
                    fprogressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Each successful load calls this; it shows the content box and hides the retry box before
     * filling the fields, so a retry after an error restores the normal view.
     */
    public void updateOrderDetailView(final Order.DetailResponse.Data data) {

        mContentBoxView.setVisibility(View.VISIBLE);
        if (mRetryBoxView.getVisibility() == View.VISIBLE) {
            mRetryBoxView.setVisibility(View.GONE);
        }
        TextView oid = (TextView) findViewById(R.id.order_detail_oid);
        oid.setText(data.oid);
        ImageView statusIcon = (ImageView) findViewById(R.id.order_detail_status_icon);

        // The integer status is turned into a string because getStatusIcon compares string codes;
        // for example, status 104 becomes "104" and selects the delivered icon.
        statusIcon.setBackgroundResource(getStatusIcon(String.valueOf(data.status)));

        TextView status = (TextView) findViewById(R.id.order_detail_status);
        status.setText(data.showStatus);

        TextView createTime = (TextView) findViewById(R.id.order_detail_create_time);

        // createTime holds seconds; the multiplication by 1000L is done in long so it cannot
        // overflow int. For example, 1500000000 seconds becomes 1500000000000 ms.
        createTime.setText(TimeUtils.getStringDate(data.createTime * 1000L, "yyyy-MM-dd HH:mm:ss"));


        ListView productList = (ListView) findViewById(R.id.order_detail_product_list);
        // A new adapter is built on every load, so a reload replaces the product rows instead of
        // appending to them.
        OrderDetailProductListAdapter adapter = new OrderDetailProductListAdapter(this);
        adapter.addAll(data.detail);
        productList.setAdapter(adapter);

        // Amounts are in hundredths, so a discountAmount of 1250 is shown as ￥12.50; the coupon
        // box is only ever made visible here, never hidden again by a later load.
        if (data.discountAmount != 0) {
            findViewById(R.id.order_detail_coupon_box).setVisibility(View.VISIBLE);
            TextView coupon = (TextView) findViewById(R.id.order_detail_coupon);
            coupon.setText(String.format("￥%.2f", data.discountAmount / 100.0));
        }

        // The item count adds up buyCount across all products; two products bought 2 and 3 times
        // give 5.
        int total = 0;
        for (int i = 0; i < data.detail.size(); i++) {
            Order.DetailResponse.Data.ProductDetail product = data.detail.get(i);
            total += product.buyCount;
        }

        TextView countView = (TextView) findViewById(R.id.order_detail_total_count);
        countView.setText(String.format(getString(R.string.order_total_product_count), total));

        TextView totalView = (TextView) findViewById(R.id.order_detail_total);
        totalView.setText(String.format("￥%.2f", data.amount / 100.0));

        Order.DetailResponse.Data.Deliver deliver = null;
        // Only the last delivery entry is used; when the list is empty, a blank Deliver stands in,
        // so the code below can read its fields without a null check on the object.
        if (data.deliver.size() > 0) {
            deliver = data.deliver.get(data.deliver.size() - 1);
        } else {
            deliver = new Order.DetailResponse.Data.Deliver();
        }
        mCompanyCode = deliver.companyCode == null ? "" : deliver.companyCode.trim();
        mLogisticsNum = deliver.logisticsNo == null ? "" : deliver.logisticsNo.trim();
        // The number box is shown only for the statuses canShowDelivery accepts and only with a
        // non-empty number; nothing here hides it again.
        if (canShowDelivery(data.status) && !TextUtils.isEmpty(mLogisticsNum)) {
            View box = findViewById(R.id.order_detail_logistics_num_box);
            box.setVisibility(View.VISIBLE);
            TextView logisticsNum = (TextView) findViewById(R.id.order_detail_logistics_num);
            logisticsNum.setText(mLogisticsNum);
        }

        TextView consignee = (TextView) findViewById(R.id.order_detail_consignee);
        consignee.setText(deliver.consignee);
        TextView mobile = (TextView) findViewById(R.id.order_detail_mobile);
        mobile.setText(deliver.mobile);
        setAddressTextView(deliver);

        // Status 1 shows the pay button (when the business setting allows) and hides logistics;
        // every other status hides pay and shows logistics only when canShowDelivery holds.
        if (data.status == 1) {
            if (CameraBusinessSettingModel.instance().getIdPassportOpenState()) {
                mPayBtn.setVisibility(View.VISIBLE);
            }
            mLogisticsBtn.setVisibility(View.GONE);
        } else {
            mPayBtn.setVisibility(View.GONE);
            int visibility = canShowDelivery(data.status) ? View.VISIBLE : View.GONE;
            mLogisticsBtn.setVisibility(visibility);
        }
    }

    /**
     * The address parts are joined with no separator; for a city that Util.isDirectControlCity
     * accepts, the province is left out of the text.
     */
    private void setAddressTextView(Order.DetailResponse.Data.Deliver orderAddress) {
        TextView address = (TextView) findViewById(R.id.order_detail_address);
        if (Util.isDirectControlCity(orderAddress.city)) {
            address.setText(orderAddress.city + orderAddress.district + orderAddress.address);
        } else {
            address.setText(orderAddress.province + orderAddress.city + orderAddress.district + orderAddress.address);
        }
    }

    /**
     * True only for codes 104, 105, 107, 108 and 109, and only with a non-empty mLogisticsNum.
     * updateOrderDetailView sets that field before calling here, so the result depends on that
     * order.
     */
    boolean canShowDelivery(int status) {
        return (status == 104
                || status == 105
                || status == 109
                || status == 107
                || status == 108)
                && !TextUtils.isEmpty(mLogisticsNum);
    }

    /**
     * Several codes share an icon: 2, 101, 105 and 109 use the finished icon, 3 and 108 use the
     * pay-back icon, and any code not listed also falls back to the finished icon. For example,
     * "3" gives the pay-back icon.
     */
    private int getStatusIcon(String status) {
        int result = 0;

        if (status.equals("1")) {
            result = R.drawable.order_detail_wait_pay_ic2;
        } else if (status.equals("102")) {
            result = R.drawable.order_detail_wait_make_ic2;
        } else if (status.equals("104")) {
            result = R.drawable.order_detail_delived_ic2;
        } else if (status.equals("109")) {
            result = R.drawable.order_detail_finished_ic2;
        } else if (status.equals("108")) {
            result = R.drawable.order_detail_pay_back_ic2;
        } else if (status.equals("107")) {
            result = R.drawable.order_detail_redeliver_ic2;
        } else if (status.equals("103")) {
            result = R.drawable.order_detail_making_ic2;
        } else if (status.equals("106")) {
            result = R.drawable.order_detail_remake_ic2;
        } else if (status.equals("101")) {
            result = R.drawable.order_detail_finished_ic2;
        } else if (status.equals("2")) {
            result = R.drawable.order_detail_finished_ic2;
        } else if (status.equals("105")) {
            result = R.drawable.order_detail_finished_ic2;
        } else if (status.equals("3")) {
            result = R.drawable.order_detail_pay_back_ic2;
        } else {
            result = R.drawable.order_detail_finished_ic2;
        }

        return result;
    }
}
