package com.renbenix.camera360.share.net;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HttpClient for the https requests of NetConnection. Certificates are checked against the
 * platform's trust store, as for every other connection of the app.
 */
public class MySSLSocketFactory {

    public static HttpClient getNewHttpClient() {
        // A new client on each call, so callers share no connection state.
        return new DefaultHttpClient();
    }
}
