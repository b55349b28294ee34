/*
 * Lists the user's received coupons as Body, then a Result with a total and a list of
 * MyDiscountBean entries. Each entry ties a receive id and a coupon id to a merchant, with its
 * content, picture, distance, verify code, suit type, common flag and remaining days. All of
 * these, total and remainDays included, are Strings with plain accessors, so sorting by distance
 * or days needs parsing first.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Coupons the user received.
 */
public class UserReceivedCouponBean extends BaseBean {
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
			private String total;
			/**
			 * Null until set; nothing here keeps total equal to this list's size.
			 */
			private ArrayList<MyDiscountBean> dataList;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<MyDiscountBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<MyDiscountBean> dataList) {
				this.dataList = dataList;
			}

			public static class MyDiscountBean {
				/**
				 * receiveId and couponId are separate fields; nothing here checks that either one
				 * is unique in the list.
				 */
				private String receiveId;
				private String couponId;
				/**
				 * A String, as in UserAttentionBean, while the cart and submit beans use int
				 * merchant ids.
				 */
				private String merchantId;
				private String merchantName;
				private String content;
				private String picture;
				private String distance;
				private String verifyCode;
				private String suitType;
				/** y通用 */
				private String isCommon;
				/**
				 * Kept as text, so in a plain string comparison "10" sorts before "9".
				 */
				private String remainDays;

				public String getReceiveId() {
					return receiveId;
				}

				public void setReceiveId(String receiveId) {
					this.receiveId = receiveId;
				}

				public String getCouponId() {
					return couponId;
				}

				public void setCouponId(String couponId) {
					this.couponId = couponId;
				}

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

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public String getPicture() {
					return picture;
				}

				public void setPicture(String picture) {
					this.picture = picture;
				}

				public String getDistance() {
					return distance;
				}

				public void setDistance(String distance) {
					this.distance = distance;
				}

				public String getVerifyCode() {
					return verifyCode;
				}

				public void setVerifyCode(String verifyCode) {
					this.verifyCode = verifyCode;
				}

				public String getSuitType() {
					return suitType;
				}

				public void setSuitType(String suitType) {
					this.suitType = suitType;
				}

				public String getIsCommon() {
					return isCommon;
				}

				public void setIsCommon(String isCommon) {
					this.isCommon = isCommon;
				}

				public String getRemainDays() {
					return remainDays;
				}

				public void setRemainDays(String remainDays) {
					this.remainDays = remainDays;
				}
			}
		}
	}
}
