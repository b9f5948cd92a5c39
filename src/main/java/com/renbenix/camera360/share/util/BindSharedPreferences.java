/*
 * Persists share-server dispatch data and per-site account binding state in the private
 * "bind_info" SharedPreferences file, and rebuilds DispatchBean and WebSiteInfoBean objects from
 * it. Global values use plain keys (auth, share, timespan), while each site's values use the site
 * code plus a field suffix, so the token for "sina" lives under "sinatoken". The comma-joined
 * active_sites value is the index of known sites: saveDispatch writes it from the server response,
 * and getBufferWeb splits it and fills one bean per code through resetWebSiteInfoBean, which also
 * loads icons through getBindIcon. getLocalDispatchBean starts from the bundled bind_info XML
 * resource and overlays saved credentials, using static flags that hasActiveSite must set first.
 */
package com.renbenix.camera360.share.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.renbenix.camera360.share.bind.BindManager;
import com.renbenix.camera360.share.bind.DispatchBean;
import com.renbenix.camera360.share.bind.QQBinder;
import com.renbenix.camera360.share.bind.WebSiteInfoBean;
import com.renbenix.camera360.share.net.NetConnection;
import com.renbenix.camera360.share.newshare.ShareResultBean;
import com.renbenix.lib.log.GLogger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import us.renbenix.idcamera.R;

/**
 * Save Dispatch server information to shared preference
 */
public class BindSharedPreferences {

    /**
     * Serves both as the JSON array name in the dispatch response and as the preference key
     * holding the comma-joined site codes, e.g. "qq,sina"; every per-site lookup starts by
     * splitting it.
     */
    private static final String ACTIVE_SITES = "active_sites";

    /**
     * Preference key for the comma-joined set of site codes whose binding was cleared, maintained
     * by addClearWebSite.
     */
    private static final String CLEAR_WEBSITE = "clear_website";

    private static final String TIMESPAN = "timespan";

    /**
     * Wall-clock milliseconds of the last successful saveDispatch; clearLocationTime resets it to
     * 0.
     */
    private static final String LOCATIONTIME = "locationtime";

    private static final String AUTH = "auth";

    private static final String SHARE = "share";

    private static final String UID = "uid";

    private static final String NICKNAME = "nickname";

    private static final String EXPIRE_IN = "expire_in";

    private static final String TOKEN = "token";

    private static final String STATUS = "status";

    private static final String MESSAGE = "message";

    private static final String TEXT = "text";

    private static final String LOGINURL = "loginUrl";

    private static final String BINDING = "binding";

    private static final String IS_TRUE = "isTrue";

    private static final String THRID_FACE = "thirdFace";

    private static final String AVATAR = "avatar";

    private static final String SITE_URL = "site_url";

    private static final String SITE_NAME = "site_name";

    private static final String BIND_INFO = "bind_info";

    private static final String ATABLE = "atable";

    /**
     * Capitalised suffix, so the per-site key for "qq" becomes "qqActivate", the same literal that
     * hasActiveSite reads.
     */
    private static final String ACTIVATE = "Activate";

    /**
     * Name of the optional nested JSON object carrying app_key, app_secret and redirect_url for a
     * site's SSO login.
     */
    private static final String SSO = "ssoable";

    private static final String APP_KEY = "app_key";

    private static final String APP_SECRET = "app_secret";

    private static final String REDIRECT_URL = "redirect_url";

    /**
     * Package-visible flags filled by hasActiveSite from saved activate keys and read by
     * getLocalDispatchBean right after, so their values only mean something after that call.
     */
    static boolean qq_active = false;

    static boolean qzone_active = false;

    static boolean sina_active = false;

    /**
     * Index 0 is the "on" icon and index 1 the "off" icon; getBindIcon relies on this order to
     * choose setOnBitmap or setOffBitmap, and file names are site code plus suffix, e.g.
     * "qq_on.png".
     */
    private static final String[] ICONS = new String[] {
            "_on.png", // ON
            "_off.png" // OFF
    };

    private static final String LAST_LOCALE = "last_locale";

    private static final String ENABLE_WEIXIN_VER = "enable_weixin_ver";

    /**
     * Every read and write in this class targets the same private file, so per-site keys from
     * different methods overwrite one another when their suffixes match.
     */
    private static SharedPreferences getShared(Context context) {
        return context.getSharedPreferences(BIND_INFO, Context.MODE_PRIVATE);
    }

    public static void setWeixinEnableVer(Context context, int version) {
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.putInt(ENABLE_WEIXIN_VER, version);
        editor.commit();
    }

    public static int getWeixinEnableVer(Context context) {
        // Returns Integer.MAX_VALUE when no version has been stored yet.
        return getShared(context).getInt(ENABLE_WEIXIN_VER, Integer.MAX_VALUE);
    }

