/*
 * Formats millisecond timestamps as text through SimpleDateFormat in the default locale. The
 * pattern overload builds a fresh format on each call, so callers share no format state.
 */
package com.renbenix.lib.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化工具
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static DateFormat getDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    public static String getStringDate(long time, DateFormat format) {
        return format.format(new Date(time));
    }

    public static String getStringDate(long time, String pattern) {
        return getStringDate(time, getDateFormat(pattern));
    }
}
