/*
 * Builds the parameters of an update check: the app name, its version name and code from the
 * package info, platform, system version, default locale, device model, and a device id from
 * PushUtils, which is given the preference.
 */
package com.renbenix.camera360.push.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.renbenix.camera360.share.util.ToolUtil;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 推送和在线更新请求的参数
 */
public class PushParam {

    /**
     * 检查更新的参数: app name, version name and code, platform, system version, locale, device
     * model and device id.
     */
    public static Map<String, String> getUpdateParam(Context context, PushPreference preference) {
        Map<String, String> params = new HashMap<String, String>();
        // May be null; the version name and code are then sent as empty strings.
        PackageInfo info = ToolUtil.getPackageInfo(context);
        params.put("appname", "idphoto");
        params.put("appversion", info == null ? "" : info.versionName);
        params.put("versionCode", info == null ? "" : String.valueOf(info.versionCode));
        params.put("platform", "android");
        params.put("systemVersion", Build.VERSION.RELEASE);
        // Locale.toString() gives forms such as "zh_CN", or just "en" when there is no country.
        params.put("locale", Locale.getDefault().toString());
        params.put("device", Build.MODEL);
        params.put("deviceId", PushUtils.getIMEI(context, preference));
        return params;
    }
}
