/*
 * Describes one activity of a merchant as plain fields, with four optional lists for the
 * activity's items: giftList, buyGiveList, specialDrugList and suitList. NearbyCouponBean holds a
 * list of these per answer. Nothing in the class ties activityType to which list is filled, so any
 * list may be null and each needs a check before use.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * A merchant activity near the user (coupon, special price, gift, suit...).
 */
public class NeabyCoupoActivity {
	/**
	 * merchantId is an int here while NearbyShopsBean keeps its merchantId as a String, so
	 * matching a merchant across the two needs a conversion such as Integer.parseInt or
	 * String.valueOf.
	 */
	private int merchantId;
	private String merchantName;
	private int activityType;
	private String activityTitle;
	private String activityDesc;
	private String activityIconUrl;
	/**
	 * activityType and activityStatus are raw ints with no range check, and both read 0 when
	 * unset.
	 */
	private int activityStatus;
	private String activityCycle;
	/**
	 * distance is a float with no unit fixed in this class, and it reads 0.0 when never set.
	 */
	private float distance;
	private ArrayList<GiftInfo> giftList;
	private ArrayList<BuyGiftDrug> buyGiveList;
	private ArrayList<ShopDrugsData> specialDrugList;
	private ArrayList<SuitInfo> suitList;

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

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getActivityIconUrl() {
		return activityIconUrl;
	}

	public void setActivityIconUrl(String activityIconUrl) {
		this.activityIconUrl = activityIconUrl;
	}

	public int getActivityStatus() {
		return activityStatus;
	}

	public void setActivityStatus(int activityStatus) {
		this.activityStatus = activityStatus;
	}

	public String getActivityCycle() {
		return activityCycle;
	}

	public void setActivityCycle(String activityCycle) {
		this.activityCycle = activityCycle;
	}

	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public ArrayList<GiftInfo> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<GiftInfo> giftList) {
		this.giftList = giftList;
	}

	public ArrayList<BuyGiftDrug> getBuyGiveList() {
		return buyGiveList;
	}

	public void setBuyGiveList(ArrayList<BuyGiftDrug> buyGiveList) {
		this.buyGiveList = buyGiveList;
	}

	public ArrayList<ShopDrugsData> getSpecialDrugList() {
		return specialDrugList;
	}

	public void setSpecialDrugList(ArrayList<ShopDrugsData> specialDrugList) {
		this.specialDrugList = specialDrugList;
	}

	public ArrayList<SuitInfo> getSuitList() {
		return suitList;
	}

	public void setSuitList(ArrayList<SuitInfo> suitList) {
		this.suitList = suitList;
	}
}
