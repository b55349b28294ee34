/*
 * Static aliases over HttpUrlConstant with no logic of their own. buildUrl and build return
 * getPostUrl's address for a path, and buildUrlWithParams and buildFullUrl return getUrl's address
 * with params included.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import java.util.Map;

/**
 * 接口地址, 同 {@link HttpUrlConstant}
 */
public class UrlBuilder {

	public static String getServerUrl() {
		return HttpUrlConstant.getServerAddr();
	}

	/** 不含参数的地址(POST用) */
	public static String buildUrl(Context context, String path) {
		return HttpUrlConstant.getPostUrl(context, path);
	}

	public static String build(Context context, String path) {
		return buildUrl(context, path);
	}

	/** 含参数的完整地址(GET用, 或打印日志) */
	public static String buildUrlWithParams(Context context, String path, Map<String, Object> params) {
		return HttpUrlConstant.getUrl(context, path, params);
	}

	public static String buildFullUrl(Context context, String path, Map<String, Object> params) {
		return buildUrlWithParams(context, path, params);
	}
}
