/*
 * Wraps the activity detail answer: getBody() gives this file's Body, whose Result holds the
 * activity's title, type, description, cycle, status and show style, plus a list of Activitygifts.
 * Each gift carries a good id, a name and a picture string. Only values are stored here; the
 * status and style codes are not checked or mapped.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 优惠活动详情 with its gifts.
 */
public class PreferentialBean extends BaseBean {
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
			private String activityTitle;
			/**
			 * activityType and showStyle are raw ints with no meaning fixed in this class, and
			 * both read 0 when unset.
			 */
			private int activityType;
			private String activityDesc;
			private String activityCycle;
			/** 1未开始 2进行中 3结束 */
			private int activityStatus;
			private int showStyle;
			private List<Activitygifts> giftList;

			public String getActivityTitle() {
				return activityTitle;
			}

			public void setActivityTitle(String activityTitle) {
				this.activityTitle = activityTitle;
			}

			public int getActivityType() {
				return activityType;
			}

			public void setActivityType(int activityType) {
				this.activityType = activityType;
			}

			public String getActivityDesc() {
				return activityDesc;
			}

			public void setActivityDesc(String activityDesc) {
				this.activityDesc = activityDesc;
			}

			public String getActivityCycle() {
				return activityCycle;
			}

			public void setActivityCycle(String activityCycle) {
				this.activityCycle = activityCycle;
			}

			/**
			 * The getter returns the stored int unchanged, so a value outside the three named in
			 * the field comment, including the default 0 of an unset field, reaches callers as is.
			 */
			public int getActivityStatus() {
				return activityStatus;
			}

			public void setActivityStatus(int activityStatus) {
				this.activityStatus = activityStatus;
			}

			public int getShowStyle() {
				return showStyle;
			}

			public void setShowStyle(int showStyle) {
				this.showStyle = showStyle;
			}

			public List<Activitygifts> getGiftList() {
				return giftList;
			}

			public void setGiftList(List<Activitygifts> giftList) {
				this.giftList = giftList;
			}

			public static class Activitygifts {
				/**
				 * goodId reads 0 when unset, which cannot be told apart from an explicit 0.
				 */
				private int goodId;
				private String goodName;
				private String goodPic;

				public int getGoodId() {
					return goodId;
				}

				public void setGoodId(int goodId) {
					this.goodId = goodId;
				}

				public String getGoodName() {
					return goodName;
				}

				public void setGoodName(String goodName) {
					this.goodName = goodName;
				}

				public String getGoodPic() {
					return goodPic;
				}

				public void setGoodPic(String goodPic) {
					this.goodPic = goodPic;
				}
			}
		}
	}
}
