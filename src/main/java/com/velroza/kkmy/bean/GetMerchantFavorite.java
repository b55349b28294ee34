/*
 * Holds the shops the user collected lately. Result wraps a list of MerchantBean entries, each
 * only an id, a name and a picture, reached through getBody().getResult(). MerchantBean sits under
 * the outer class, so it is referenced as GetMerchantFavorite.MerchantBean. Unlike
 * GetFavoriteMerchantBean, it carries no total or address.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Shops the user collected lately.
 */
public class GetMerchantFavorite extends BaseBean {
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
			 * Null when absent; nothing here defaults it to an empty list.
			 */
			private ArrayList<MerchantBean> dataList;

			public ArrayList<MerchantBean> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<MerchantBean> dataList) {
				this.dataList = dataList;
			}
		}
	}

	public static class MerchantBean {
		private String merchantId;
		private String merchantName;
		private String merchantPic;

		public String getMerchantId() {
			return merchantId;
		}

		public void setMerchantId(String merchantId) {
			this.merchantId = merchantId;
		}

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
	}
}
