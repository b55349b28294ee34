/*
 * Holds the drugs suggested for typed input. Result wraps a list of DataList entries, each pairing
 * a drug name with its symptom text, reached through getBody().getResult().
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Drugs matching what the user types.
 */
public class GetDrugsBean extends BaseBean {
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
			 * Null rather than empty when the answer has no list, since nothing here initialises
			 * it.
			 */
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				private String name;
				private String symptom;

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getSymptom() {
					return symptom;
				}

				public void setSymptom(String symptom) {
					this.symptom = symptom;
				}
			}
		}
	}
}
