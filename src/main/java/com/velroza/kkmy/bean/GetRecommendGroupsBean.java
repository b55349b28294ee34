/*
 * Carries the recommended circles: getBody gives the narrowed Body, and its Result holds a list of
 * DataList entries, each with an id, subject, description and logo, all as Strings.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Circles recommended to the user.
 */
public class GetRecommendGroupsBean extends BaseBean {
	private Body body;

	/**
	 * The narrowed return type lets callers reach getResult directly.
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
			/**
			 * Null until setDataList runs, so callers must handle null as well as an empty list.
			 */
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				/**
				 * Kept as a String, so compare ids with equals rather than ==.
				 */
				private String id;
				private String subject;
				private String description;
				private String logo;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getSubject() {
					return subject;
				}

				public void setSubject(String subject) {
					this.subject = subject;
				}

				public String getDescription() {
					return description;
				}

				public void setDescription(String description) {
					this.description = description;
				}

				public String getLogo() {
					return logo;
				}

				public void setLogo(String logo) {
					this.logo = logo;
				}
			}
		}
	}
}
