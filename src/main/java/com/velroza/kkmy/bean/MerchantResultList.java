/*
 * Wraps one page of merchant results as outer object, then Body, then MerchantResult.
 * MerchantResult carries a total count, a more-data flag and the list of MerchantBean entries,
 * each stored unchanged through plain accessors.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * @describe  返回的商家列表
 */
public class MerchantResultList extends BaseBean {

	private Body body;
	
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	
	public static class Body extends BaseBean.Body {
		
		private MerchantResult result;

		public MerchantResult getResult() {
			return result;
		}

		public void setResult(MerchantResult result) {
			this.result = result;
		}
		
	}
	public static class MerchantResult
	{
		private int isHave; //0：有更多，1：没有更多
		/**
		 * Stored separately from dataList; nothing here ties total to dataList.size().
		 */
		private int total; //总共几条
		private List<MerchantBean> dataList; //这些条
		
		public int getIsHave() {
			return isHave;
		}
		public void setIsHave(int isHave) {
			this.isHave = isHave;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public List<MerchantBean> getDataList() {
			return dataList;
		}
		public void setDataList(List<MerchantBean> dataList) {
			this.dataList = dataList;
		}
		
	}
	
}
