/*
 * Holds one merchant row of a list: id, name, address, tag strings, an all-day flag, a star rating
 * and a distance, each with a plain getter and setter. Nothing is computed here, so formatting the
 * distance or splitting the comma-separated attributes falls to the caller.
 */
package com.velroza.kkmy.bean;

/**
 * One merchant of a search result list.
 */
public class MerchantBean {
	private String merchantId;
	private String merchantName;
	private String merchantAddr;
	/** 活动标签 */
	private String activityTags;
	/**
	 * Unlike merchantAttrs, tags has no stated separator, so it is read as one string.
	 */
	private String tags;
	/** 商户属性,逗号分隔 */
	private String merchantAttrs;
	/** 是否24小时 */
	private int isAllDay;
	/**
	 * evaluateStar is a double and distance is a float, and both read 0 when never set, the same
	 * as a real zero.
	 */
	private double evaluateStar;
	private float distance;

	public String getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(String merchantId) {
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

	public String getActivityTags() {
		return activityTags;
	}

	public void setActivityTags(String activityTags) {
		this.activityTags = activityTags;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getMerchantAttrs() {
		return merchantAttrs;
	}

	public void setMerchantAttrs(String merchantAttrs) {
		this.merchantAttrs = merchantAttrs;
	}

	public int getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(int isAllDay) {
		this.isAllDay = isAllDay;
	}

	public double getEvaluateStar() {
		return evaluateStar;
	}

	public void setEvaluateStar(double evaluateStar) {
		this.evaluateStar = evaluateStar;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}
}
