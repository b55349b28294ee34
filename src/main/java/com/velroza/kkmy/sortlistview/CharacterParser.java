package com.velroza.kkmy.sortlistview;

/**
 * 汉字转换为拼音（城市列表排序用），转换由PinYin完成
 */
public class CharacterParser {
	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 返回整段文字的全拼（小写），非汉字原样保留
	 */
	public String getSelling(String chs) {
		return PinYin.getPinYin(chs);
	}
}
