package com.renbenix.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 网络状态和请求签名
 */
public final class NetworkUtils {

    /**
     * Secret of the store API, used by the one-argument getSigByParamMap. The real value is not
     * part of this code base.
     */
    private static final String STORE_SIG_SECRET = "YOUR_STORE_SIG_SECRET";

    private NetworkUtils() {
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isAvailableNetWork(Context context) {
        // A missing ConnectivityManager counts as no network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that is present but still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 网络类型: "wifi", "2g", "3g", "4g", "mobile" for other mobile kinds, or "none".
     */
    public static String getNetworkType(ConnectivityManager manager) {
        // A null manager gives "none" instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected network other than Wi-Fi is classified by its subtype, and any subtype not
        // listed below gives "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    /**
     * This overload always signs with STORE_SIG_SECRET.
     */
    public static String getSigByParamMap(Map<String, String> params) {
        return getSigByParamMap(params, STORE_SIG_SECRET);
    }

    /**
     * 请求签名: the parameters sorted by name are joined as name=value pairs with '&', the
     * secret is appended, and the MD5 of that UTF-8 text is returned as 32 lower-case hex
     * digits. For {b=2, a=1} and secret s this is md5("a=1&b=2s"). A "sig" entry already in the
     * map is left out. Empty when MD5 is unavailable.
     */
    public static String getSigByParamMap(Map<String, String> params, String secret) {
        // The keys are copied, so removing "sig" leaves the caller's map untouched.
        List<String> keys = new ArrayList<String>(params.keySet());
        keys.remove("sig");
        // The sort is by String order, which is case-sensitive: "B" sorts before "a".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = params.get(key);
            // Values go in raw, not URL-encoded, and a null value gives "key=".
            sb.append(key).append('=').append(value == null ? "" : value);
        }
        // The secret follows the last value with no separator. An empty map signs md5(secret)
        // alone.
        sb.append(secret);
        return md5Hex(sb.toString());
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Each byte gives exactly two hex digits, keeping leading zeros (0x0a gives "0a").
                // The & 0xf removes the sign extension of negative bytes (0xab gives "ab").
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
