/*
 * Holds one page of a shop's evaluations. Body's result is a Result with the overall total and the
 * page's MerchantEvaluate entries. Each entry carries an int id, the user's phone and picture, a
 * long time, a float star rating, the text and a usefulness count. Result and MerchantEvaluate sit
 * under the outer class, so they are referenced as GetMerchantEvaluatesBean.Result and
 * GetMerchantEvaluatesBean.MerchantEvaluate.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of a shop's evaluations.
 */
public class GetMerchantEvaluatesBean extends BaseBean {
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

	public static class Result {
		private int total;
		private ArrayList<MerchantEvaluate> dataList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public ArrayList<MerchantEvaluate> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<MerchantEvaluate> dataList) {
			this.dataList = dataList;
		}
	}

	public static class MerchantEvaluate {
		private int id;
		private String userTel;
		private String userPic;
		/**
		 * A long rather than a string, so it needs no parsing before use. A missing value reads 0.
		 */
		private long evaluateTime;
		/**
		 * A float, so half stars such as 4.5 survive. An absent rating reads 0.0.
		 */
		private float evaluateStar;
		private String evaluateContent;
		/** 有用数 */
		private int effectiveNum;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getUserTel() {
			return userTel;
		}

		public void setUserTel(String userTel) {
			this.userTel = userTel;
		}

		public String getUserPic() {
			return userPic;
		}

		public void setUserPic(String userPic) {
			this.userPic = userPic;
		}

		public long getEvaluateTime() {
			return evaluateTime;
		}

		public void setEvaluateTime(long evaluateTime) {
			this.evaluateTime = evaluateTime;
		}

		public float getEvaluateStar() {
			return evaluateStar;
		}

		public void setEvaluateStar(float evaluateStar) {
			this.evaluateStar = evaluateStar;
		}

		public String getEvaluateContent() {
			return evaluateContent;
		}

		public void setEvaluateContent(String evaluateContent) {
			this.evaluateContent = evaluateContent;
		}

		public int getEffectiveNum() {
			return effectiveNum;
		}

		public void setEffectiveNum(int effectiveNum) {
			this.effectiveNum = effectiveNum;
		}
	}
}
