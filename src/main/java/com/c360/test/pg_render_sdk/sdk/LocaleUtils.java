/*
 * Returns the JVM default locale through one static method that LocaleSupport calls.
 */
package com.c360.test.pg_render_sdk.sdk;

import java.util.Locale;

public class LocaleUtils {
    public static Locale getDefault() {
        return Locale.getDefault();
    }
}
