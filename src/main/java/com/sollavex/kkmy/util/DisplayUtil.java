/*
 * Passes density and dp conversion through to DensityUtil and reads the screen width directly.
 */
package com.sollavex.kkmy.util;

import android.content.Context;

import com.sollavex.kkmy.utils.DensityUtil;

/**
 * 屏幕密度、宽度与 dp 换算, 同 {@link DensityUtil}
 */
public class DisplayUtil {

	public static float getDensity(Context context) {
		return DensityUtil.getDensity(context);
	}

	public static int dip2px(Context context, float dpValue) {
		return DensityUtil.dip2px(context, dpValue);
	}

	public static float getScreenWidth(Context context) {
		// The width in pixels from the current display metrics, returned as a float.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
