/*
 * Process-wide holder for the one RequestQueue used by execute. It stays null until setInstance is
 * called, and access is not synchronized.
 */
package com.renbenix.Camera360Lib.network;

import com.android.volley.RequestQueue;

public class HttpRequestQueue {
    private static RequestQueue mRequestQueue = null;

    public static RequestQueue getInstance() {
        return mRequestQueue;
    }

    public static void setInstance(RequestQueue rq) {
        mRequestQueue = rq;
    }
}
