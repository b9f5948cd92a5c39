/*
 * Runs the payment flow for one order. It first shows a bottom sheet to pick Alipay or WeChat Pay,
 * then creates the order on the server or reuses one already made, then starts the chosen payment
 * SDK, and finally confirms the result with a server verify call. mBusy blocks a second attempt
 * while one is running and is cleared on each outcome or retry. mWXPaying marks a payment handed
 * over to the WeChat app, so either onResume or a bus event can carry on from there. Outcomes go
 * back to the host activity through PaymentResult, which onAttach requires. onCreate must read the
 * arguments before onActivityCreated opens the dialog.
 */
package com.renbenix.camera360.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renbenix.Camera360Lib.task.ProgressResult;
import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.IDPhoto.util.TalkingDataUtil;
import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.base.BaseFragment;
import com.renbenix.camera360.order.model.OrderAddress;
import com.renbenix.camera360.order.model.WXPayResultEvent;
import com.renbenix.camera360.order.model.WXPayWrapper;
import com.renbenix.camera360.order.model.alipay.AlipayWrapper;
import com.renbenix.camera360.order.model.alipay.Result;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.camera360.order.model.store.v1.Order;
import com.renbenix.camera360.order.view.BottomPayDialog;
import com.renbenix.camera360.ui.dialog.BSAlertDialog;
import com.renbenix.camera360.ui.dialog.BSDialogUtils;
import com.renbenix.camera360.ui.dialog.BSProgressDialog;
import com.renbenix.camera360.ui.dialog.OrderProcessBar;
import com.renbenix.lib.eventbus.SolteLioBus;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.SDCardUtils;

import java.io.FileNotFoundException;

import us.renbenix.idcamera.R;

/**
 * Its own view is an empty full-screen container; the visible UI is made up of the dialogs it
 * opens, and touching the container hides the fragment.
 */
public class PaymentFragment extends BaseFragment implements View.OnTouchListener {

    private static final String TAG = PaymentFragment.class.getSimpleName();

    /**
     * Callbacks the host activity must implement. errCode is -1 for creation and verification
     * failures; otherwise it is the SDK or bus error code passed through handleOrderPayError.
     */
    public interface PaymentResult {
        void onPaymentResultOrderCreateSuccess();

        void onPaymentResultSuccess(Order order);

        void onPaymentResultError(int errCode, String errMsg);
    }

    public static final String ARG_KEY_ORDER = "arg_key_order";

    public static final String PAY_KEY_EXPRESS = "isExpress";
    /**
     * Holds the isCanpay flag given to getInstance; onCreate copies it into mIsCanPay.
     */
    public static final String PAY_KEY_PRICE_ZERO = "price_zero";

    private PaymentResult mPaymentResult;
    /**
     * Either "wxpay" or "alipay", set by payBywx and payByAliPay; payOrder reads it to pick the
     * SDK, and any other value launches nothing.
     */
    private String mPayMethod = "wxpay";
    private PGApplicationDateCache mCache;

    /**
     * Built in onCreate from the order info argument; setOrder can replace it later.
     */
    private Order mPgOrder;

    /**
     * True from a pay tap until a success, a failure choice, a retry or a cancel; while it is
     * true, new pay taps are ignored.
     */
    private boolean mBusy = false;
    /**
     * Set just before WeChat takes over, and cleared by onEvent or onResume, whichever runs first.
     */
    private boolean mWXPaying = false;
    private WXPayWrapper mWxPayWrapper;
    private AlipayWrapper mAlipayWrapper;
    /**
     * Passed to Order.create and also appended to the cache key that decides whether an existing
     * order can be reused.
     */
    private String mIsExpress = "";

    /**
     * Chooses what handleOrderIsGoAhead does after creation: launch an SDK when true, or go
     * straight to server verification when false.
     */
    private boolean mIsCanPay;

    /**
     * orderInfo travels as a Serializable in the arguments, so it must survive serialization; the
     * fragment gets back a copy, not the same object.
     */
    public static PaymentFragment getInstance(Order.Info orderInfo,String isExpress,boolean isCanpay) {
        PaymentFragment payFragment = new PaymentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAY_KEY_EXPRESS, isExpress);
        bundle.putSerializable(ARG_KEY_ORDER, orderInfo);
        bundle.putBoolean(PAY_KEY_PRICE_ZERO, isCanpay);
        payFragment.setArguments(bundle);
        return payFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assumes the application object is a PgCameraApplication; anything else throws
        // ClassCastException here.
        mCache = ((PgCameraApplication) getActivity().getApplication()).applicationCache;
        mPgOrder = new Order(getActivity().getApplicationContext());

