/*
 * Carries a merchant name, a position index and a selection flag for one delivery-method choice.
 */
package com.velroza.kkmy.bean;

/**
 * 配送方式选择
 * 
 *
 */
public class SendSelectData {

	/** 商家参数传值 **/
	private String merchantName;

	/**
	 * A plain int with no range check, set by the constructor together with merchantName.
	 */
	private int position;

	/** 页面选中的参数传值 **/
	private boolean sendSelect = true;

	/**
	 * Leaves sendSelect at its true default, so a new instance reads as selected until
	 * setSendSelect(false) is called.
	 */
	public SendSelectData(int position, String merchantName) {
		this.position = position;
		this.merchantName = merchantName;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public boolean getSendSelect() {
		return sendSelect;
	}

	public void setSendSelect(boolean sendSelect) {
		this.sendSelect = sendSelect;
	}
}
