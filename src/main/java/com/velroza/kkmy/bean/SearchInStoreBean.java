/*
 * Wraps a BaseBean response whose Body holds one Result with an int total and a list of
 * PromotionDrugInfo entries. getBody is narrowed so callers reach the list without casting.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Drugs found in one store, paged.
 */
public class SearchInStoreBean extends BaseBean {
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
			 * The total is set apart from dataList, so it need not match dataList.size() and reads
			 * 0 until set.
			 */
			private int total;
			/**
			 * The list is null until set, so check it before iterating.
			 */
			private List<PromotionDrugInfo> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public List<PromotionDrugInfo> getDataList() {
				return dataList;
			}

			public void setDataList(List<PromotionDrugInfo> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
