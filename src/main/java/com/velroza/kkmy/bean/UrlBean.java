/*
 * Holds one string, url_short, read and written through its two accessors.
 */
package com.velroza.kkmy.bean;

/**
 * A short url.
 */
public class UrlBean {
	private String url_short;

	public String getUrl_short() {
		return url_short;
	}

	public void setUrl_short(String url_short) {
		this.url_short = url_short;
	}
}
