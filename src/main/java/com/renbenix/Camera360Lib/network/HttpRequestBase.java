/*
 * Abstract Volley request that routes success and failure to the subclass's onResponse and
 * onErrorResponse, and submits itself through the shared HttpRequestQueue.
 */
package com.renbenix.Camera360Lib.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

public abstract class HttpRequestBase<T> extends Request<T> {
	public HttpRequestBase(String path) {
		super(Method.GET, path, null);
		// DefaultRetryPolicy arguments are a 15000 ms timeout, 0 retries and a backoff multiplier
		// of 1, so a single attempt is made.
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));

	}

	public HttpRequestBase(int method, String path) {
		super(method, path, null);
		setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));
	}

	@Override
	protected void deliverResponse(T t) {
		this.onResponse(t);

	}

	@Override
	public void deliverError(VolleyError error) {
		this.onErrorResponse(error);
	}

	public void execute() {
		// HttpRequestQueue.setInstance must be called first. Otherwise getInstance returns null
		// and this call throws NullPointerException.
		HttpRequestQueue.getInstance().add(this);
	}

	protected abstract void onResponse(T response);

	protected abstract void onErrorResponse(Exception error);
}
