/*
 * Holds the merchant data that goes with an order: name, address, phone, coordinates, pickup
 * number, amount paid and activity flags. It is a standalone class rather than a BaseBean
 * subclass, and each field has a getter and setter that apply no checks or conversions. Several
 * fields repeat ones in MerchantDetail.Result but with different types, so values copied between
 * the two need casts or care.
 */
package com.velroza.kkmy.bean;

/**
 *@describe 商家信息中code
 */
public class MerchantInfoCode {
	
	/**
	 * These accessors come before the field they use, which Java allows because fields are in
	 * scope across the whole class body.
	 */
	public String getOpenHour() {
		return openHour;
	}

	public void setOpenHour(String openHour) {
		this.openHour = openHour;
	}

	private String openHour; //商家配送开始结束时间
	
	private int isFranchise; //是否加盟店
	private String merchantAttrs;
	private String tags; //同城快递的标签
	private int isJoinActivity; //是否参加活动(0:未参加，1:参加)
	private String activityTags; //活动标签
	private String pickGoodNo; //商家取货编号
	private String merchantName; //商家名字
	private String merchantAddr; //商家地址
	/**
	 * Stored exactly as supplied; nothing here computes it from other fields.
	 */
	private float finalPrice; //实付金额
	private double merchantLongitude;//商家经度
	private double merchantLatitude;//商家纬度
	/**
	 * The lowercase spelling carries into the accessor names getMerchantmobile and
	 * setMerchantmobile, so renaming the field also renames the bean property that callers use.
	 */
	private String merchantmobile;//商家电话
	/**
	 * An int here, unlike the long merchantId in MerchantDetail.Result.
	 */
	private int merchantId;

	public int getIsFranchise() {
		return isFranchise;
	}

	public void setIsFranchise(int isFranchise) {
		this.isFranchise = isFranchise;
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

	public int getIsJoinActivity() {
		return isJoinActivity;
	}

	public void setIsJoinActivity(int isJoinActivity) {
		this.isJoinActivity = isJoinActivity;
	}

	public String getActivityTags() {
		return activityTags;
	}

	public void setActivityTags(String activityTags) {
		this.activityTags = activityTags;
	}

	public String getPickGoodNo() {
		return pickGoodNo;
	}

	public void setPickGoodNo(String pickGoodNo) {
		this.pickGoodNo = pickGoodNo;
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

	public float getFinalPrice() {
		return finalPrice;
	}

	public void setFinalPrice(float finalPrice) {
		this.finalPrice = finalPrice;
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

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantmobile() {
		return merchantmobile;
	}

	public void setMerchantmobile(String merchantmobile) {
		this.merchantmobile = merchantmobile;
	}

	
	
}
