/*
 * Serializable holder of one focus picture with a title, an image, a type code and a content value
 * whose meaning depends on the type.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Focus picture of the health channel.
 */
public class FocusContentBean implements Serializable {
	private String title;
	private String image;
	/** "1"为文章, 否则为链接 */
	private String type;
	/** 文章id或链接 */
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Compare the result with "1".equals(...) so that a null type falls into the link case instead
	 * of throwing.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
