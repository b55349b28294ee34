/*
 * Static pass-throughs to ParamSigner for signing request parameters and queueing a request under
 * a tag; all behaviour lives there.
 */
package com.velroza.kkmy.util;

import android.content.Context;

import com.android.volley.Request;
import com.velroza.kkmy.utils.ParamSigner;

import java.util.Map;

/**
 * 请求参数与请求队列, 同 {@link ParamSigner}
 */
public class RequestUtil {

	public static Map<String, String> signParams(Context context, Map<String, Object> params) {
		return ParamSigner.signParams(context, params);
	}

	public static void addRequest(Context context, Request<?> request, Object tag) {
		ParamSigner.addRequest(context, request, tag);
	}
}
