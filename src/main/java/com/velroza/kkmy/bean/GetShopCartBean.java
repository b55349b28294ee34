/*
 * Wraps the cart response: the narrowed Body holds a Result whose dataList is the list of
 * ShoppingCartList entries.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Shopping cart of the user.
 */
public class GetShopCartBean extends BaseBean {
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
			 * Null until setDataList is called, so an unset cart and an empty cart are different
			 * cases.
			 */
			private ArrayList<ShoppingCartList> dataList;

			public ArrayList<ShoppingCartList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<ShoppingCartList> dataList) {
				this.dataList = dataList;
			}
		}
	}
}
