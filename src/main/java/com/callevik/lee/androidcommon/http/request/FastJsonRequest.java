/*
 * Turns the response body into an object of the given class with fastjson and hands it to the
 * success listener. Parameter handling comes from RequestExtension.
 */
package com.callevik.lee.androidcommon.http.request;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * 用 fastjson 把返回的json解析为 clazz 对象的请求, POST 时提交 setParams 的表单参数
 */
public class FastJsonRequest<T> extends RequestExtension<T> {

	private final Class<T> mClass;
	private final Response.Listener<T> mListener;

	public FastJsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.mClass = clazz;
		this.mListener = listener;
	}

	@Override
	public FastJsonRequest<T> setParams(Map<String, String> params) {
		super.setParams(params);
		return this;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the response headers, and UTF-8 is used when none is given.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(JSON.parseObject(json, mClass), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener the parsed result is dropped.
		if (mListener != null)
			mListener.onResponse(response);
	}
}
