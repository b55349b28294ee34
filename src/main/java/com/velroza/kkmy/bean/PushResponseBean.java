/*
 * Pairs a service id with a dialog id, both plain ints that read 0 until set. It has no base class
 * and no other state.
 */
package com.velroza.kkmy.bean;

/**
 * Push content of a merchant response to a service.
 */
public class PushResponseBean {
	private int serviceId;
	private int dialogId;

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
}
