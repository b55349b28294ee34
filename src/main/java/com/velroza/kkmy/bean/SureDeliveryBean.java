/*
 * Wraps the delivery confirmation answer in Body, then a Result whose only field is a merchant id.
 */
package com.velroza.kkmy.bean;

/**
 * Answer of confirming delivery.
 */
public class SureDeliveryBean extends BaseBean {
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
			 * A String here, whereas the cart and submit beans hold merchantId as int.
			 */
			private String merchantId;

			public String getMerchantId() {
				return merchantId;
			}

			public void setMerchantId(String merchantId) {
				this.merchantId = merchantId;
			}
		}
	}
}