    /**
     * Parses the dispatch response, updates dispathBean and writes global and per-site keys in one
     * editor committed near the end. Missing required keys (auth, share, timespan, active_sites,
     * or a site's site_code, site_name, atable, site_url) throw JSONException before that commit,
     * so preferences keep their old values, but dispathBean's setters before the failure have
     * already run. addBufferedSite true replaces the parsed beans with ones rebuilt from
     * preferences; false keeps them and drops cached credentials of sites that are not bound.
     */
    public static void saveDispatch(Context context,
            DispatchBean dispathBean, String result, boolean addBufferedSite)
            throws JSONException {
        if (TextUtils.isEmpty(result) || dispathBean == null) {
            throw new JSONException(
                    "Server's response is null or dispathBean is null.");
        }
        SharedPreferences.Editor editor = getShared(context).edit();
        JSONObject json = new JSONObject(result);
        dispathBean.setAuth(json.getString(AUTH));
        dispathBean.setShare(json.getString(SHARE));
        dispathBean.setTimespan(json.getLong(TIMESPAN));
        // Stamps the current time in milliseconds; getLocationTime later returns the value stored
        // next.
        dispathBean.setLocationTime(System.currentTimeMillis());
        dispathBean.setLastLocale(ToolUtil.getLocationInfo());
        editor.putString(AUTH, dispathBean.getAuth());
        editor.putString(SHARE, dispathBean.getShare());
        editor.putLong(TIMESPAN, dispathBean.getTimespan());
        editor.putLong(LOCATIONTIME, dispathBean.getLocationTime());
        editor.putString(LAST_LOCALE, dispathBean.getLastLocale());

        JSONArray sitesArray = json.getJSONArray(ACTIVE_SITES);
        // One bean per server entry, in the server's order, which also fixes the order of codes in
        // active_sites.
        WebSiteInfoBean[] webSiteInfo = new WebSiteInfoBean[sitesArray.length()];

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sitesArray.length(); i++) {
            JSONObject temp = sitesArray.getJSONObject(i);
            webSiteInfo[i] = new WebSiteInfoBean(
                    temp.getString("site_code"),
                    temp.getString(SITE_NAME));
            // set sso login information
            try {
                // A site without "ssoable" makes getJSONObject throw; the catch below absorbs it,
                // so that site just carries no SsoBean.
                JSONObject tso = temp.getJSONObject(SSO);
                if (tso != null) {
                    WebSiteInfoBean.SsoBean ssoBean = new WebSiteInfoBean.SsoBean();
                    ssoBean.setAppKey(tso.getString(APP_KEY));
                    ssoBean.setAppSecret(tso.getString(APP_SECRET));
                    ssoBean.setRedirectUrl(tso.getString(REDIRECT_URL));
                    webSiteInfo[i].setSso(ssoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webSiteInfo[i].setAtable(temp.getBoolean(ATABLE));
            // save icon
            getBindIcon(
                    temp.getString(BindSharedPreferences.SITE_URL),
                    webSiteInfo[i], context, true);
            // Joins codes without a trailing comma: with codes qq and sina the result is
            // "qq,sina".
            sb.append(webSiteInfo[i].site_code);
            if (i != sitesArray.length() - 1) {
                sb.append(",");
            }
            // Site metadata is stored under code-prefixed keys, e.g. "qqsite_url", "qqsite_name",
            // "qqatable", which getWsibs and resetWebSiteInfoBean read back.
            editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.SITE_URL,
                    temp.getString(BindSharedPreferences.SITE_URL));
            editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.SITE_NAME,
                    webSiteInfo[i].site_name);
            editor.putBoolean(webSiteInfo[i].site_code + BindSharedPreferences.ATABLE,
                    webSiteInfo[i].isAtable());
            if (webSiteInfo[i].getSso() != null) {
                editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.APP_KEY,
                        webSiteInfo[i].getSso().getAppKey());
                editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.APP_SECRET,
                        webSiteInfo[i].getSso().getAppSecret());
                editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.REDIRECT_URL,
                        webSiteInfo[i].getSso().getRedirectUrl());
            }
            // A new site defaults to active; a site the bean already held as bound keeps its
            // previous activate flag. The lookup sees the old array because setArray below has not
            // yet replaced it.
            boolean active = true;
            WebSiteInfoBean tempwsib = dispathBean.getWebSite(webSiteInfo[i].site_code);
            if (tempwsib != null) {
                if (tempwsib.isBindedWebSite()) {
                    active = tempwsib.isActivate();
                }
            }
            webSiteInfo[i].setActivate(active);
        }
        dispathBean.setArray(webSiteInfo);
        // The "bind" array is optional: if absent the exception is caught and stored credentials
        // stay as they were. Each entry whose site_code matches a parsed site is written by
        // saveWebSiteInfo without the status check, committing its own editor; an exception
        // mid-loop skips the remaining entries.
        try {
            JSONArray bindinfosArray = json.getJSONArray("bind");
            for (int i = 0; i < bindinfosArray.length(); i++) {
                JSONObject respJson = bindinfosArray.getJSONObject(i);
                String tempSiteCode = respJson.getString("site_code");
                for (WebSiteInfoBean temp : dispathBean.getArray()) {
                    if (tempSiteCode.equals(temp.site_code)) {
                        BindSharedPreferences.saveWebSiteInfo(respJson.toString(), temp, context,
                                false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called only after the bind entries have been applied to the current array.
        dispathBean.refreshBindArray();
        editor.putString(ACTIVE_SITES, sb.toString());
        editor.commit();
        // getBufferWeb re-reads what was just committed, so the returned array holds fresh bean
        // objects rather than the ones parsed above.
        if (addBufferedSite) {
            dispathBean.setArray(BindSharedPreferences.getBufferWeb(context));
        } else {
            removeBufferedBindObj(context, dispathBean);
        }
    }

    /**
     * 移除当前未绑定的网站的缓存信息
     */
    private static void removeBufferedBindObj(Context context, DispatchBean dispatchBean) {
        // Compares the codes just committed in active_sites against the bean's bound array. For
        // each unbound code it removes uid, expire_in, nickname, avatar and token (activate,
        // message and status keys stay) and commits per code; "sina" also resets the web-bind
        // flag.
        SharedPreferences preferences = getShared(context);
        String activeSites = preferences.getString(ACTIVE_SITES, null);
        if (activeSites != null) {
            String[] site = activeSites.split(",");
            List<String> curBindSiteCodes = new ArrayList<String>();
            for (WebSiteInfoBean info : dispatchBean.getBindArray()) {
                curBindSiteCodes.add(info.site_code);
            }
            for (String code : site) {
                if (!curBindSiteCodes.contains(code)) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.remove(code + UID);
                    editor.remove(code + EXPIRE_IN);
                    editor.remove(code + NICKNAME);
                    editor.remove(code + AVATAR);
                    editor.remove(code + TOKEN);
                    editor.commit();
                    if (code.equals("sina")) {
                        BindSharedPreferences.setSinaNeedWebBind(context, false);
                    }
                }
            }
        }
    }

    /**
     * Same parsing as the four-argument saveDispatch, with three differences: no guard for an
     * empty result or null bean, every site is marked active regardless of earlier state, and the
     * array is always rebuilt from preferences without removing cached credentials of unbound
     * sites.
     */
    public static void saveDispatch(Context context, DispatchBean dispathBean, String result)
            throws JSONException {
        SharedPreferences.Editor editor = getShared(context).edit();
        JSONObject json = new JSONObject(result);
        dispathBean.setAuth(json.getString(AUTH));
        dispathBean.setShare(json.getString(SHARE));
        dispathBean.setTimespan(json.getLong(TIMESPAN));
        dispathBean.setLocationTime(System.currentTimeMillis());
        dispathBean.setLastLocale(ToolUtil.getLocationInfo());
        editor.putString(AUTH, dispathBean.getAuth());
        editor.putString(SHARE, dispathBean.getShare());
        editor.putLong(TIMESPAN, dispathBean.getTimespan());
        editor.putLong(LOCATIONTIME, dispathBean.getLocationTime());
        editor.putString(LAST_LOCALE, dispathBean.getLastLocale());

        JSONArray sitesArray = json.getJSONArray(ACTIVE_SITES);
        WebSiteInfoBean[] webSiteInfo = new WebSiteInfoBean[sitesArray.length()];

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sitesArray.length(); i++) {
            JSONObject temp = sitesArray.getJSONObject(i);
            webSiteInfo[i] = new WebSiteInfoBean(
                    temp.getString("site_code"),
                    temp.getString(SITE_NAME));
            // set sso login information
            try {
                JSONObject tso = temp.getJSONObject(SSO);
                if (tso != null) {
                    WebSiteInfoBean.SsoBean ssoBean = new WebSiteInfoBean.SsoBean();
                    ssoBean.setAppKey(tso.getString(APP_KEY));
                    ssoBean.setAppSecret(tso.getString(APP_SECRET));
                    ssoBean.setRedirectUrl(tso.getString(REDIRECT_URL));
                    webSiteInfo[i].setSso(ssoBean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            webSiteInfo[i].setAtable(temp.getBoolean(ATABLE));
            // save icon
            getBindIcon(
                    temp.getString(BindSharedPreferences.SITE_URL),
                    webSiteInfo[i], context, true);
            sb.append(webSiteInfo[i].site_code);
            if (i != sitesArray.length() - 1) {
                sb.append(",");
            }
            editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.SITE_URL,
                    temp.getString(BindSharedPreferences.SITE_URL));
            editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.SITE_NAME,
                    webSiteInfo[i].site_name);
            editor.putBoolean(webSiteInfo[i].site_code + BindSharedPreferences.ATABLE,
                    webSiteInfo[i].isAtable());
            if (webSiteInfo[i].getSso() != null) {
                editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.APP_KEY,
                        webSiteInfo[i].getSso().getAppKey());
                editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.APP_SECRET,
                        webSiteInfo[i].getSso().getAppSecret());
                editor.putString(webSiteInfo[i].site_code + BindSharedPreferences.REDIRECT_URL,
                        webSiteInfo[i].getSso().getRedirectUrl());
            }
            // Unconditionally active here, unlike the other overload, which preserves a bound
            // site's previous flag.
            webSiteInfo[i].setActivate(true);
        }
        dispathBean.setArray(webSiteInfo);
        try {
            JSONArray bindinfosArray = json.getJSONArray("bind");
            for (int i = 0; i < bindinfosArray.length(); i++) {
                JSONObject respJson = bindinfosArray.getJSONObject(i);
                String tempSiteCode = respJson.getString("site_code");
                for (WebSiteInfoBean temp : dispathBean.getArray()) {
                    if (tempSiteCode.equals(temp.site_code)) {
                        saveWebSiteInfo(respJson.toString(), temp, context, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispathBean.refreshBindArray();
        editor.putString(ACTIVE_SITES, sb.toString());
        editor.commit();
        //also need buffered web site information
        dispathBean.setArray(BindSharedPreferences.getBufferWeb(context));
    }

    /**
     * Returns null unless an auth value has been saved; otherwise rebuilds the bean from global
     * keys (numbers default to 0, strings to null) and the site array from preferences.
     */
    public static DispatchBean getServerDispatchBean(Context context) {
        SharedPreferences preferences = getShared(context);
        DispatchBean dispathBean = null;
        if (readFromSP(context)) {
            dispathBean = new DispatchBean();
            dispathBean.setAuth(preferences.getString(AUTH, null));
            dispathBean.setShare(preferences.getString(SHARE, null));
            dispathBean.setTimespan(preferences.getLong(TIMESPAN, 0));
            dispathBean.setLocationTime(preferences.getLong(LOCATIONTIME, 0));
            dispathBean.setLastLocale(preferences.getString(LAST_LOCALE, null));
            dispathBean.setArray(BindSharedPreferences.getBufferWeb(context));
        }
        return dispathBean;
    }

    /**
     * Always starts from the bundled XML defaults. When any of the three saved activate keys is
     * true, matching sites get credentials overlaid from preferences: qq_active applies to every
     * code QQBinder.isQQSite accepts, qzone_active to "qq", sina_active to "sina", all compared
     * case-insensitively.
     */
    public static DispatchBean getLocalDispatchBean(Context context) {
        SharedPreferences preferences = getShared(context);
        DispatchBean dispathBean;
        // hasActiveSite also assigns the static flags that the loop below reads, so this call must
        // come first.
        if (hasActiveSite(preferences)) {
            dispathBean = getDBeanFromXml(context);
            WebSiteInfoBean[] array = dispathBean.getArray();
            for (WebSiteInfoBean temp : array) {
                if ((BindSharedPreferences.qq_active && QQBinder.isQQSite(temp.site_code))
                        || (BindSharedPreferences.qzone_active && "qq"
                        .equalsIgnoreCase(temp.site_code))
                        || (BindSharedPreferences.sina_active && "sina"
                        .equalsIgnoreCase(temp.site_code))) {
                    temp.setActivate(true);
                    temp.setNickName(preferences.getString(temp.site_code + NICKNAME, null));
                    temp.setUid(preferences.getString(temp.site_code + UID, null));
                    temp.setExpire_in(preferences.getLong(temp.site_code + EXPIRE_IN, 0));
                    temp.setToken(preferences.getString(temp.site_code + TOKEN, null));
                    // A site with no saved timespan gets the current time rather than 0.
                    temp.setTimespan(preferences.getLong(temp.site_code + TIMESPAN,
                            System.currentTimeMillis()));
                }
            }
            dispathBean.refreshBindArray();
        } else {
            dispathBean = getDBeanFromXml(context);
        }
        return dispathBean;

    }

    /**
     * True only when an auth key exists, i.e. after some saveDispatch committed; a stored empty
     * string still counts.
     */
    public static boolean readFromSP(Context context) {
        SharedPreferences preferences = getShared(context);
        boolean flag = false;
        String auth = preferences.getString(AUTH, null);
        if (auth != null) {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断是否已有绑定账号，有则返回true;无则返回false
     */
    private static boolean hasActiveSite(SharedPreferences pref) {
        // Reads the per-site activate keys (code plus "Activate"): qq_active takes
        // "qzoneActivate", qzone_active takes "qqActivate", sina_active takes "sinaActivate"; true
        // when any one of them is set.
        boolean flag = false;
        BindSharedPreferences.qq_active = pref.getBoolean(
                "qzoneActivate", false);
        BindSharedPreferences.qzone_active = pref.getBoolean(
                "qqActivate", false);
        BindSharedPreferences.sina_active = pref
                .getBoolean("sinaActivate", false);
        if (BindSharedPreferences.qq_active
                || BindSharedPreferences.qzone_active
                || BindSharedPreferences.sina_active)
            flag = true;
        return flag;
    }

    /**
     * 解析bind_info.xml
     */
    public static DispatchBean getDBeanFromXml(Context context) {
        // Reads the compiled bind_info resource, which follows the SharedPreferences dump layout:
        // a <map> root, <string name="k">text</string> entries, and other typed tags carrying name
        // and value attributes. All pairs go into one map, and the closing </map> tag triggers
        // parseXmlMap. An XmlPullParserException or IOException yields null, as does a missing
        // resource parser.
        XmlResourceParser xml = context.getResources().getXml(R.xml.bind_info);
        DispatchBean dispatchBean = null;
        if (xml == null) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>();
        dispatchBean = new DispatchBean();
        try {
            // Advances past START_DOCUMENT so the loop starts at the first real event.
            xml.next();
            int eventType = xml.getEventType();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                // getName is null for non-tag events; it is only dereferenced inside the tag
                // branches.
                String name = xml.getName();
                switch (eventType) {
                    case XmlResourceParser.START_TAG:
                        if (name.equalsIgnoreCase("map")) {
                            // nothing to do
                        } else if (name.equalsIgnoreCase("string")) {
                            String key = xml.getAttributeValue(null, "name");
                            // nextText consumes the text and stops on the matching END_TAG, so the
                            // next() at the loop end moves beyond this element.
                            String value = xml.nextText();
                            map.put(key, value);
                        } else {
                            String key = xml.getAttributeValue(null, "name");
                            String value = xml.getAttributeValue(null, "value");
                            map.put(key, value);
                        }
                        break;

                    case XmlResourceParser.END_TAG:
                        if (name.equalsIgnoreCase("map")) {
                            parseXmlMap(dispatchBean, map, context);
                        }
                        break;

                    default:
                        // Text, whitespace or other events between tags land here and are only
                        // logged.
                        GLogger.w("", "Invalid tag:" + eventType);
                }
                xml.next();
                eventType = xml.getEventType();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            dispatchBean = null;
        } catch (IOException e) {
            e.printStackTrace();
            dispatchBean = null;
        }
        return dispatchBean;
    }

    /**
     * Delegate and assign the parsed xml map
     */
    private static void parseXmlMap(DispatchBean dispatchBean,
                                    Map<String, String> map, Context context) {
        // The XML must supply timespan and locationtime as numeric strings; Long.parseLong throws
        // NumberFormatException otherwise, which is outside the parse method's catch clauses.
        dispatchBean.setAuth(map.get(AUTH));
        dispatchBean.setShare(map.get(SHARE));
        dispatchBean.setTimespan(Long.parseLong(map.get(TIMESPAN)));
        dispatchBean.setLocationTime(Long.parseLong(map.get(LOCATIONTIME)));
        dispatchBean.setLastLocale(map.get(LAST_LOCALE));
        dispatchBean.setArray(getWsibs(map, context));
    }

    /**
     * Generate WebSiteInfoBean based on the map
     */
    private static WebSiteInfoBean[] getWsibs(Map<String, String> map,
                                              Context context) {
        // Returns null when the XML defines no active_sites; otherwise builds one bean per
        // comma-separated code from code-prefixed map entries.
        String activeSites = map.get(ACTIVE_SITES);
        if (activeSites == null) {
            return null;
        }
        String[] site = activeSites.split(",");

        WebSiteInfoBean[] array = new WebSiteInfoBean[site.length];
        for (int i = 0; i < array.length; i++) {
            if (map.get(site[i] + SITE_NAME) != null) {
                array[i] = new WebSiteInfoBean(site[i], map.get(site[i]
                        + SITE_NAME));
            }
            if (map.get(site[i] + ATABLE) != null) {
                // Map values are raw strings, so "true" in any letter case becomes true and any
                // other text becomes false.
                array[i].setAtable(map.get(site[i] + ATABLE)
                        .equalsIgnoreCase("true") ? true : false);
            }
            if (map.get(site[i] + ACTIVATE) != null) {
                array[i].setActivate(map.get(site[i] + ACTIVATE)
                        .equalsIgnoreCase("true") ? true : false);
            }
            array[i].setNickName(map.get(site[i] + NICKNAME));
            array[i].setUid(map.get(site[i] + UID));
            if (map.get(site[i] + EXPIRE_IN) != null) {
                array[i].setExpire_in(Long
                        .parseLong(map.get(site[i] + EXPIRE_IN)));
            }
            array[i].setToken(map.get(site[i] + TOKEN));
            if ((site[i] + SITE_URL) != null) {
                // isNet is false, so icons come only from assets or previously saved local files,
                // never the network.
                getBindIcon(map.get(site[i] + SITE_URL), array[i], context,
                        false);
            }

            String appKey = map.get(site[i] + BindSharedPreferences.APP_KEY);
            String appSecret = map.get(site[i] + BindSharedPreferences.APP_SECRET);
            String redirectUrl = map.get(site[i] + BindSharedPreferences.REDIRECT_URL);
            // SSO data is attached only when all three values are present; a partial set is
            // ignored.
            if (appKey != null && appSecret != null && redirectUrl != null) {
                WebSiteInfoBean.SsoBean bean = new WebSiteInfoBean.SsoBean();
                bean.setAppKey(appKey);
                bean.setAppSecret(appSecret);
                bean.setRedirectUrl(redirectUrl);
                array[i].setSso(bean);
            }
        }
        return array;
    }

    /**
     * 获取网站图标
     */
    public static void getBindIcon(String url, WebSiteInfoBean wsb, Context context,
                                   boolean isNet) {
        // Tries three sources per suffix in order: assets under icon/, then the app's private
        // file, then (only with isNet and a URL) a download. The download URL swaps the text after
        // the last dot for the suffix: "img/qq.png" becomes "img/qq_on.png". Downloaded bytes are
        // saved to the private file so later calls succeed at the second step. When no source
        // yields bytes the bean's bitmap is left untouched.
        for (int i = 0; i < BindSharedPreferences.ICONS.length; i++) {
            byte[] array = null;
            try {
                FileInputStream fis = context.getAssets().openFd(
                        "icon/" + wsb.site_code + BindSharedPreferences.ICONS[i])
                        .createInputStream();
                array = NetConnection.getByteArray(fis);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (array == null)
                try {
                    FileInputStream fis = context.openFileInput(wsb.site_code
                            + BindSharedPreferences.ICONS[i]);
                    array = NetConnection.getByteArray(fis);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (isNet && array == null && url != null) {
                int index = url.lastIndexOf(".");
                String front = url.substring(0, index);
                String stringUrl = front + BindSharedPreferences.ICONS[i];
                array = NetConnection.getByteArray(stringUrl);
                try {
                    ToolUtil.saveFiles(context.openFileOutput(wsb.site_code
                            + BindSharedPreferences.ICONS[i], 0), array);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (array != null) {
                BitmapFactory.Options ops = new BitmapFactory.Options();
                ops.inSampleSize = 1;
                // Decodes at full size with 8 bits per channel so icons keep alpha and are not
                // subsampled.
                ops.inJustDecodeBounds = false;
                ops.inDither = false;
                ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeByteArray(array, 0,
                        array.length, ops);
                if (i == 0) {
                    wsb.setOnBitmap(bitmap);
                } else {
                    wsb.setOffBitmap(bitmap);
                }
            }
        }
    }

    /**
     * 存储绑定的网站的所有信息
     */
    public static String saveWebSiteInfo(String info, WebSiteInfoBean wsb,
                                         Context context) {
        // Marks the site active before delegating, so the stored activate key becomes true;
        // passing true enables the status check and also requires message and status in the JSON.
        wsb.setActivate(true);
        return saveWebSiteInfo(info, wsb, context, true);
    }

    /**
     * 刷新网站绑定的token信息
     */
    public static boolean refreshWebSiteTokenInfo(Context context, ShareResultBean shareResultBean) {
        // Works only when the share result asks for a refresh and the site already has a non-empty
        // saved token. It then overwrites token, expire_in and timespan (now) and returns the
        // commit result; otherwise false. The in-memory WebSiteInfoBean is not touched.
        boolean result = false;
        if ((shareResultBean != null) && (shareResultBean.isRefresh())) {
            SharedPreferences preferences = getShared(context);
            String token = preferences.getString(shareResultBean.getWsib().site_code + TOKEN, null);
            if (!TextUtils.isEmpty(token)) {
                String siteCode = shareResultBean.getWsib().site_code;
                String refreshToken = shareResultBean.getRefreshToken();
                long expiredTime = shareResultBean.getExpiredTime();

                SharedPreferences.Editor editor = preferences.edit();
                editor.putLong(siteCode + EXPIRE_IN, expiredTime);
                editor.putString(siteCode + TOKEN, refreshToken);
                editor.putLong(siteCode + TIMESPAN, System.currentTimeMillis());
                result = editor.commit();
            }
        }
        return result;
    }

    /**
     * 刷新网站绑定的所有信息
     */
    public static void refreshWebSiteInfo(Context context, WebSiteInfoBean webSiteInfo) {
        if (webSiteInfo != null) {
            // Passing true makes a site with no saved timespan read as 0 instead of the current
            // time.
            resetWebSiteInfoBean(context, webSiteInfo, true);
        }
    }

    /**
     * 存储绑定的网站的所有信息
     *
     * @param addToBufferList 是否需要校验并保存状态码
     * @return 错误信息
     */
    @SuppressWarnings("all")
    public static String saveWebSiteInfo(String info, WebSiteInfoBean wsb,
                                         Context context, boolean addToBufferList) {
        // Returns null on success, the server message when the status check fails, and "" on any
        // JSONException. getString coerces numbers, so a numeric status 200 also passes as "200".
        // nickname, expire_in, token, uid and avatar are required; a missing one aborts after
        // earlier setters already changed wsb, and nothing is committed. The activate key is
        // written from wsb's current flag, which callers set beforehand.
        String errorStr = null;
        try {
            JSONObject json = new JSONObject(info);
            if (addToBufferList) {
                if (!"200".equals(json.getString("status"))) {
                    errorStr = json.getString("message");
                    return errorStr;
                }
            }
            wsb.setNickName(json.getString("nickname"));
            wsb.setExpire_in(json.getLong("expire_in"));
            wsb.setToken(json.getString("token"));
            wsb.setUid(json.getString("uid"));
            wsb.setTimespan(System.currentTimeMillis());
            if (addToBufferList) {
                wsb.setMessage(json.getString("message"));
                wsb.setStatus(json.getInt("status"));
            }
            wsb.setAvatar(json.getString("avatar"));
            SharedPreferences.Editor editor = getShared(context).edit();
            editor.putString(wsb.site_code + NICKNAME, wsb.getNickName());
            editor.putBoolean(wsb.site_code + ACTIVATE, wsb.isActivate());
            editor.putString(wsb.site_code + UID, wsb.getUid());
            editor.putLong(wsb.site_code + EXPIRE_IN, wsb.getExpire_in());
            editor.putString(wsb.site_code + TOKEN, wsb.getToken());
            // Message and status are written even without the check, carrying whatever wsb already
            // held.
            editor.putString(wsb.site_code + MESSAGE, wsb.getMessage());
            editor.putInt(wsb.site_code + STATUS, wsb.getStatus());
            editor.putString(wsb.site_code + AVATAR, wsb.getAvatar());
            editor.putLong(wsb.site_code + TIMESPAN, System.currentTimeMillis());
            editor.commit();
        } catch (JSONException e) {
            e.printStackTrace();
            errorStr = "";
        }
        return errorStr;
    }

    /**
     * 存储网站绑定的信息
     */
    @SuppressWarnings("all")
    public static String saveWebSiteInfo(JSONObject json, WebSiteInfoBean wsb,
                                         Context context) {
        // A null json returns null, the same value as success. After a "200" status only keys
        // present in the JSON are copied, so absent fields keep wsb's previous values and unknown
        // keys are ignored. Timespan and site metadata are not written here.
        if (json == null) {
            return null;
        }
        String errorStr = null;
        try {
            if (!"200".equals(json.getString("status"))) {
                errorStr = json.getString("message");
                return errorStr;
            }
            Iterator<String> iterator = json.keys();
            String tempKey = null;
            while (iterator.hasNext()) {
                tempKey = iterator.next();
                if (tempKey.equals(MESSAGE)) {
                    wsb.setMessage(json.getString(MESSAGE));
                    continue;
                }
                if (tempKey.equals(TEXT)) {
                    wsb.setText(json.getString(TEXT));
                    continue;
                }
                if (tempKey.equals(STATUS)) {
                    wsb.setStatus(json.getInt(STATUS));
                    continue;
                }
                if (tempKey.equals(TOKEN)) {
                    wsb.setToken(json.getString(TOKEN));
                    continue;
                }
                if (tempKey.equals(LOGINURL)) {
                    wsb.setLoginUrl(json.getString(LOGINURL));
                    continue;
                }
                if (tempKey.equals(BINDING)) {
                    wsb.setBinding(json.getInt(BINDING));
                    continue;
                }
                if (tempKey.equals(EXPIRE_IN)) {
                    wsb.setExpire_in(json.getLong(EXPIRE_IN));
                    continue;
                }
                if (tempKey.equals(NICKNAME)) {
                    wsb.setNickName(json.getString(NICKNAME));
                    continue;
                }
                if (tempKey.equals(AVATAR)) {
                    wsb.setAvatar(json.getString(AVATAR));
                    continue;
                }
                if (tempKey.equals(UID)) {
                    wsb.setUid(json.getString(UID));
                    continue;
                }
                if (tempKey.equals(IS_TRUE)) {
                    wsb.setIsTrue(json.getInt(IS_TRUE));
                    continue;
                }
                if (tempKey.equals(THRID_FACE)) {
                    wsb.setThirdFace(json.getString(THRID_FACE));
                    continue;
                }
            }
            wsb.setActivate(true);
            // Looks up the same site in the shared BindManager.dispatchBean to decide whether to
            // overwrite the stored activate flag.
            WebSiteInfoBean temp = BindManager.dispatchBean != null
                    ? BindManager.dispatchBean.getWebSite(wsb.site_code) : null;
            SharedPreferences.Editor editor = getShared(context).edit();
            editor.putString(wsb.site_code + MESSAGE, wsb.getMessage());
            editor.putString(wsb.site_code + TEXT, wsb.getText());
            editor.putInt(wsb.site_code + STATUS, wsb.getStatus());
            editor.putString(wsb.site_code + TOKEN, wsb.getToken());
            editor.putString(wsb.site_code + LOGINURL, wsb.getLoginUrl());
            editor.putInt(wsb.site_code + BINDING, wsb.getBinding());
            editor.putLong(wsb.site_code + EXPIRE_IN, wsb.getExpire_in());
            editor.putString(wsb.site_code + NICKNAME, wsb.getNickName());
            editor.putString(wsb.site_code + AVATAR, wsb.getAvatar());
            editor.putString(wsb.site_code + UID, wsb.getUid());
            // A site already bound in the shared bean keeps its stored activate flag; only unbound
            // or unknown sites get true written.
            if ((temp == null) || (!temp.isBindedWebSite())) {
                editor.putBoolean(wsb.site_code + ACTIVATE, wsb.isActivate());
            }
            editor.putInt(wsb.site_code + IS_TRUE, wsb.getIsTrue());
            editor.putString(wsb.site_code + THRID_FACE, wsb.getThirdFace());
            editor.commit();
            if (BindManager.dispatchBean != null) {
                // Rebuilds the shared array from preferences, so the wsb passed in is no longer
                // the object held there.
                BindManager.dispatchBean.setArray(BindSharedPreferences.getBufferWeb(context));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorStr = "";
        }
        return errorStr;
    }

    /**
     * 获取已绑定过的网站
     */
    public static WebSiteInfoBean[] getBufferWeb(Context context) {
        // Returns null when active_sites was never saved. Each code gets its name (default "") and
        // all saved fields through resetWebSiteInfoBean with isRefetchTimespan false, so a
        // never-bound site's timespan reads as the current time.
        SharedPreferences pre = getShared(context);
        String activeSites = pre.getString(ACTIVE_SITES, null);
        WebSiteInfoBean[] array = null;
        if (activeSites != null) {
            String[] site = activeSites.split(",");
            array = new WebSiteInfoBean[site.length];
            for (int i = 0; i < array.length; i++) {
                array[i] = new WebSiteInfoBean(site[i], pre.getString(site[i]
                        + SITE_NAME, ""));
                resetWebSiteInfoBean(context, array[i], false);
            }
        }
        return array;
    }

    /**
     * 重新设置全部WebSiteInfoBean对象
     *
     * @param isRefetchTimespan 是否需要重新提取时间戳信息
     */
    public static void resetWebSiteInfoBean(Context context, WebSiteInfoBean wsb, boolean isRefetchTimespan) {
        // Overwrites every binding field of wsb from preferences; a null bean or empty site code
        // is skipped. Missing values default to null, 0 or false, except timespan: with no
        // "qqtimespan" key, getBufferWeb (false) yields the current time while refreshWebSiteInfo
        // (true) yields 0.
        if ((wsb == null) || (TextUtils.isEmpty(wsb.site_code))) {
            return;
        }
        String siteCode = wsb.site_code;
        SharedPreferences preferences = getShared(context);
        wsb.setMessage(preferences.getString(siteCode + MESSAGE, null));
        wsb.setText(preferences.getString(siteCode + TEXT, null));
        wsb.setStatus(preferences.getInt(siteCode + STATUS, 0));
        wsb.setToken(preferences.getString(siteCode + TOKEN, null));
        wsb.setLoginUrl(preferences.getString(siteCode + LOGINURL, null));
        wsb.setBinding(preferences.getInt(siteCode + BINDING, 0));
        wsb.setExpire_in(preferences.getLong(siteCode + EXPIRE_IN, 0));
        wsb.setTimespan(preferences.getLong(siteCode + TIMESPAN, isRefetchTimespan ? 0 : System.currentTimeMillis()));
        wsb.setNickName(preferences.getString(siteCode + NICKNAME, null));
        wsb.setAvatar(preferences.getString(siteCode + AVATAR, null));
        wsb.setUid(preferences.getString(siteCode + UID, null));
        wsb.setIsTrue(preferences.getInt(siteCode + IS_TRUE, 0));
        wsb.setThirdFace(preferences.getString(siteCode + THRID_FACE, null));
        wsb.setAtable(preferences.getBoolean(siteCode + ATABLE, false));
        wsb.setActivate(preferences.getBoolean(siteCode + ACTIVATE, false));
        getBindIcon(preferences.getString(siteCode + SITE_URL, null), wsb, context, false);
        String appKey = preferences.getString(siteCode + BindSharedPreferences.APP_KEY, null);
        String appSecret = preferences.getString(siteCode + BindSharedPreferences.APP_SECRET, null);
        String redirectUrl = preferences.getString(siteCode + BindSharedPreferences.REDIRECT_URL, null);
        // An existing SsoBean stays in place when any of the three saved values is missing.
        if (appKey != null && appSecret != null && redirectUrl != null) {
            WebSiteInfoBean.SsoBean bean = new WebSiteInfoBean.SsoBean();
            bean.setAppKey(appKey);
            bean.setAppSecret(appSecret);
            bean.setRedirectUrl(redirectUrl);
            wsb.setSso(bean);
        }
    }

    /**
     * 清除网站绑定的所有信息
     */
    public static boolean clearWebSite(Context context, WebSiteInfoBean wsb) {
        // Removes the fourteen per-site binding keys and resets the matching bean fields;
        // site_url, site_name, atable, SSO keys and active_sites stay, so getBufferWeb still lists
        // the site. addClearWebSite commits its own edit before this editor's commit, whose result
        // is returned.
        if (wsb.site_code.equals("sina")) {
            BindSharedPreferences.setSinaNeedWebBind(context, false);
        }
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.remove(wsb.site_code + MESSAGE);
        editor.remove(wsb.site_code + TEXT);
        editor.remove(wsb.site_code + STATUS);
        editor.remove(wsb.site_code + TOKEN);
        editor.remove(wsb.site_code + LOGINURL);
        editor.remove(wsb.site_code + BINDING);
        editor.remove(wsb.site_code + EXPIRE_IN);
        editor.remove(wsb.site_code + TIMESPAN);
        editor.remove(wsb.site_code + NICKNAME);
        editor.remove(wsb.site_code + AVATAR);
        editor.remove(wsb.site_code + UID);
        editor.remove(wsb.site_code + ACTIVATE);
        editor.remove(wsb.site_code + IS_TRUE);
        editor.remove(wsb.site_code + THRID_FACE);
        wsb.setMessage(null);
        wsb.setText(null);
        wsb.setStatus(0);
        wsb.setToken(null);
        wsb.setLoginUrl(null);
        wsb.setBinding(0);
        wsb.setExpire_in(0L);
        wsb.setTimespan(0L);
        wsb.setNickName(null);
        wsb.setAvatar(null);
        wsb.setUid(null);
        wsb.setActivate(false);
        wsb.setIsTrue(0);
        wsb.setThirdFace(null);
        BindSharedPreferences.addClearWebSite(wsb.site_code, context);
        return editor.commit();
    }

    /**
     * 添加清除过的网站
     */
    public static void addClearWebSite(String website, Context context) {
        // Loads the stored set, adds the code, rejoins with commas and drops the final comma. The
        // set is never empty after add, so the delete always removes a comma. Duplicates collapse
        // and HashSet order is not kept: adding "sina" to {"qq"} may store "qq,sina" or "sina,qq".
        Set<String> set = BindSharedPreferences.getClearWebSite(context);
        SharedPreferences shared = BindSharedPreferences.getShared(context);
        set.add(website);
        Iterator<String> iterator = set.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            sb.append(iterator.next()).append(",");
        }
        sb.delete(sb.length() - 1, sb.length());
        shared.edit().putString(CLEAR_WEBSITE, sb.toString()).commit();
    }

    /**
     * 获取之前已清除的网站
     */
    public static Set<String> getClearWebSite(Context context) {
        // Returns a new mutable set on each call, empty when nothing has been cleared.
        SharedPreferences shared = BindSharedPreferences.getShared(context);
        String website = shared.getString(CLEAR_WEBSITE, null);
        Set<String> set = new HashSet<String>();
        if (website != null) {
            String[] temp = website.split(",");
            set.addAll(Arrays.asList(temp));
        }
        return set;
    }

    /**
     * 改变是否绑定状态
     */
    public static boolean changeActivate(WebSiteInfoBean wsb, boolean b,
                                         Context context) {
        // Writes the same code-plus-"Activate" key that hasActiveSite reads, e.g. "sinaActivate"
        // for "sina".
        wsb.setActivate(b);
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.putBoolean(wsb.site_code + ACTIVATE, b);
        return editor.commit();
    }

    /**
     * 保存过期时间
     */
    public static boolean saveExpire(WebSiteInfoBean wsb, Context context,
                                     long expire) {
        // Updates only expire_in in memory and storage; the timespan is left as it was.
        wsb.setExpire_in(expire);
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.putLong(wsb.site_code + EXPIRE_IN, expire);
        return editor.commit();
    }

    /**
     * 手机下微博是否需要网页认证
     */
    private static final String IS_SINA_NEED_WEB_BIND = "isSinaNeedWebBind";

    /**
     * 手机下微博是否需要网页认证
     */
    public static boolean isSinaNeedWebBind(Context context) {
        // Defaults to false; opens the same bind_info file that getShared uses.
        return context.getSharedPreferences(BIND_INFO, Context.MODE_PRIVATE).getBoolean(IS_SINA_NEED_WEB_BIND, false);
    }

    /**
     * 设置手机下微博是否需要网页认证
     */
    public static void setSinaNeedWebBind(Context context, boolean b) {
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.putBoolean(IS_SINA_NEED_WEB_BIND, b);
        editor.commit();
    }

    /**
     * 是否已经弹框选择过绑定了
     */
    private static final String IS_SELECTED_BIND = "isSelectedBind";

    /**
     * 是否已经弹框选择过绑定了
     */
    public static boolean isSelectedBind(Context context) {
        // Defaults to false until saveSelectedBind stores a value.
        return context.getSharedPreferences(BIND_INFO, Context.MODE_PRIVATE).getBoolean(IS_SELECTED_BIND, false);
    }

    /**
     * 保存绑定的选择状态
     */
    public static void saveSelectedBind(Context context, boolean b) {
        SharedPreferences.Editor editor = getShared(context).edit();
        editor.putBoolean(IS_SELECTED_BIND, b);
        editor.commit();
    }

    public static boolean isAttantionable(String siteCode) {
        // Case-insensitive match against four fixed site codes; any other code returns false.
        return siteCode.equalsIgnoreCase("qq") || siteCode.equalsIgnoreCase("sina") || siteCode.equalsIgnoreCase("facebook") || siteCode.equalsIgnoreCase("twitter");
    }

    public static boolean clearLocationTime(Context context) {
        SharedPreferences.Editor editor = getShared(context).edit();
        // Stores 0 rather than removing the key, so getLocationTime reports 0 both after this call
        // and before any dispatch save.
        editor.putLong(LOCATIONTIME, 0);
        return editor.commit();
    }

    public static long getLocationTime(Context context) {
        return getShared(context).getLong(LOCATIONTIME, 0);
    }

    public static String getLastLocal(Context context) {
        // Returns the locale string saveDispatch stored from ToolUtil.getLocationInfo, or null if
        // none was saved.
        return getShared(context).getString(LAST_LOCALE, null);
    }
}
