package com.velroza.kkmy.sortlistview;

/**
 * 城市列表的一项：名称、拼音首字母及对应的地址id和编码
 */
public class SortModel {
	private String name;
	private String sortLetters;
	private int addId;
	private int codeId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public int getAddId() {
		return addId;
	}

	public void setAddId(int addId) {
		this.addId = addId;
	}

	public int getCodeId() {
		return codeId;
	}

	public void setCodeId(int codeId) {
		this.codeId = codeId;
	}
}
