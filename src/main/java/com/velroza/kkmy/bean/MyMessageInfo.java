/*
 * Holds one message entry as plain fields with getters and setters; MyMessageInfoBean carries a
 * list of these, and nothing here parses createTime or checks the numeric codes.
 */
package com.velroza.kkmy.bean;

/**
 * One message of the message centre.
 */
public class MyMessageInfo {
	/** 1订单 其它活动 */
	private int msgType;
	/**
	 * targetId is an int that reads 0 when never set, so 0 cannot be told apart from an absent
	 * value.
	 */
	private int targetId;
	/** 1已读 */
	private int readStatus;
	private String title;
	private String content;
	private String iconUrl;
	private String linkAddress;
	private String createTime;

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public int getTargetId() {
		return targetId;
	}

	public void setTargetId(int targetId) {
		this.targetId = targetId;
	}

	/**
	 * The getter returns the raw int. The field comment names only 1, and any other value,
	 * including the default 0, is passed through unchanged.
	 */
	public int getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(int readStatus) {
		this.readStatus = readStatus;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getLinkAddress() {
		return linkAddress;
	}

	public void setLinkAddress(String linkAddress) {
		this.linkAddress = linkAddress;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
