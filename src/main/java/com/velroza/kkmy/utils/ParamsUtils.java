/*
 * Another alias that returns NetworkUtil's POST parameter map for the given params unchanged.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import java.util.Map;

/**
 * 组装POST请求参数, 同 {@link ParamSigner}
 */
public class ParamsUtils {

	public static Map<String, String> buildParams(Context context, Map<String, Object> params) {
		return NetworkUtil.generaterPostRequestParams(context, params);
	}
}
