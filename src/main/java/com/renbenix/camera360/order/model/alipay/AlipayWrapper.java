/*
 * Pays an order in two steps. pay() posts the order id to the store server, which replies with
 * signed order info. startPayTask() hands that info to the Alipay SDK's PayTask on a thread of its
 * own. The SDK's result map is wrapped in a Result and posted to a main-thread handler. There it
 * becomes success (paid or still processing), cancel, crash or error. A failed or unusable server
 * reply stops before the SDK step and calls onAlipayError. cancel() cancels the HTTP request and
 * sets mCancelled, which the main-thread step checks before it reports.
 */
package com.renbenix.camera360.order.model.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.NetworkUtils;
import com.alipay.sdk.app.PayTask;

import java.util.HashMap;
import java.util.Map;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * Pays an order with Alipay: the store server signs the payment for the order, the Alipay SDK
 * pays it, and its answer is handed back on the main thread. Whether the order is paid is only
 * known from the server (Order.verify).
 */
public class AlipayWrapper {
    private static final String TAG = AlipayWrapper.class.getSimpleName();

    public interface AlipayResult {
        void onAlipayPrevExecute();

        void onAlipaySuccess(Result result);

        void onAlipayError(int errCode, String errMsg);

        void onAlipayCancel();

        void onAlipayUpgrade();

        void onAlipayCrash(String errorMsg);
    }

    private static class SignResponse extends BaseResponse<SignResponse.Data> {
        static class Data {
            String orderInfo;
        }
    }

    private final Activity mActivity;
    /**
     * Bound to the main looper, so the outcome of the SDK step reaches the callback on the UI
     * thread, not on the "alipay" thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HttpStringRequest mRequest;
    /**
     * volatile because cancel() writes it on one thread and the handler's runnable reads it on the
     * main thread. Nothing resets it, so after one cancel this wrapper reports no later SDK
     * result.
     */
    private volatile boolean mCancelled;

    public AlipayWrapper(Activity activity) {
        mActivity = activity;
    }

    public void pay(final String oid, final AlipayResult result) {
        // Method 1 is POST in Volley's numbering.
        mRequest = new HttpStringRequest(1, "https://store.shop.example/v1/order/genalipay") {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                RemoteConstants.prepareCommonParams(mActivity, params);
                params.put("oid", oid);
                params.put("product", "idphoto");
                // Signed last, over the common parameters plus oid and product.
                params.put("sig", NetworkUtils.getSigByParamMap(params));
                return params;
            }

            @Override
            protected void onResponse(String response) {
                SignResponse reply = null;
                try {
                    // A malformed body leaves reply null, which leads to onAlipayError(-1, "").
                    reply = new Gson().fromJson(response, SignResponse.class);
                } catch (RuntimeException e) {
                    GLogger.e(TAG, e);
                }
                // A reply with status OK but an empty orderInfo also ends here, passing STATUS_OK
                // and the server message to onAlipayError.
                if (reply == null || reply.status != BaseResponse.STATUS_OK || reply.data == null
                        || TextUtils.isEmpty(reply.data.orderInfo)) {
                    result.onAlipayError(reply == null ? -1 : reply.status, reply == null ? "" : reply.message);
                    return;
                }
                // Called only when signed order info is present, just before the SDK thread
                // starts.
                result.onAlipayPrevExecute();
                startPayTask(reply.data.orderInfo, result);
            }

            @Override
            protected void onErrorResponse(Exception error) {
                GLogger.e(TAG, error);
                result.onAlipayError(-1, error.getMessage());
            }
        };
        mRequest.setRetryPolicy(RemoteConstants.getRetryPolity());
        mRequest.execute();
    }

    private void startPayTask(final String orderInfo, final AlipayResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> raw = null;
                Exception crash = null;
                // Any exception from the SDK is carried to the main thread and reported through
                // onAlipayCrash instead of as a result.
                try {
                    raw = new PayTask(mActivity).payV2(orderInfo, true);
                } catch (Exception e) {
                    crash = e;
                }
                // Built even after a crash. With raw null all three fields are null, but the crash
                // branch is tested first, so they go unused.
                final Result payResult = new Result(raw);
                final Exception finalCrash = crash;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is the only place the flag is read. A cancel() while the SDK runs
                        // suppresses the report, but it does not stop the SDK call.
                        if (mCancelled) {
                            return;
                        }
                        if (finalCrash != null) {
                            result.onAlipayCrash(String.valueOf(finalCrash.getMessage()));
                        } else if (Result.STATUS_PAID.equals(payResult.resultStatus)
                                || Result.STATUS_PROCESSING.equals(payResult.resultStatus)) {
                            result.onAlipaySuccess(payResult);
                        } else if (Result.STATUS_CANCELLED.equals(payResult.resultStatus)) {
                            result.onAlipayCancel();
                        } else {
                            // A status that is null or not numeric becomes -1. For example, "6002"
                            // is passed as 6002, with the SDK's memo as the message.
                            int code;
                            try {
                                code = Integer.parseInt(payResult.resultStatus);
                            } catch (NumberFormatException e) {
                                code = -1;
                            }
                            result.onAlipayError(code, payResult.memo);
                        }
                    }
                });
            }
        }, "alipay").start();
    }

    /** Drops the running request; no callback comes after this. */
    public void cancel() {
        mCancelled = true;
        // mRequest is null before the first pay(). Cancelling it stops the server step, while the
        // flag covers the SDK step.
        if (mRequest != null) {
            mRequest.cancel();
        }
    }
}
