/*
 * Holds one merchant's data: id, picture, address, tags, location, contact, all-day and delivery
 * codes, money thresholds and a list of discount activities. Apart from getters and setters,
 * getShopDetails maps a subset of these fields onto a new OrderBean.Body.Result. That lets shop
 * data carried in a product detail feed code that expects that result type.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class ShopInfo {
	private int merchantId;
	private String merchantPic;
	private String merchantName;
	private String merchantAddr;
	private String merchantAttrs;
	private String tags;
	private String activityTags;
	private int isOff;
	/**
	 * Longitude and latitude are doubles, unlike the float money fields. getShopDetails passes
	 * both through unchanged.
	 */
	private double merchantLongitude;
	private double merchantLatitude;
	/**
	 * Note the lower-case 'mobile' in the field name. getShopDetails copies this value into the
	 * result's merchant tel field.
	 */
	private String merchantmobile;
	private int isAllDay;
	private int sendType;
	/**
	 * payMoney, limitMoney and freeSendMoney are floats, so sums built from them carry float
	 * rounding. isFreeLimit is a string, not a number.
	 */
	private float payMoney;
	private float limitMoney;
	private float freeSendMoney;
	private String isFreeLimit;
	/**
	 * Null until set, and the setter keeps the list object passed in.
	 */
	private ArrayList<DiscountActivity> discountActivityList;

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantPic() {
		return merchantPic;
	}

	public void setMerchantPic(String merchantPic) {
		this.merchantPic = merchantPic;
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

	public int getIsOff() {
		return isOff;
	}

	public void setIsOff(int isOff) {
		this.isOff = isOff;
	}

	public String getMerchantmobile() {
		return merchantmobile;
	}

	public void setMerchantmobile(String merchantmobile) {
		this.merchantmobile = merchantmobile;
	}

	public double getMerchantLongitude() {
		return merchantLongitude;
	}

	public void setMerchantLongitude(double merchantLongitude) {
		this.merchantLongitude = merchantLongitude;
	}

	public double getMerchantLatitude() {
		return merchantLatitude;
	}

	public void setMerchantLatitude(double merchantLatitude) {
		this.merchantLatitude = merchantLatitude;
	}

	public int getIsAllDay() {
		return isAllDay;
	}

	public void setIsAllDay(int isAllDay) {
		this.isAllDay = isAllDay;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}

	public float getLimitMoney() {
		return limitMoney;
	}

	public void setLimitMoney(float limitMoney) {
		this.limitMoney = limitMoney;
	}

	public float getFreeSendMoney() {
		return freeSendMoney;
	}

	public void setFreeSendMoney(float freeSendMoney) {
		this.freeSendMoney = freeSendMoney;
	}

	public String getIsFreeLimit() {
		return isFreeLimit;
	}

	public void setIsFreeLimit(String isFreeLimit) {
		this.isFreeLimit = isFreeLimit;
	}

	public ArrayList<DiscountActivity> getDiscountActivityList() {
		return discountActivityList;
	}

	public void setDiscountActivityList(ArrayList<DiscountActivity> discountActivityList) {
		this.discountActivityList = discountActivityList;
	}

	/**
	 * Builds a new result on each call and copies location, name, id, phone, the all-day code,
	 * attrs, activity tags and tags into it. isOff, sendType, picture, address, the money fields,
	 * isFreeLimit and the discount list are not copied, so the result keeps its own defaults for
	 * them.
	 */
	public OrderBean.Body.Result getShopDetails() {
		OrderBean.Body.Result result = new OrderBean.Body.Result();
		result.setMerchantLatitude(this.merchantLatitude);
		result.setMerchantLongitude(this.merchantLongitude);
		result.setMerchantName(this.merchantName);
		result.setMerchantId(this.merchantId);
		result.setMerchantTel(this.merchantmobile);
		// Always 1 here, whatever this shop's data holds, since ShopInfo has no field for it.
		result.setIsFranchise(1);
		result.setIsAllDay(this.isAllDay);
		result.setMerchantAttrs(this.merchantAttrs);
		result.setActivityTags(this.activityTags);
		result.setTags(this.tags);
		return result;
	}
}
