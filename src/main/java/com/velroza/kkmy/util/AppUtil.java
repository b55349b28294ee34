/*
 * Thin static delegates to AndroidUtils, plus a formatter for remaining time.
 */
package com.velroza.kkmy.util;

import android.content.Context;

import com.velroza.kkmy.utils.AndroidUtils;

/**
 * 网络、登录用户与时间格式, 同 {@link AndroidUtils}
 */
public class AppUtil {

	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}

	public static String getUserId(Context context) {
		return AndroidUtils.getLoginUserID(context);
	}

	public static String formatTime(long time, String pattern) {
		return AndroidUtils.getDateToString(time, pattern);
	}

	/** 剩余时间(毫秒)显示为 x小时x分钟 */
	public static String formatLeftTime(long leftTime) {
		// Negative input counts as 0 and partial minutes are dropped. 5,430,000 ms gives 90
		// minutes, shown as 1小时30分钟; 59 minutes shows minutes only.
		long minutes = Math.max(0, leftTime) / 60000;
		return minutes >= 60 ? minutes / 60 + "小时" + minutes % 60 + "分钟" : minutes + "分钟";
	}
}
