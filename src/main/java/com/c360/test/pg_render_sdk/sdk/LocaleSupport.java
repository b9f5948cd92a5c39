/*
 * Maps any Locale onto one of four supported locales, each with a fixed index, and leaves
 * subclasses to build a per-locale object of type T. getIndex tries an exact match, then matches
 * by language, then defaults to en_US. getLocaleString turns that index back into the supported
 * locale's string. sSupportLocaleNames is filled once at class load with those strings for the
 * four supported locales.
 */
package com.c360.test.pg_render_sdk.sdk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public abstract class LocaleSupport<T> {

    /**
     * Regex form of a literal pipe, ready for String.split.
     */
    public static final String LOCAL_SEPERATOR="\\|";
    public static final Locale zh_CN=new Locale("zh", "CN");
    public static final Locale zh_HK=new Locale("zh", "HK");
    public static final Locale zh_TW=new Locale("zh", "TW");
    public static final Locale en_US=new Locale("en", "US");
    public static final Locale th_TH=new Locale("th", "TH");
    /**
     * The order must match the *_INDEX constants, because getLocaleString indexes this array with
     * them; zh_HK is not listed and so has no index of its own.
     */
    public static final Locale[] sSupportLocales={zh_CN,zh_TW,en_US,th_TH};

    private static final int zh_CN_INDEX=0;
    private static final int zh_TW_INDEX=1;
    private static final int en_US_INDEX=2;
    private static final int th_TH_INDEX=3;

    private static Map<Locale,Integer> sLocaleMap;
    public static final Set<String> sSupportLocaleNames;

    static {
        // The map must be filled before the loop below, because getLocaleString calls getIndex,
        // which reads it.
        sLocaleMap=new HashMap<>();
        sLocaleMap.put(zh_CN,zh_CN_INDEX);
        sLocaleMap.put(zh_TW,zh_TW_INDEX);
        sLocaleMap.put(en_US,en_US_INDEX);
        sLocaleMap.put(th_TH,th_TH_INDEX);
        sSupportLocaleNames =new HashSet<>();
        for(Locale l:sSupportLocales) {
            sSupportLocaleNames.add(getLocaleString(l));
        }
    }

    public abstract T getLocaleObject(Locale locale);

    /**
     * zh_HK has no map entry, so the language check gives zh_TW_INDEX (1); bare "zh" also gives 1,
     * and fr_FR matches nothing and gets en_US_INDEX (2).
     */
    public static int getIndex(Locale locale){
        Integer index=sLocaleMap.get(locale);
        if(index!=null){
            return index;
        }else if(locale.getLanguage().equals("zh")){
            return zh_TW_INDEX;
        }else if(locale.getLanguage().equals("en")){
            return en_US_INDEX;
        }else if(locale.getLanguage().equals("th")){
            return th_TH_INDEX;
        }
        return en_US_INDEX;
    }

    /**
     * For example, en_GB yields "en_US" and zh_HK yields "zh_TW".
     */
    public static String getLocaleString(Locale locale) {
        int index=getIndex(locale);
        return sSupportLocales[index].toString();
    }

    @Deprecated
    public static String getOldLocaleString(String localeArray) {
        if (localeArray == null) {
            return "UNKNOW";
        }
        String[] array = localeArray.split("\\n");
        Locale id = LocaleUtils.getDefault();
        String language = id.getLanguage();
        String country = id.getCountry();
        if ("zh_CN".equals(language + "_" + country) && array.length > 0) {
            return array[0];
        } else if ("zh".equals(language) && array.length > 1) {
            return array[1];
        }else if ("th".equals(language) && array.length > 4) {
            return array[4];        }
        else if (array.length > 3) {
            return array[3];
        } else {
            return "UNKNOW";
        }
    }

}
