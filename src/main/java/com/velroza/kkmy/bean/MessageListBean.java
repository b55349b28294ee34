/*
 * Carries the user's dialog list. Unlike the other answers in this package, the Body's result is
 * itself an ArrayList of DialogBean, with no Result wrapper.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * The user's dialog list.
 */
public class MessageListBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private ArrayList<DialogBean> result;

		public ArrayList<DialogBean> getResult() {
			return result;
		}

		public void setResult(ArrayList<DialogBean> result) {
			this.result = result;
		}
	}
}
