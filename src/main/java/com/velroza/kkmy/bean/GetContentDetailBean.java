/*
 * Holds the detail answer for one item as a flat Result of strings, reached through
 * getBody().getResult(). The type and reply flags are string codes rather than enums or booleans,
 * so callers compare them with equals against the literal values.
 */
package com.velroza.kkmy.bean;

/**
 * Detail of an article or post.
 */
public class GetContentDetailBean extends BaseBean {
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
			/** "1"资讯 "2"帖子 */
			private String type;
			private String title;
			private String summary;
			private String content;
			private String shareImg;
			private String contentUrl;
			/** "1"可回复 */
			private String canReply;

			public String getType() {
				return type;
			}

			public void setType(String type) {
				this.type = type;
			}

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

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getShareImg() {
				return shareImg;
			}

			public void setShareImg(String shareImg) {
				this.shareImg = shareImg;
			}

			public String getContentUrl() {
				return contentUrl;
			}

			public void setContentUrl(String contentUrl) {
				this.contentUrl = contentUrl;
			}

			/**
			 * Returns the raw string. Any value other than "1", including null when the key was
			 * absent, is left to the caller to interpret.
			 */
			public String getCanReply() {
				return canReply;
			}

			public void setCanReply(String canReply) {
				this.canReply = canReply;
			}
		}
	}
}
