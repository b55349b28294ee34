/*
 * Wraps an order-related response as outer object, then Body, then Result. Result describes the
 * merchant tied to the order: its id, name, picture, phone, coordinates, points figures, share
 * gold, collect flag and attribute flags. All members are plain fields with getters and setters,
 * with no parsing or checks. Result is nested inside Body here, while in MerchantDetail it sits
 * beside Body.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * 
 * @describe Json  订单
 */
public class OrderBean extends BaseBean
{
	private Body body;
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

		/**
		 * Implements Serializable and holds only primitives and Strings, so the whole Result can
		 * be written by Java serialization with no extra handling.
		 */
		public static class Result implements Serializable {

			/**
			 * A String here, while MerchantDetail.Result keeps isCollect as an int, so checks must
			 * compare string values.
			 */
			private String isCollect;
			/**
			 * kkmyInte and merchantInte are separate ints that nothing here combines.
			 */
			private int kkmyInte;
			/**
			 * An int id, narrower than the long merchantId in MerchantDetail.Result.
			 */
			private int merchantId;
			private int merchantInte;
			private double merchantLatitude;
			private double merchantLongitude;
			private String merchantName;
			private String merchantPic; 
			private String merchantTel;
			private int shareGold;
			
			/**
			 * Kept as one String; nothing here splits it, so callers must split it on commas and
			 * compare each code themselves.
			 */
			private String merchantAttrs;  	//商户多个属性(0:加盟店2:平台支持店6:不支持通过平台注册时的店铺 多个逗号分隔)
			private int isMember;  			//是否会员
			private int isExclusive; 		//是否有专享关系的
			private int isFranchise;		//是否加盟店
			private int isAllDay; 			//是否二十四小时店铺
			/**
			 * A single String; any splitting into separate tags happens outside this class.
			 */
			private String tags;			//标签（传统，品质，快递）
			private int isJoinActivity;		//是否有活动
			private String activityTags;	//活动状态
			
			public String getIsCollect() {
				return isCollect;
			}
			public void setIsCollect(String isCollect) {
				this.isCollect = isCollect;
			}
			public int getKkmyInte() {
				return kkmyInte;
			}
			public void setKkmyInte(int kkmyInte) {
				this.kkmyInte = kkmyInte;
			}
			public int getMerchantId() {
				return merchantId;
			}
			public void setMerchantId(int merchantId) {
				this.merchantId = merchantId;
			}
			public int getMerchantInte() {
				return merchantInte;
			}
			public void setMerchantInte(int merchantInte) {
				this.merchantInte = merchantInte;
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
			public String getMerchantName() {
				return merchantName;
			}
			public void setMerchantName(String merchantName) {
				this.merchantName = merchantName;
			}
			public String getMerchantPic() {
				return merchantPic;
			}
			public void setMerchantPic(String merchantPic) {
				this.merchantPic = merchantPic;
			}
			public String getMerchantTel() {
				return merchantTel;
			}
			public void setMerchantTel(String merchantTel) {
				this.merchantTel = merchantTel;
			}
			public int getShareGold() {
				return shareGold;
			}
			public void setShareGold(int shareGold) {
				this.shareGold = shareGold;
			}
			public String getMerchantAttrs() {
				return merchantAttrs;
			}
			public void setMerchantAttrs(String merchantAttrs) {
				this.merchantAttrs = merchantAttrs;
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
			public int getIsAllDay() {
				return isAllDay;
			}
			public void setIsAllDay(int isAllDay) {
				this.isAllDay = isAllDay;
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
			public String getTags() {
				return tags;
			}
			public void setTags(String tags) {
				this.tags = tags;
			}
			
		}

	}

}
