/*
 * A single alias that returns HttpUrlConstant.getPostUrl for a path under another class name.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

/**
 * 接口地址, 同 {@link HttpUrlConstant#getPostUrl}
 */
public class UrlUtils {

	public static String getUrl(Context context, String path) {
		return HttpUrlConstant.getPostUrl(context, path);
	}
}
