/*
 * Holds a shop's coupons. Result wraps a list of DataList entries, each a coupon id, content text,
 * picture and received count, reached through getBody().getResult(). Unlike the paged beans here
 * it carries no total, so nothing in it tells whether more coupons exist beyond the list.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Coupons of a shop.
 */
public class GetMerchantCouponListBean extends BaseBean {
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
			 * Null when the answer has no list; nothing here initialises it.
			 */
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				private String id;
				private String content;
				private String picture;
				/**
				 * Kept as a string; parse it before comparing or adding.
				 */
				private String receiveCount;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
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

				public String getReceiveCount() {
					return receiveCount;
				}

				public void setReceiveCount(String receiveCount) {
					this.receiveCount = receiveCount;
				}
			}
		}
	}
}
