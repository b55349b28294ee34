/*
 * Response bean whose result carries a single URL, the content address of one activity. It is
 * returned through a covariant getBody that reads this class's own body field.
 */
package com.velroza.kkmy.bean;

/**
 * Detail of one activity.
 */
public class ActivitysDetailBean extends BaseBean {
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
			private String contentUrl;

			public String getContentUrl() {
				return contentUrl;
			}

			public void setContentUrl(String contentUrl) {
				this.contentUrl = contentUrl;
			}
		}
	}
}
