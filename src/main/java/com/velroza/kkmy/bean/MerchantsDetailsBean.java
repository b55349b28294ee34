/*
 * Carries a merchant's detail answer. The bean's Body yields a Result with name, picture, address,
 * phone, service and attention counts, review figures and a follow flag, plus a list of Reviews.
 * Counts and star values are Strings and must be parsed before any arithmetic. Each Reviews entry
 * holds the critic's name, its own star value, the review text and a long reviewTime.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Merchant details with its reviews.
 */
public class MerchantsDetailsBean extends BaseBean {
	private Body body;

	/**
	 * Covariant override, so callers get this class's Body and can call its getResult directly.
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
			private String merchantName;
			private String merchantPic;
			private String merchantAddress;
			private String merchantMobile;
			/**
			 * Count kept as text, so a missing value is null rather than 0.
			 */
			private String merchantServiceCount;
			/** 小时 */
			private String merchantServiceTime;
			private String merchantAttentionCount;
			/**
			 * reviewStar, reviewPeople and reviewCount are all Strings; for example, a star of
			 * "4.5" must go through Float.parseFloat before numeric use.
			 */
			private String reviewStar;
			private String reviewPeople;
			private String reviewCount;
			/** "true"已关注 */
			private String attioned;
			/**
			 * Null when no reviews were set; otherwise it holds the entries in the order given.
			 */
			private ArrayList<Reviews> reviews;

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

			public String getMerchantAddress() {
				return merchantAddress;
			}

			public void setMerchantAddress(String merchantAddress) {
				this.merchantAddress = merchantAddress;
			}

			public String getMerchantMobile() {
				return merchantMobile;
			}

			public void setMerchantMobile(String merchantMobile) {
				this.merchantMobile = merchantMobile;
			}

			public String getMerchantServiceCount() {
				return merchantServiceCount;
			}

			public void setMerchantServiceCount(String merchantServiceCount) {
				this.merchantServiceCount = merchantServiceCount;
			}

			public String getMerchantServiceTime() {
				return merchantServiceTime;
			}

			public void setMerchantServiceTime(String merchantServiceTime) {
				this.merchantServiceTime = merchantServiceTime;
			}

			public String getMerchantAttentionCount() {
				return merchantAttentionCount;
			}

			public void setMerchantAttentionCount(String merchantAttentionCount) {
				this.merchantAttentionCount = merchantAttentionCount;
			}

			public String getReviewStar() {
				return reviewStar;
			}

			public void setReviewStar(String reviewStar) {
				this.reviewStar = reviewStar;
			}

			public String getReviewPeople() {
				return reviewPeople;
			}

			public void setReviewPeople(String reviewPeople) {
				this.reviewPeople = reviewPeople;
			}

			public String getReviewCount() {
				return reviewCount;
			}

			public void setReviewCount(String reviewCount) {
				this.reviewCount = reviewCount;
			}

			/**
			 * Returns the raw text. Compare it with "true" using equals, because a String field
			 * offers no boolean conversion.
			 */
			public String getAttioned() {
				return attioned;
			}

			public void setAttioned(String attioned) {
				this.attioned = attioned;
			}

			public ArrayList<Reviews> getReviews() {
				return reviews;
			}

			public void setReviews(ArrayList<Reviews> reviews) {
				this.reviews = reviews;
			}

			/**
			 * One review. Its star value is a String like the merchant total, while reviewTime is
			 * a primitive long that reads 0 when unset.
			 */
			public static class Reviews {
				private String criticsName;
				private String reviewStar;
				private String reviewContent;
				private long reviewTime;

				public String getCriticsName() {
					return criticsName;
				}

				public void setCriticsName(String criticsName) {
					this.criticsName = criticsName;
				}

				public String getReviewStar() {
					return reviewStar;
				}

				public void setReviewStar(String reviewStar) {
					this.reviewStar = reviewStar;
				}

				public String getReviewContent() {
					return reviewContent;
				}

				public void setReviewContent(String reviewContent) {
					this.reviewContent = reviewContent;
				}

				public long getReviewTime() {
					return reviewTime;
				}

				public void setReviewTime(long reviewTime) {
					this.reviewTime = reviewTime;
				}
			}
		}
	}
}
