/*
 * Holds a paged response of followed brands: getBody returns the narrowed Body, whose Result
 * carries a total count and a list of PreferBrand entries. Unlike most neighbouring beans, Result
 * and PreferBrand sit directly under the outer class rather than inside Body, so they are named
 * GetPreferBrandBean.Result and GetPreferBrandBean.PreferBrand.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Page of brands the user follows.
 */
public class GetPreferBrandBean extends BaseBean {
	private Body body;

	/**
	 * Overrides with the narrower Body type, so callers reach getResult without a cast.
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
	}

	public static class Result {
		private int total;
		/**
		 * Stays null until setDataList is called; check it before iterating.
		 */
		private ArrayList<PreferBrand> dataList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public ArrayList<PreferBrand> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<PreferBrand> dataList) {
			this.dataList = dataList;
		}
	}

	public static class PreferBrand {
		private int prdId;
		private String displayName;
		private String prdLogo;
		private String slogan;

		public int getPrdId() {
			return prdId;
		}

		public void setPrdId(int prdId) {
			this.prdId = prdId;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public String getPrdLogo() {
			return prdLogo;
		}

		public void setPrdLogo(String prdLogo) {
			this.prdLogo = prdLogo;
		}

		public String getSlogan() {
			return slogan;
		}

		public void setSlogan(String slogan) {
			this.slogan = slogan;
		}
	}
}
