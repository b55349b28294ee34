/*
 * Gives KkmyPreferences key access to the "user_info" preference file; it adds no methods of its
 * own.
 */
package com.velroza.kkmy.preference;

import android.content.Context;

import com.velroza.kkmy.utils.KkmyPreferences;

/**
 * 用户信息文件 user_info (同 UserInfoPreference) 的按键读取
 */
public class UserPreference extends KkmyPreferences {

	public UserPreference(Context context) {
		super(context, "user_info");
	}
}
