/*
 * A plain holder for one category: an int tag id plus two names. It extends nothing and has no
 * behaviour beyond its getters and setters.
 */
package com.velroza.kkmy.bean;

/**
 * A drug category of quick buy.
 */
public class QuickBuyDrugCategory {
	/**
	 * The tag id reads 0 until set, so 0 cannot be told apart from a missing id.
	 */
	private int tagId;
	private String setTypeName;
	private String sortName;

	public int getTagId() {
		return tagId;
	}

	public void setTagId(int tagId) {
		this.tagId = tagId;
	}

	public String getSetTypeName() {
		return setTypeName;
	}

	public void setSetTypeName(String setTypeName) {
		this.setTypeName = setTypeName;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
}
