/*
 * Fetches the share-for-coupon campaign. getInfo() posts to the campaign info path through
 * StoreRequest. It hands the posters and share text to the TaskResult, or an error when the status
 * is not OK or the data is missing.
 */
package com.renbenix.camera360.order.model.store.v1;

import android.content.Context;

import com.renbenix.Camera360Lib.task.TaskResult;
import com.renbenix.camera360.shop.model.api.BaseResponse;

import java.util.List;

/**
 * The store's share-for-coupon campaign: its posters and what a share of it says.
 */
public class Campaign {

    public static class PosterImage {
        public int width;
        public int height;
        public String url;
    }

    public static class ShareInfo {
        public String shareTitle;
        public String shareDes;
        public String shareUrl;
    }

    public static class Info {
        public List<PosterImage> list;
        public ShareInfo shareInfo;
    }

    private static class InfoResponse extends BaseResponse<Info> {
    }

    private final Context mContext;

    public Campaign(Context context) {
        // Prefers the application context and falls back to the given one when
        // getApplicationContext() returns null.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void getInfo(final TaskResult<Info> result) {
        // Passes no extra parameters; StoreRequest still adds the common ones, the user fields and
        // the signature.
        new StoreRequest<InfoResponse>(mContext, "/v1/campaign/info", null, InfoResponse.class) {
            @Override
            protected void onReply(InfoResponse reply) {
                // A 200 reply without data counts as an error, so onSuccess always gets a non-null
                // Info.
                if (reply.status == BaseResponse.STATUS_OK && reply.data != null) {
                    result.onSuccess(reply.data);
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
