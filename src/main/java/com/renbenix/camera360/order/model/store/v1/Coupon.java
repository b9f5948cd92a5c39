package com.renbenix.camera360.order.model.store.v1;

import android.content.Context;

import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.shop.model.api.BaseResponse;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Coupon codes of the store server: checking a code, and getting one for sharing the campaign.
 */
public class Coupon {

    public static class Info implements Serializable {
        public String coupon;
        /** Discount in cents. */
        public int amount;
        public String description;
        /** "0" while the coupon can still be used. */
        public String usedStatus;
        public String expireTime;
        public String type;
    }

    private static class InfoResponse extends BaseResponse<Info> {
    }

    private final Context mContext;

    public Coupon(Context context) {
        // The application context is kept so the requests do not hold an Activity. When there is
        // none, the given context is used.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    /** The used status of a code: 0 unused, 1 used. */
    public void verifyCode(String code, final TaskResult<Integer> result) {
        request(code, new TaskResult<Info>() {
            @Override
            public void onSuccess(Info info) {
                int status;
                try {
                    // A missing or non-numeric usedStatus ends in onError rather than a default
                    // status, since parseInt(null) throws NumberFormatException.
                    status = Integer.parseInt(info.usedStatus);
                } catch (NumberFormatException e) {
                    result.onError(e);
                    return;
                }
                result.onSuccess(status);
            }

            @Override
            public void onError(Exception e) {
                result.onError(e);
            }
        }, false);
    }

    /**
     * The coupon of a code. A code the server refuses ends with an error whose message is
     * "coupon:" followed by the server's reason, to be shown to the user.
     */
    public void verifyCodeInfo(String code, TaskResult<Info> result) {
        request(code, result, true);
    }

    /**
     * A coupon for sharing the campaign. When the server has none to give, the error message holds
     * its status: 10253 when none is left, 10254 when this device already got one.
     */
    public void getCode(final TaskResult<Info> result) {
        new StoreRequest<InfoResponse>(mContext, "/v1/coupon/share", null, InfoResponse.class) {
            @Override
            protected void onReply(InfoResponse reply) {
                // An OK status without data is an error, so onSuccess never receives null.
                if (reply.status == BaseResponse.STATUS_OK && reply.data != null) {
                    result.onSuccess(reply.data);
                } else {
                    // 10253 and 10254 arrive here through toException.
                    result.onError(reply.toException());
                }
            }

            @Override
            protected void onFailure(Exception e) {
                result.onError(e);
            }
        }.execute();
    }

    /**
     * userMessage chooses the error form for a refused code: "coupon:" plus the server's message,
     * or toException.
     */
    private void request(String code, final TaskResult<Info> result, final boolean userMessage) {
        Map<String, String> params = new HashMap<String, String>();
        // A null code is sent as an empty string, so the parameter is always present.
        params.put("coupon", code == null ? "" : code);
        new StoreRequest<InfoResponse>(mContext, "/v1/coupon/verify", params, InfoResponse.class) {
            @Override
            protected void onReply(InfoResponse reply) {
                if (reply.status == BaseResponse.STATUS_OK && reply.data != null) {
                    result.onSuccess(reply.data);
                } else if (userMessage) {
                    result.onError(new Exception("coupon:" + reply.message));
                } else {
                    result.onError(reply.toException());
                }
            }

            @Override
            protected void onFailure(Exception e) {
                result.onError(e);
            }
        }.execute();
    }
}
