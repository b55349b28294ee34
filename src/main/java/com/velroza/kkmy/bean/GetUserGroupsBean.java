/*
 * Wraps the circles the user has joined: Body's Result holds DataList entries that add a
 * lastUpdate value and two role flags to the id, subject, description and logo seen in
 * GetRecommendGroupsBean.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Circles the user joined.
 */
public class GetUserGroupsBean extends BaseBean {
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
			 * Null until setDataList runs.
			 */
			private ArrayList<DataList> dataList;

			public ArrayList<DataList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DataList> dataList) {
				this.dataList = dataList;
			}

			public static class DataList {
				private String id;
				private String subject;
				private String description;
				private String logo;
				/**
				 * Held as a String and never parsed here, so ordering by it needs a parse first.
				 */
				private String lastUpdate;
				/** "1"为协管 */
				private String isCoordinate;
				/** "2"为管理员 */
				private String userType;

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

				public String getLastUpdate() {
					return lastUpdate;
				}

				public void setLastUpdate(String lastUpdate) {
					this.lastUpdate = lastUpdate;
				}

				/**
				 * The flag is a String, so test it with "1".equals(getIsCoordinate()), which also
				 * copes with null.
				 */
				public String getIsCoordinate() {
					return isCoordinate;
				}

				public void setIsCoordinate(String isCoordinate) {
					this.isCoordinate = isCoordinate;
				}

				/**
				 * As with isCoordinate, compare with "2".equals(getUserType()) so that a null
				 * userType yields false instead of throwing.
				 */
				public String getUserType() {
					return userType;
				}

				public void setUserType(String userType) {
					this.userType = userType;
				}
			}
		}
	}
}
