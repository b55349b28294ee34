/*
 * Wraps the nearby-shops answer: getBody() gives this file's Body, whose Result holds a total and
 * an ArrayList of NearbyShopsList entries. Each entry joins a shop's identity, contact, position
 * and distance with int flags and price fields. No flag, price or coordinate is checked or derived
 * here, and every number reads 0 when never set.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Shops near the user (selling a drug, when one is asked for).
 */
public class NearbyShopsBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private Result result;

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}

		public static class Result {
			/**
			 * total is not derived from dataList, so it can differ from dataList.size(), and
			 * dataList is null until set.
			 */
			private int total;
			private ArrayList<NearbyShopsList> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<NearbyShopsList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<NearbyShopsList> dataList) {
				this.dataList = dataList;
			}

			public static class NearbyShopsList {
				/**
				 * merchantId is a String in this class while NeabyCoupoActivity and
				 * OrderSubmitSuccessInfo hold it as an int. Comparing them needs a conversion, and
				 * non-numeric text makes Integer.parseInt throw NumberFormatException.
				 */
				private String merchantId;
				private String merchantName;
				private String merchantMobile;
				/**
				 * The coordinates are separate doubles with no range check, so swapped values are
				 * stored as given.
				 */
				private double merchantLatitude;
				private double merchantLongitude;
				private float distance;
				/**
				 * tags, activityTags and merchantAttrs are each held as one String, and no
				 * splitting into parts happens here.
				 */
				private String tags;
				private String activityTags;
				private String merchantAttrs;
				/**
				 * The is-prefixed fields are ints, not booleans, so a test compares with a number,
				 * as getIsAllDay() == 1. Nothing limits them to 0 and 1, and an unset flag reads
				 * 0.
				 */
				private int isAllDay;
				private int isMember;
				private int isExclusive;
				/** 1连锁 */
				private int isFranchise;
				private int isJoinActivity;
				private int isSell;
				/** 1配送 */
				private int sendType;
				/**
				 * limitMoney and payMoney are plain floats with no sign check, and both read 0.0
				 * when unset.
				 */
				private float limitMoney;
				private float payMoney;
				/** 1特价 */
				private int isTe;
				/**
				 * Prices are floats, which keep about seven significant digits: 12345.67 is held
				 * as 12345.669921875, so adding many of them can drift in the last cent.
				 */
				private float price;
				/**
				 * price and salePrice are stored independently. Nothing here chooses between them
				 * by isTe, so an entry with isTe 0 can still carry a salePrice.
				 */
				private float salePrice;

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

				public float getDistance() {
					return distance;
				}

				public void setDistance(float distance) {
					this.distance = distance;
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

				public int getIsMember() {
					return isMember;
				}

				public void setIsMember(int isMember) {
					this.isMember = isMember;
				}

				public int getIsExclusive() {
					return isExclusive;
				}

				public void setIsExclusive(int isExclusive) {
					this.isExclusive = isExclusive;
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

				public int getIsSell() {
					return isSell;
				}

				public void setIsSell(int isSell) {
					this.isSell = isSell;
				}

				public int getSendType() {
					return sendType;
				}

				public void setSendType(int sendType) {
					this.sendType = sendType;
				}

				public float getLimitMoney() {
					return limitMoney;
				}

				public void setLimitMoney(float limitMoney) {
					this.limitMoney = limitMoney;
				}

				public float getPayMoney() {
					return payMoney;
				}

				public void setPayMoney(float payMoney) {
					this.payMoney = payMoney;
				}

				public int getIsTe() {
					return isTe;
				}

				public void setIsTe(int isTe) {
					this.isTe = isTe;
				}

				public float getPrice() {
					return price;
				}

				public void setPrice(float price) {
					this.price = price;
				}

				public float getSalePrice() {
					return salePrice;
				}

				public void setSalePrice(float salePrice) {
					this.salePrice = salePrice;
				}
			}
		}
	}
}
