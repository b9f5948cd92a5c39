/*
 * Computes each flag once, when the class is loaded, from the running device's SDK_INT, so callers
 * can test a constant to see whether the device is at or above a named release.
 */
package com.renbenix.lib;

import android.os.Build;

/**
 * 系统版本判断: 当前设备的API级别是否达到某个版本
 */
public final class ApiHelper {
    /**
     * Not instantiable; only the static flags are used.
     */
    private ApiHelper() {
    }

    public static final boolean AFTER_GINGERBREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    public static final boolean AFTER_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    public static final boolean AFTER_ICE_CREAM_SANDWICH = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    public static final boolean AFTER_ICE_CREAM_SANDWICH_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    public static final boolean AFTER_JELLY_BEAN_MR1 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    public static final boolean AFTER_KITKAT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
}
