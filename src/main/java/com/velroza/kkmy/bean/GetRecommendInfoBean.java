/*
 * Body's Result holds a total plus two separate lists: contentList of ContentBean and
 * focusContentList of FocusContentBean.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Recommended articles and focus pictures of the health channel.
 */
public class GetRecommendInfoBean extends BaseBean {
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
			 * Held alongside the lists but not derived from them, so it need not match
			 * contentList.size().
			 */
			private int total;
			private ArrayList<ContentBean> contentList;
			/**
			 * Separate from contentList; either list may be null on its own until its setter runs.
			 */
			private ArrayList<FocusContentBean> focusContentList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public ArrayList<ContentBean> getContentList() {
				return contentList;
			}

			public void setContentList(ArrayList<ContentBean> contentList) {
				this.contentList = contentList;
			}

			public ArrayList<FocusContentBean> getFocusContentList() {
				return focusContentList;
			}

			public void setFocusContentList(ArrayList<FocusContentBean> focusContentList) {
				this.focusContentList = focusContentList;
			}
		}
	}
}
