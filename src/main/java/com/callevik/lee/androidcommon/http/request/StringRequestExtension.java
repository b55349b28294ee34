/*
 * Hands the response body to the listener as text; parameters, headers and timeout handling come
 * from RequestExtension.
 */
package com.callevik.lee.androidcommon.http.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 返回字符串的请求, 可设置参数、请求头与超时
 */
public class StringRequestExtension extends RequestExtension<String> {

	private final Response.Listener<String> mListener;

	public StringRequestExtension(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mListener = listener;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// The charset comes from the response headers, and UTF-8 is used when none is
			// declared.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset falls back to the platform default, so parsing never fails
			// and the success listener always receives a string.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		// With no listener the text is dropped.
		if (mListener != null)
			mListener.onResponse(response);
	}
}
