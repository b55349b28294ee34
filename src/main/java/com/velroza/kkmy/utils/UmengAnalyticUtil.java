/*
 * Static forwarders to MobclickAgent.onEvent. The map overload sends string attributes along with
 * the event, while the other overload only counts it.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟事件统计
 */
public class UmengAnalyticUtil {

	/** 计数事件 */
	public static void onEventTimes(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/** 带属性的事件 */
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		MobclickAgent.onEvent(context, eventId, map);
	}
}
