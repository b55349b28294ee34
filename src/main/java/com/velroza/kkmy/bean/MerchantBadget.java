/*
 * Holds one badge image url, which is null until setUrl is called.
 */
package com.velroza.kkmy.bean;

/**
 * A badge shown on a merchant: its image url.
 */
public class MerchantBadget {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
