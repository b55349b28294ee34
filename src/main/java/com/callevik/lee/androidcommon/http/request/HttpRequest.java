/*
 * A FastJsonRequest that takes any HTTP method and whose setParams returns HttpRequest for
 * chaining.
 */
package com.callevik.lee.androidcommon.http.request;

import com.android.volley.Response;

import java.util.Map;

/**
 * 返回json解析为 clazz 对象的请求, 同 {@link FastJsonRequest}
 */
public class HttpRequest<T> extends FastJsonRequest<T> {

	public HttpRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, clazz, listener, errorListener);
	}

	@Override
	public HttpRequest<T> setParams(Map<String, String> params) {
		super.setParams(params);
		return this;
	}

	/**
	 * Same effect as setParams: both store the map through the parent and return this.
	 */
	public HttpRequest<T> withParams(Map<String, String> params) {
		setParams(params);
		return this;
	}
}
