/*
 * Shows a checkout screen for an order passed in as a serialized Order.Info. The screen lists the
 * products, the first-item and follow-on prices, the delivery fee and the total, with a coupon
 * toggle and the consignee address. Prices from mPassportList and from the Order.amount response
 * are held as integer hundredths and divided by 100 for display. When the address changes, it is
 * reread from OrderAddress.create, mOrderId is cleared, the order is handed to PaymentFragment and
 * a new amount is requested. PaymentFragment is added hidden in onCreate and shown by the submit
 * button, and its success callback opens OrderPayResultActivity and closes this screen.
 */
package com.renbenix.camera360.order;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.order.adapter.OrderProductListAdapter;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.shop.model.entity.Product;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.Util;

import us.renbenix.idcamera.R;

public class OrderActivity extends FragmentActivity implements View.OnClickListener , PaymentFragment.PaymentResult {

    public static final String EXTRA_KEY_PGORDER            = "pgorder";
    private             static final String TAG             = OrderActivity.class.getSimpleName();
    /**
     * Icons for the coupon switch, indexed 0 when the coupon is off and 1 when it is on, as chosen
     * in onClick.
     */
    public static final int[]               sSwitchImgRes   = { R.drawable.camera_othersetting_off,
                                                                R.drawable.camera_othersetting_on };
    /**
     * Request code for OrderAddressActivity; onActivityResult reacts only to this code together
     * with RESULT_OK.
     */
    private static final int                REQUEST_CODE_ORDER_ADDRESS = 1000;

    private PaymentFragment mPaymentFragment;
    /**
     * Built in onCreate before any early finish, so onDestroy can always call cancel on it; its
     * mInfo is the deserialized extra and is changed in place by the coupon toggle and by amount
     * responses.
     */
    private Order           mPgOrder;
    /**
     * Hidden while an amount request runs and whenever it fails, when mRetryBoxView is shown in
     * its place.
     */
    private View            mContentBoxView;
    private TextView        mConsigneeName;
    private TextView        mConsigneeMobile;
    private TextView        mConsigneeAddress;
    private TextView        mConsigneeAddressDetail;
    private TextView        mTotalPriceView;
    private TextView        mTotalCountView;
    private ImageView       mCouponSwitchView;
    private TextView        mCouponCaption;
    private TextView        mLogisticPriceView;
    private View            mRetryBoxView;
    /**
     * Retry icon; it spins with mNetworkRefreshAnim while a retry request runs and is cleared in
     * both request callbacks.
     */
    ImageView mNetworkIV;
    Animation mNetworkRefreshAnim;

