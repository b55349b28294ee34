/*
 * Static shortcuts that forward network availability, the logged-in user id and the guest
 * identifier to AndroidUtils, adding no logic of their own.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

/**
 * 登录用户与网络状态, 同 {@link AndroidUtils}
 */
public class AppUtils {

	public static boolean isNetworkAvailable(Context context) {
		return AndroidUtils.isNetworkAvailable(context);
	}

	public static String getUserId(Context context) {
		return AndroidUtils.getLoginUserID(context);
	}

	/** 未登录用户以设备IMEI标识 */
	public static String getGuestId(Context context) {
		return AndroidUtils.getImei(context);
	}
}
