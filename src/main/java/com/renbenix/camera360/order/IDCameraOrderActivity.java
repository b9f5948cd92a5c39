/*
 * Order confirmation screen. It takes an Order.Info from the intent, asks the server for amounts
 * for the current express choice and coupon, and shows the total on the pay button. onCreate wires
 * the consignee, express and coupon fragments and then calls requestData. Express and coupon
 * callbacks recompute the button text. A pay click validates the consignee, then either checks the
 * coupon or opens PaymentFragment. On payment success it saves the address, and also the order for
 * anonymous users, then opens the success screen.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.base.BaseTitleActivity;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.order.fragment.CneeInfoFragment;
import com.renbenix.camera360.order.fragment.CouponFragment;
import com.renbenix.camera360.order.fragment.ExpressInfoFragment;
import com.renbenix.camera360.order.model.AnonymOrderHelper;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.OrderInfo;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.ui.RetryView;
import com.renbenix.lib.log.GLogger;

import us.renbenix.idcamera.R;

public class IDCameraOrderActivity extends BaseTitleActivity implements
        CityPickerFragment.CityPickerResult, View.OnClickListener, RetryView.OnClickRefreshListener,
        PaymentFragment.PaymentResult,
  ExpressInfoFragment.OnExpressSelected, CouponFragment.CounponUseableCallBack {

    public static final String EXTRA_KEY_PGORDER = "pgorder";
    protected static final String TAG = "IDCameraOrderActivity";
    private CneeInfoFragment cneeInfoFragment;
    private Button comfirPayBtn;
    private RetryView mRetryView;
    private ExpressInfoFragment expressInfoFragment;
    private CouponFragment couponFragment;
    public ScrollView orderContentScroll;
    public Order mPgOrder;
    /**
     * Held as a decimal string ("0" or "1") and parsed with Integer.parseInt in several places, so
     * it must stay numeric.
     */
    private String mIsExpress = "0";
    /**
     * Set false when the computed price goes below zero; it is handed to PaymentFragment.
     */
    private boolean payAble = true;

    public static void startActivityForResult(Activity act, Order order, int requestCode) {

        Intent intent = new Intent(act, IDCameraOrderActivity.class);
        // Only the serializable mInfo travels in the intent; onCreate wraps it in a new Order.
        intent.putExtra(EXTRA_KEY_PGORDER, order.mInfo);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_confirm_order);
        mPgOrder = new Order(getApplicationContext());
        mPgOrder.mInfo = (Order.Info) getIntent().getSerializableExtra(EXTRA_KEY_PGORDER);
        // Without this data the screen cannot price the order, so it finishes before any views are
        // wired.
        if (mPgOrder.mInfo == null || mPgOrder.mInfo.productList == null
                || mPgOrder.mInfo.mPassportList == null) {
            finish();
            return;
        }
        comfirPayBtn = (Button) findViewById(R.id.btn_order_pay);
       
        comfirPayBtn.setOnClickListener(this);
        orderContentScroll = (ScrollView) findViewById(R.id.sv_order_content);
        cneeInfoFragment = (CneeInfoFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_cnee_info);
        expressInfoFragment = (ExpressInfoFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_express_info);
        expressInfoFragment.setOnExpressSelected(this);
        couponFragment = (CouponFragment) getSupportFragmentManager().findFragmentById(
                R.id.fragment_coupon_info);
        couponFragment.setCouponUseableCallBack(this);
        initRetryView();
        // The first fetch always uses the non-express choice "0".
        requestData(mIsExpress);

    }

    private void requestData(String isExpress) {

        // Parsed before the async call, so the callback labels the button with the choice this
        // request used, even if mIsExpress changes meanwhile.
        final int isOrNotExpress = Integer.parseInt(isExpress);
        mPgOrder.amountAnonymous(mPgOrder.mInfo.productList, mPgOrder.mInfo.mCoupon,
                OrderAddress.create(this), isExpress, new TaskResult<Order.AmountResponse>() {

                    @Override
                    public void onSuccess(Order.AmountResponse entry) {

                        GLogger.i(TAG, "onSuccess " + entry.toString());
                        mPgOrder.mInfo.mTotalPrice = entry.data.amount;
                        mPgOrder.mInfo.mLogisticPrice = entry.data.deliver;
                        mPgOrder.mInfo.express = entry.data.express;
                        // The discount is written back only when a coupon is attached.
                        if (mPgOrder.mInfo.mCoupon != null) {
                            mPgOrder.mInfo.mCoupon.amount = entry.data.discount;
                        }

                        setComfirPayBtnText(isOrNotExpress);
                        expressInfoFragment.setExpressInfo(mPgOrder);
                        cancelProgressDialog();
                        mRetryView.exitRetry();
                    }

                    @Override
                    public void onError(Exception e) {

                        GLogger.i(TAG, e);
                        cancelProgressDialog();
                        // On failure the button keeps its previous text, and the retry view takes
                        // over.
                        mRetryView.stopRetry();
                    }
                });
       
    }

    /**
     * The support FragmentActivity creates the layout's fragment tags only through the
     * three-argument onCreateView; the platform hands them to the four-argument one.
     */
    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return "fragment".equals(name) ? onCreateView(name, context, attrs)
                : super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected boolean onTitleBackKey() {

        cneeInfoFragment.saveCacheAddrInfo();
        return false;
    }

    public void onCityPickerResult(String province, String city, String area) {

        cneeInfoFragment.onCityResult(province, city, area);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The consignee fragment gets the first chance at the back key; if it consumes it, the key
        // stops here.
        if (keyCode == KeyEvent.KEYCODE_BACK && cneeInfoFragment.onBackKey()) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

  
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);

        //订单确认状态，点击立即支付
        //talking data事件统计
        TalkingDataUtil.eventTCAgent("点击立即支付");

        if(isNoNetWork()){
            return ;
        }
        if (cneeInfoFragment.checkValidation()) {
            cneeInfoFragment.saveAdreesWhenPay();

            // When the coupon needs a server check, the dialog is opened later from couponUseable
            // if its flag asks for it.
            if(couponFragment.isNeedCheckCoupon()){
                couponFragment.checkCouponWhenPay();
            }else{
                showPaymentDialog();
            }

        }
    }

    private void showPaymentDialog() {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fresh fragment replaces any earlier one in the container, so only one payment dialog
        // exists.
        PaymentFragment mPaymentFragment = PaymentFragment.getInstance(mPgOrder.mInfo, mIsExpress,payAble);
        ft.replace(R.id.order_pay_method_container, mPaymentFragment);
        ft.show(mPaymentFragment);
        // Allowing state loss lets this run from async coupon callbacks even after the activity
        // has saved its state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected int getTitleTextRes() {

        return R.string.order_complete;
    }

    private void initRetryView() {
        mRetryView = (RetryView) findViewById(R.id.retry_view);
        mRetryView.setOnClickRefreshListener(this);

    }

    @Override
    public void onStartRetry() {
        // A retry resets to the non-express choice, matching the first request.
        mIsExpress ="0";
        requestData(mIsExpress);
    }

    @Override
    public void onPaymentResultOrderCreateSuccess() {

    }

    @Override
    public void onPaymentResultError(int error_code, String error) {

    }

    @Override
    public void onPaymentResultSuccess(Order pgOrder) {

        // 匿名用户付款成功后，本地保存地址信息
        UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(this);
        if(userInfo == null){
            AnonymOrderHelper helper =  new AnonymOrderHelper(this);
            helper.saveNewAnonymOrderToFile(mPgOrder, cneeInfoFragment.getDeliver());
        }
        cneeInfoFragment.saveAdreesAfterPay();
        
        Intent intent = new Intent(this, IDOrderSuccessActivity.class);
        // The order id comes from mPgOrder, but the creation time comes from the order passed in.
        intent.putExtra("success_order_id", mPgOrder.mInfo.mOrderId);
        // Seconds are turned into milliseconds; the L suffix makes the multiplication long, so it
        // cannot overflow int.
        intent.putExtra("orderCreateTime", pgOrder.mInfo.createTime*1000L);
        startActivity(intent);
        finish();

    }

   

    @Override
    public void onExpressSelected(OrderInfo.ExpressInfo expressinfo) {
        int isExpress = expressinfo.isExpress;
        mIsExpress =""+isExpress;
        setComfirPayBtnText(isExpress);
    }

    /**
     * Prices are in hundredths, formatted as price / 100.0. Choice 0 is logistic price plus total
     * minus discount. Choice 1 floors the item amount at zero and then adds the express fee. For
     * example, with total 3000, discount 3500 and express 1200, choice 1 gives 0 + 1200 = 1200.
     * With logistic price 1000, choice 0 gives 1000 + 3000 - 3500 = 500. Any other choice leaves
     * price at 0.
     */
    private void setComfirPayBtnText(int express) {
        int price = 0;
        int disCount = 0;
        Coupon.Info coupon = mPgOrder.mInfo.mCoupon;
        disCount = coupon ==null?0:coupon.amount;
        switch (express) {
            case 0:
     
                price = mPgOrder.mInfo.mLogisticPrice + mPgOrder.mInfo.mTotalPrice-disCount;

                break;

            case 1:
                
                int itemAmount = mPgOrder.mInfo.mTotalPrice - disCount;
                itemAmount = itemAmount>0?itemAmount:0;
                price = mPgOrder.mInfo.express+itemAmount;
                break;

            default:
                break;
        }
        // A negative result shows 0 and marks the order as not payable.
        if(price<0){
            price=0;
            payAble = false;
        }else{
            payAble = true;
        }
        String payPrice = String.format(
                this.getString(R.string.order_comfire_pay),price/100.0);
        // If formatting fails, the unstripped text is kept.
        try{
            payPrice =formatPrice(payPrice);
        }catch(Exception e){
            
        }
        
        comfirPayBtn.setText(payPrice);
    }

    /**
     * Strips a ".0" tail, so "12.0" becomes "12" while "12.5" is left as it is. If the dot is the
     * last character, substring throws, and the caller catches it.
     */
    private String formatPrice(String payPrice) {
        int index = payPrice.indexOf(".");
        if(index>=0){
            String tmp = payPrice.substring(index,index+2);
            if(".0".equals(tmp)){
                payPrice =payPrice.replace(tmp, "");
            }
        }
        return payPrice;
    }

    @Override
    public void couponUseable(Coupon.Info info , boolean isNotifyToPay) {

        // The coupon's amount is applied, and the button is recomputed with the current express
        // choice.
        mPgOrder.mInfo.mCoupon = info;
        mPgOrder.mInfo.mUseCoupon = true;
        setComfirPayBtnText(Integer.parseInt(mIsExpress));

        
        if(isNotifyToPay){
            showPaymentDialog();
        }
        cneeInfoFragment.hideCityPicker();
    }

    @Override
    public void couponDisUseable(boolean isWilpay) {

        setNoCouponPayBtnText();
        
    }

    @Override
    public void dropUseCoupon() {
        setNoCouponPayBtnText();
    }

    private void setNoCouponPayBtnText() {
        // Clearing the coupon makes the discount 0 in setComfirPayBtnText.
        mPgOrder.mInfo.mCoupon = null;
        setComfirPayBtnText(Integer.parseInt(mIsExpress));
    }

}
