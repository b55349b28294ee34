/*
 * Holds search suggestions. Result wraps a list of DrugBean entries, each carrying only a drug
 * name, reached through getBody().getResult().
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Drug names suggested for a search word.
 */
public class GetIndexBean extends BaseBean {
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
			 * Null when absent; nothing here defaults it to an empty list.
			 */
			private ArrayList<DrugBean> dataList;

			public ArrayList<DrugBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DrugBean> dataList) {
				this.dataList = dataList;
			}
		}
	}

	/**
	 * Nested in the outer class rather than in Result, so it is referenced as
	 * GetIndexBean.DrugBean.
	 */
	public static class DrugBean {
		private String nrName;

		public String getNrName() {
			return nrName;
		}

		public void setNrName(String nrName) {
			this.nrName = nrName;
		}
	}
}
