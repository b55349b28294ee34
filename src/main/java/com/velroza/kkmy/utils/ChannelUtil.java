/*
 * Reads the channel string from the application meta-data and never returns null, giving an empty
 * string when the entry is absent.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

/**
 * 渠道号, 取自 AndroidManifest 的 meta-data UMENG_CHANNEL
 */
public class ChannelUtil {

	public static String getChannel(Context context) {
		String channel = AndroidUtils.getApplicationMetaData(context, "UMENG_CHANNEL");
		return channel == null ? "" : channel;
	}
}
