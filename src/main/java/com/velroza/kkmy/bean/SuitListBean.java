/*
 * Wraps suits in Body, then a Result that holds a total count and one list of SuitInfo.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Suits of a drug, paged.
 */
public class SuitListBean extends BaseBean {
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
			 * Stored apart from the list; nothing here keeps it equal to dataList's size.
			 */
			private int total;
			/**
			 * Null until set, so an absent list must be told apart from an empty one.
			 */
			private ArrayList<SuitInfo> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<SuitInfo> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<SuitInfo> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
