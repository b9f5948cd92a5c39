/*
 * Static checks used by push and server code: whether the default locale is simplified Chinese,
 * and whether a network is available.
 */
package com.renbenix.camera360.push.utils;

import android.content.Context;

import com.renbenix.lib.network.NetworkUtils;

import java.util.Locale;

/**
 * 推送和服务器请求用到的系统判断
 */
public class SystemUtil {

    /**
     * 系统语言是否简体中文 (language zh, country CN)
     */
    public static boolean isZhCn() {
        Locale locale = Locale.getDefault();
        // Language and country must both match, ignoring case, so zh_TW or a bare zh gives false.
        return "zh".equalsIgnoreCase(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
    }

    public static boolean hasNet(Context context) {
        return NetworkUtils.isAvailableNetWork(context);
    }
}
