/*
 * Describes how one effect is displayed: an icon file, a colour and per-locale names keyed by
 * locale. fromJson parses it, getName resolves a name with an en_US fallback, and getColor and
 * getIconFileUrl turn the stored strings into an Android colour and a file URL. Equality and
 * hashing use the key, icon, colour and language map, but not timeLevel or eft_disp_id.
 */
package com.c360.test.pg_render_sdk.sdk.core.model;

import android.content.Context;
import android.graphics.Color;

import com.c360.test.pg_render_sdk.sdk.core.resource.PGEftResMgrCfg;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PGEftDispInfo {
    public String eft_key;
    public String icon;
    public String color;

    /**
     * Static, so changing it affects isScrollStopMake for every instance at once.
     */
    public static boolean enableHighPerformance = true;

    /**
     * The TreeMap keeps locales in string order. The comparator treats a null on either side as
     * equal, so a null key would match whatever it is compared with.
     */
    public Map<String, PGLanguageInfo> language = new TreeMap<>(new Comparator() {
        public int compare(Object o1, Object o2) {
            return (o1 == null || o2 == null) ? 0 : String.valueOf(o1).compareTo(String.valueOf(o2));
        }
    });


    public static PGEftDispInfo fromJson(String json) throws JSONException {
        PGEftDispInfo baseInfo = new PGEftDispInfo();
        JSONObject infoJson = new JSONObject(json);
        // Colour is always set to black here; any "color" field in the JSON is not read.
        baseInfo.color = "#000000";
        baseInfo.icon = infoJson.getString("icon");
        JSONArray languageJson = infoJson.getJSONArray("language");
        for (int i = 0; i < languageJson.length(); i++) {
            // optJSONObject gives null for an entry that is not an object, and the has call below
            // then throws NullPointerException.
            JSONObject jsonObject = languageJson.optJSONObject(i);
            PGLanguageInfo lanInfo = new PGLanguageInfo();
            if (jsonObject.has("name")) {
                lanInfo.name = jsonObject.getString("name");
            }
            if (jsonObject.has("description")) {
                lanInfo.desc = jsonObject.getString("description");
            }
            // "locale" is required, and a missing one throws JSONException. A repeated locale
            // overwrites the earlier entry in the map.
            lanInfo.locale = jsonObject.getString("locale");
            baseInfo.language.put(lanInfo.locale, lanInfo);
        }
        return baseInfo;
    }

    /**
     * Because timeLevel defaults to Integer.MAX_VALUE, this returns true unless timeLevel has been
     * set to 0 or below. Only then does the result depend on the flag: with timeLevel 0 and
     * enableHighPerformance true, it returns false.
     */
    public boolean isScrollStopMake() {
        if (timeLevel > 0) {
            return true;
        }
        return !PGEftDispInfo.enableHighPerformance;
    }

    public int timeLevel = Integer.MAX_VALUE;

    /**
     * 表示资源包ID
     */
    public int eft_disp_id;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || PGEftDispInfo.class != o.getClass()) {
            return false;
        }

        PGEftDispInfo that = (PGEftDispInfo) o;

        // Each string field is compared null-safely. The language maps compare entry by entry
        // through PGLanguageInfo.equals.
        if (color != null ? !color.equals(that.color) : that.color != null) {
            return false;
        }

        if (eft_key != null ? !eft_key.equals(that.eft_key) : that.eft_key != null) {
            return false;
        }
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) {
            return false;
        }
        return language.equals(that.language);
    }

    public int getColor() {
        // Accepts "0xRRGGBB" by rewriting the prefix, so "0x00FF00" parses as "#00FF00". A null
        // colour or an unparsable string throws.
        return Color.parseColor(color.replace("0x", "#"));
    }

    public String getIconFileUrl(Context context) {
        // The folder and icon are joined with no separator added, so one of them must supply the
        // slash.
        return "file://" + PGEftResMgrCfg.getEftResFolder(context) + icon;
    }

    /**
     * With locale "fr_FR" absent, the en_US entry is used. If en_US is also absent, reading .name
     * throws NullPointerException. The returned name can be null when the entry had no "name"
     * field.
     */
    public String getName(String locale) {
        PGLanguageInfo en_US = language.get(locale);
        if (en_US == null) {
            en_US = language.get("en_US");
        }
        return en_US.name;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so objects that are equal always share
        // a hash.
        int result = eft_key != null ? eft_key.hashCode() : 0;
        result = 31 * result + language.hashCode();
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

}
