/*
 * Helpers for push and update requests: a device id that is cached in the push preferences, a
 * per-type cache directory under the push disk cache, and URLs with encoded parameters built by
 * HttpUtils.getUrl.
 */
package com.renbenix.camera360.push.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.lib.image.ImageCache;
import com.renbenix.lib.network.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;

/**
 * 推送和更新请求的工具
 */
public class PushUtils {

    private static final String KEY_IMEI = "imei";

    /**
     * 设备号: read once through ToolUtil and kept in the push preferences, so later calls give
     * the same value.
     */
    public static String getIMEI(Context context, PushPreference preference) {
        String imei = preference.getString(KEY_IMEI, null);
        // An empty id is never stored, so the next call reads ToolUtil again.
        if (TextUtils.isEmpty(imei)) {
            imei = ToolUtil.getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                preference.putString(KEY_IMEI, imei);
            }
        }
        return imei;
    }

    /**
     * 推送缓存目录下的type子目录, created when missing; null when it cannot be created.
     */
    public static String getPushCachePath(Context context, String type) {
        File dir = new File(ImageCache.getDiskCacheDir(context, "push"), type);
        // The isDirectory check comes first, so an existing directory is reused; mkdirs fails,
        // giving null, when a plain file has that path.
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir.getAbsolutePath();
        }
        return null;
    }

    /**
     * url加上URL编码的参数串
     */
    public static String getPushUrl(String url, Map<String, String> params) throws IOException {
        return HttpUtils.getUrl(url, params);
    }
}
