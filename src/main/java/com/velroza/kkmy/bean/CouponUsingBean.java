/*
 * Response for the coupons usable on an order, nested as bean, then Body, then Result, then a list
 * of DataList entries. getBody overrides the base method with the narrower Body type, so callers
 * reach getResult without a cast. Any level is null when unset, so a reader walks the chain with
 * null checks.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Coupons usable for an order.
 */
public class CouponUsingBean extends BaseBean {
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
			 * Null, not empty, when no list has been set.
			 */
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				private int couponType;
				private String content;
				/** 满多少可用 */
				private double couponsCondition;
				/**
				 * A double like couponsCondition, so amounts such as 0.1 are binary
				 * approximations; round before showing them, or compare them with a tolerance.
				 */
				private double discountAmount;
				private String goodsName;
				/**
				 * Count that goes with goodsName; 0 is also the default when no value is set.
				 */
				private int goodsNum;
				/** 0平台发放 */
				private int publishType;

				public int getCouponType() {
					return couponType;
				}

				public void setCouponType(int couponType) {
					this.couponType = couponType;
				}

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}

				public double getCouponsCondition() {
					return couponsCondition;
				}

				public void setCouponsCondition(double couponsCondition) {
					this.couponsCondition = couponsCondition;
				}

				public double getDiscountAmount() {
					return discountAmount;
				}

				public void setDiscountAmount(double discountAmount) {
					this.discountAmount = discountAmount;
				}

				public String getGoodsName() {
					return goodsName;
				}

				public void setGoodsName(String goodsName) {
					this.goodsName = goodsName;
				}

				public int getGoodsNum() {
					return goodsNum;
				}

				public void setGoodsNum(int goodsNum) {
					this.goodsNum = goodsNum;
				}

				public int getPublishType() {
					return publishType;
				}

				public void setPublishType(int publishType) {
					this.publishType = publishType;
				}
			}
		}
	}
}
