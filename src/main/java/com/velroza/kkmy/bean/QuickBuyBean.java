/*
 * Wraps a BaseBean response whose Body holds one Result carrying the id of the opened dialog. The
 * chain runs bean to Body to Result, and each link stays null until set, so callers check each
 * step before reading the id.
 */
package com.velroza.kkmy.bean;

/**
 * Answer of a quick buy: the dialog opened.
 */
public class QuickBuyBean extends BaseBean {
	private Body body;

	/**
	 * This is a covariant override, so callers get this Body and its result without casting from
	 * the base type.
	 */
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
			 * The dialog id is kept as a String and must be parsed if a number is needed.
			 */
			private String dialogId;

			public String getDialogId() {
				return dialogId;
			}

			public void setDialogId(String dialogId) {
				this.dialogId = dialogId;
			}
		}
	}
}
