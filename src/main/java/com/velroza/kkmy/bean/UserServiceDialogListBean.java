/*
 * Holds one page of dialogs, nested as bean, Body, Result, then a total count beside the
 * DialogBean list, all behind plain accessors.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Dialogs of a service.
 */
public class UserServiceDialogListBean extends BaseBean {
	private Body body;

	/**
	 * Returns this file's Body type rather than BaseBean.Body, so callers reach getResult without
	 * a cast.
	 */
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
			private ArrayList<DialogBean> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<DialogBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DialogBean> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
