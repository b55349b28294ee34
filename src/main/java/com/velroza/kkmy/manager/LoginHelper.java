/*
 * Reports whether the Em account is logged in by testing getEmUserId for null; that method always
 * returns null here, so isEmLoggedIn is always false.
 */
package com.velroza.kkmy.manager;

import android.content.Context;

/**
 * 即时通讯(Em)账号的登录状态. 此版本的应用不含即时通讯服务, 从未登录, 也没有保存的Em账号.
 */
public class LoginHelper {

	public static boolean isEmLoggedIn(Context context) {
		return getEmUserId(context) != null;
	}

	public static String getEmUserId(Context context) {
		return null;
	}
}
