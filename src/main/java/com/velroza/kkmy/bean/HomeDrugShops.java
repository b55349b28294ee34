/*
 * Holds one nearby shop for the home page: id, name, distance as a float, activity tags as one
 * String, and an int rest flag.
 */
package com.velroza.kkmy.bean;

/**
 * Shop near the user on the home page.
 */
public class HomeDrugShops {
	private int merchantId;
	private String merchantName;
	/**
	 * A float, unlike the String distance in LocalDiscountBean, so the two cannot be shared
	 * without conversion.
	 */
	private float distance;
	private String activityTags;
	/** 1为休息 */
	private int isOff;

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

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public String getActivityTags() {
		return activityTags;
	}

	public void setActivityTags(String activityTags) {
		this.activityTags = activityTags;
	}

	/**
	 * Reads 0 when unset, which is not the rest value.
	 */
	public int getIsOff() {
		return isOff;
	}

	public void setIsOff(int isOff) {
		this.isOff = isOff;
	}
}
