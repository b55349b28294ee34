/*
 * Models a payment-order response whose body carries one result holding an orderInfo string. The
 * nested Body extends BaseBean.Body, and getBody returns that narrower type, so callers reach
 * getResult().getOrderInfo() without a cast.
 */
package com.velroza.kkmy.bean;

public class AliPayOrderResponseBean extends BaseBean {

	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private AliPayOrderDetailResult result;

		public AliPayOrderDetailResult getResult() {
			return result;
		}

		public void setResult(AliPayOrderDetailResult result) {
			this.result = result;
		}

	}

	public static class AliPayOrderDetailResult {
		private String orderInfo;

		public String getOrderInfo() {
			return orderInfo;
		}

		public void setOrderInfo(String orderInfo) {
			this.orderInfo = orderInfo;
		}

	}
}
