/*
 * Parsed reply whose result carries two strings, a quick-buy flag and a distance. The overriding
 * getBody returns this class's own body field, not the one held by BaseBean.
 */
package com.velroza.kkmy.bean;

/**
 * Answer to a merchant accepting an inquiry: whether quick buy is open and within what distance.
 */
public class AcceptMerchantBean extends BaseBean {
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
			/** "true"/"false" */
			private String isQuickBuy;
			/**
			 * Kept as a string, so no unit or number format is enforced here.
			 */
			private String distance;

			public String getIsQuickBuy() {
				return isQuickBuy;
			}

			public void setIsQuickBuy(String isQuickBuy) {
				this.isQuickBuy = isQuickBuy;
			}

			public String getDistance() {
				return distance;
			}

			public void setDistance(String distance) {
				this.distance = distance;
			}
		}
	}
}
