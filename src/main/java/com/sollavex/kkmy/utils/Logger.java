/*
 * info goes to LogUtil.i and log goes to LogUtil.d, with the tag and message unchanged.
 */
package com.sollavex.kkmy.utils;

import com.velroza.kkmy.utils.LogUtil;

/**
 * 日志, 同 {@link LogUtil}
 */
public class Logger {

	public static void info(String tag, String msg) {
		LogUtil.i(tag, msg);
	}

	public static void log(String tag, String msg) {
		LogUtil.d(tag, msg);
	}
}
