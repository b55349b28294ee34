/*
 * Wraps the guide to show on the home page: Body's Result holds a single guide sort id and its
 * name rather than a list.
 */
package com.velroza.kkmy.bean;

/**
 * Medication guide to show on the home page.
 */
public class HomeMedicineGuideBean extends BaseBean {
	private Body body;

	/**
	 * The narrowed Body return type avoids casts at call sites.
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
			/**
			 * An int, so a result where it was never set gives 0.
			 */
			private int guideSortId;
			private String sortName;

			public int getGuideSortId() {
				return guideSortId;
			}

			public void setGuideSortId(int guideSortId) {
				this.guideSortId = guideSortId;
			}

			public String getSortName() {
				return sortName;
			}

			public void setSortName(String sortName) {
				this.sortName = sortName;
			}
		}
	}
}
