/*
 * Stand-in for the Umeng share SDK's WeChat handler: holds the WeChat settings of one share.
 */
package com.umeng.socialize.controller;

public class UMWXHandler {

	private final String appId, contentUrl;
	private final boolean circle;
	private String title;

	public UMWXHandler(String appId, String contentUrl, boolean circle) {
		this.appId = appId;
		this.contentUrl = contentUrl;
		this.circle = circle;
	}

	/**
	 * Both setters write the same field, which is never read, so no title reaches a share.
	 */
	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}
}
