/*
 * Holds one menu entry's icon resource id and title. It is built either empty and filled by
 * setters, or all at once through the two-argument constructor.
 */
package com.velroza.kkmy.bean;

/**
 * One entry of the pop-up menu: icon resource and title.
 */
public class MenuItemBean {
	private int iconId;
	private String title;

	public MenuItemBean() {
	}

	public MenuItemBean(int iconId, String title) {
		this.iconId = iconId;
		this.title = title;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
