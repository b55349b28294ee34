/*
 * Holds the answer for one dialog. Result carries the MessageBean list together with a DialogBean
 * describing the dialog itself, both reached through getBody().getResult().
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Messages of a dialog with the dialog's state.
 */
public class GetDialogMessageListBean extends BaseBean {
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
			 * Either field stays null when the answer lacks it, so check both before use.
			 */
			private ArrayList<MessageBean> messageList;
			private DialogBean dialogInfo;

			public ArrayList<MessageBean> getMessageList() {
				return messageList;
			}

			public void setMessageList(ArrayList<MessageBean> messageList) {
				this.messageList = messageList;
			}

			public DialogBean getDialogInfo() {
				return dialogInfo;
			}

			public void setDialogInfo(DialogBean dialogInfo) {
				this.dialogInfo = dialogInfo;
			}
		}
	}
}
