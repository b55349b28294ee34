/*
 * Response bean for one page of orders. The result holds the total as an int and the entries as
 * Result.OrderInfo, an empty subclass of the shared OrderInfo bean, which gives the list a
 * concrete element type.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of the user's orders.
 */
public class AllOrderBean extends BaseBean {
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
			private int total;
			private ArrayList<OrderInfo> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			/**
			 * The entries are Result.OrderInfo, which is a bean.OrderInfo, so the list is read as
			 * either type.
			 */
			@SuppressWarnings("unchecked")
			public <T extends com.velroza.kkmy.bean.OrderInfo> ArrayList<T> getDataList() {
				// The cast is unchecked, so T is whatever the caller's assignment asks for. No
				// conversion happens, and the same list object is returned.
				return (ArrayList<T>) dataList;
			}

			public void setDataList(ArrayList<OrderInfo> dataList) {
				this.dataList = dataList;
			}

			public static class OrderInfo extends com.velroza.kkmy.bean.OrderInfo {
			}
		}
	}
}
