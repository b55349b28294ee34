/*
 * Aliases for building POST parameters and queuing requests. sign, buildParams and signParams all
 * return NetworkUtil.generaterPostRequestParams output unchanged, and addRequest hands the request
 * to the shared RequestManager.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.android.volley.Request;
import com.callevik.lee.androidcommon.http.RequestManager;

import java.util.Map;

/**
 * 组装POST请求参数(dataJson: head + body), 同 {@link NetworkUtil#generaterPostRequestParams}
 */
public class ParamSigner {

	public static Map<String, String> signParams(Context context, Map<String, Object> params) {
		return NetworkUtil.generaterPostRequestParams(context, params);
	}

	public static Map<String, String> sign(Context context, Map<String, Object> params) {
		return signParams(context, params);
	}

	public static Map<String, String> buildParams(Context context, Map<String, Object> params) {
		return signParams(context, params);
	}

	public static void addRequest(Context context, Request<?> request, Object tag) {
		// The request goes onto the process-wide RequestManager singleton under the caller's tag.
		RequestManager.getInstance().addRequest(request, tag);
	}
}
