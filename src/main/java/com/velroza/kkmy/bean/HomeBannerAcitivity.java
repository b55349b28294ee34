/*
 * Holds one home-page activity: id, title, list image URL, content URL and an int showLocation
 * that decides where it appears.
 */
package com.velroza.kkmy.bean;

/**
 * Activity of the home page, shown in the banner or the activity list.
 */
public class HomeBannerAcitivity {
	private int id;
	private String title;
	private String listImageUrl;
	private String contentUrl;
	/** 1在banner显示 */
	private int showLocation;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListImageUrl() {
		return listImageUrl;
	}

	public void setListImageUrl(String listImageUrl) {
		this.listImageUrl = listImageUrl;
	}

	public String getContentUrl() {
		return contentUrl;
	}

	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}

	/**
	 * Returns 0 when never set, a value distinct from the banner code noted on the field.
	 */
	public int getShowLocation() {
		return showLocation;
	}

	public void setShowLocation(int showLocation) {
		this.showLocation = showLocation;
	}
}
