package com.velroza.kkmy.bean;

/**
 * Response envelope for a WeChat Pay order. The body wraps a WxpayResult.
 */
public class WxPayOrderResponse extends BaseBean {

	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private WxpayResult result;

		public WxpayResult getResult() {
			return result;
		}

		public void setResult(WxpayResult result) {
			this.result = result;
		}

	}

	/**
	 * 微信支付下单结果. Nothing reads its fields here: the pay parameters reach WeChatPayer as raw JSON.
	 */
	public static class WxpayResult {
	}
}
