/*
 * Holds a merchant-detail response as three nested levels: the outer object carries a Body, the
 * Body carries one Result, and the Result holds the merchant's fields plus nested lists of
 * activities and photo entries. Each member is a plain field with a getter and setter that store
 * and return values unchanged. Nothing is validated, defaulted or derived, so readers must check
 * for null at each level: body, result and every list. Result and its two nested record types
 * implement Serializable, so a Result whose lists hold those types can go through Java
 * serialization in one piece.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *         返回的商家详情
 */
public class MerchantDetail extends BaseBean {

	/**
	 * Package-private rather than private, so code in com.velroza.kkmy.bean can read or replace it
	 * directly as well as through the accessors; it stays null until setBody runs.
	 */
	Body body;
	
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}



	/**
	 * Adds no members to BaseBean.Head.
	 */
	public static class Head extends BaseBean.Head {

	}

	/**
	 * Adds a single Result payload to BaseBean.Body; getResult returns null when no result has
	 * been set.
	 */
	public static class Body extends BaseBean.Body {

		Result result;

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
		

	}

	/**
	 * Flat record for one merchant. Flags keep the declared type of each field, so checks must
	 * match that type: isSendArea and isFreeLimit are Strings, while isMember, isExclusive and
	 * isCollect are ints.
	 */
	public static class Result implements Serializable  {
		
		/**
		 * Kept as a double, while payMoney below is an int; no conversion happens between these
		 * amounts.
		 */
		private double freeSendMoney;

		private String cityCode;
		private String regionCode;
		private String provinceCode;
		private int isJoinActivity; //是否参加活动(0:未参加，1:参加)
		private String activityTags; //活动标签
		private int isFranchise; //是否加盟店
		private String merchantAttrs;
		
		private double limitMoney; //运费限额字段
		private String isFreeLimit; //是否包邮活动
		
		private String tags; //同城快递的标签
		private String isSendArea; //是否配送区域
		private int isExclusive; //专享类型 0：非专享 1：专享 2：专享和优惠券
		private int isMember; //是否会员
		private String couponText; //优惠券的文本
		/**
		 * The field and its element type share the identifier merchantPhoto, and Java tells them
		 * apart by context. Renaming the nested class must also update this list,
		 * merchantQualification and their accessors.
		 */
		private List<merchantPhoto> merchantPhoto;//商家图片集合
		/**
		 * Uses the same merchantPhoto element type as the photo list, so each qualification entry
		 * is also a maxPic/minPic pair.
		 */
		private List<merchantPhoto> merchantQualification;//商家资质集合
		
		private int sendType; //该商家标识是否满30免费【0：不满足，1：满足】
		/**
		 * Held as a long here, while MerchantInfoCode and OrderBean keep merchantId as an int.
		 * Moving this value into those types needs a narrowing cast, which loses any value above
		 * Integer.MAX_VALUE.
		 */
		private long merchantId;
		private String merchantName;
		private String merchantAddr;
		/**
		 * Stored exactly as given; no rating range is enforced.
		 */
		private float evaluateStar;
		private long erpMerchantid;
		private String merchantIntroduce;
		/**
		 * Longitude and latitude are floats here but doubles in MerchantInfoCode and OrderBean.
		 * Float-to-double assignment needs no cast, but going from double back to float needs one
		 * and drops precision.
		 */
		private float merchantLongitude;
		private float merchantLatitude;
		private String merchantMobile;
		private String merchantPic;
		private int isOff;
		private String openHour;
		private int orderNum;
		private int payMoney;
		private int isCollect;// 0：未收藏，1：已收藏
		/**
		 * Set explicitly to null, which is also the default, so getActivityList returns null
		 * rather than an empty list until setActivityList runs; iterate only after a null check.
		 */
		private ArrayList<Merchant_Activity> activityList = null;

		
		public String getCouponText() {
			return couponText;
		}

		public void setCouponText(String couponText) {
			this.couponText = couponText;
		}
		public long getErpMerchantid() {
			return erpMerchantid;
		}

		public void setErpMerchantid(long erpMerchantid) {
			this.erpMerchantid = erpMerchantid;
		}

		public float getEvaluateStar() {
			return evaluateStar;
		}

		public void setEvaluateStar(float evaluateStar) {
			this.evaluateStar = evaluateStar;
		}

		public String getMerchantAddr() {
			return merchantAddr;
		}

		public void setMerchantAddr(String merchantAddr) {
			this.merchantAddr = merchantAddr;
		}

		public long getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(long merchantId) {
			this.merchantId = merchantId;
		}

		public String getMerchantIntroduce() {
			return merchantIntroduce;
		}

		public void setMerchantIntroduce(String merchantIntroduce) {
			this.merchantIntroduce = merchantIntroduce;
		}

		public float getMerchantLatitude() {
			return merchantLatitude;
		}

		public void setMerchantLatitude(float merchantLatitude) {
			this.merchantLatitude = merchantLatitude;
		}

		public float getMerchantLongitude() {
			return merchantLongitude;
		}

		public void setMerchantLongitude(float merchantLongitude) {
			this.merchantLongitude = merchantLongitude;
		}

		public String getMerchantMobile() {
			return merchantMobile;
		}

		public void setMerchantMobile(String merchantMobile) {
			this.merchantMobile = merchantMobile;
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

		public String getOpenHour() {
			return openHour;
		}

		public void setOpenHour(String openHour) {
			this.openHour = openHour;
		}

		public int getOrderNum() {
			return orderNum;
		}

		public void setOrderNum(int orderNum) {
			this.orderNum = orderNum;
		}

		public int getPayMoney() {
			return payMoney;
		}

		public void setPayMoney(int payMoney) {
			this.payMoney = payMoney;
		}

		public int getSendType() {
			return sendType;
		}

		public void setSendType(int sendType) {
			this.sendType = sendType;
		}

		public int getIsOff() {
			return isOff;
		}

		public void setIsOff(int isOff) {
			this.isOff = isOff;
		}
		public int getIsFranchise() {
			return isFranchise;
		}
		
		public void setIsFranchise(int isFranchise) {
			this.isFranchise = isFranchise;
		}

		public int getIsCollect() {
			return isCollect;
		}

		public void setIsCollect(int isCollect) {
			this.isCollect = isCollect;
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

		/**
		 * Returns the stored list itself, so edits made through the returned list change this
		 * Result.
		 */
		public ArrayList<Merchant_Activity> getActivityList() {
			return activityList;
		}

		/**
		 * Keeps the caller's list reference without copying it, so later changes to that list show
		 * through getActivityList.
		 */
		public void setActivityList(ArrayList<Merchant_Activity> activityList) {
			this.activityList = activityList;
		}

		/**
		 * One promotional activity inside Result. It implements Serializable itself, so entries in
		 * activityList can be written when their Result is serialized.
		 */
		public static class Merchant_Activity implements Serializable {

			private int activityId;
			private int activityType;
			private String activityLogo;
			private String activityPic;
			private String activityTitle;
			private String activityNotice;
			/**
			 * startTime, endTime and createTime are raw longs; nothing here fixes their unit or
			 * checks that startTime comes before endTime.
			 */
			private long startTime;
			private long endTime;
			private long createTime;
			private String activityContent;//活动内容详情

			public int getActivityId() {
				return activityId;
			}

			public void setActivityId(int activityId) {
				this.activityId = activityId;
			}

			public int getActivityType() {
				return activityType;
			}

			public void setActivityType(int activityType) {
				this.activityType = activityType;
			}

			public String getActivityLogo() {
				return activityLogo;
			}

			public void setActivityLogo(String activityLogo) {
				this.activityLogo = activityLogo;
			}

			public String getActivityPic() {
				return activityPic;
			}

			public void setActivityPic(String activityPic) {
				this.activityPic = activityPic;
			}

			public String getActivityTitle() {
				return activityTitle;
			}

			public void setActivityTitle(String activityTitle) {
				this.activityTitle = activityTitle;
			}

			public String getActivityNotice() {
				return activityNotice;
			}

			public void setActivityNotice(String activityNotice) {
				this.activityNotice = activityNotice;
			}

			public long getStartTime() {
				return startTime;
			}

			public void setStartTime(long startTime) {
				this.startTime = startTime;
			}

			public long getEndTime() {
				return endTime;
			}

			public void setEndTime(long endTime) {
				this.endTime = endTime;
			}

			public long getCreateTime() {
				return createTime;
			}

			public void setCreateTime(long createTime) {
				this.createTime = createTime;
			}

			public String getActivityContent() {
				return activityContent;
			}

			public void setActivityContent(String activityContent) {
				this.activityContent = activityContent;
			}

		}

		public List<merchantPhoto> getMerchantPhoto() {
			return merchantPhoto;
		}

		public void setMerchantPhoto(List<merchantPhoto> merchantPhoto) {
			this.merchantPhoto = merchantPhoto;
		}

		public List<merchantPhoto> getMerchantQualification() {
			return merchantQualification;
		}

		public void setMerchantQualification(
				List<merchantPhoto> merchantQualification) {
			this.merchantQualification = merchantQualification;
		}

		/**
		 * An image pair used as the element of both the merchantPhoto and merchantQualification
		 * lists. Those fields and their accessors refer to the lowercase class name exactly as
		 * spelled.
		 */
		public static class merchantPhoto implements Serializable {
			private String maxPic;
			private String minPic;
			
			public String getMaxPic() {
				return maxPic;
			}

			public void setMaxPic(String maxPic) {
				this.maxPic = maxPic;
			}

			public String getMinPic() {
				return minPic;
			}

			public void setMinPic(String minPic) {
				this.minPic = minPic;
			}
		}

		/**
		 * A String flag, so compare it as a string value rather than as a number.
		 */
		public String getIsSendArea() {
			return isSendArea;
		}

		public void setIsSendArea(String isSendArea) {
			this.isSendArea = isSendArea;
		}

		public int getIsExclusive() {
			return isExclusive;
		}

		public void setIsExclusive(int isExclusive) {
			this.isExclusive = isExclusive;
		}

		public int getIsMember() {
			return isMember;
		}

		public void setIsMember(int isMember) {
			this.isMember = isMember;
		}

		/**
		 * limitMoney and freeSendMoney are independent doubles, and no relation between them is
		 * enforced here.
		 */
		public double getLimitMoney() {
			return limitMoney;
		}

		public void setLimitMoney(double limitMoney) {
			this.limitMoney = limitMoney;
		}

		public double getFreeSendMoney() {
			return freeSendMoney;
		}

		public void setFreeSendMoney(double freeSendMoney) {
			this.freeSendMoney = freeSendMoney;
		}

		public String getIsFreeLimit() {
			return isFreeLimit;
		}

		public void setIsFreeLimit(String isFreeLimit) {
			this.isFreeLimit = isFreeLimit;
		}

		public String getMerchantAttrs() {
			return merchantAttrs;
		}

		public void setMerchantAttrs(String merchantAttrs) {
			this.merchantAttrs = merchantAttrs;
		}

		public String getProvinceCode() {
			return provinceCode;
		}

		public void setProvinceCode(String provinceCode) {
			this.provinceCode = provinceCode;
		}

		public String getCityCode() {
			return cityCode;
		}

		public void setCityCode(String cityCode) {
			this.cityCode = cityCode;
		}

		public String getRegionCode() {
			return regionCode;
		}

		public void setRegionCode(String regionCode) {
			this.regionCode = regionCode;
		}

		public int getIsJoinActivity() {
			return isJoinActivity;
		}

		public void setIsJoinActivity(int isJoinActivity) {
			this.isJoinActivity = isJoinActivity;
		}
		
	}
	
}
