/*
 * Wraps the heart beat answer. Unlike the sibling beans, its Body holds result as a plain String
 * rather than a nested Result object, and that String is null until set.
 */
package com.velroza.kkmy.bean;

/**
 * Answer of the online heart beat.
 */
public class OnLineHeartBeatBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private String result;

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}
	}
}
