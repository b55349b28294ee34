/*
 * Holds one dialog row as listed by DialogListBean. It carries int ids for the service, the dialog
 * and the staff member, display fields for the pharmacist and the shop, and the latest message's
 * time, type, text and unread count. All ids here are ints, while ConversationPushContentBean
 * carries the same-named ids as Strings.
 */
package com.velroza.kkmy.bean;

/**
 * One dialog of the user with a pharmacist and its latest message.
 */
public class DialogMessageBean {
	private int serviceId;
	private int dialogId;
	private int merchantStaffId;
	private String name;
	private String pic;
	private String merchantName;
	/**
	 * A long that stays 0 when unset, so a zero should not be shown as a real send time.
	 */
	private long msgSendTime;
	/** 1文字消息 */
	private int msgType;
	private String msgContent;
	/**
	 * A primitive int that is 0 when absent, which reads the same as having no unread messages.
	 */
	private int msgCountUnread;
	/** 1已关注 */
	private int isFocus;
	/**
	 * An int flag that is 0 when unset; its getter is getIsKKhelper.
	 */
	private int isKKhelper;

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}

	public int getDialogId() {
		return dialogId;
	}

	public void setDialogId(int dialogId) {
		this.dialogId = dialogId;
	}

	public int getMerchantStaffId() {
		return merchantStaffId;
	}

	public void setMerchantStaffId(int merchantStaffId) {
		this.merchantStaffId = merchantStaffId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public long getMsgSendTime() {
		return msgSendTime;
	}

	public void setMsgSendTime(long msgSendTime) {
		this.msgSendTime = msgSendTime;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public int getMsgCountUnread() {
		return msgCountUnread;
	}

	public void setMsgCountUnread(int msgCountUnread) {
		this.msgCountUnread = msgCountUnread;
	}

	public int getIsFocus() {
		return isFocus;
	}

	public void setIsFocus(int isFocus) {
		this.isFocus = isFocus;
	}

	public int getIsKKhelper() {
		return isKKhelper;
	}

	public void setIsKKhelper(int isKKhelper) {
		this.isKKhelper = isKKhelper;
	}
}
