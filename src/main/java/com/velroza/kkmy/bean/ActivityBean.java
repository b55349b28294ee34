/*
 * Response bean whose result is a list of activities, each with an id, a title and a share image
 * URL. It follows the BaseBean pattern of a private body field returned by a covariant getBody
 * override.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Activities shown after a service request is sent.
 */
public class ActivityBean extends BaseBean {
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
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}
		}
	}

	/**
	 * Declared at the outer class level rather than inside Result, so it is referenced as
	 * ActivityBean.DataList.
	 */
	public static class DataList {
		private String id;
		private String title;
		private String shareImageUrl;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getShareImageUrl() {
			return shareImageUrl;
		}

		public void setShareImageUrl(String shareImageUrl) {
			this.shareImageUrl = shareImageUrl;
		}
	}
}
