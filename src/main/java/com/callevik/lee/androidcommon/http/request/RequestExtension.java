/*
 * Abstract Volley request base that lets callers override headers and form params through
 * chainable setters. It controls the timeout and retry count through its own ExtensionRetryPolicy.
 * A null map falls back to the superclass result.
 */
package com.callevik.lee.androidcommon.http.request;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.ExtensionRetryPolicy;

import java.util.Map;

public abstract class RequestExtension<T> extends Request<T>
{
	private Map<String, String> mHeaders ;
	private Map<String, String> mParams ;
	private ExtensionRetryPolicy mRetryPolicy = new ExtensionRetryPolicy();
	public RequestExtension(int method, String url, Response.ErrorListener listener) 
	{
		super(method, url, listener);
		// The policy is registered here and also kept in a field. That way setTimeout and
		// setMaxNumRetries change the same object that Volley consults on retries.
		this.setRetryPolicy(mRetryPolicy);
	}
	@Override
	public final Map<String, String> getHeaders() throws AuthFailureError 
	{
		return (mHeaders != null) ? mHeaders : super.getHeaders();
	}
	public RequestExtension<T> setHeaders(Map<String, String> headers)
	{
		this.mHeaders = headers ;
		return this ;
	}
	@Override
	protected final Map<String, String> getParams() throws AuthFailureError 
	{
		return (mParams != null) ? mParams : super.getParams();
	}
	public RequestExtension<T> setParams(Map<String, String> params)
	{
		this.mParams = params ;
		return this ;
	}
	public final int getTimeout()
	{
		return mRetryPolicy.getCurrentTimeout();
	}
	/**
	 * Sets the current timeout, which each later retry grows by the policy's backoff multiplier.
	 */
	public final RequestExtension<T> setTimeout(int timeout)
	{
		mRetryPolicy.setCurrentTimeout(timeout);
		return this ;
	}
	public final int getCurrentRetryCount()
	{
		return mRetryPolicy.getCurrentRetryCount();
	}
	public final RequestExtension<T> setMaxNumRetries(int maxNumRetries)
	{
		mRetryPolicy.setMaxNumRetries(maxNumRetries);
		return this ;
	}
}
