/*
 * Response bean whose result is a list of AdInfo entries, each holding just an image URL. getBody
 * is overridden to return this class's own body, whose Result wraps the list.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Start page ads of a city.
 */
public class AdBean extends BaseBean {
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
			private ArrayList<AdInfo> dataList;

			public ArrayList<AdInfo> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<AdInfo> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
