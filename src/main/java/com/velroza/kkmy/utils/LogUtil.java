/*
 * Thin wrappers over android.util.Log that print only while isDebug is true; debug and info are
 * aliases of d and i.
 */
package com.velroza.kkmy.utils;

import android.util.Log;

import com.velroza.kkmy.BuildConfig;

/**
 * 日志工具, 仅在DEBUG版本输出
 */
public class LogUtil {

	/**
	 * The field is public and mutable, so logging can be switched at runtime; it starts from the
	 * build's DEBUG flag.
	 */
	public static boolean isDebug = BuildConfig.DEBUG;

	public static void d(String tag, String msg) {
		if (isDebug)
			Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		if (isDebug)
			Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		if (isDebug)
			Log.v(tag, String.valueOf(msg));
	}

	public static void debug(String tag, String msg) {
		d(tag, msg);
	}

	public static void info(String tag, String msg) {
		i(tag, msg);
	}
}
