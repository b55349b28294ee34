/*
 * Lazily creates one DecimalFormat-backed formatter per type and shares it among all callers.
 * getInstance is synchronized, so each type gets exactly one instance.
 */
package com.velroza.kkmy.utils;

import java.text.DecimalFormat;

/**
 * 价格格式化: type 1 带"¥"符号, 0 不带; 默认最多两位小数(去掉末尾的0).
 * 每种 type 共用一个实例, setFractionDigits 对该 type 的所有使用者生效
 */
public class FormatNumberUtil {

	private static FormatNumberUtil withSymbol, plain;
	private final DecimalFormat format;

	private FormatNumberUtil(int type) {
		// Any type other than 1 gets the plain pattern. Example: 12.5 formats as "¥12.5" and 3.0
		// as "¥3".
		format = new DecimalFormat(type == 1 ? "¥0.##" : "0.##");
	}

	public static synchronized FormatNumberUtil getInstance(int type) {
		if (type == 1)
			return withSymbol == null ? withSymbol = new FormatNumberUtil(1) : withSymbol;
		return plain == null ? plain = new FormatNumberUtil(0) : plain;
	}

	/** 固定小数位数 */
	public void setFractionDigits(int digits) {
		// Setting the minimum and maximum to the same value pins the digit count: with 2, 3.0
		// becomes "3.00".
		format.setMinimumFractionDigits(digits);
		format.setMaximumFractionDigits(digits);
	}

	public String format(double number) {
		return format.format(number);
	}
}
