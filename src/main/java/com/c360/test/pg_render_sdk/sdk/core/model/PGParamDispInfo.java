/*
 * Holds how one parameter is shown: an icon, a colour and per-locale names kept in a map ordered
 * by locale string. fromJson fills the icon and names from JSON, and the owning PGParam sets
 * timeLevel, eft_key and param_key afterwards. The getters turn the stored strings into a colour
 * int, a file URL and a localized name.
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

public class PGParamDispInfo {
    public String param_key;
    public String eft_key;
    public String color;
    public String icon;
    public int eft_param_disp_id;
    /**
     * Integer.MAX_VALUE marks a level not yet assigned by PGParam.fromJson.
     */
    public int timeLevel = Integer.MAX_VALUE;
    /**
     * Keys are ordered by their string form. A null key compares equal to any key, so it would
     * match an existing entry instead of adding a new one.
     */
    public Map<String, PGLanguageInfo> language = new TreeMap<String, PGLanguageInfo>(new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 == null || o2 == null) {
                return 0;
            }
            return String.valueOf(o1).compareTo(String.valueOf(o2));
        }
    });

    public static PGParamDispInfo fromJson(String json) throws JSONException {
        PGParamDispInfo curPGParamDispInfo = new PGParamDispInfo();
        JSONObject jsonObject = new JSONObject(json);
        // The colour is always black here, whatever the JSON holds, so getColor yields black until
        // the field is changed.
        curPGParamDispInfo.color = "#000000";
        curPGParamDispInfo.icon = jsonObject.getString("icon");
        JSONArray jsonArray = jsonObject.getJSONArray("language");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject lgObject = jsonArray.optJSONObject(i);
            PGLanguageInfo pgLanguageInfo = new PGLanguageInfo();
            if (lgObject.has("name")) {
                pgLanguageInfo.name = lgObject.getString("name");
            }
            // locale is required for each entry, while name may be absent and then stays null; a
            // repeated locale replaces the earlier entry.
            pgLanguageInfo.locale = lgObject.getString("locale");
            curPGParamDispInfo.language.put(pgLanguageInfo.locale, pgLanguageInfo);
        }
        return curPGParamDispInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // timeLevel and eft_param_disp_id are left out of both equals and hashCode.
        if (o == null || PGParamDispInfo.class != o.getClass()) return false;

        PGParamDispInfo that = (PGParamDispInfo) o;

        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        if (eft_key != null ? !eft_key.equals(that.eft_key) : that.eft_key != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        if (!language.equals(that.language)) return false;
        if (param_key != null ? !param_key.equals(that.param_key) : that.param_key != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = eft_key != null ? eft_key.hashCode() : 0;
        result = 31 * result + (param_key != null ? param_key.hashCode() : 0);
        result = 31 * result + language.hashCode();
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

    public int getColor() {
        // A 0x prefix becomes #, so "0xFF00FF" parses as "#FF00FF"; a string Color.parseColor
        // cannot read makes it throw IllegalArgumentException.
        return Color.parseColor(color.replace("0x", "#"));
    }

    public String getIconFileUrl(Context context) {
        // No separator is added between the resource folder and the icon, so the icon path is
        // appended exactly as stored.
        return "file://" + PGEftResMgrCfg.getEftResFolder(context) + this.icon;
    }

    public boolean isScrollStopMake() {
        return !PGEftDispInfo.enableHighPerformance;
    }

    // falls back to en_US when the locale has no entry
    public String getName(String strLocale) {
        PGLanguageInfo info = language.get(strLocale);
        if (null == info) {
            info = language.get("en_US");
        }
        // If neither the locale nor en_US has an entry, info is null here and this throws
        // NullPointerException.
        return info.name;
    }
}
