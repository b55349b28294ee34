package com.velroza.kkmy.sortlistview;

import android.icu.text.Transliterator;

/**
 * 用ICU的Han-Latin转换得到全拼（小写、无声调、无空格）
 */
public class HanziToPinyinHApi {
	private static HanziToPinyinHApi instance;
	private Transliterator transliterator;

	private HanziToPinyinHApi() {
		transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-Ascii; Any-Lower");
	}

	public static synchronized HanziToPinyinHApi getInstance() {
		if (instance == null) {
			instance = new HanziToPinyinHApi();
		}
		return instance;
	}

	public String transliterate(String chinese) {
		return transliterator.transliterate(chinese).replace(" ", "");
	}
}
