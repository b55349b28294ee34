/*
 * Holds one post of a circle: text fields as Strings and two long time values. Because releaseDate
 * and serverDate are longs, a caller can take their difference to get an elapsed value in their
 * shared unit; for example, 1000 - 400 = 600.
 */
package com.velroza.kkmy.bean;

/**
 * One post of a circle.
 */
public class DataListCircle {
	private String id;
	private String title;
	private String summary;
	private String content;
	private String author;
	/**
	 * Text, so it must be parsed before any arithmetic.
	 */
	private String commentCount;
	/**
	 * A String rather than a boolean, so checking it means comparing text.
	 */
	private String hasImage;
	/**
	 * A primitive long, so it reads 0 when no value is set.
	 */
	private long releaseDate;
	private long serverDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getHasImage() {
		return hasImage;
	}

	public void setHasImage(String hasImage) {
		this.hasImage = hasImage;
	}

	public long getReleaseDate() {
		return releaseDate;
	}

	public void setReleaseDate(long releaseDate) {
		this.releaseDate = releaseDate;
	}

	public long getServerDate() {
		return serverDate;
	}

	public void setServerDate(long serverDate) {
		this.serverDate = serverDate;
	}
}
