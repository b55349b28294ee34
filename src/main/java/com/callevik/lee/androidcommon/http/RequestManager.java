/*
 * Keeps one Volley request queue for the whole process behind a lazily created singleton. init
 * must run first: addRequest uses the queue without a null check, while cancelAll does nothing
 * before init. init also fills the static prompt texts that ErrorHelper uses, and getMessage
 * passes an error straight to ErrorHelper.
 */
package com.callevik.lee.androidcommon.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 网络请求队列管理, 需先在 Application 中调用 {@link #init(Context)}
 */
public class RequestManager {

	private static RequestManager instance;
	private RequestQueue mRequestQueue;

	private RequestManager() {
	}

	/**
	 * Synchronized so that two threads calling this for the first time at once still get the same
	 * instance.
	 */
	public static synchronized RequestManager getInstance() {
		if (instance == null)
			instance = new RequestManager();
		return instance;
	}

	public void init(Context context) {
		// Uses the application context so that the queue holds no reference to an Activity.
		mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
		ErrorHelper.tipTimeout = "网络请求超时，请稍后重试";
		ErrorHelper.tipNetworkError = "网络异常，请稍后重试";
		ErrorHelper.tipNoHostAddress = "请求的地址不存在";
		ErrorHelper.tipNoConnector = "网络未连接，请检查网络设置";
		ErrorHelper.tipConnectServerException = "连接服务器失败，请稍后重试";
	}

	/** 加入请求队列, tag 用于 {@link #cancelAll(Object)} */
	public void addRequest(Request<?> request, Object tag) {
		// A null tag leaves whatever tag the request already had.
		if (tag != null)
			request.setTag(tag);
		mRequestQueue.add(request);
	}

	public void cancelAll(Object tag) {
		if (mRequestQueue != null && tag != null)
			mRequestQueue.cancelAll(tag);
	}

	/** 请求错误的提示文字 */
	public String getMessage(Object error) {
		return ErrorHelper.getMessage(error);
	}
}
