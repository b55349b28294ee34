/*
 * Response for a page of nearby discounts, nested as bean, then Body, then Result, then a list of
 * DiscountBean. getBody narrows the base return type, so callers reach the typed Result directly.
 * Every DiscountBean field is a String, including the ids and the distance, so any sorting or
 * arithmetic needs parsing first.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of discounts around the user.
 */
public class DiscountAroundBean extends BaseBean {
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
			 * A String here, while DialogListBean keeps its total as an int, so parse it before
			 * comparing it with dataList's size.
			 */
			private String total;
			private ArrayList<DiscountBean> dataList;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<DiscountBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DiscountBean> dataList) {
				this.dataList = dataList;
			}

			public static class DiscountBean {
				private String couponId;
				private String merchantId;
				private String merchantName;
				private String content;
				private String picture;
				/**
				 * Text, so sorting by it compares characters: "10" sorts before "9" unless both
				 * are parsed to numbers first.
				 */
				private String distance;
				private String suitType;
				/** "y"通用 */
				private String isCommon;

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

				public String getSuitType() {
					return suitType;
				}

				public void setSuitType(String suitType) {
					this.suitType = suitType;
				}

				/**
				 * Compare the result with "y".equals(...) so that a null value gives false rather
				 * than an exception.
				 */
				public String getIsCommon() {
					return isCommon;
				}

				public void setIsCommon(String isCommon) {
					this.isCommon = isCommon;
				}
			}
		}
	}
}
