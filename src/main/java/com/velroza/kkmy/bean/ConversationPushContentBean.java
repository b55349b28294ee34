/*
 * Holds the four ids carried by a pushed chat message, all as Strings, while DialogMessageBean
 * keeps same-named ids as ints, so matching a push to a listed dialog needs a conversion such as
 * parsing "42" to 42.
 */
package com.velroza.kkmy.bean;

/**
 * Content of a pushed conversation message.
 */
public class ConversationPushContentBean {
	private String dialogId;
	private String serviceId;
	private String messageId;
	private String merchantId;

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}
}
