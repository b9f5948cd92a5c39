/*
 * Supplies the region list JSON text and the install channel string for the order screens. create
 * returns the data it has at once: the copy saved in the app files directory, or the bundled asset
 * if no copy exists yet. It also calls remoteLoad, which posts a signed request and overwrites
 * that saved file when the reply has status 200, so a refreshed list is only seen by the next
 * create call. The channel is read once from the tail of the installed package file and kept in a
 * static field shared by all callers.
 */
package com.renbenix.camera360.order.model.store.v1;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.Request;
import com.renbenix.Camera360Lib.network.HttpRequestQueue;
import com.renbenix.Camera360Lib.network.HttpStringRequest;
import com.renbenix.camera360.PgCameraApplication;
import com.renbenix.camera360.cloud.html5.UserEmailLogin;
import com.renbenix.camera360.share.util.ToolUtil;
import com.renbenix.camera360.shop.model.api.BaseResponse;
import com.renbenix.lib.log.GLogger;
import com.renbenix.lib.network.NetworkUtils;
import com.renbenix.lib.util.AssetsUtils;
import com.renbenix.lib.util.FileUtils;
import com.renbenix.lib.util.SystemUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.renbenix.cloudshare.support.HelperConsole;

public class Region {
    private static final String TAG = Region.class.getSimpleName();
    /**
     * Raw JSON text exactly as handed to the constructor; it is never parsed in this class.
     */
    private String mData;
    /**
     * Appended to getFilesDir(); create reads this file and remoteLoad's response handler writes
     * the same file.
     */
    private static final String LOCAL_CACHE_PATH = "/region.json";
    /**
     * Process-wide cache filled by the first getChannel call; null means the channel has not been
     * read yet.
     */
    private static String channel = null;

    public static Region create(final Context context) {
        String regionData = "";
        File cacheFile = new File(context.getFilesDir() + LOCAL_CACHE_PATH);
        if (cacheFile.exists()) {
            try {
                // If the read fails, the stack trace is printed and regionData stays empty, but
                // the refresh below still runs.
                regionData = FileUtils.getFileContent(cacheFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            remoteLoad(context);
        } else {
            // No saved copy exists yet, so the list shipped in the app assets is used until a
            // refresh succeeds.
            regionData = AssetsUtils.getAssetsFileContentW(context, "region.json");
            remoteLoad(context);
        }
        return new Region(regionData);
    }

    public Region(String data) {
        mData = data;
    }

    public String getData() {
        return mData;
    }

    /**
     * Reads the channel once and returns the cached value afterwards; realGetChannel returns
     * "UNKNOWN" instead of null on failure, so a failed read is cached too.
     */
    public static String getChannel(Context ctx) {
        if (channel == null) {
            channel = realGetChannel(ctx);
        }
        return channel;
    }

    private static String realGetChannel(Context ctx) {
        if (Region.channel != null) {
            return Region.channel;
        }
        String channel = "UNKNOWN";

        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(ctx.getPackageName(), 0);
            File file = new File(appinfo.sourceDir);
            RandomAccessFile raf = new RandomAccessFile(file, "r");
            // The code expects the file to end with a block laid out as marker bytes, then channel
            // bytes, then a two-byte size covering the whole block. Only the first of those two
            // size bytes is read, so block sizes above 255 are not represented.
            raf.seek(raf.length() - 2);
            short commentSize = (short) raf.read();
            // read() yields -1 at end of file and 0 when there is no block; both skip straight to
            // "UNKNOWN".
            if (commentSize > 0) {
                byte[] rMagic = new byte[]{0x5a, 0x47, 0x65, 0x65, 0x6b};//ZGeek
                byte[] magic = new byte[rMagic.length];
                // Jumps back to the start of the block and compares its leading bytes with rMagic;
                // any mismatch returns "UNKNOWN".
                raf.seek(raf.length() - commentSize);
                raf.read(magic);
                for (int i = 0; i < magic.length; i++) {
                    if (rMagic[i] != magic[i]) {
                        return channel;
                    }
                }

                // Channel length is the block size minus the two size bytes and the marker. For
                // example, a size of 14 leaves 14 - 2 - 5 = 7 channel bytes, read directly after
                // the marker.
                byte[] realChannelBytes = new byte[commentSize - 2 - rMagic.length];

                raf.read(realChannelBytes);
                // Decoded with the platform default charset.
                channel = new String(realChannelBytes);
                return channel;
            }

            channel = "UNKNOWN";
        } catch (Exception e) {
        }
        // Reached with "UNKNOWN" whenever an exception was swallowed above. Examples are a missing
        // file, or a block size below 7, which makes the array length negative.
        return channel;
    }

    private static void remoteLoad(final Context context) {
        // The request body is built lazily in getParams, and the same anonymous subclass handles
        // the reply and any error.
        HttpStringRequest request = new HttpStringRequest(Request.Method.POST, "https://store.camera360.com/api/region/listV2") {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                UserEmailLogin.UserInfo userInfo = UserEmailLogin.getLoginUser(context);
                // A logged-out user sends an empty uid.
                params.put("uid", userInfo == null ? "" : userInfo.getUserId());
                params.put("userToken", HelperConsole.loadLocalKey(context));
                params.put("platform", "android");// 平台
                params.put("appversion", SystemUtils.getVersionName()); // 客户端版本号
                params.put("locale", Locale.getDefault().toString()); // locale
                params.put("channel", getChannel(PgCameraApplication.getAppContext()));
                params.put("device", ToolUtil.getIMEI(context));//设备标识
                params.put("appname", "camera360");// 应用名称

                //增加数字签名
                final String sig = NetworkUtils.getSigByParamMap(params);
                // sig is computed from the map before it is added to it, so any new parameter must
                // be put above this line to be covered by the signature.
                params.put("sig", sig);

                return params;
            }

            @Override
            protected void onResponse(String response) {
                // status stays 0 when the body cannot be parsed or has no status field, which
                // sends it to the error branch below.
                int status = 0;
                String message = "";
                try {
                    JSONObject o = new JSONObject(response);
                    status = o.getInt("status");
                    message = o.getString("message");
                } catch (JSONException e) {
                    GLogger.e(TAG, e);
                }

                if (status == 200) {
                    try {
                        String fileName = context.getFilesDir().getAbsolutePath() + LOCAL_CACHE_PATH;
                        // The whole raw response body is stored, not just a data field; this is
                        // the text create hands to the next Region.
                        FileUtils.saveFile(response.getBytes(), fileName);
                    } catch (IOException e) {
                        GLogger.e(TAG, e);
                    }
                } else {
                    GLogger.e(TAG, message);
                }
            }

            @Override
            protected void onErrorResponse(Exception error) {
                GLogger.e(TAG, error);
            }
        };
        // If the shared queue's cache holds a fresh entry for this request, nothing is sent.
        // Otherwise the request is marked cacheable and run, so its reply may be stored there for
        // later checks.
        Cache.Entry entry = HttpRequestQueue.getInstance().getCache().get(request.getCacheKey());
        if (entry != null && !entry.isExpired()) {
        } else {
            request.setShouldCache(true);
            request.execute();
        }
    }

    /**
     * Mirrors the nesting of country, provinces, cities and area names for typed parsing of a
     * region list; Data holds the list of Country entries.
     */
    public static class RegionListResponse extends BaseResponse<RegionListResponse.Data> {

        public static class Data {
            public List<Country> list;
        }

        public static class Country {
            public String country;
            public List<Province> provinces;
        }

        public static class Province {
            public String province;
            public List<City> cities;
        }

        public static class City {
            public String city;
            public List<String> areas;
        }
    }

}
