/*
 * Maps any Locale to one of five supported locales by index and exposes their names. getIndex
 * first looks for an exact match in a map filled by the static block, and otherwise falls back on
 * the language alone. getLocaleString turns that index back into the supported locale's name.
 * Subclasses supply a per-locale value through getLocaleObject.
 */
package com.renbenix.lib.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * locale support
 * 
 * @param <T>
 *            String, long[] etc
 */
public abstract class LocaleSupport<T> {

    public static final Locale zh_CN = new Locale("zh", "CN");

    public static final Locale zh_HK = new Locale("zh", "HK");

    public static final Locale zh_TW = new Locale("zh", "TW");

    public static final Locale en_US = new Locale("en", "US");

    public static final Locale th_TH = new Locale("th", "TH");


    public static final Locale[] sSupportLocales = { zh_CN, zh_HK, zh_TW, en_US, th_TH};
    private static Map<Locale, Integer> sLocaleMap = new HashMap<Locale, Integer>();

    public abstract T getLocaleObject(Locale locale);

    public static int getIndex(Locale locale) {
        Integer index = sLocaleMap.get(locale);
        if (index != null) {
            return index;
        } else { // just guess
            // Fallback by language: any zh locale, e.g. zh_SG, gives 0 (zh_CN); en gives 3 and th
            // gives 4; every other language also gives 3 (en_US).
            if (locale.getLanguage().equals("zh")) {
                return 0;
            }
            else if (locale.getLanguage().equals("en")) {
                return 3;
            } 
            else if (locale.getLanguage().equals("th")) {
                return 4;
            }
            else {
                return 3;
            }
        }
    }

    /**
     * 提供 相应的值
     */
    public static String getLocaleString(Locale locale) {
        // For example, Locale("en","GB") has no exact entry, gets index 3, and returns "en_US".
        int index = getIndex(locale);
        return sSupportLocales[index].toString();
    }

    public static final Set<String> sSupportLocaleNames;
    static {
        // The map must be filled before the names are built, because getLocaleString reads it.
        // Each supported locale matches itself exactly, so the set holds zh_CN, zh_HK, zh_TW,
        // en_US and th_TH.
        sLocaleMap.put(zh_CN, 0);
        sLocaleMap.put(zh_HK, 1);
        sLocaleMap.put(zh_TW, 2);
        sLocaleMap.put(en_US, 3);
        sLocaleMap.put(th_TH, 4);

        sSupportLocaleNames = new HashSet<>();
        for (Locale locale : sSupportLocales) {
            sSupportLocaleNames.add(LocaleSupport.getLocaleString(locale));
        }
    }

}
