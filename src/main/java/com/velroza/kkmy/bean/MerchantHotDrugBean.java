package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Response envelope that lists a merchant's hot drugs as PromotionDrugInfo entries.
 */
public class MerchantHotDrugBean extends BaseBean {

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

		/**
		 * Null when the field is absent, so callers check it before iterating.
		 */
		private List<PromotionDrugInfo> drugList;

		public List<PromotionDrugInfo> getDrugList() {
			return drugList;
		}

		public void setDrugList(List<PromotionDrugInfo> drugList) {
			this.drugList = drugList;
		}

	}
}
