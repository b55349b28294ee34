/*
 * Response for an activity detail, nested as bean, then Body, then one Result holding the title,
 * summary, content and share image. contentType is a String code, and Result carries both
 * contentText and contentUrl, so the reader uses that code to pick which one applies.
 */
package com.velroza.kkmy.bean;

/**
 * Detail of an activity for the web screen.
 */
public class GetActivityDetailBean extends BaseBean {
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
			 * Plain text fields that are null until set.
			 */
			private String title;
			private String summary;
			/** "1"静态内容 */
			private String contentType;
			/**
			 * Both this and contentUrl may be filled; nothing here checks that they agree with
			 * contentType.
			 */
			private String contentText;
			private String contentUrl;
			private String shareImageUrl;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getSummary() {
				return summary;
			}

			public void setSummary(String summary) {
				this.summary = summary;
			}

			public String getContentType() {
				return contentType;
			}

			public void setContentType(String contentType) {
				this.contentType = contentType;
			}

			public String getContentText() {
				return contentText;
			}

			public void setContentText(String contentText) {
				this.contentText = contentText;
			}

			public String getContentUrl() {
				return contentUrl;
			}

			public void setContentUrl(String contentUrl) {
				this.contentUrl = contentUrl;
			}

			public String getShareImageUrl() {
				return shareImageUrl;
			}

			public void setShareImageUrl(String shareImageUrl) {
				this.shareImageUrl = shareImageUrl;
			}
		}
	}
}
