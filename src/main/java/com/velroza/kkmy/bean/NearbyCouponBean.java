/*
 * Wraps the nearby-activities answer: getBody() gives this file's Body, whose Result holds a total
 * and an ArrayList of NeabyCoupoActivity, with each level null until set.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Activities near the user, paged.
 */
public class NearbyCouponBean extends BaseBean {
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
			 * total is stored apart from dataList and never computed from it, so it can differ
			 * from dataList.size().
			 */
			private int total;
			private ArrayList<NeabyCoupoActivity> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<NeabyCoupoActivity> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<NeabyCoupoActivity> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
