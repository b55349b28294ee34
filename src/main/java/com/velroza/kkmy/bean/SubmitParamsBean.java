/*
 * Collects what one merchant's part of an order submit needs: the drugs, payMoney, the chosen
 * coupon, any merchant coupons and the buyer's message, plus the prices shown for it. The
 * two-argument constructor sets only merchantId and sendType; everything else stays at its
 * default, so lists and strings are null and the float prices 0 until set. All prices are floats
 * and none is computed here, so finalPrice keeps whatever was last set even after drugData or
 * couponPrice change.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * One merchant's order of a submit.
 */
public class SubmitParamsBean {
	private int merchantId;
	private int sendType;
	private ArrayList<SubmitDrugData> drugData;
	private float totalPrice;
	/** 配送费 */
	private float payMoney;
	/**
	 * Holds a single int; it is 0 after construction, and nothing here tells 0 apart from a value
	 * that was set.
	 */
	private int couponIds;
	private String couponName;
	/**
	 * Null until set; neither constructor creates this list, so add to it only after
	 * setMerchantCoupons.
	 */
	private ArrayList<MerchantCoupon> merchantCoupons;
	/** 买家留言 */
	private String message;
	/**
	 * couponPrice and finalPrice are independent fields; setting one never updates the other.
	 */
	private float couponPrice;
	private float finalPrice;

	public SubmitParamsBean() {
	}

	public SubmitParamsBean(int merchantId, int sendType) {
		this.merchantId = merchantId;
		this.sendType = sendType;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public ArrayList<SubmitDrugData> getDrugData() {
		return drugData;
	}

	public void setDrugData(ArrayList<SubmitDrugData> drugData) {
		this.drugData = drugData;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public float getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(float payMoney) {
		this.payMoney = payMoney;
	}

	public int getCouponIds() {
		return couponIds;
	}

	public void setCouponIds(int couponIds) {
		this.couponIds = couponIds;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public ArrayList<MerchantCoupon> getMerchantCoupons() {
		return merchantCoupons;
	}

	public void setMerchantCoupons(ArrayList<MerchantCoupon> merchantCoupons) {
		this.merchantCoupons = merchantCoupons;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public float getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(float couponPrice) {
		this.couponPrice = couponPrice;
	}

	public float getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(float finalPrice) {
		this.finalPrice = finalPrice;
	}

	/**
	 * One drug or suit line of the submit. The no-arg constructor leaves type at 0, which is
	 * neither listed value, so it has to be set explicitly; unlike SyncShopCartItem.DrugData there
	 * is no shortcut constructor that picks a default.
	 */
	public static class SubmitDrugData {
		private int nrId;
		private int num;
		private String nrName;
		private String nrProduceUnit;
		/**
		 * A float here, while SubmitDrugsBean keeps price as double.
		 */
		private float price;
		/** 1单品 2组合 */
		private int type;

		public SubmitDrugData() {
		}

		public SubmitDrugData(int nrId, int num, String nrName, String nrProduceUnit, float price, int type) {
			this.nrId = nrId;
			this.num = num;
			this.nrName = nrName;
			this.nrProduceUnit = nrProduceUnit;
			this.price = price;
			this.type = type;
		}

		public int getNrId() {
			return nrId;
		}

		public void setNrId(int nrId) {
			this.nrId = nrId;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public String getNrName() {
			return nrName;
		}

		public void setNrName(String nrName) {
			this.nrName = nrName;
		}

		public String getNrProduceUnit() {
			return nrProduceUnit;
		}

		public void setNrProduceUnit(String nrProduceUnit) {
			this.nrProduceUnit = nrProduceUnit;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}

	/**
	 * Names one merchant activity by id, title and type; the meaning of the activityType values is
	 * not defined here.
	 */
	public static class MerchantCoupon {
		private int activityId;
		private String activityTitle;
		private int activityType;

		public MerchantCoupon() {
		}

		public MerchantCoupon(int activityId, String activityTitle, int activityType) {
			this.activityId = activityId;
			this.activityTitle = activityTitle;
			this.activityType = activityType;
		}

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
	}
}
