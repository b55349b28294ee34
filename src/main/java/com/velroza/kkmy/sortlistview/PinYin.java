/*
 * Converts a Chinese string to its full pinyin spelling, returning fixed answers for two exact
 * place-name inputs and choosing one of two converters by the device API level.
 */
package com.velroza.kkmy.sortlistview;

import android.os.Build;

import java.util.ArrayList;

/**
 * 汉字与拼音转换工具类
 */
public class PinYin {
	/**
	 * Read once when the class loads, since the API level cannot change while the app runs.
	 */
	private static int currentapiVersion = Build.VERSION.SDK_INT;

	/**
	 * 传入汉字，获取全拼单词
	 */
	public static String getPinYin(String chinese) {
		// 重庆的拼音是Chóng qìng，不是Zhòng qìng
		if ("重庆".equals(chinese)) {
			return "chongqing";
		}
		
		//厦门的拼音是Xià mén，不是Shà mén
		if ("厦门市".equals(chinese)) {
			return "xiamen";
		}
		
		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR2) {// 如果版本在18以上，用第一种方案
			return HanziToPinyinHApi.getInstance().transliterate(chinese);
		} else {// 版本低于4.3，用第二种方案
			ArrayList<HanziToPinyin.Token> list = HanziToPinyin.getInstance().get(chinese);
			StringBuilder sb = new StringBuilder();
			if (list != null && list.size() > 0) {
				for (HanziToPinyin.Token token : list) {
					// 2 为拼音类型
					if (2 == token.type) {
						sb.append(token.target);
					} else {
						sb.append(token.source);
					}
				}
			}
			// Only this branch lowercases the result; non-pinyin tokens are appended unchanged,
			// and a null or empty token list gives an empty string.
			return sb.toString().toLowerCase();

		}

	}
}
