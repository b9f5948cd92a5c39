/*
 * Decodes a Volley response body into a String for HttpRequestBase subclasses, using the charset
 * named in the response headers.
 */
package com.renbenix.Camera360Lib.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 响应体作为字符串交给onResponse的请求
 */
public abstract class HttpStringRequest extends HttpRequestBase<String> {

	/**
	 * 通过get方法请求的构造函数
	 */
	public HttpStringRequest(String path) {
		super(path);
	}

	/**
	 * 指定请求方法的构造函数
	 */
	public HttpStringRequest(int method, String path) {
		super(method, path);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// parseCharset falls back to Volley's default of ISO-8859-1 when no charset is named;
			// an unknown name ends in the catch, which decodes with the platform charset.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			parsed = new String(response.data);
		}
		// Cache headers are parsed so Volley can store and reuse the response.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}
}
