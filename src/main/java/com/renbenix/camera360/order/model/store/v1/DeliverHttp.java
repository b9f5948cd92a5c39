/*
 * Asks the store server how many days normal and express delivery take, then writes both numbers
 * into the application cache. Nothing is returned. A failed or non-OK reply is only logged, so the
 * cache keeps whatever values it had.
 */
package com.renbenix.camera360.order.model.store.v1;

import android.content.Context;

import com.renbenix.camera360.PGApplicationDateCache;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.log.GLogger;

/**
 * Fetches how many days normal and express delivery take and keeps them in the application cache
 * (KEY_DELIVER_NORMAL, KEY_DELIVER_EXPRESS), where the arrival dates are computed from.
 */
public class DeliverHttp {
    private static final String TAG = DeliverHttp.class.getSimpleName();

    private static class DeliverDayResponse extends BaseResponse<DeliverDayResponse.Data> {
        static class Data {
            int normal;
            int express;
        }
    }

    private final Context mContext;

    public DeliverHttp(Context context) {
        // Must resolve to the application object, because onReply casts it to PgCameraApplication
        // to reach its cache.
        mContext = context.getApplicationContext();
    }

    public void fetchDeliverDay() {
        new StoreRequest<DeliverDayResponse>(mContext, "/v1/order/deliverDays", null, DeliverDayResponse.class) {
            @Override
            protected void onReply(DeliverDayResponse reply) {
                // Returns before touching the cache, so both values are written together or not at
                // all.
                if (reply.status != BaseResponse.STATUS_OK || reply.data == null) {
                    GLogger.e(TAG, reply.message);
                    return;
                }
                // The cast succeeds only when the application class is PgCameraApplication.
                PGApplicationDateCache cache = ((PgCameraApplication) mContext).applicationCache;
                cache.setCacheValue(PGApplicationDateCache.KEY_DELIVER_NORMAL, reply.data.normal);
                cache.setCacheValue(PGApplicationDateCache.KEY_DELIVER_EXPRESS, reply.data.express);
            }

            @Override
            protected void onFailure(Exception e) {
                GLogger.e(TAG, e);
            }
        }.execute();
    }
}
