/*
 * Stores one coupon record, with a flag saying whether it has been used, as JSON in the app's
 * files directory. create loads the record when the file exists and otherwise starts from an empty
 * Info. setUsed sets the flag and saves it, and delete removes the file but keeps mInfo in memory.
 */
package com.renbenix.camera360.order.model;

import android.content.Context;

import com.google.gson.Gson;
import com.renbenix.camera360.order.model.store.v1.Coupon;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;

public class CachedCoupon {

    private static final String LOCAL_CACHE_PATH = "/coupon.json";

    private static final String TAG = CachedCoupon.class.getSimpleName();

    public static class Info {
        public Coupon.Info data;
        public boolean mIsUsed = false;
    }

    /**
     * An IOException on read falls through to a new empty Info. If the file content parses to
     * null, the instance holds a null mInfo, which existed reports as false.
     */
    public static CachedCoupon create(Context context) {
        File cache = new File(context.getFilesDir() + LOCAL_CACHE_PATH);
        if (cache.exists()) {
            try {
                String info = FileUtils.getFileContent(cache);
                Gson gson = new Gson();
                Info cinfo = gson.fromJson(info, Info.class);
                return new CachedCoupon(context, cinfo);

            } catch (IOException e) {

            }
        }
        return new CachedCoupon(context, new Info());
    }

    public Info mInfo;


    private Context mContext;

    public CachedCoupon(Context context, Info info) {
        mContext = context;
        mInfo = info;
    }

    /**
     * True only when the record, its data and the coupon inside it are all present.
     */
    public boolean existed() {
        return mInfo != null && mInfo.data != null && mInfo.data.coupon != null;
    }

    public boolean isUsed() {
        return mInfo.mIsUsed;
    }

    public void setUsed() {
        mInfo.mIsUsed = true;
        save();
    }

    /**
     * Writes the whole Info, including the used flag, to the cache path; an IOException is logged
     * and not rethrown.
     */
    public void save() {
        try {
            Gson gson = new Gson();
            String infoStr = gson.toJson(mInfo);
            String path = mContext.getFilesDir().getAbsolutePath() + LOCAL_CACHE_PATH;
            FileUtils.saveFile(infoStr.getBytes(), path);
        } catch (IOException e) {
            GLogger.e(TAG, e);
        }
    }

    public void delete() {
        String path = mContext.getFilesDir().getAbsolutePath() + LOCAL_CACHE_PATH;
        new File(path).delete();
    }
}
