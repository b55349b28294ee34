/*
 * Response bean whose result holds one int status for the follow or unfollow request. A fresh
 * Result reports 0 until the value is set.
 */
package com.velroza.kkmy.bean;

/**
 * Answer to following or unfollowing a brand.
 */
public class AttentionBrandBean extends BaseBean {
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
			private int status;

			public int getStatus() {
				return status;
			}

			public void setStatus(int status) {
				this.status = status;
			}
		}
	}
}
