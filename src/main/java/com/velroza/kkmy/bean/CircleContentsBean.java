/*
 * Response bean whose result carries a list of DataListCircle posts together with two URLs, one
 * for the group's banner and one for its icon.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Posts of a circle with its banner and icon.
 */
public class CircleContentsBean extends BaseBean {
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
			private ArrayList<DataListCircle> dataList;
			/**
			 * Group-level values arrive once per reply, beside the list, rather than on each post.
			 */
			private String groupBannerUrl;
			private String groupIconUrl;

			public ArrayList<DataListCircle> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataListCircle> dataList) {
				this.dataList = dataList;
			}

			public String getGroupBannerUrl() {
				return groupBannerUrl;
			}

			public void setGroupBannerUrl(String groupBannerUrl) {
				this.groupBannerUrl = groupBannerUrl;
			}

			public String getGroupIconUrl() {
				return groupIconUrl;
			}

			public void setGroupIconUrl(String groupIconUrl) {
				this.groupIconUrl = groupIconUrl;
			}
		}
	}
}
