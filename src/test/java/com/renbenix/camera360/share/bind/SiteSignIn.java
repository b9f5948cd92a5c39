package com.renbenix.camera360.share.bind;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a user does on the share server's sign-in page (share.bind.web.WebViewActivity shows it):
 * gives the account's name; the page then goes on to the app's callback URL, which is returned.
 */
public final class SiteSignIn {
    private SiteSignIn() {
    }

    public static String signIn(String loginUrl, String nickname) throws Exception {
        // The nickname is appended with "&", so loginUrl must already carry a query.
        HttpURLConnection connection = (HttpURLConnection) new URL(loginUrl + "&nickname=" + URLEncoder.encode(nickname, "UTF-8")).openConnection();
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until the stream ends, when read returns -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            page.write(buffer, 0, n);
        }
        in.close();
        // The callback is taken from the page's refresh, "url=" up to the closing quote.
        Matcher refresh = Pattern.compile("url=([^\"]+)\"").matcher(page.toString("UTF-8"));
        if (!refresh.find()) {
            throw new AssertionError("no callback in " + page);
        }
        // In the HTML attribute "&" is written "&amp;", so it is turned back into a plain URL.
        return refresh.group(1).replace("&amp;", "&");
    }
}
