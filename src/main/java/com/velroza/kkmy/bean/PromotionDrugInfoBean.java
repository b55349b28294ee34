/*
 * Models a promotion drug response in which Body wraps a Result holding four lists of
 * PromotionDrugInfo and an int type. Access runs through getBody().getResult() and then one list
 * getter. Any list that was never set stays null.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页专题域名下药品实体类
 * 
 *
 */
public class PromotionDrugInfoBean extends BaseBean {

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
	 * Declared at the outer level rather than inside Body, so outside code names it
	 * PromotionDrugInfoBean.Result.
	 */
	public static class Result {

		private List<PromotionDrugInfo> specialDrugList;

		private List<PromotionDrugInfo> giftDrugList;

		private List<PromotionDrugInfo> goodOrNewDrugList;

		/**
		 * Typed as ArrayList while the other three lists use List, so its setter only accepts an
		 * ArrayList.
		 */
		private ArrayList<PromotionDrugInfo> suitDrugList;

		/**
		 * Stored as given with no check on its value, and 0 until set.
		 */
		private int type;

		// 特价活动 获取列表
		public List<PromotionDrugInfo> getSpecialDrugList() {
			return specialDrugList;
		}

		public void setSpecialDrugList(List<PromotionDrugInfo> specialDrugList) {
			this.specialDrugList = specialDrugList;
		}

		// 赠送活动
		public List<PromotionDrugInfo> getGiftDrugList() {
			return giftDrugList;
		}

		public void setGiftDrugList(List<PromotionDrugInfo> giftDrugList) {
			this.giftDrugList = giftDrugList;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public List<PromotionDrugInfo> getGoodOrNewDrugList() {
			return goodOrNewDrugList;
		}

		public void setGoodOrNewDrugList(List<PromotionDrugInfo> goodOrNewDrugList) {
			this.goodOrNewDrugList = goodOrNewDrugList;
		}

		public ArrayList<PromotionDrugInfo> getSuitDrugList() {
			return suitDrugList;
		}

		public void setSuitDrugList(ArrayList<PromotionDrugInfo> suitDrugList) {
			this.suitDrugList = suitDrugList;
		}
	}

	private Body body;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}
}
