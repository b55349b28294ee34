/*
 * Answers questions about the logged-in user by reading UserInfoPreference on each call, so
 * nothing is cached here.
 */
package com.velroza.kkmy.data;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.preferences.UserInfoPreference;

/**
 * 当前登录用户, 读取 {@link UserInfoPreference} 中保存的登录信息
 */
public class UserSession {

	private UserInfoPreference preference;

	public UserSession(Context context) {
		preference = new UserInfoPreference(context);
	}

	public boolean isLoggedIn() {
		return preference.getLoginState();
	}

	public String getUserId() {
		return preference.getUserID();
	}

	/** 登录返回信息中的 token, 没有时为null */
	public String getToken() {
		// The login info is JSON parsed anew on every call; a null or empty string returns before
		// any parsing.
		String info = preference.getLoginInfo();
		return TextUtils.isEmpty(info) ? null : JSON.parseObject(info).getString("token");
	}
}
