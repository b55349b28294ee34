/*
 * Response bean whose result wraps one int, the delivery address id. Because the field is a
 * primitive, a fresh Result holds 0 until the value is set, never null.
 */
package com.velroza.kkmy.bean;

/**
 * Answer to saving a delivery address, with the id the server gave it.
 */
public class AddNewAddrBean extends BaseBean {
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
			private int deliveryAddressId;

			public int getDeliveryAddressId() {
				return deliveryAddressId;
			}

			public void setDeliveryAddressId(int deliveryAddressId) {
				this.deliveryAddressId = deliveryAddressId;
			}
		}
	}
}
