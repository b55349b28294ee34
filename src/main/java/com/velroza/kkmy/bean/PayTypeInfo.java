/*
 * Describes one pay option with its type, two boolean flags, a description and an int default
 * marker.
 */
package com.velroza.kkmy.bean;

/**
 * A pay method shown for choice.
 */
public class PayTypeInfo {
	/** 1在线 0货到付款 */
	private int payType;
	/** 可用 */
	private boolean status;
	/** 在活动时间内 */
	private boolean activity;
	private String payDesc;
	private int isDefault;

	/**
	 * The no-argument form leaves payType and isDefault at 0, both flags false and payDesc null.
	 */
	public PayTypeInfo() {
	}

	/**
	 * status and activity are adjacent booleans, so swapping them at a call site compiles without
	 * warning.
	 */
	public PayTypeInfo(int payType, boolean status, boolean activity, String payDesc, int isDefault) {
		this.payType = payType;
		this.status = status;
		this.activity = activity;
		this.payDesc = payDesc;
		this.isDefault = isDefault;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public boolean isActivity() {
		return activity;
	}

	public void setActivity(boolean activity) {
		this.activity = activity;
	}

	public String getPayDesc() {
		return payDesc;
	}

	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}

	/**
	 * isDefault is an int rather than a boolean, so callers test it with a numeric comparison.
	 */
	public int getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(int isDefault) {
		this.isDefault = isDefault;
	}
}
