/*
 * A Volley request that turns the response body into text using the charset named in the response
 * headers, logs that text, and maps it onto the class given to the constructor with fastjson. The
 * parsed object goes to the success listener, and the cache headers from the response are passed
 * on to Volley's cache.
 */
package com.velroza.kkmy.utils;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

@SuppressWarnings("rawtypes")
public class FastJResqest<T> extends Request<T> {

    private String TAG = "[FastJResqest]";
    /**
     * Type that fastjson builds; the unchecked cast to T in parseNetworkResponse holds only if
     * this class matches T.
     */
    private Class<T> mClass;
    private final Response.Listener<T> mListener;

    public FastJResqest(int method, String url, Class<T> clazz,
	    Response.Listener<T> listener, Response.ErrorListener errorListener) {
	super(method, url, errorListener);
	this.mClass = clazz;
	this.mListener = listener;
    }

    public FastJResqest(String url, Class<T> clazz, Response.Listener<T> listener,
	    Response.ErrorListener errorListener) {
	this(Method.GET, url, clazz, listener, errorListener);
    }

    public FastJResqest<T> setTag(String tag) {
	// Each call adds to the log tag, so setTag("a") and then setTag("b") log under
	// "[FastJResqest]ab", while Volley's own tag keeps only "b".
	this.TAG = new StringBuffer(TAG).append(tag).toString();
	super.setTag(tag);
	return this;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
	Response<T> mResponse = null;
	try {
	    String jsonString = new String(response.data,
		    HttpHeaderParser.parseCharset(response.headers));
	    LogUtil.e(TAG, jsonString);
	    mResponse = Response.success(
		    (T) JSON.parseObject(jsonString, this.mClass),
		    HttpHeaderParser.parseCacheHeaders(response));
	} catch (UnsupportedEncodingException e) {
	    mResponse = Response.error(new ParseError(e));
	}
	return mResponse;
    }

    @Override
    protected void deliverResponse(T response) {
	mListener.onResponse(response);
    }

}
