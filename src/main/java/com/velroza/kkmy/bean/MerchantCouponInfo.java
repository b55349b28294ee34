/*
 * One object describes either a merchant activity or, with coupon set to true, a coupon.
 * activityType selects whether couponMoney or offPercent applies, and activityDrugList holds the
 * ids of the drugs it covers.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * A merchant activity (满减/折扣...) or, with coupon set, a coupon shown among them.
 */
public class MerchantCouponInfo {
	private int activityId;
	private String activityTitle;
	/** 1满减 2折扣 4赠品 */
	private int activityType;
	/** 满减金额 */
	private float couponMoney;
	/** 折扣,十分制 */
	private float offPercent;
	/** 参加活动的药品id */
	private ArrayList<Integer> activityDrugList;
	/** 是否优惠券 */
	private boolean coupon;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public int getActivityType() {
		return activityType;
	}

	public void setActivityType(int activityType) {
		this.activityType = activityType;
	}

	/**
	 * Returns the reduction amount as stored; it is 0 for objects whose type never set it.
	 */
	public float getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
	}

	/**
	 * Returns the ten-point value as stored: a discount of 8.5 stays 8.5 here and is not turned
	 * into a fraction such as 0.85.
	 */
	public float getOffPercent() {
		return offPercent;
	}

	public void setOffPercent(float offPercent) {
		this.offPercent = offPercent;
	}

	public ArrayList<Integer> getActivityDrugList() {
		return activityDrugList;
	}

	public void setActivityDrugList(ArrayList<Integer> activityDrugList) {
		this.activityDrugList = activityDrugList;
	}

	/**
	 * Boolean getter named isCoupon; it reads false unless setCoupon(true) was called.
	 */
	public boolean isCoupon() {
		return coupon;
	}

	public void setCoupon(boolean coupon) {
		this.coupon = coupon;
	}
}
