/*
 * Wraps the answer to an order submit: getBody() gives this file's Body, whose Result holds an
 * ArrayList of OrderSubmitSuccessInfo, one per created order. Result has no total, so the count is
 * dataList.size() once the list is non-null.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Orders created by one submit.
 */
public class OrderSubmitSuccessBean extends BaseBean {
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
			private ArrayList<OrderSubmitSuccessInfo> dataList;

			public ArrayList<OrderSubmitSuccessInfo> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<OrderSubmitSuccessInfo> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
