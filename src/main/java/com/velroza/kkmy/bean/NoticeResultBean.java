/*
 * Wraps the scan result answer: getBody() gives this file's Body, whose Result holds a staff id
 * and a merchant id.
 */
package com.velroza.kkmy.bean;

/**
 * Result of a scanned code: the staff or merchant it names.
 */
public class NoticeResultBean extends BaseBean {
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
			 * merchantStaffId is an int that reads 0 when unset, while merchantId is a String that
			 * reads null, so the test for an absent value differs between the two.
			 */
			private int merchantStaffId;
			private String merchantId;

			public int getMerchantStaffId() {
				return merchantStaffId;
			}

			public void setMerchantStaffId(int merchantStaffId) {
				this.merchantStaffId = merchantStaffId;
			}

			public String getMerchantId() {
				return merchantId;
			}

			public void setMerchantId(String merchantId) {
				this.merchantId = merchantId;
			}
		}
	}
}
