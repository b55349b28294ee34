/*
 * Wraps a BaseBean response whose Body holds one Result. That Result carries a count, the user's
 * phone number and address, and a list of Reviews entries. Each entry holds the critic's id, name
 * and picture, a star value, the text, and a time as a long. Every level is null until set, so
 * readers null-check each step on the way down to the list.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Comments a user received, with the user's data.
 */
public class ReceivedCommentsBean extends BaseBean {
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
			 * The count is text set apart from reviews, so it need not equal reviews.size() and
			 * must be parsed before any arithmetic.
			 */
			private String reviewNum;
			private String userTel;
			private String userAddress;
			/**
			 * The list is null until set, so callers check for null before iterating or reading
			 * its size.
			 */
			private ArrayList<Reviews> reviews;

			public String getReviewNum() {
				return reviewNum;
			}

			public void setReviewNum(String reviewNum) {
				this.reviewNum = reviewNum;
			}

			public String getUserTel() {
				return userTel;
			}

			public void setUserTel(String userTel) {
				this.userTel = userTel;
			}

			public String getUserAddress() {
				return userAddress;
			}

			public void setUserAddress(String userAddress) {
				this.userAddress = userAddress;
			}

			public ArrayList<Reviews> getReviews() {
				return reviews;
			}

			public void setReviews(ArrayList<Reviews> reviews) {
				this.reviews = reviews;
			}

			/**
			 * One received comment. Every field is a String except reviewTime, so the star value
			 * must be parsed before it is shown as a rating.
			 */
			public static class Reviews {
				private String criticsId;
				private String criticsName;
				private String criticsPic;
				private String reviewStar;
				private String reviewContent;
				/**
				 * The time is a long that reads 0 until set; the unit is whatever the setter is
				 * given.
				 */
				private long reviewTime;

				public String getCriticsId() {
					return criticsId;
				}

				public void setCriticsId(String criticsId) {
					this.criticsId = criticsId;
				}

				public String getCriticsName() {
					return criticsName;
				}

				public void setCriticsName(String criticsName) {
					this.criticsName = criticsName;
				}

				public String getCriticsPic() {
					return criticsPic;
				}

				public void setCriticsPic(String criticsPic) {
					this.criticsPic = criticsPic;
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
