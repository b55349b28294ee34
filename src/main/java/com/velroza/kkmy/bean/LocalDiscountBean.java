/*
 * Wraps nearby shops with their discounts: Body's Result holds LocalDiscountInfo entries, each
 * with a shop name, picture, distance, evaluateStar and its own list of DiscountActivity. All
 * scalar values here are Strings, so any numeric use needs parsing.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Shops near the user with their discounts.
 */
public class LocalDiscountBean extends BaseBean {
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
			private ArrayList<LocalDiscountInfo> dataList;

			public ArrayList<LocalDiscountInfo> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<LocalDiscountInfo> dataList) {
				this.dataList = dataList;
			}

			public static class LocalDiscountInfo {
				private String merchantName;
				private String merchantPic;
				/**
				 * A String, unlike the float distance of HomeDrugShops; parse it, for instance
				 * with Float.parseFloat, before comparing or sorting by distance.
				 */
				private String distance;
				/**
				 * Also text, so parse it before any numeric comparison; non-numeric text throws on
				 * parse.
				 */
				private String evaluateStar;
				/**
				 * Null until setActivityList runs; guard it before iterating.
				 */
				private ArrayList<DiscountActivity> activityList;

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

				public String getDistance() {
					return distance;
				}

				public void setDistance(String distance) {
					this.distance = distance;
				}

				public String getEvaluateStar() {
					return evaluateStar;
				}

				public void setEvaluateStar(String evaluateStar) {
					this.evaluateStar = evaluateStar;
				}

				public ArrayList<DiscountActivity> getActivityList() {
					return activityList;
				}

				public void setActivityList(ArrayList<DiscountActivity> activityList) {
					this.activityList = activityList;
				}
			}
		}
	}
}
