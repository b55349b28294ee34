/*
 * Opens a screen for a message or ad click. A non-empty url in the JSON parameters wins and opens
 * WebViewActivity; otherwise the ui class named by adPgCode is loaded by reflection. Every JSON
 * entry is copied into the Intent as an extra, and true means an activity was started.
 */
package com.velroza.kkmy.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.ui.WebViewActivity;

/**
 * 消息/广告点击跳转: adPageParam(json) 中有 url 时打开网页, 否则打开 ui 包中名为 adPgCode 的界面;
 * adPageParam 的各项作为 Intent 参数传入
 */
public class AdClickHandler {

	private Context context;

	public AdClickHandler(Context context) {
		this.context = context;
	}

	public boolean handleClick(Context ctx, String adPgCode, String adPageParam) {
		JSONObject params = null;
		try {
			// Empty or unparsable parameters fall back to an empty object, so params is never null
			// below.
			params = TextUtils.isEmpty(adPageParam) ? new JSONObject() : JSON.parseObject(adPageParam);
		} catch (Exception e) {
			params = new JSONObject();
		}
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(params.getString("url"))) {
			intent.setClass(ctx, WebViewActivity.class);
		} else if (!TextUtils.isEmpty(adPgCode)) {
			try {
				// The class name is this handler's context package plus ".ui." plus adPgCode. An
				// unknown name returns false and starts nothing.
				intent.setClass(ctx, Class.forName(context.getPackageName() + ".ui." + adPgCode));
			} catch (ClassNotFoundException e) {
				return false;
			}
		} else {
			return false;
		}
		for (String key : params.keySet()) {
			Object v = params.get(key);
			// Integer values stay int extras; everything else, longs and booleans included, is
			// stringified, and null values are skipped.
			if (v instanceof Integer)
				intent.putExtra(key, (Integer) v);
			else if (v != null)
				intent.putExtra(key, String.valueOf(v));
		}
		ctx.startActivity(intent);
		return true;
	}

	/**
	 * Same as handleClick.
	 */
	public boolean open(Context ctx, String adPgCode, String adPageParam) {
		return handleClick(ctx, adPgCode, adPageParam);
	}
}
