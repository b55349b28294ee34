/*
 * Wraps one int count in Body, then Result; the count is 0 when a Result exists but the field was
 * never set, while getResult returns null if no Result was set.
 */
package com.velroza.kkmy.bean;

/**
 * Unread message count.
 */
public class UnReadSumBean extends BaseBean {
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
			private int unReadSum;

			public int getUnReadSum() {
				return unReadSum;
			}

			public void setUnReadSum(int unReadSum) {
				this.unReadSum = unReadSum;
			}
		}
	}
}
