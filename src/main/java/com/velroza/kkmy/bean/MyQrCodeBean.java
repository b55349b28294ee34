/*
 * Wraps the recommend-code answer: getBody() gives this file's Body, and its Result holds the
 * code, account, a count and a picture string as plain values.
 */
package com.velroza.kkmy.bean;

/**
 * The user's recommend code.
 */
public class MyQrCodeBean extends BaseBean {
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
			private String recommendCode;
			private String account;
			/**
			 * count is the only numeric field and reads 0 when unset, while the three String
			 * fields read null.
			 */
			private int count;
			private String pic;

			public String getRecommendCode() {
				return recommendCode;
			}

			public void setRecommendCode(String recommendCode) {
				this.recommendCode = recommendCode;
			}

			public String getAccount() {
				return account;
			}

			public void setAccount(String account) {
				this.account = account;
			}

			public int getCount() {
				return count;
			}

			public void setCount(int count) {
				this.count = count;
			}

			public String getPic() {
				return pic;
			}

			public void setPic(String pic) {
				this.pic = pic;
			}
		}
	}
}
