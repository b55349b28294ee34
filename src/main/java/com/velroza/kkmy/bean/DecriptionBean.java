/*
 * Pairs one heading with its text; both stay null until set, so display code must handle a missing
 * title or body.
 */
package com.velroza.kkmy.bean;

/**
 * One section (title and text) of a medication description.
 */
public class DecriptionBean {
	private String title;
	private String body;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
