/*
 * Wraps the sub types of a quick buy category: Body's Result holds two lists, dataList and
 * dataTwoList, both of SymptomBean.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Sub types of a quick buy category.
 */
public class GetSubTypesMessageBean extends BaseBean {
	private Body body;

	/**
	 * The narrowed return type gives direct access to getResult.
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
			private ArrayList<SymptomBean> dataList;
			/**
			 * Same element type as dataList but a separate list; nothing here links their sizes or
			 * order.
			 */
			private ArrayList<SymptomBean> dataTwoList;

			public ArrayList<SymptomBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<SymptomBean> dataList) {
				this.dataList = dataList;
			}

			public ArrayList<SymptomBean> getDataTwoList() {
				return dataTwoList;
			}

			public void setDataTwoList(ArrayList<SymptomBean> dataTwoList) {
				this.dataTwoList = dataTwoList;
			}
		}
	}
}