        // The info must be in place before the dialog appears, because createOrder reads
        // productList, coupon and order id from it.
        mPgOrder.mInfo = (Order.Info) getArguments().getSerializable(ARG_KEY_ORDER);
        mIsExpress = getArguments().getString(PAY_KEY_EXPRESS);
        mIsCanPay = getArguments().getBoolean(PAY_KEY_PRICE_ZERO);
        // register event bus
        SolteLioBus.getInstance().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Covers a return from the WeChat app with no result event. If the event came first,
        // onEvent has already cleared mWXPaying and this is skipped; otherwise the server is asked
        // for the status.
        if (mWXPaying && mBusy) {
            mWXPaying = false;
            mBusy = false;
            checkOrderPayment();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // createDialog returns null if the activity is gone or finishing, so the null check is
        // needed.
        Dialog d = createDialog();
        if (d != null) {
            d.show();
        }
    }

    public Dialog createDialog() {
        Dialog payDialog = null;

        // 解决退出界面后再弹出支付框出现异常
        if (getActivity() != null && !getActivity().isFinishing()) {
            final BottomPayDialog dialog = new BottomPayDialog(getActivity());
            payDialog = dialog;
            dialog.showDialog(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The sheet is closed before payment starts, so any retry must build a new one
                    // with createDialog.
                    dialog.dismiss();

                    // Position 0 is Alipay and position 1 is WeChat; other positions do nothing.
                    switch (position) {
                        case 0:
                            TalkingDataUtil.eventTCAgent("点击支付宝支付");
                            payByAliPay();
                            break;

                        case 1:
                            TalkingDataUtil.eventTCAgent("点击微信支付");
                            payBywx();
                            break;

                        default:
                            break;

                    }
                }
            });

            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        // Null when there is no usable activity; every caller checks for this.
        return payDialog;
    }

    @Override
    public void onDestroy() {
        // Leaves the bus so onEvent is no longer delivered, and cancels any payment wrapper still
        // held.
        SolteLioBus.getInstance().unregister(this);

        if (mWxPayWrapper != null) {
            mWxPayWrapper.cancel();
        }

        if (mAlipayWrapper != null) {
            mAlipayWrapper.cancel();
        }

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout v=new RelativeLayout(getActivity());
        v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Any touch on this container reaches onTouch, which hides the fragment.
        v.setOnTouchListener(this);
        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with a clearer message when the host activity does not implement
            // PaymentResult.
            mPaymentResult = (PaymentResult) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement PaymentResult");
        }
    }

    private void payByAliPay() {
        // mBusy is set before createOrder, so a second tap during creation or payment does
        // nothing.
        if (!mBusy) {
            mBusy = true;
            GLogger.i(TAG,"ali mBusy="+mBusy);
            mPayMethod = "alipay";
            createOrder();
        }
    }

    private void payBywx() {
        if (!mBusy) {
            mBusy = true;
            GLogger.i(TAG, "wx mBusy=" + mBusy);
            mPayMethod = "wxpay";
            createOrder();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Clears the busy flag whenever the fragment is shown again, because createOrder and
        // onTouch hide it mid-flow.
        if(!hidden) {
            mBusy = false;//当对话框显示重置状态
            GLogger.i(TAG, "changed mBusy=" + mBusy);
        }
        super.onHiddenChanged(hidden);
    }

    public void setOrder(Order pgOrder) {
        mPgOrder = pgOrder;
    }

    public boolean isBusy() {
        return mBusy;
    }

    private void handleOrderIsGoAhead() {
        // When false, the order is verified without launching an SDK; a status of 100 or 102 then
        // counts as success.
        if (mIsCanPay) {
            payOrder();
        } else {
            verifyOrder();
        }
    }
    private void createOrder() {
        Log.i("123", "createOrder");
        // hide self
        if (isVisible()) {
            // commitAllowingStateLoss avoids an exception if the activity has already saved its
            // state; the price is that the hide may not survive a restore.
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }

        // For an order that already exists, the key is rebuilt from address info + ",isExpress" +
        // flag + coupon code. For example, address "A", flag "1" and coupon "C10" give
        // "A,isExpress1C10". If this differs from the key stored for the order id, the order is
        // created again; if it matches, the order is reused.
        if (mPgOrder.isCreated()) {

            String oldInfo = mCache.getOrderInitStatus(mPgOrder.getOrderId());
            String newInfo = OrderAddress.getOrderAddressinfo(getActivity());
            newInfo = newInfo + ",isExpress" + mIsExpress;
            newInfo = newInfo + (mPgOrder.mInfo.mCoupon == null ? "" : mPgOrder.mInfo.mCoupon.coupon);
            if (!newInfo.equals(oldInfo)) {
                // This progress bar cannot be cancelled; onProgress updates it, and both onSuccess
                // and onError dismiss it.
                final OrderProcessBar progressDialog = new OrderProcessBar(getActivity());
                progressDialog.setContent(getString(R.string.order_do_submitting));
                progressDialog.setCancelable(false);
                progressDialog.show();

                Coupon.Info couponInfo = null;
                if (mPgOrder.mInfo.mUseCoupon) {
                    couponInfo = mPgOrder.mInfo.mCoupon;
                }
                mPgOrder.create(mPgOrder.mInfo.productList,couponInfo, mIsExpress,new ProgressResult<Order.CreateResponse.Data>() {
                    @Override
                    public void onSuccess(Order.CreateResponse.Data data) {
                        String oid = data.oid;
                        String itemid = OrderAddress.getOrderAddressinfo(getActivity());
                        itemid =  itemid+",isExpress"+ mIsExpress;
                        itemid =  itemid+(mPgOrder.mInfo.mCoupon==null?"":mPgOrder.mInfo.mCoupon.coupon);
                        // Stores the key under the new oid, so a later retry with the same
                        // address, flag and coupon skips creation.
                        mCache.saveOrderInitStatus(oid, itemid);
                        // update order info
                        mPaymentResult.onPaymentResultOrderCreateSuccess();
                        mPgOrder.mInfo.createTime = data.createTime;
                        handleOrderIsGoAhead();
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        GLogger.e(TAG, e);
                        progressDialog.dismiss();
                        // Shows a dialog whose retry button runs createOrder again, which compares
                        // the key once more.
                        handleOrderCreateError(e);
                    }

                    @Override
                    public void onProgress(int progress) {
                        GLogger.i(TAG, String.valueOf(progress));
                        progressDialog.setProgress(progress);
                    }
                });

                // Returns so that handleOrderIsGoAhead runs only from onSuccess and not before
                // creation has finished.
                return;
            }


            // Inputs are unchanged, so payment goes ahead with the existing order and no server
            // call is made.
            handleOrderIsGoAhead();
        } else {
            // create order
            final OrderProcessBar progressDialog = new OrderProcessBar(getActivity());
            progressDialog.setContent(getString(R.string.order_do_submitting));
            progressDialog.setCancelable(false);
            progressDialog.show();

            Coupon.Info couponInfo = null;
            if (mPgOrder.mInfo.mUseCoupon) {
                couponInfo = mPgOrder.mInfo.mCoupon;
            }
            mPgOrder.create(mPgOrder.mInfo.productList,couponInfo, mIsExpress,new ProgressResult<Order.CreateResponse.Data>() {
                @Override
                public void onSuccess(Order.CreateResponse.Data data) {
                    String oid = data.oid;
                    String itemid = OrderAddress.getOrderAddressinfo(getActivity());
                    itemid =  itemid+",isExpress"+ mIsExpress;

                    itemid =  itemid+(mPgOrder.mInfo.mCoupon==null?"":mPgOrder.mInfo.mCoupon.coupon);
                    mCache.saveOrderInitStatus(oid, itemid);
                    // update order info
                    mPaymentResult.onPaymentResultOrderCreateSuccess();
                    mPgOrder.mInfo.createTime = data.createTime;
                    handleOrderIsGoAhead();
                    progressDialog.dismiss();
                }

                @Override
                public void onError(Exception e) {
                    GLogger.e(TAG, e);
                    progressDialog.dismiss();
                    handleOrderCreateError(e);
                }

                @Override
                public void onProgress(int progress) {
                    GLogger.i(TAG, String.valueOf(progress));
                    progressDialog.setProgress(progress);
                }
            });
        }
    }

    private void payOrder() {
        if (mPayMethod.equals("wxpay")) {
            payOrderByWXPay();
        } else if (mPayMethod.equals("alipay")) {
            payOrderByAlipay();
        }
    }

    private void payOrderByWXPay() {
        // A wrapper from an earlier attempt is cancelled before a new one replaces it.
        if (mWxPayWrapper!=null) {
            mWxPayWrapper.cancel();
        }

        mWxPayWrapper = new WXPayWrapper(getActivity());
        // Both early exits clear mBusy because no payment starts. In each dialog, cancel does
        // nothing and confirm opens a fixed web address with ACTION_VIEW.
        if (!mWxPayWrapper.isWXAppInstalled()) {
            mBusy = false;
            BSAlertDialog dlg = BSDialogUtils.showDialogNoTitle(getActivity(), R.string.order_install_wx_app_msg, R.string.dialog_cancel, R.string.dialog_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Uri uri = Uri.parse("http://weixin.qq.com/d");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    getActivity().startActivity(intent);
                }
            });
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setOrientation(LinearLayout.HORIZONTAL, false);
            dlg.setCancelable(false);

        } else if (!mWxPayWrapper.isPaySupported()) {
            mBusy = false;
            BSAlertDialog dlg = BSDialogUtils.showDialogNoTitle(getActivity(), R.string.order_wx_pay_unsupported_msg, R.string.dialog_cancel, R.string.dialog_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Uri uri = Uri.parse("http://weixin.qq.com/d");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                }
            });
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setOrientation(LinearLayout.HORIZONTAL, false);
            dlg.setCancelable(false);

        } else {

            final BSProgressDialog progressDialog = new BSProgressDialog(getActivity());
            progressDialog.setMessage(R.string.order_goto_payment);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // This callback has no success method; the real outcome arrives later as a
            // WXPayResultEvent in onEvent, or through onResume.
            mWxPayWrapper.pay(mPgOrder.mInfo.mOrderId, new WXPayWrapper.WXPayResult() {
                @Override
                public void onWXPayPrevExecute() {
                    mWXPaying = true;
                    progressDialog.dismiss();
                }

                @Override
                public void onWXPayError(int errcode, String errMsg) {
                    progressDialog.dismiss();
                    handleOrderPayError(errcode, errMsg);
                }
            });
        }
    }

    private void payOrderByAlipay() {

        // The progress dialog is shown before the wrapper is created; it is dismissed when the SDK
        // is about to launch or when an error is reported.
        final BSProgressDialog progressDialog = new BSProgressDialog(getActivity());
        progressDialog.setMessage(R.string.order_goto_payment);
        progressDialog.setCancelable(false);
        progressDialog.show();

        if (mAlipayWrapper != null) {
            mAlipayWrapper.cancel();
        }
        mAlipayWrapper = new AlipayWrapper(getActivity());
        mAlipayWrapper.pay(mPgOrder.mInfo.mOrderId, new AlipayWrapper.AlipayResult() {
            @Override
            public void onAlipayPrevExecute() {
                progressDialog.dismiss();
            }

            @Override
            public void onAlipaySuccess(Result result) {
                //支付成功后,以服务端验证为准!
                verifyOrder();
            }

            @Override
            public void onAlipayError(int errCode, String errMsg) {
                progressDialog.dismiss();
                handleOrderPayError(errCode, errMsg);
            }

            @Override
            public void onAlipayCancel() {
                // A cancel still asks the server, so a payment that went through before the cancel
                // is still recognised.
                handleOrderPayCancel();
            }

            @Override
            public void onAlipayUpgrade() {

            }

            @Override
            public void onAlipayCrash(String errorMsg) {
                //支付成功后,以服务端验证为准!
                verifyOrder();
            }
        });
    }

    /**
     * Called through SolteLioBus, which this fragment registers with in onCreate and leaves in
     * onDestroy.
     */
    public void onEvent(WXPayResultEvent event) {
        // Cleared first so that onResume does not run a second verification for the same return.
        mWXPaying = false;
        // Code 0 verifies, -1 only shows a toast, -2 takes the cancel path, and any other code
        // opens the error dialog with "unknown".
        if (event.errCode == 0) {
            String oid = event.extraData;
            // A success event whose extraData is a different order id is ignored, as is any event
            // when the current order has no id.
            if (mPgOrder.mInfo.mOrderId != null && mPgOrder.mInfo.mOrderId.equals(oid)) {
                verifyOrder();
            }
        } else if (event.errCode == -1) {
            Toast.makeText(getActivity(), R.string.wxpay_entry_result_comm_error, Toast.LENGTH_LONG).show();
        } else if (event.errCode == -2) {
            handleOrderPayCancel();
        } else {
            handleOrderPayError(event.errCode, "unknown");
        }
    }

    /**
     * The only path to onPaymentResultSuccess, reached once verifyOrder gets a paid status.
     */
    private void handleOrderPaySuccess() {
        mBusy = false;
        mPaymentResult.onPaymentResultSuccess(mPgOrder);
    }

    private void handleOrderCreateError(final Exception e) {
        // A FileNotFoundException with no SD card only shows a toast, with no retry offered. Any
        // other error offers a choice: report the failure or try creation again.
        if ((e instanceof FileNotFoundException) && !SDCardUtils.hasSDCard()) {
            Toast.makeText(getActivity(), R.string.cloud_load_html5_no_storage, Toast.LENGTH_LONG).show();
        } else {
            BSAlertDialog dlg = BSDialogUtils.showDialogNoTitle(getActivity(), R.string.order_recreate_msg, R.string.dialog_cancel, R.string.order_recreate_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mBusy = false;
                    // Reports -1 with the exception's message, which may be null.
                    mPaymentResult.onPaymentResultError(-1, e.getMessage());
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mBusy = false;
                    // mBusy is cleared first; createOrder does not check it, but the pay entry
                    // points and isBusy rely on it.
                    createOrder();
                }
            });
            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setOrientation(LinearLayout.HORIZONTAL, false);
            dlg.setCancelable(false);

        }
    }

    private void handleOrderPayError(final int errCode, final String errMsg) {
        // Does nothing once the fragment is detached, because the dialog needs an activity.
        if (getActivity() != null) {
            BSAlertDialog dlg = BSDialogUtils.showDialogNoTitle(getActivity(), R.string.order_repay_msg, R.string.dialog_cancel, R.string.order_repay_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mBusy = false;
                    mPaymentResult.onPaymentResultError(errCode, errMsg);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mBusy = false;
                    dialog.dismiss();
                    // Retry reopens the method chooser rather than paying again directly, so the
                    // user can switch method; the order already exists, so createOrder will
                    // compare keys before reusing it.
                    Dialog d = createDialog();
                    if (d != null) {
                        d.show();
                    }

                }
            });

            dlg.show();
            dlg.setCanceledOnTouchOutside(false);
            dlg.setOrientation(LinearLayout.HORIZONTAL, false);
            dlg.setCancelable(false);
        }
    }

    private void handleOrderPayCancel() {
        // A cancel clears the busy state and then still checks the order on the server.
        mBusy = false;
        checkOrderPayment();

    }

    private void checkOrderPayment() {
        verifyOrder();
    }

    protected void verifyOrder() {
        final BSProgressDialog progressDialog = new BSProgressDialog(getActivity());
        progressDialog.setProgressStyle(6);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Asks the server for the order's status. Both the success and the error callbacks dismiss
        // the progress dialog before doing anything else.
        mPgOrder.verify(new TaskResult<Order.VerifyResponse>() {
            @Override
            public void onSuccess(Order.VerifyResponse response) {
                progressDialog.dismiss();
                // Casts response.data to VerifyResponse.Data to read the numeric status.
                int status = ((Order.VerifyResponse.Data) response.data).orderInfo.status;
                // 100 and 102 both count as paid
                if (status == 100 || status == 102) {
                    handleOrderPaySuccess();
                } else {
                    // Any other status is treated as a failure with code -1 and an empty message,
                    // and the user is offered a retry.
                    handleOrderPayError(-1, "");
                }
            }

            @Override
            public void onError(Exception e) {
                progressDialog.dismiss();
                handleOrderPayError(-1, e.getMessage());
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the fragment when its container is touched; returning false leaves the event
        // unconsumed.
        if (isVisible()) {
            getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
        return false;
    }
}
