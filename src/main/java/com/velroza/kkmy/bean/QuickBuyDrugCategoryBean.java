/*
 * Wraps a quick-buy category response: Body holds one result, and that result holds a list of
 * QuickBuyDrugCategory entries. Callers chain getBody().getResult().getDataList(), and each step
 * is null until set.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 快速购买药品分类
 * 
 *
 */
public class QuickBuyDrugCategoryBean extends BaseBean {

	public static class Body extends BaseBean.Body {
		private QuickBuyDrugCategoryResult result;

		public QuickBuyDrugCategoryResult getResult() {
			return result;
		}

		public void setResult(QuickBuyDrugCategoryResult result) {
			this.result = result;
		}
	}

	public static class QuickBuyDrugCategoryResult {
		private List<QuickBuyDrugCategory> dataList;

		public List<QuickBuyDrugCategory> getDataList() {
			return dataList;
		}

		public void setDataList(List<QuickBuyDrugCategory> dataList) {
			this.dataList = dataList;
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
