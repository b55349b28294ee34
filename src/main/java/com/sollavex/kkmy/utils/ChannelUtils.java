/*
 * Passes the channel lookup straight to ChannelUtil without change.
 */
package com.sollavex.kkmy.utils;

import android.content.Context;

import com.velroza.kkmy.utils.ChannelUtil;

/**
 * 渠道号, 同 {@link ChannelUtil}
 */
public class ChannelUtils {

	public static String getChannel(Context context) {
		return ChannelUtil.getChannel(context);
	}
}
