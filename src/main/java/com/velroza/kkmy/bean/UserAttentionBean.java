/*
 * Lists followed merchants as Body, then a Result with a total and a merchant list, where each
 * merchant gives id, name, picture, address, phone and review stars. Every value, the total
 * included, is kept as a String, so any numeric use needs parsing and has to handle null or
 * non-numeric text.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Merchants the user follows.
 */
public class UserAttentionBean extends BaseBean {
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
			 * A String, so compare it numerically only after parsing; nothing here keeps it equal
			 * to the size of the merchants list.
			 */
			private String total;
			private ArrayList<Merchants> merchants;

			public String getTotal() {
				return total;
			}

			public void setTotal(String total) {
				this.total = total;
			}

			public ArrayList<Merchants> getMerchants() {
				return merchants;
			}

			public void setMerchants(ArrayList<Merchants> merchants) {
				this.merchants = merchants;
			}

			/**
			 * Its merchantId is a String, while ShoppingCartList and SubmitParamsBean hold
			 * merchantId as int, so matching them needs a conversion.
			 */
			public static class Merchants {
				private String merchantId;
				private String merchantName;
				private String merchantPic;
				private String merchantAddr;
				private String merchantMobile;
				/**
				 * Kept as text; parsing or rounding the stars is left to callers.
				 */
				private String reviewStar;

				public String getMerchantId() {
					return merchantId;
				}

				public void setMerchantId(String merchantId) {
					this.merchantId = merchantId;
				}

				public String getMerchantName() {
					return merchantName;
				}

				public void setMerchantName(String merchantName) {
					this.merchantName = merchantName;
				}

				public String getMerchantPic() {
					return merchantPic;
				}

				public void setMerchantPic(String merchantPic) {
					this.merchantPic = merchantPic;
				}

				public String getMerchantAddr() {
					return merchantAddr;
				}

				public void setMerchantAddr(String merchantAddr) {
					this.merchantAddr = merchantAddr;
				}

				public String getMerchantMobile() {
					return merchantMobile;
				}

				public void setMerchantMobile(String merchantMobile) {
					this.merchantMobile = merchantMobile;
				}

				public String getReviewStar() {
					return reviewStar;
				}

				public void setReviewStar(String reviewStar) {
					this.reviewStar = reviewStar;
				}
			}
		}
	}
}
