/*
 * Holds a title and a list of body strings; the list is stored and returned as the same reference
 * and is null until set.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * One tag of a medication guide: its title and the paragraphs of its body.
 */
public class Tag {
	private String title;
	private List<String> body;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getBody() {
		return body;
	}

	public void setBody(List<String> body) {
		this.body = body;
	}
}
