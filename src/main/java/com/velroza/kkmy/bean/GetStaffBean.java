/*
 * Wraps the invite-code lookup: Body's Result carries a single int staffId.
 */
package com.velroza.kkmy.bean;

/**
 * Staff found for an invite code.
 */
public class GetStaffBean extends BaseBean {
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
			/** 0为未找到 */
			private int staffId;

			/**
			 * Returns 0 both when the lookup found nothing and when the field was never set, since
			 * 0 is an int's default.
			 */
			public int getStaffId() {
				return staffId;
			}

			public void setStaffId(int staffId) {
				this.staffId = staffId;
			}
		}
	}
}
