/*
 * Wraps a FormatNumberUtil chosen by type. Every getInstance call builds a new wrapper, and format
 * passes the price straight through.
 */
package com.sollavex.kkmy.utils;

import com.velroza.kkmy.utils.FormatNumberUtil;

/**
 * 价格格式化, 同 {@link FormatNumberUtil}: type 1 带"¥", 0 不带
 */
public class PriceFormatter {

	private final FormatNumberUtil formatter;

	private PriceFormatter(int type) {
		formatter = FormatNumberUtil.getInstance(type);
	}

	public static PriceFormatter getInstance(int type) {
		return new PriceFormatter(type);
	}

	public String format(double price) {
		return formatter.format(price);
	}
}
