/*
 * Static pass-throughs to HttpUrlConstant; getUrl calls getPostUrl with a null context.
 */
package com.velroza.kkmy.util;

import android.content.Context;

import com.velroza.kkmy.utils.HttpUrlConstant;

import java.util.Map;

/**
 * 接口地址, 同 {@link HttpUrlConstant}
 */
public class UrlUtil {

	public static String getUrl(String path) {
		return HttpUrlConstant.getPostUrl(null, path);
	}

	public static String getFullUrl(Context context, String path, Map<String, Object> params) {
		return HttpUrlConstant.getUrl(context, path, params);
	}
}
