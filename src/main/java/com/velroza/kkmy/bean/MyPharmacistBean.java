/*
 * Wraps the followed-pharmacist answer in the same bean, Body and Result chain as its sibling
 * beans, with a total and a list of Pharmacist entries. Pharmacist is nested in the outer bean
 * rather than in Result, so it is named MyPharmacistBean.Pharmacist.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * Pharmacists the user follows.
 */
public class MyPharmacistBean extends BaseBean {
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
			 * total and dataList are set independently; an unset total reads 0 and an unset list
			 * reads null.
			 */
			private int total;
			private List<Pharmacist> dataList;

			public int getTotal() {
				return total;
			}

			public void setTotal(int total) {
				this.total = total;
			}

			public List<Pharmacist> getDataList() {
				return dataList;
			}

			public void setDataList(List<Pharmacist> dataList) {
				this.dataList = dataList;
			}
		}
	}

	public static class Pharmacist {
		/**
		 * All three Pharmacist fields are Strings that stay null until set, and the picture value
		 * is kept as text with no loading done here.
		 */
		private String merchantStaffName;
		private String merchantStaffPic;
		private String merchantName;

		public String getMerchantStaffName() {
			return merchantStaffName;
		}

		public void setMerchantStaffName(String merchantStaffName) {
			this.merchantStaffName = merchantStaffName;
		}

		public String getMerchantStaffPic() {
			return merchantStaffPic;
		}

		public void setMerchantStaffPic(String merchantStaffPic) {
			this.merchantStaffPic = merchantStaffPic;
		}

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}
	}
}
