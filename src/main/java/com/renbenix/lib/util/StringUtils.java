package com.renbenix.lib.util;

/**
 * 字符串工具
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * A string of whitespace only is not empty.
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Splits by a regular expression, so a literal '$' is passed as "\\$". null gives null.
     */
    public static String[] split(String str, String regex) {
        if (str == null) {
            return null;
        }
        // Trailing empty parts are dropped: "a,b,," split by "," gives [a, b].
        return str.split(regex);
    }

    /**
     * 去掉首尾空白, null gives null
     */
    public static String strip(String str) {
        // trim removes every leading and trailing character at or below ' ', control characters
        // included.
        return str == null ? null : str.trim();
    }
}
