/*
 * Holds the latest release times for articles and for posts as two strings in Result, reached
 * through getBody().getResult(). The strings are returned unparsed, so their format is whatever
 * the answer sends.
 */
package com.velroza.kkmy.bean;

/**
 * Release time of the latest article.
 */
public class GetLatestArticleReleaseDateBean extends BaseBean {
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
			private String latestArticleTime;
			/**
			 * Carried alongside the article time in the same answer, so one request yields both.
			 */
			private String latestPostTime;

			public String getLatestArticleTime() {
				return latestArticleTime;
			}

			public void setLatestArticleTime(String latestArticleTime) {
				this.latestArticleTime = latestArticleTime;
			}

			public String getLatestPostTime() {
				return latestPostTime;
			}

			public void setLatestPostTime(String latestPostTime) {
				this.latestPostTime = latestPostTime;
			}
		}
	}
}
