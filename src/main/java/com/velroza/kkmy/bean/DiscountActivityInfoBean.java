/*
 * Response that carries a shop's DiscountActivity list and a showStyle code. Unlike most beans
 * here, Result is nested directly in the outer bean beside Body, not inside it, so it is referred
 * to as DiscountActivityInfoBean.Result.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Discount activities of a shop and how to show them.
 */
public class DiscountActivityInfoBean extends BaseBean {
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
	}

	public static class Result {
		/**
		 * An int code that is 0 when absent; its values are not defined in this class.
		 */
		private int showStyle;
		private ArrayList<DiscountActivity> dataList;

		public int getShowStyle() {
			return showStyle;
		}

		public void setShowStyle(int showStyle) {
			this.showStyle = showStyle;
		}

		public ArrayList<DiscountActivity> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<DiscountActivity> dataList) {
			this.dataList = dataList;
		}
	}
}
