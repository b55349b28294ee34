/*
 * Holds one home-page icon: target code, title and icon URL.
 */
package com.velroza.kkmy.bean;

/**
 * Icon of the home page.
 */
public class HomeIconList {
	/** 1签到码2全部分类3快速购药4品牌专区 */
	private int targetId;
	private String title;
	private String iconUrl;

	/**
	 * An unset value reads as 0, which matches none of the listed target codes.
	 */
	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
