/*
 * Holds one page of wanted drugs, nested as bean, Body, Result, where Result pairs a total count
 * with a List of WantFindDrug records.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Drugs the user wants to find, paged.
 */
public class WantFindDrugMessageBean extends BaseBean {
	private Body body;

	/**
	 * Narrows BaseBean's getBody to this file's Body, so getResult and getDataList are reachable
	 * without a cast.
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
			private List<WantFindDrug> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public List<WantFindDrug> getDataList() {
				return dataList;
			}

			public void setDataList(List<WantFindDrug> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
