/*
 * Response bean for one page of activities. The result carries the total count as a string and the
 * page's entries as Content objects. Content holds the display fields plus flags and a start time,
 * all kept as strings as they arrive, so nothing here parses numbers, times or flags.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of activities (活动列表).
 */
public class ActivityListBean extends BaseBean {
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
			 * A string rather than a number, so it must be parsed before it can be compared with
			 * the size of dataList.
			 */
			private String total;
			private ArrayList<Content> dataList;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<Content> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<Content> dataList) {
				this.dataList = dataList;
			}

			public static class Content {
				private String id;
				private String title;
				private String columnName;
				/** 毫秒时间戳 */
				private String startTime;
				private String listImageUrl;
				private String indexIconUrl;
				private String specialIconUrl;
				/** "1"为已过期 */
				private String isTimeOut;
				/** "1"为已读 */
				private String isRead;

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

				public String getColumnName() {
					return columnName;
				}

				public void setColumnName(String columnName) {
					this.columnName = columnName;
				}

				/**
				 * Returns the raw millisecond string. Turning it into a date needs Long.parseLong
				 * or similar, which throws NumberFormatException on null or non-digit text.
				 */
				public String getStartTime() {
					return startTime;
				}

				public void setStartTime(String startTime) {
					this.startTime = startTime;
				}

				public String getListImageUrl() {
					return listImageUrl;
				}

				public void setListImageUrl(String listImageUrl) {
					this.listImageUrl = listImageUrl;
				}

				public String getIndexIconUrl() {
					return indexIconUrl;
				}

				public void setIndexIconUrl(String indexIconUrl) {
					this.indexIconUrl = indexIconUrl;
				}

				public String getSpecialIconUrl() {
					return specialIconUrl;
				}

				public void setSpecialIconUrl(String specialIconUrl) {
					this.specialIconUrl = specialIconUrl;
				}

				/**
				 * Returns the raw flag string; comparing it with "1".equals(...) keeps a null flag
				 * from throwing.
				 */
				public String getIsTimeOut() {
					return isTimeOut;
				}

				public void setIsTimeOut(String isTimeOut) {
					this.isTimeOut = isTimeOut;
				}

				public String getIsRead() {
					return isRead;
				}

				public void setIsRead(String isRead) {
					this.isRead = isRead;
				}
			}
		}
	}
}
