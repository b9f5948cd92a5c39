/*
 * Builds request URLs from a base and a parameter map and runs plain GET requests over
 * HttpURLConnection. getUrl and get both go through buildUrl, which appends the parameters in the
 * map's iteration order, encoded or raw. get turns any status other than 200 into an IOException
 * and always disconnects afterwards.
 */
package com.renbenix.lib.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 拼接请求地址和发送GET请求
 */
public final class HttpUtils {

    /**
     * Milliseconds, used for both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private HttpUtils() {
    }

    /**
     * UTF-8 URL编码; null or an encoding failure gives "".
     */
    public static String encodeUrlInputParams(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Java guarantees UTF-8 support, so the catch branch does not run in practice.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * url加上参数串: "http://h/p" with {a=1, b=x y} gives "http://h/p?a=1&b=x+y" (names and
     * values URL-encoded, '&' when url already has a query).
     */
    public static String getUrl(String url, Map<String, String> params) throws IOException {
        // Always encodes; get can send the parameters raw instead.
        return buildUrl(url, params, true);
    }

    /**
     * GET请求, 返回UTF-8响应体
     *
     * @param encode whether parameter names and values are URL-encoded; false sends them as
     *               given
     * @throws IOException on a network failure or an answer other than 200
     */
    public static String get(String url, Map<String, String> params, boolean encode) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(buildUrl(url, params, encode)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes and redirects that are not
            // followed, throws; the message shows the base url without its parameters.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            // Runs on every path, including the early throw for a bad status.
            conn.disconnect();
        }
    }

    private static String buildUrl(String url, Map<String, String> params, boolean encode)
            throws UnsupportedEncodingException {
        // A null or empty map returns the url unchanged, with no '?' added.
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // '&' is used when the url already holds a '?', so an existing query is extended instead
        // of being started again.
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty one, giving "key=".
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(separator)
                    .append(encode ? URLEncoder.encode(entry.getKey(), "UTF-8") : entry.getKey())
                    .append('=')
                    .append(encode ? URLEncoder.encode(value, "UTF-8") : value);
            separator = '&';
        }
        return sb.toString();
    }
}
