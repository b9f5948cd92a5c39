/*
 * RequestQueue that, for every request added, also queues a GET to the loopback address with no
 * listeners. It returns the result of adding the caller's request, not the extra one.
 */
package com.renbenix.Camera360Lib.network;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.StringRequest;

public class DummyRequestQueue extends RequestQueue {
    public DummyRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }

    public DummyRequestQueue(Cache cache, Network network, int threadPoolSize) {
        super(cache, network, threadPoolSize);
    }

    public DummyRequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
        super(cache, network, threadPoolSize, delivery);
    }

    @Override
    public <T> Request<T> add(Request<T> request) {
        Request<T> res = super.add(request);

        StringRequest dummyRequest = new StringRequest(Request.Method.GET, "http://127.0.0.1", null, null);
        // Copying shouldCache makes the extra request take the same cached or uncached path as the
        // real one.
        dummyRequest.setShouldCache(request.shouldCache());
        super.add(dummyRequest);

        return res;
    }
}
