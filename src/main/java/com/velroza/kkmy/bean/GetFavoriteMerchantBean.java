/*
 * Holds one page of favourite shops. Body's result is a Result with the overall total and the
 * page's FavoriteMerchant entries, each a shop id, name, address, picture and favourite count.
 * Result and FavoriteMerchant sit directly under the outer class rather than inside Body, so they
 * are referenced as GetFavoriteMerchantBean.Result and GetFavoriteMerchantBean.FavoriteMerchant.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of shops the user collected.
 */
public class GetFavoriteMerchantBean extends BaseBean {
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
		 * An int, so it reads 0 when the answer omits it. Compare it with the accumulated list
		 * size to tell whether more pages remain.
		 */
		private int total;
		private ArrayList<FavoriteMerchant> dataList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public ArrayList<FavoriteMerchant> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<FavoriteMerchant> dataList) {
			this.dataList = dataList;
		}
	}

	public static class FavoriteMerchant {
		private String merchantId;
		private String merchantName;
		private String merchantAddr;
		private String merchantPic;
		/**
		 * Kept as text, so parse it before doing arithmetic on it.
		 */
		private String favoriteCount;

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

		public String getMerchantAddr() {
			return merchantAddr;
		}

		public void setMerchantAddr(String merchantAddr) {
			this.merchantAddr = merchantAddr;
		}

		public String getMerchantPic() {
			return merchantPic;
		}

		public void setMerchantPic(String merchantPic) {
			this.merchantPic = merchantPic;
		}

		public String getFavoriteCount() {
			return favoriteCount;
		}

		public void setFavoriteCount(String favoriteCount) {
			this.favoriteCount = favoriteCount;
		}
	}
}
