/*
 * A FastJsonRequest fixed to POST; setParams is overridden only so that it returns BeanRequest and
 * calls can be chained.
 */
package com.callevik.lee.androidcommon.http.request;

import com.android.volley.Response;

import java.util.Map;

/**
 * POST 表单参数, 返回json解析为 clazz 对象的请求
 */
public class BeanRequest<T> extends FastJsonRequest<T> {

	public BeanRequest(String url, Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, clazz, listener, errorListener);
	}

	@Override
	public BeanRequest<T> setParams(Map<String, String> params) {
		// The parent stores the params; this method adds only the return of this.
		super.setParams(params);
		return this;
	}
}