    /**
     * 启动
     *
     * @param context 上下文
     * @param order 订单信息
     */
    public final static void startActivity(final Context context, final Order order) {
        // Only the serializable mInfo travels in the intent; onCreate wraps it in a new Order
        // built from the application context.
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(EXTRA_KEY_PGORDER, order.mInfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order);

        ImageView backBtn = (ImageView) findViewById(R.id.order_back_btn);
        backBtn.setOnClickListener(this);

        mConsigneeName = (TextView) findViewById(R.id.order_consignee_name);
        mConsigneeMobile = (TextView) findViewById(R.id.order_consignee_mobile);
        mConsigneeAddress = (TextView) findViewById(R.id.order_consignee_address);
        mConsigneeAddressDetail = (TextView) findViewById(R.id.order_consignee_address_detail);
        updateOrderAddress();
        View addrInfo = findViewById(R.id.order_address_info);
        addrInfo.setOnClickListener(this);

        mPgOrder = new Order(getApplicationContext());
        mPgOrder.mInfo = (Order.Info) getIntent().getSerializableExtra(EXTRA_KEY_PGORDER);
        // Prices below read element 0 of mPassportList, so the list must be non-empty and products
        // present; otherwise the screen finishes at once without building the rest of the UI.
        if (mPgOrder.mInfo != null && mPgOrder.mInfo.productList != null && mPgOrder.mInfo.mPassportList != null
                && !mPgOrder.mInfo.mPassportList.isEmpty()) {
            mContentBoxView = findViewById(R.id.order_content_box);
            mRetryBoxView = findViewById(R.id.order_retry_box);
            mNetworkIV = (ImageView)findViewById(R.id.order_retry_btn);
            mNetworkIV.setOnClickListener(this);
            ListView productList = (ListView) findViewById(R.id.order_product_list);
            OrderProductListAdapter adapter = new OrderProductListAdapter(this);
            adapter.addAll(mPgOrder.mInfo.productList);
            productList.setAdapter(adapter);

            // Coupon use starts switched on each time the screen opens, matching the caption's
            // selected state set just below.
            mPgOrder.mInfo.mUseCoupon = true;
            mCouponSwitchView = (ImageView) findViewById(R.id.order_coupon_switch);
            mCouponSwitchView.setOnClickListener(this);
            mCouponCaption = (TextView) findViewById(R.id.order_coupon_caption);
            mCouponCaption.setSelected(true);
            // With no coupon attached the whole coupon row is gone, so the switch cannot be
            // clicked.
            if (mPgOrder.mInfo.mCoupon == null) {
                findViewById(R.id.order_coupon_box).setVisibility(View.GONE);
            }

            // first one price and count
            TextView firstAndCountView = (TextView) findViewById(R.id.order_first_one_price_and_count);
            // Prices are in hundredths, so a price of 2990 is formatted as 29.90.
            firstAndCountView.setText(String.format(getString(R.string.order_first_one_price_and_count),
                    mPgOrder.mInfo.mPassportList.get(0).price / 100.0f));
            // first one price(总计)
            TextView firstView = (TextView) findViewById(R.id.order_first_one_price);
            firstView.setText(
                    String.format(getString(R.string.order_first_one_price), mPgOrder.mInfo.mPassportList.get(0).price / 100.0f));

            // calculate product count
            int total = 0;
            // Counts units, not lines: two products with itemCount 2 and 1 give total 3.
            for (int i = 0; i < mPgOrder.mInfo.productList.size(); ++i) {
                Product product = mPgOrder.mInfo.productList.get(i);
                total += product.itemCount;
            }
            // next one price and count
            if (total > 1) {
                // Every unit after the first is charged at nextPrice: with total 3 the row shows
                // count 2 and nextPrice * 2, multiplied as int before dividing by 100.
                findViewById(R.id.order_next_one_price_box).setVisibility(View.VISIBLE);

                TextView nextAndCountView = (TextView) findViewById(R.id.order_next_one_price_and_count);
                nextAndCountView.setText(String.format(getString(R.string.order_next_one_price_and_count),
                        mPgOrder.mInfo.mPassportList.get(0).nextPrice / 100.0f, (total - 1)));
                // next one price(总计)
                TextView nextView = (TextView) findViewById(R.id.order_next_one_price);
                nextView.setText(String.format(getString(R.string.order_next_one_price),
                        mPgOrder.mInfo.mPassportList.get(0).nextPrice * (total - 1) / 100.0f));
            }

            // logistic price
            mLogisticPriceView = (TextView) findViewById(R.id.order_logistics_price);
            // An amount is requested only once a saved address has province and city; otherwise
            // the total stays as it came in the intent.
            OrderAddress consignee = OrderAddress.create(this);
            if (!TextUtils.isEmpty(consignee.province) && !TextUtils.isEmpty(consignee.city)) {
                updateLogisticPrice(true);
            }

            // Total price & count
            mTotalPriceView = (TextView) findViewById(R.id.order_total_price);
            mTotalCountView = (TextView) findViewById(R.id.order_total_count);
            mTotalPriceView.setText(String.format("￥%.2f", (double) mPgOrder.mInfo.mTotalPrice / 100.0));
            mTotalCountView.setText(String.format(getString(R.string.order_total_product_count), total));

            Button submit = (Button) findViewById(R.id.order_submit);
            submit.setOnClickListener(this);

            // Created last, once mPgOrder.mInfo has been filled, so the fragment's arguments carry
            // the populated info.
            createPaymentFragment();
            initAnim();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        GLogger.i(TAG, "onDestroy");
        // Calls cancel on the order before teardown, since the amount callbacks set up by
        // updateLogisticPrice write to this activity's views.
        mPgOrder.cancel();
        super.onDestroy();
    }

    /**
     * Only logs before delegating; nothing on this screen is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        GLogger.i(TAG, "onConfigurationChanged");

        super.onConfigurationChanged(newConfig);
    }

    @Override
    @Instrumented
    public void onClick(final View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.order_back_btn:
                // Back is ignored while the payment fragment reports busy.
                if (!mPaymentFragment.isBusy()) {
                    finish();
                }
                break;
            case R.id.order_address_info:
                startActivityForResult(new Intent(this, OrderAddressActivity.class), REQUEST_CODE_ORDER_ADDRESS);
                break;
            case R.id.order_coupon_switch:
                // Toggling only flips the flag and recomputes the shown total from the last amount
                // response; no new request is made.
                mPgOrder.mInfo.mUseCoupon = !mPgOrder.mInfo.mUseCoupon;
                mPgOrder.mInfo.mOrderId = "";   ////需重新创建联合订单
                // The fragment receives the order with its cleared id and new coupon flag.
                mPaymentFragment.setOrder(mPgOrder);
                int flag;
                if (mPgOrder.mInfo.mUseCoupon) {
                    flag = 1;
                } else {
                    flag = 0;
                }
                mCouponSwitchView.setImageResource(sSwitchImgRes[flag]);
                mCouponCaption.setSelected(mPgOrder.mInfo.mUseCoupon);
                setTotalPrice();
                break;
            case R.id.order_submit:
                // Name and mobile are checked first, then the address line; the fragment is shown
                // only when all three are non-empty, and the isHidden check avoids a redundant
                // show.
                if (!TextUtils.isEmpty(mConsigneeName.getText())
                        && !TextUtils.isEmpty(mConsigneeMobile.getText())) {
                    if (!TextUtils.isEmpty(mConsigneeAddress.getText())) {
                        if (mPaymentFragment.isHidden()) {
                            getSupportFragmentManager().beginTransaction().show(mPaymentFragment).commit();
                        }
                    } else {
                        VdsAgent.showToast(Toast.makeText(this, R.string.order_input_consignee_address, Toast.LENGTH_LONG));
                    }
                } else {
                    VdsAgent.showToast(Toast.makeText(this, R.string.order_input_consignee, Toast.LENGTH_LONG));
                }
                break;
            case R.id.order_retry_btn:
                // Retry runs without the progress dialog; the spinning icon is the only feedback,
                // and both callbacks clear it.
                mNetworkIV.startAnimation(mNetworkRefreshAnim);
                updateLogisticPrice(false);
                break;
        }
    }
    
    private void initAnim() {
        // Loads the rotation once; the linear interpolator keeps the spin at constant speed
        // instead of easing.
        mNetworkRefreshAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        mNetworkRefreshAnim.setInterpolator(lin);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled address screen changes nothing; on RESULT_OK the id is cleared, the address
        // reread and a new amount requested with a dialog.
        if (requestCode == REQUEST_CODE_ORDER_ADDRESS && resultCode == RESULT_OK) {
            mPgOrder.mInfo.mOrderId = "";   ////需重新创建联合订单
            mPaymentFragment.setOrder(mPgOrder);
            updateOrderAddress();
            updateLogisticPrice(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 联合订单创建成功回调
     */
    @Override
    public void onPaymentResultOrderCreateSuccess() {

    }

    /**
     * 支付成功或者成功购买(已经存在orderid)回调
     */
    @Override
    public void onPaymentResultSuccess(Order pgOrder) {
        Intent intent = new Intent(this, OrderPayResultActivity.class);
        // The result screen receives the id held in mPgOrder under key oid, then this screen
        // finishes so back does not return to checkout.
        intent.putExtra("oid", mPgOrder.mInfo.mOrderId);
        startActivity(intent);
        finish();
    }

    /**
     * 支付取消或者失败回调
     */
    @Override
    public void onPaymentResultError(int code, String msg) {

    }

    @Override
    public void onBackPressed() {
        // Back first hides an open payment fragment; only when it is not visible does the activity
        // handle back normally.
        if (mPaymentFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(mPaymentFragment).commit();
        } else {
            super.onBackPressed();
        }
    }

    private void createPaymentFragment() {
        mPaymentFragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        // Arguments carry the order info, a zero-price flag set to true and the string "0" as the
        // express value, under keys defined by PaymentFragment.
        bundle.putSerializable("arg_key_order", mPgOrder.mInfo);
        bundle.putBoolean(PaymentFragment.PAY_KEY_PRICE_ZERO, true);
        bundle.putString(PaymentFragment.PAY_KEY_EXPRESS, "0");
        mPaymentFragment.setArguments(bundle);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Added and hidden in one transaction, so the fragment exists but stays invisible until
        // submit shows it.
        ft.replace(R.id.order_pay_method_container, mPaymentFragment);
        ft.hide(mPaymentFragment);
        ft.commit();
    }

    private void updateOrderAddress() {
        // Reads a fresh OrderAddress on each call; onCreate and onActivityResult both rely on this
        // to show the latest saved consignee.
        OrderAddress consignee = OrderAddress.create(this);
        mConsigneeName.setText(consignee.name);
        mConsigneeMobile.setText(consignee.mobile);
        setAddressTextView(consignee);
        mConsigneeAddressDetail.setText(consignee.address);
    }

    private void updateLogisticPrice(boolean showDialog) {
        BSProgressDialog progressDialog = null;
        // The dialog is not cancelable, so the user waits for success or error, both of which
        // dismiss it.
        if (showDialog) {
            progressDialog = new BSProgressDialog(this);
            progressDialog.setProgressStyle(6);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Effectively final copy so the anonymous callback can capture it; it stays null when no
        // dialog was shown.
        final BSProgressDialog finalProgressDialog = progressDialog;
        // Content stays hidden for the whole request and is shown again only on success.
        mContentBoxView.setVisibility(View.GONE);
        Coupon.Info coupon = null;
        if (mPgOrder.mInfo.mUseCoupon) {
            coupon = mPgOrder.mInfo.mCoupon;
        }
        // The request sends the product list, mInfo.mCoupon and a freshly read address, and
        // reports back through the TaskResult below.
        mPgOrder.amount(mPgOrder.mInfo.productList, mPgOrder.mInfo.mCoupon, OrderAddress.create(this),
                new TaskResult<Order.AmountResponse>() {
                    @Override
                    public void onSuccess(Order.AmountResponse amountResponse) {
                        GLogger.i(TAG, "onSuccess");
                        // The returned amount becomes the stored total, and the discount
                        // overwrites the coupon's amount, which setTotalPrice adds back when the
                        // coupon is off.
                        mPgOrder.mInfo.mTotalPrice = amountResponse.data.amount;
                        mPgOrder.mInfo.mLogisticPrice = amountResponse.data.deliver;
                        if (mPgOrder.mInfo.mCoupon != null) {
                            mPgOrder.mInfo.mCoupon.amount = amountResponse.data.discount;
                        }
                        mNetworkIV.clearAnimation();
                        // A zero delivery fee shows the free-express string; otherwise a fee of
                        // 1200 shows as ￥12.00.
                        if (mPgOrder.mInfo.mLogisticPrice == 0) {
                            mLogisticPriceView.setText(R.string.order_free_express);
                        } else {
                            mLogisticPriceView.setText(
                                    String.format("￥%.2f", (double) mPgOrder.mInfo.mLogisticPrice / 100.0));
                        }
                        setTotalPrice();
                        mContentBoxView.setVisibility(View.VISIBLE);

                        if (mRetryBoxView.getVisibility() == View.VISIBLE) {
                            mRetryBoxView.setVisibility(View.GONE);
                        }

                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        GLogger.i(TAG, e);
                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }
                        // On failure the retry box replaces the content, so the user can try again
                        // through the retry icon.
                        mRetryBoxView.setVisibility(View.VISIBLE);
                        if (mContentBoxView.getVisibility() == View.VISIBLE) {
                            mContentBoxView.setVisibility(View.GONE);
                        }
                        mNetworkIV.clearAnimation();
                    }
                });
    }

    private void setTotalPrice() {
        // With the coupon on, a negative total is shown as 0; with it off, the coupon amount is
        // added back, so 1500 with a 500 coupon shows ￥20.00.
        int totalPrice = mPgOrder.mInfo.mTotalPrice;
        if (mPgOrder.mInfo.mUseCoupon) {
            if (totalPrice < 0) totalPrice = 0;
            mTotalPriceView.setText(String.format("￥%.2f", (double) totalPrice / 100.0));
        } else {
            if (mPgOrder.mInfo.mCoupon != null) {
                totalPrice += mPgOrder.mInfo.mCoupon.amount;
            }
            mTotalPriceView.setText(String.format("￥%.2f", (double) totalPrice / 100.0));
        }
    }

    private void setAddressTextView(OrderAddress orderAddress) {
        // When Util.isDirectControlCity is true for the city, the province is left out; otherwise
        // province, city, area and address are joined without separators.
        if (Util.isDirectControlCity(orderAddress.city)) {
            mConsigneeAddress.setText(orderAddress.city + orderAddress.area + orderAddress.address);
        } else {
            mConsigneeAddress.setText(orderAddress.province + orderAddress.city + orderAddress.area + orderAddress.address);
        }
    }
}
