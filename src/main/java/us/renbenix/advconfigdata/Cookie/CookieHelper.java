/*
 * Keeps one cookie string and a list of cookie-enabled sites in AdvPrefUtil preferences, and
 * attaches that cookie to outgoing HttpURLConnection requests only for listed hosts. saveCookie
 * records a response's Set-Cookie value, and saveEnableCookieSite stores the site list from a JSON
 * object. setCookie sends nothing until both have stored values. ifEnableCookieSites decides
 * whether a URL's host is on the list.
 */
package us.renbenix.advconfigdata.Cookie;

import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import us.renbenix.advconfigdata.Utils.AdvPrefUtil;

public class CookieHelper {

    /**
     * 保存响应头中的Set-Cookie
     */
    public static void saveCookie(HttpURLConnection conn) {
        // Only one Set-Cookie header is read; a missing header keeps the previous value.
        String cookies = conn.getHeaderField("Set-Cookie");
        if (cookies != null) {
            AdvPrefUtil.getInstance().putString("cookie", cookies);
        }
    }

    /**
     * Must run before the connection is opened, because HttpURLConnection rejects request
     * properties once connected.
     */
    public static void setCookie(HttpURLConnection conn, String url) {
        if (ifEnableCookieSites(url)) {
            String cookie = AdvPrefUtil.getInstance().getString("cookie");
            if (!TextUtils.isEmpty(cookie)) {
                // Only the first name=value pair is sent; attributes after the first semicolon are
                // dropped. A stored value with no semicolon is sent whole; one starting with it
                // sends no cookie at all.
                int index = cookie.indexOf(";");
                if (index < 0) {
                    index = cookie.length();
                }
                if (index > 0) {
                    String setCookie = cookie.substring(0, index);
                    conn.setRequestProperty("Cookie", setCookie);
                }
            }
        }
    }

    /**
     * The stored array text replaces the previous list. A missing or non-array "enableCookieSites"
     * is caught and printed, which leaves the old list in place.
     */
    public static void saveEnableCookieSite(JSONObject data) {
        try {
            JSONArray areaJsonArray = data.getJSONArray("enableCookieSites");
            AdvPrefUtil.getInstance().putString("enable_cookie_sites", areaJsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 是否白名单站点
     */
    public static Boolean ifEnableCookieSites(String url) {
        String cacheSitesList = AdvPrefUtil.getInstance().getString("enable_cookie_sites");
        if (!TextUtils.isEmpty(cacheSitesList)) {
            try {
                // Hosts without a parseable host, such as relative URLs, never get the cookie.
                String host = Uri.parse(url).getHost();
                if (TextUtils.isEmpty(host)) {
                    return false;
                }
                host = host.toLowerCase(Locale.US);
                JSONArray array = new JSONArray(cacheSitesList);
                for (int i = 0; i < array.length(); i++) {
                    // A non-string entry throws ClassCastException, which is caught below, so the
                    // whole check returns false.
                    String siteHost = hostOfSite((String) array.get(i));
                    if (TextUtils.isEmpty(siteHost)) {
                        continue;
                    }
                    // Exact or subdomain match: with site "example.com", both "example.com" and
                    // "api.example.com" pass, but "myexample.com" does not.
                    if (host.equals(siteHost) || host.endsWith("." + siteHost)) {
                        return true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static String hostOfSite(String site) {
        if (site == null) {
            return null;
        }
        String host = site.trim();
        if (host.contains("://")) {
            host = Uri.parse(host).getHost();
        }
        return host == null ? null : host.toLowerCase(Locale.US);
    }
   
}
