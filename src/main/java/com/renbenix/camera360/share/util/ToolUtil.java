package com.renbenix.camera360.share.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.tool.Base64;
import com.renbenix.lib.network.NetworkUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享和云服务请求用到的设备、网络、版本信息, 以及图片和文件的小工具
 */
public class ToolUtil {

    /**
     * versionName read by the last getMyVersion call with a context, for callers without one.
     */
    private static String sVersion = "";

    public static boolean hasNet(Context context) {
        return NetworkUtils.isAvailableNetWork(context);
    }

    /**
     * 语言和地区, 如"zh-CN"
     */
    public static String getLocationInfo() {
        Locale locale = Locale.getDefault();
        // A locale without a country gives a trailing dash, e.g. "zh-"; getLocationInfoForCloud
        // gives "zh_" in the same case.
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    /**
     * 云服务接口使用的语言和地区, 如"zh_CN"
     */
    public static String getLocationInfoForCloud() {
        Locale locale = Locale.getDefault();
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 应用的versionName. With a null context the value read by an earlier call is returned
     * ("" if there was none).
     */
    public static String getMyVersion(Context context) {
        if (context != null) {
            PackageInfo info = getPackageInfo(context);
            // A missing package or a null versionName keeps the last good value rather than
            // clearing it.
            if (info != null && info.versionName != null) {
                sVersion = info.versionName;
            }
        }
        return sVersion;
    }

    /**
     * null when the package cannot be read
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 设备标识: the IMEI (or the Wi-Fi MAC) when the app may read it; on systems that refuse
     * (no READ_PHONE_STATE, or Android 10 and later) the Android ID. Never null.
     */
    public static String getIMEI(Context context) {
        try {
            // Only SecurityException is caught; any other result of the helper is passed on
            // unchanged.
            return org.renbenix.cloudshare.support.ToolUtil.getIMEI(context);
        } catch (SecurityException e) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings can give null for ANDROID_ID; "" keeps the promise never to return null.
            return androidId == null ? "" : androidId;
        }
    }

    /**
     * 网络类型: "wifi", "2g", "3g", "4g", "mobile" or "none"
     */
    public static String getNetType(Context context) {
        return NetworkUtils.getNetworkType((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /**
     * 网络名称: the connected network's type name such as "WIFI" or "MOBILE", "none" without one.
     */
    public static String getNetName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like having no network rather than failing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getTypeName();
    }

    /**
     * 分享接口的站点参数: the sites' codes and credentials as a JSON array
     * ([{"site_code":..,"uid":..,"token":..,"expire_in":..}]), UTF-8, then Base64.
     */
    public static String getEncodeSiteInfo(List<WebSiteInfoBean> sites) {
        JSONArray array = new JSONArray();
        try {
            // A null or empty list gives "[]", which is sent as "W10=".
            if (sites != null) {
                for (WebSiteInfoBean site : sites) {
                    JSONObject json = new JSONObject();
                    // JSONObject.put with a null value removes the key, so a site without a uid or
                    // token is sent without that field.
                    json.put("site_code", site.site_code);
                    json.put("uid", site.getUid());
                    json.put("token", site.getToken());
                    json.put("expire_in", site.getExpire_in());
                    array.put(json);
                }
            }
            // The text is made UTF-8 before Base64 so that non-ASCII values survive; the output is
            // plain ASCII.
            return new String(Base64.encode(array.toString().getBytes("UTF-8")), "UTF-8");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 主题文件在本地的名字: a URL's query and fragment are cut off, so "a/b.png?v=2" is stored as
     * "a/b.png". Folder parts stay.
     */
    public static String getNewThemeFileName(String name) {
        if (name == null) {
            return null;
        }
        int end = name.length();
        int query = name.indexOf('?');
        // Cut at the first '?', and at a '#' only if it comes earlier: both "a.png#x?y" and
        // "a.png?v=2#f" become "a.png".
        if (query >= 0) {
            end = query;
        }
        int fragment = name.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return name.substring(0, end);
    }

    public static Bitmap getBitmap(String path, int width, int height) {
        return getBitmap(path, width, height, null);
    }

    /**
     * 按目标尺寸缩小解码图片: the power-of-two sample size keeps both sides at least width x
     * height. The sample size used is added to scale when it is given. null when the file
     * cannot be decoded.
     */
    public static Bitmap getBitmap(String path, int width, int height, List<Integer> scale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Reads the size only; for a file that cannot be decoded outWidth is -1, so the loop below
        // stops at once with sample size 1.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // A zero or negative target skips the loop and decodes at full size.
        if (width > 0 && height > 0) {
            // Doubles while halving once more still leaves both sides at least the target:
            // 4000x3000 for 1000x700 stops at 4 (1000x750), since 8 would give 500x375.
            while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
                sampleSize *= 2;
            }
        }
        if (scale != null) {
            scale.add(sampleSize);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 把数据写入输出流并关闭它
     */
    public static void saveFiles(OutputStream out, byte[] data) throws IOException {
        try {
            out.write(data);
            out.flush();
        } finally {
            // Closed even when write or flush fails, so the caller must not close out itself.
            out.close();
        }
    }
}
