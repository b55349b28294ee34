/*
 * Serializable holder for one health-channel article; every field is kept as a String, including
 * the comment count and the ids.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * One article of the health channel.
 */
public class ContentBean implements Serializable {
	private String id;
	private String title;
	private String summary;
	private String shareImg;
	/** "1"可回复 */
	private String canReply;
	/**
	 * Text, not a number, so it must be parsed before any arithmetic, and it is null if never set;
	 * parsing "12" gives 12, while null or non-numeric text cannot be parsed.
	 */
	private String commentCount;
	/** 聚合id, 大于0时为一起读 */
	private String aggregateId;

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

	public String getShareImg() {
		return shareImg;
	}

	public void setShareImg(String shareImg) {
		this.shareImg = shareImg;
	}

	public String getCanReply() {
		return canReply;
	}

	public void setCanReply(String canReply) {
		this.canReply = canReply;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getAggregateId() {
		return aggregateId;
	}

	public void setAggregateId(String aggregateId) {
		this.aggregateId = aggregateId;
	}
}
