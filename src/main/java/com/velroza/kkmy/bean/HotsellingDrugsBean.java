/*
 * Wraps a page of one shop's drugs: Body's Result holds a total and a list whose elements are
 * DrugDetails.Body.Result, the same type the drug details response uses.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of drugs of a shop.
 */
public class HotsellingDrugsBean extends BaseBean {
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
			/**
			 * Because the element type is shared, a change to DrugDetails.Body.Result changes what
			 * each item here holds.
			 */
			private ArrayList<DrugDetails.Body.Result> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<DrugDetails.Body.Result> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DrugDetails.Body.Result> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
