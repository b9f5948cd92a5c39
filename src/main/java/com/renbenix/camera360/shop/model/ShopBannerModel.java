/*
 * Fetches the store's banner list and saves the last successful reply as JSON in a file under the
 * app's files directory. Views read it back through getBanners, so they show whatever the latest
 * fetch stored. create must run before update, because the request parameters and the file path
 * both need the stored context. update cancels any earlier request before sending a new one, and
 * destroy cancels the current one.
 */
package com.renbenix.camera360.shop.model;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.NetworkUtils;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vStudio.Android.Camera360.RemoteConstants;

/**
 * The store's banners: update() fetches them and keeps them in a file, from which banner views
 * show them (getBanners).
 */
public class ShopBannerModel {
    private static final String TAG = ShopBannerModel.class.getSimpleName();
    private static final String LOCAL_CACHE_PATH = "/shop_banner.json";

    public static class Banner {
        public String title;
        public String image;
        public String link;
    }

    private static class BannerResponse extends BaseResponse<List<Banner>> {
    }

    private Context mContext;
    private HttpStringRequest mRequest;

    public void create(Context context) {
        // The application context is kept instead of the caller's, so the model does not hold on
        // to a short-lived caller such as an activity.
        mContext = context.getApplicationContext();
    }

    public void update() {
        // Cancels and forgets any earlier request before starting a new one.
        destroy();
        mRequest = new HttpStringRequest(1, "https://store.shop.example/v1/shop/banner") {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                RemoteConstants.prepareCommonParams(mContext, params);
                // The signature is computed over the parameters already in the map, so it is added
                // last.
                params.put("sig", NetworkUtils.getSigByParamMap(params));
                return params;
            }

            @Override
            protected void onResponse(String response) {
                BannerResponse reply = null;
                try {
                    reply = new Gson().fromJson(response, BannerResponse.class);
                } catch (RuntimeException e) {
                    GLogger.e(TAG, e);
                }
                // A reply that cannot be parsed, or whose status is not OK, is ignored, and the
                // saved file keeps its earlier banners.
                if (reply == null || reply.status != BaseResponse.STATUS_OK) {
                    return;
                }
                // A successful reply without data is saved as an empty list, which clears the
                // banners on the next read.
                List<Banner> banners = reply.data == null ? new ArrayList<Banner>() : reply.data;
                try {
                    FileUtils.writeFileContent(new File(mContext.getFilesDir() + LOCAL_CACHE_PATH),
                            new Gson().toJson(banners));
                } catch (IOException e) {
                    GLogger.e(TAG, e);
                }
            }

            @Override
            protected void onErrorResponse(Exception error) {
                GLogger.e(TAG, error);
            }
        };
        mRequest.setRetryPolicy(RemoteConstants.getRetryPolity());
        mRequest.execute();
    }

    public void destroy() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
    }

    /** The banners fetched last; empty before the first successful update. */
    public static List<Banner> getBanners(Context context) {
        File file = new File(context.getFilesDir() + LOCAL_CACHE_PATH);
        List<Banner> banners = null;
        if (file.exists()) {
            try {
                String json = FileUtils.getFileContent(file);
                if (!TextUtils.isEmpty(json)) {
                    // The TypeToken passes the generic List<Banner> type to Gson, which a plain
                    // class literal cannot carry.
                    banners = new Gson().fromJson(json, new TypeToken<List<Banner>>() {
                    }.getType());
                }
            } catch (Exception e) {
                GLogger.e(TAG, e);
            }
        }
        // Never null: a missing, empty, unreadable or unparsable file gives an empty list.
        return banners == null ? new ArrayList<Banner>() : banners;
    }
}
