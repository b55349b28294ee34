/*
 * Plain holder for one image URL, used as an element of AdBean's list.
 */
package com.velroza.kkmy.bean;

/**
 * One start page ad.
 */
public class AdInfo {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
