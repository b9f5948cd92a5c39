/*
 * Decodes the response body as text using the charset from the response headers. It then maps that
 * text with Gson onto the type argument T that the concrete subclass fixes.
 */
package com.renbenix.Camera360Lib.network;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpGsonRequest<T> extends HttpRequestBase<T> {

	/**
	 * 通过get方法请求的构造函数
	 */
	public HttpGsonRequest(String path) {
		super(path);
	}

	/**
	 * 指定请求方法的构造函数
	 */
	public HttpGsonRequest(int method, String path) {
		super(method, path);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// When the header charset is unsupported, the platform default charset is used.
			parsed = new String(response.data);
		}
		Log.i("", "111111111 response:" + parsed);
		// Requires a class whose direct superclass is HttpGsonRequest with a concrete type
		// argument, e.g. a class extending HttpGsonRequest<User>. A raw subclass makes this cast
		// throw ClassCastException.
		Type type = ((ParameterizedType) this.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Gson gosn = new Gson();
		Response<T> result;
		try {
			T t = gosn.fromJson(parsed, type);
			result = Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
		} catch (JsonSyntaxException e) {
			result = Response.error(new VolleyError(e));
		}
		return result;
	}
}
