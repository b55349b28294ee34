/*
 * Holds one created order with its final price, pick-up code and merchant details as plain fields;
 * OrderSubmitSuccessBean carries a list of these. Every field is a primitive or a String, so
 * default Java serialization can write and read a whole instance.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * One order created by a submit, with its merchant for pick-up.
 */
public class OrderSubmitSuccessInfo implements Serializable {
	/**
	 * Changing serialVersionUID makes streams written with the old value fail to read with
	 * InvalidClassException, so change it only when the serialized form is meant to break.
	 */
	private static final long serialVersionUID = 1L;
	/** 3自提 */
	private int sendType;
	/**
	 * finalPrice is a float, so 12345.67 is held as 12345.669921875, and display needs rounding to
	 * two places.
	 */
	private float finalPrice;
	/** 取货码 */
	private String pickGoodNo;
	/**
	 * merchantId is an int here but a String in NearbyShopsBean and NoticeResultBean, so matching
	 * across them needs a conversion.
	 */
	private int merchantId;
	private String merchantName;
	private String merchantAddr;
	private String merchantMobile;
	/**
	 * The merchant coordinates are two independent doubles with no range check, and both read 0.0
	 * when never set.
	 */
	private double merchantLatitude;
	private double merchantLongitude;
	private String openHour;
	private String merchantAttrs;
	private String tags;
	private String activityTags;
	/**
	 * isFranchise and isJoinActivity are ints, not booleans, and nothing limits them to 0 and 1.
	 */
	private int isFranchise;
	private int isJoinActivity;

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public float getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(float finalPrice) {
		this.finalPrice = finalPrice;
	}

	public String getPickGoodNo() {
		return pickGoodNo;
	}

	public void setPickGoodNo(String pickGoodNo) {
		this.pickGoodNo = pickGoodNo;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantAddr() {
		return merchantAddr;
	}

	public void setMerchantAddr(String merchantAddr) {
		this.merchantAddr = merchantAddr;
	}

	public String getMerchantMobile() {
		return merchantMobile;
	}

	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}

	public double getMerchantLatitude() {
		return merchantLatitude;
	}

	public void setMerchantLatitude(double merchantLatitude) {
		this.merchantLatitude = merchantLatitude;
	}

	public double getMerchantLongitude() {
		return merchantLongitude;
	}

	public void setMerchantLongitude(double merchantLongitude) {
		this.merchantLongitude = merchantLongitude;
	}

	public String getOpenHour() {
		return openHour;
	}

	public void setOpenHour(String openHour) {
		this.openHour = openHour;
	}

	public String getMerchantAttrs() {
		return merchantAttrs;
	}

	public void setMerchantAttrs(String merchantAttrs) {
		this.merchantAttrs = merchantAttrs;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getActivityTags() {
		return activityTags;
	}

	public void setActivityTags(String activityTags) {
		this.activityTags = activityTags;
	}

	public int getIsFranchise() {
		return isFranchise;
	}

	public void setIsFranchise(int isFranchise) {
		this.isFranchise = isFranchise;
	}

	public int getIsJoinActivity() {
		return isJoinActivity;
	}

	public void setIsJoinActivity(int isJoinActivity) {
		this.isJoinActivity = isJoinActivity;
	}
}
