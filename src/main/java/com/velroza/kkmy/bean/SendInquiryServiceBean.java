/*
 * Wraps a BaseBean response whose Body holds one Result with the new service's int id. Each level
 * is null until set.
 */
package com.velroza.kkmy.bean;

/**
 * Answer of publishing an inquiry: the new service.
 */
public class SendInquiryServiceBean extends BaseBean {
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
			 * The id is an int here, while other beans carry service ids as Strings, so it may
			 * need converting when it is passed to them.
			 */
			private int id;

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}
		}
	}
}
