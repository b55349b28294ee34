/*
 * Writes nothing in release builds. The tag is the simple name of the class passed in.
 */
package com.velroza.kkmy;

import android.util.Log;

/**
 * 日志输出, 以调用类的类名作为TAG, 仅在DEBUG版本输出
 */
public class ILog {

	public static void LogD(Class<?> cls, String msg) {
		if (BuildConfig.DEBUG)
			Log.d(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void LogI(Class<?> cls, String msg) {
		if (BuildConfig.DEBUG)
			Log.i(cls.getSimpleName(), String.valueOf(msg));
	}
}
