/*
 * Wraps a nearby-drugstore message response as outer object, then Body, then NearDrugStoreResult,
 * which holds a total and a list. The list reuses the entry type
 * NearbyShopsBean.Body.Result.NearbyShopsList, so any change to that nested type also changes what
 * this list carries.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 附近药店消息
 */

public class NearDrugStoreMessageBean extends BaseBean {
	private Body body;

	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private NearDrugStoreResult result;

		public NearDrugStoreResult getResult() {
			return result;
		}

		public void setResult(NearDrugStoreResult result) {
			this.result = result;
		}
	}

	public static class NearDrugStoreResult {

		/**
		 * Stored separately from dataList; nothing here checks it against the list size.
		 */
		private int total;
		private List<NearbyShopsBean.Body.Result.NearbyShopsList> dataList;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<NearbyShopsBean.Body.Result.NearbyShopsList> getDataList() {
			return dataList;
		}

		public void setDataList(List<NearbyShopsBean.Body.Result.NearbyShopsList> dataList) {
			this.dataList = dataList;
		}

	}
}
