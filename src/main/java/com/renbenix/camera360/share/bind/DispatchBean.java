/*
 * Holds the site dispatch data from the sns server: auth and share strings, every site entry,
 * fetch and location timestamps and the last locale. Setting the array rebuilds bindArray, the
 * subset of entries with a non-null nick name. Lookups by site code search either the full array
 * or bindArray. The static getWebSite first loads the stored bean through
 * BindManager.getDispatchBean.
 */
package com.renbenix.camera360.share.bind;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Bean class of bind infos which returned by sns server.
 */

public class DispatchBean {

    // Alternative server URL,
    private String auth;

    private String share;

    /**
     * Every site entry, bound or not; getWebSite and getSinaWebBean search it directly.
     */
    private WebSiteInfoBean[] array;

    //timespan of getting dispatch bean
    private long timespan;

    //Timespan of obtaining the location info.
    private long locationTime;

    private String lastLocale;


    /**
     * Entries of array that have a nick name; null until setArray or refreshBindArray runs.
     */
    private List<WebSiteInfoBean> bindArray;

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public WebSiteInfoBean[] getArray() {
        return array;
    }

    public void setArray(WebSiteInfoBean[] array) {
        this.array = array;
        // Keeps bindArray derived from the new array; array must be non-null or the rebuild
        // throws.
        refreshBindArray();
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public long getTimespan() {
        return timespan;
    }

    public void setTimespan(long timespan) {
        this.timespan = timespan;
    }

    public long getLocationTime() {
        return locationTime;
    }

    public void setLocationTime(long locationTime) {
        this.locationTime = locationTime;
    }


    public List<WebSiteInfoBean> getBindArray() {
        return bindArray;
    }

    /**
     * Refresh the bind info array.
     */

    public void refreshBindArray() {
        bindArray = new ArrayList<WebSiteInfoBean>();
        for (WebSiteInfoBean wsib : array) {
            if (wsib.getNickName() != null) {
                bindArray.add(wsib);
            }
        }
    }

    /**
     * Return the site with the given site code.
     *
     * @param webSite site_code
     * @return
     */

    public WebSiteInfoBean getWebSite(String webSite) {
        // Returns the first entry whose site_code equals the argument, or null when none does;
        // each entry's site_code must be non-null.
        WebSiteInfoBean wsib = null;
        for (WebSiteInfoBean web : getArray()) {
            if (web.site_code.equals(webSite)) {
                wsib = web;
                break;
            }
        }
        return wsib;
    }

    public List<WebSiteInfoBean> getArrayForList() {
        WebSiteInfoBean[] arr = getArray();
        // A fixed-size view backed by the array, or an empty list when no array was set.
        return arr != null ? Arrays.asList(arr) : new ArrayList<>();
    }

    public String getLastLocale() {
        return lastLocale;
    }

    public void setLastLocale(String lastLocale) {
        this.lastLocale = lastLocale;
    }


    public static WebSiteInfoBean getWebSite(String webSite, Context context) {
        DispatchBean db = BindManager.getDispatchBean(context);
        WebSiteInfoBean wsib = null;
        // Searches only bound sites, so an unbound site yields null, as does a missing bean.
        if (db != null && db.getBindArray() != null) {

            for (WebSiteInfoBean w : db.getBindArray()) {
                if (webSite.equals(w.site_code)) {
                    wsib = w;
                    break;
                }
            }
        }
        return wsib;
    }

    public WebSiteInfoBean getSinaWebBean(Context context, String siteCode) {
        WebSiteInfoBean wsib = null;
        // The guard tests bindArray but the search runs over the full array, so unbound entries
        // match too.
        if (getBindArray() != null) {
            for (WebSiteInfoBean w : getArray()) {
                if (siteCode.equals(w.site_code)) {
                    wsib = w;
                    break;
                }
            }

        }
        return wsib;
    }

    public static boolean isBindWebSite(List<WebSiteInfoBean> list, String siteCode) {
        boolean isBind = false;
        Iterator<WebSiteInfoBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            WebSiteInfoBean w = iterator.next();
            // Only the query is lowercased: siteCode "ABC" matches an entry "abc" but not "Abc".
            if (siteCode.toLowerCase().equals(w.site_code)) {
                isBind = true;
                break;
            }
        }
        return isBind;
    }


}
