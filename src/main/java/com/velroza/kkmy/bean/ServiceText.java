/*
 * Holds one piece of a service text as two strings, a type code and its content, with plain
 * accessors and no checks.
 */
package com.velroza.kkmy.bean;

/**
 * One part of a service text: type (1文字,2图片) and content.
 */
public class ServiceText {
	private String type;
	private String content;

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
