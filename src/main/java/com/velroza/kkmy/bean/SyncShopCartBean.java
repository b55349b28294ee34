/*
 * Wraps the cart sync answer in Body, then a Result holding the cart item count as int and the
 * cart's total price as float.
 */
package com.velroza.kkmy.bean;

/**
 * Cart totals after a sync.
 */
public class SyncShopCartBean extends BaseBean {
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
			private int shopCartNum;
			/**
			 * Stored as a float with about seven significant decimal digits, unlike the double
			 * money fields of ShoppingCartList.
			 */
			private float shopCartTotalPrice;

			public int getShopCartNum() {
				return shopCartNum;
			}

			public void setShopCartNum(int shopCartNum) {
				this.shopCartNum = shopCartNum;
			}

			public float getShopCartTotalPrice() {
				return shopCartTotalPrice;
			}

			public void setShopCartTotalPrice(float shopCartTotalPrice) {
				this.shopCartTotalPrice = shopCartTotalPrice;
			}
		}
	}
}
