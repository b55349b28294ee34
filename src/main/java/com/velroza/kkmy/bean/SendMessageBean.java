/*
 * Wraps a BaseBean response whose Body holds one Result with a DialogBean under dialogInfo.
 * getBody is narrowed so that callers reach it without casting.
 */
package com.velroza.kkmy.bean;

/**
 * Answer of sending a message: the dialog it went to.
 */
public class SendMessageBean extends BaseBean {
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
			 * The dialog info is null until set, so check it before reading from it.
			 */
			private DialogBean dialogInfo;

			public DialogBean getDialogInfo() {
				return dialogInfo;
			}

			public void setDialogInfo(DialogBean dialogInfo) {
				this.dialogInfo = dialogInfo;
			}
		}
	}
}
