/*
 * Volley listener that turns one response or network error into exactly one onSuccess or onError
 * call, always followed by onCompleted. The success check applies only to BaseBean responses; any
 * other non-null type is passed straight through.
 */
package com.velroza.kkmy.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.velroza.kkmy.bean.BaseBean;

/**
 * 请求回调, 同时作为成功与失败监听.<BR/>
 * 返回码为"000000"时调用 onSuccess, 否则 onError(返回码, 返回信息); 网络错误时 onError(null, 错误提示).
 * 之后都会调用 onCompleted.
 */
public abstract class RequestCallback<T> implements Response.Listener<T>, Response.ErrorListener {

	public static final String SUCCESS_CODE = "000000";
	protected Context context;

	public RequestCallback(Context context) {
		this.context = context;
	}

	public abstract void onSuccess(T response);

	public abstract void onError(String errorCode, String errorMessage);

	public abstract void onCompleted();

	@Override
	public void onResponse(T response) {
		// Null for a response that is not a BaseBean, and also when a BaseBean has no body.
		BaseBean.Body body = response instanceof BaseBean ? ((BaseBean) response).getBody() : null;
		// A null response, a BaseBean without a body, or a body code other than SUCCESS_CODE all
		// end in onError. Code "000001" gives onError("000001", message), while a missing body
		// gives onError(null, null).
		if (response != null && (!(response instanceof BaseBean) || body != null && SUCCESS_CODE.equals(body.getCode()))) {
			onSuccess(response);
		} else {
			onError(body == null ? null : body.getCode(), body == null ? null : body.getMessage());
		}
		onCompleted();
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// The text comes from RequestManager for this VolleyError. A null errorCode tells callers
		// that this was a transport failure rather than a server reply.
		onError(null, RequestManager.getInstance().getMessage(error));
		onCompleted();
	}
}
