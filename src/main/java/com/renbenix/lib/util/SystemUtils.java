/*
 * Static helpers for device and app facts: pixel conversion, CPU count, process name, version name
 * and a mainland-China check. Two of the methods pass straight through to Util's orientation code.
 * getVersionName reads through the context that Util.initialize stores, so initialize must run
 * first.
 */
package com.renbenix.lib.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Locale;

/**
 * 系统相关的工具方法
 */
public final class SystemUtils {

    private SystemUtils() {
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 1.5 is 15 + 0.5 = 15.5, which truncates to 15. Negative values
        // round toward zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getCpuCoresNum() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 当前进程名, null when it cannot be found
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Processes are matched by pid because one package can run several processes under
                // different names.
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    public static int roundOrientation(int orientation, int orientationHistory) {
        // Util keeps the old value until the angle moves at least 50 degrees away. For example,
        // history 0 with a sensor angle of 47 stays 0, while 50 becomes 90.
        return Util.roundOrientation(orientation, orientationHistory);
    }

    public static int getDisplayRotation(Activity activity) {
        return Util.getDisplayRotation(activity);
    }

    /**
     * 应用的versionName, read through the context Util.initialize kept; "" before that.
     */
    public static String getVersionName() {
        Context context = Util.getContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否中国大陆用户: the SIM's country when there is one, otherwise the system locale.
     */
    public static boolean isMainLandUser(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        // Both a null and an empty SIM country fall back to the system locale's country.
        if (country == null || country.length() == 0) {
            country = Locale.getDefault().getCountry();
        }
        return "cn".equalsIgnoreCase(country);
    }
}
