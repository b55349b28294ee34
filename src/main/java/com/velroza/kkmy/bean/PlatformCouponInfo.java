/*
 * Holds one platform coupon as plain data. It stores integer codes for the coupon's kind, platform
 * and audience, two float amounts for the threshold and the discount, and a list of related drug
 * ids. Only getters and setters exist, and nothing checks the codes or amounts.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * 平台优惠券实体类
 */
public class PlatformCouponInfo {
	private int id;			//  平台优惠券id
	private String content;	//	优惠内容
	private int couponsType;//	优惠券类型（1.领取2.下单）
	private int usePlatform;//	使用平台（1.通用，2.WEB，3.APP）
	private int publishType;//	发布对象（1.VIP，2.老客户）
	
	private float couponsCondition;		//优惠券使用条件
	private float discountAmount;		//优惠券优惠金额
	
	/**
	 * Null until set, and each entry wraps a single drug id. The setter keeps the list object
	 * passed in, so later edits to that list show through the getter.
	 */
	private ArrayList<DiscountDrugList> discountDrugList;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getCouponsType() {
		return couponsType;
	}
	public void setCouponsType(int couponsType) {
		this.couponsType = couponsType;
	}
	public int getUsePlatform() {
		return usePlatform;
	}
	public void setUsePlatform(int usePlatform) {
		this.usePlatform = usePlatform;
	}
	public int getPublishType() {
		return publishType;
	}
	public void setPublishType(int publishType) {
		this.publishType = publishType;
	}
	public float getCouponsCondition() {
		return couponsCondition;
	}
	public void setCouponsCondition(float couponsCondition) {
		this.couponsCondition = couponsCondition;
	}
	public float getDiscountAmount() {
		return discountAmount;
	}
	public void setDiscountAmount(float discountAmount) {
		this.discountAmount = discountAmount;
	}
	public ArrayList<DiscountDrugList> getDiscountDrugList() {
		return discountDrugList;
	}
	public void setDiscountDrugList(ArrayList<DiscountDrugList> discountDrugList) {
		this.discountDrugList = discountDrugList;
	}
	
	/**
	 * Static nested, so instances can be created without a coupon. It carries only a drug id,
	 * which is 0 until set.
	 */
	public static class DiscountDrugList{
		private int drugId;

		public int getDrugId() {
			return drugId;
		}

		public void setDrugId(int drugId) {
			this.drugId = drugId;
		}
	}
}
