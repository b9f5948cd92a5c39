/*
 * Starts a WeChat payment for an order in two steps. The constructor registers the app id. pay
 * then sends a signed POST with the order id to the store server to get prepay data. On status 200
 * it notifies the caller and hands a PayReq built from that data to the WeChat API. Network errors
 * and non-200 statuses go to onWXPayError, and the final payment outcome is not reported through
 * this class.
 */
package com.renbenix.camera360.order.model;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.renbenix.Camera360Lib.network.HttpGsonRequest;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.NetworkUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.idcamera.wxapi.WXConstants;

import vStudio.Android.Camera360.RemoteConstants;

public class WXPayWrapper {
    public static final String WX_DOWNLOAD_URL = "http://weixin.qq.com/d";
    private static final String DTAG = "PORTAL";

    private static final String TAG = WXPayWrapper.class.getSimpleName();

    /**
     * Callbacks for one pay call: onWXPayPrevExecute fires just before the request goes to WeChat.
     * onWXPayError fires on a network failure with ERROR_CODE_PAYERROR, or on a non-200 status
     * with that status and the server message.
     */
    public interface WXPayResult {
        public void onWXPayPrevExecute();

        public void onWXPayError(int code, String message);
    }

    /**
     * Gson shape of the prepay response; the fields of Data are copied into the PayReq.
     */
    private static class GenPrepayOrderResponse extends BaseResponse<GenPrepayOrderResponse.Data> {
        public static class Data {
            public String timestamp;
            public String noncestr;
            public String sign;
            public String prepayid;
            public String packageValue;
        }
    }

    private IWXAPI wxapi;

    /**
     * Holds the latest request so cancel can stop it; each pay call replaces it.
     */
    private HttpGsonRequest<GenPrepayOrderResponse> mGsonRequest;

    private Context mContext;

    /**
     * Creates the WeChat API handle and registers the app id before any other call; the
     * registration result is only logged.
     */
    public WXPayWrapper(Context context) {
        mContext = context;
        wxapi = WXAPIFactory.createWXAPI(mContext, WXConstants.APP_ID);
        boolean res = wxapi.registerApp(WXConstants.APP_ID);

        GLogger.i(TAG, "res of registerApp=" + String.valueOf(res));

    }

    public boolean isWXAppInstalled() {
        return wxapi.isWXAppInstalled();
    }

    /**
     * Compares the installed WeChat's supported API level with a fixed minimum.
     */
    public boolean isPaySupported() {
        return wxapi.getWXAppSupportAPI() >= 570425345;
    }

    public void pay(String oid, final WXPayResult payResult) {
        // 1 = POST
        mGsonRequest = new HttpGsonRequest<GenPrepayOrderResponse>(1,
                "https://store.shop.example/v1/order/genprepay") {
            @Override
            protected void onErrorResponse(Exception e) {
                GLogger.e(TAG, e);
                Log.e(TAG, "onErrorResponse" + e.getMessage());
                payResult.onWXPayError(WXPayResultEvent.ERROR_CODE_PAYERROR, e.getMessage());
            }

            @Override
            protected void onResponse(GenPrepayOrderResponse response) {
                // Only status 200 leads to the WeChat call, and onWXPayPrevExecute runs before the
                // request is built and sent.
                if (response.status == 200) {
                    payResult.onWXPayPrevExecute();
                    PayReq req = new PayReq();
                    req.appId = WXConstants.APP_ID;
                    req.partnerId = "YOUR_WX_PARTNER_ID";
                    req.prepayId = response.data.prepayid;
                    req.packageValue = "Sign=WXPay";
                    req.nonceStr = response.data.noncestr;
                    req.timeStamp = String.valueOf(response.data.timestamp);
                    req.sign = response.data.sign;
                    req.extData = oid;
                    // sendReq reports whether the request was handed over, but the result is only
                    // logged, so a false return triggers no callback.
                    boolean res = wxapi.sendReq(req);
                    GLogger.i(TAG, "res=" + String.valueOf(res));
                    GLogger.i(TAG, "appId=" + req.appId);
                    GLogger.i(TAG, "package=" + req.packageValue);
                    GLogger.i(TAG, "sign=" + req.sign);

                } else {
                    GLogger.e(TAG, response.message);
                    payResult.onWXPayError(response.status, response.message);

                }
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                RemoteConstants.prepareCommonParams(mContext, params);
                params.put("oid", oid);
                params.put("product", "idphoto");

                String sig = NetworkUtils.getSigByParamMap(params);
                params.put("sig", sig);
                return params;
            }
        };

        mGsonRequest.setRetryPolicy(RemoteConstants.getRetryPolity());
        mGsonRequest.execute();
    }

    /**
     * Does nothing when pay has not been called; otherwise cancels only the latest request.
     */
    public void cancel() {
        if (mGsonRequest != null) {
            mGsonRequest.cancel();
        }
    }
}
