/*
 * Converts dp and sp to pixels using the display metrics.
 */
package com.sollavex.kkmy.utils;

import android.content.Context;

/**
 * dp/sp 与 px 换算
 */
public class DensityUtil {

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5,
		// and adding 0.5 gives 5.
		return (int) (dpValue * getDensity(context) + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
