/*
 * Wraps one staff member's data: getBody returns this class's Body, whose Result holds a
 * MerchantStaffInfo.
 */
package com.velroza.kkmy.bean;

/**
 * Personal information of a merchant staff member.
 */
public class MerchantStaffBean extends BaseBean {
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
	}

	/**
	 * Declared in the outer class rather than inside Body, so code names it
	 * MerchantStaffBean.Result.
	 */
	public static class Result {
		private MerchantStaffInfo merchantStaff;

		public MerchantStaffInfo getMerchantStaff() {
			return merchantStaff;
		}

		public void setMerchantStaff(MerchantStaffInfo merchantStaff) {
			this.merchantStaff = merchantStaff;
		}
	}
}
