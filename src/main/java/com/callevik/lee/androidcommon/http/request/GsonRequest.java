/*
 * A second name for FastJsonRequest with the same constructor; the parsing is done by fastjson,
 * not Gson.
 */
package com.callevik.lee.androidcommon.http.request;

import com.android.volley.Response;

/**
 * 返回json解析为 clazz 对象的请求(解析用 fastjson), 同 {@link FastJsonRequest}
 */
public class GsonRequest<T> extends FastJsonRequest<T> {

	public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, clazz, listener, errorListener);
	}
}
