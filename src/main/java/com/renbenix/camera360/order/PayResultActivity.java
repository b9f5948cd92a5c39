/*
 * Shows the outcome of a payment for one order. onCreate takes an order id from the launching
 * intent and asks the Order model to verify it. When verification succeeds, the screen fills in
 * the status, id, amount, date and delivery fields. When it fails, a retry box appears, and its
 * button spins an icon and verifies again. The same Order instance serves the verify call, the
 * detail button and onDestroy, and its buttons lead to the camera, to the order detail screen, or
 * simply close this screen.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.camera.activity.CameraActivity;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.TimeUtils;

import us.renbenix.idcamera.R;

public class PayResultActivity extends Activity implements View.OnClickListener {
    private static final String TAG = PayResultActivity.class.getSimpleName();
    protected ImageView mBackToCamera;
    protected Order mPgOrder;
    /**
     * Forwarded unchanged as the "back" extra to the order detail screen.
     */
    protected boolean mBackToCameraFlag = false;
    private View mContentBox;
    private View mRetryBox;

    /**
     * Intent extra key for the order id; the detail screen receives the id under the same literal
     * "oid".
     */
    public static final String EXTRA_KEY_ORDER_ID = "oid";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_pay_result);
        mPgOrder = new Order(getApplicationContext());
        String oid = getIntent().getStringExtra(EXTRA_KEY_ORDER_ID);
        // Without an id no verification runs, so the content and retry boxes keep whatever
        // visibility the layout gives them.
        if (null != oid) {
            mPgOrder.mInfo.mOrderId = oid;
            verifyOrder(true);
        }

        mBackToCamera = (ImageView) findViewById(R.id.order_back_to_camera_btn);
        mBackToCamera.setOnClickListener(this);

        Button orderDetail = (Button) findViewById(R.id.pay_result_order_detail);
        orderDetail.setOnClickListener(this);

        Button confirm = (Button) findViewById(R.id.pay_result_confirm);
        confirm.setOnClickListener(this);

        mContentBox = findViewById(R.id.pay_result_content_box);
        mRetryBox = findViewById(R.id.pay_result_retry_box);

        mNetworkIV = (ImageView) findViewById(R.id.pay_result_retry_btn);
        mNetworkIV.setOnClickListener(this);

        initAnim();
    }

    @Override
    protected void onDestroy() {
        GLogger.i(TAG, "onDestroy");
        // Calls cancel on the order that verifyOrder hands its callback to, before the activity is
        // torn down.
        mPgOrder.cancel();
        super.onDestroy();
    }
    
    @Override
    @Instrumented
    public void onClick(final View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.order_back_to_camera_btn:
                final Intent it = new Intent(this, CameraActivity.class);
                // Reorder-to-front brings an existing camera activity forward instead of stacking
                // a new one, and this screen is left unfinished.
                it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(it);
                break;

            case R.id.pay_result_order_detail:
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("oid",
                        mPgOrder.mInfo.mOrderId);
                intent.putExtra("back", mBackToCameraFlag);
                // Single-top plus finish below replaces this screen with the detail screen rather
                // than leaving both on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
                break;

            case R.id.pay_result_confirm:
                finish();
                break;

            case R.id.pay_result_retry_btn:
                // The spin starts here and is cleared by whichever verify callback fires.
                mNetworkIV.startAnimation(mNetworkRefreshAnim);
                verifyOrder(false);
                break;

            default:
                break;
        }
    }

    Animation mNetworkRefreshAnim;
    ImageView mNetworkIV;
    private void initAnim() {
        mNetworkRefreshAnim = AnimationUtils.loadAnimation(this, R.anim.anim_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation at constant speed instead of easing in and out.
        mNetworkRefreshAnim.setInterpolator(lin);
    }

    protected void verifyOrder(boolean showDialog) {
        // Only the first verification from onCreate gets a blocking dialog; retries rely on the
        // spinning icon, so both callbacks null-check before dismissing.
        final BSProgressDialog fprogressDialog = !showDialog?null : new BSProgressDialog(this);
        if(showDialog) {
            fprogressDialog.setProgressStyle(6);
            // Not cancelable, so only a verify callback closes the dialog.
            fprogressDialog.setCancelable(false);
            fprogressDialog.show();
        }
        mPgOrder.verify(new TaskResult<Order.VerifyResponse>() {
            @Override
            public void onSuccess(Order.VerifyResponse data) {
                mNetworkIV.clearAnimation();
                updateOrderInfo(data);
                if(null != fprogressDialog) {
                    fprogressDialog.dismiss();
                }
            }

            @Override
            public void onError(Exception e) {
                // The content box is left as it is on error; only the retry box is revealed.
                if(mRetryBox.getVisibility() != View.VISIBLE) {
                    mRetryBox.setVisibility(View.VISIBLE);
                }
                if(null != fprogressDialog) {
                    fprogressDialog.dismiss();
                }
                mNetworkIV.clearAnimation();
            }
        });
    }

    public void updateOrderInfo(Order.VerifyResponse verifyResponse) {
        // Success hides the retry box and shows the filled content, including after a failed
        // attempt.
        mRetryBox.setVisibility(View.GONE);
        mContentBox.setVisibility(View.VISIBLE);

        TextView status = (TextView) findViewById(R.id.order_result_status);
        status.setText(verifyResponse.data.orderInfo.showStatus);

        TextView oid = (TextView) findViewById(R.id.order_result_oid);
        oid.setText(verifyResponse.data.orderInfo.oid);

        TextView payAmount = (TextView) findViewById(R.id.order_result_pay_amount);
        // The amount is divided by 100 and printed with two decimals after the full-width yen
        // sign, so 1999 becomes 19.99.
        payAmount.setText(String.format("\uffe5%.2f", (double) verifyResponse.data.orderInfo.amount / 100));

        TextView createTime = (TextView) findViewById(R.id.order_result_create_time);
        // createTime is in seconds.
        String createTimsStr = TimeUtils.getStringDate(verifyResponse.data.orderInfo.createTime * 1000, "yyyy-MM-dd");
        createTime.setText(createTimsStr);

        // Only the first delivery entry is shown; with an empty list the consignee, mobile and
        // address views keep their layout text.
        if(verifyResponse.data.orderInfo.deliver.size() > 0) {
            TextView consignee = (TextView) findViewById(R.id.order_result_consignee);
            consignee.setText(verifyResponse.data.orderInfo.deliver.get(0).consignee);

            TextView mobile = (TextView) findViewById(R.id.order_result_mobile);
            mobile.setText(verifyResponse.data.orderInfo.deliver.get(0).mobile);

            Order.VerifyResponse.Data.OrderInfo.Deliver deliver = verifyResponse.data.orderInfo.deliver.get(0);
            TextView address = (TextView) findViewById(R.id.order_result_address);
            // Province, city, district and street are joined with no separator between them.
            address.setText(deliver.province + deliver.city + deliver.district + deliver.address);
        }
    }
}
