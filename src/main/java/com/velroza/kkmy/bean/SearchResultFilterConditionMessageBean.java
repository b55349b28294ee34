/*
 * Wraps a search-filter response: Body holds one FilterConditionResult carrying a list of
 * FilterCondition entries and an int total. Each level is null until its setter runs.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 
 * 搜索筛选接口
 * 
 */
public class SearchResultFilterConditionMessageBean extends BaseBean {

	public static class Body extends BaseBean.Body {
		private FilterConditionResult result;

		public FilterConditionResult getResult() {
			return result;
		}

		public void setResult(FilterConditionResult result) {
			this.result = result;
		}
	}

	public static class FilterConditionResult {
		private List<FilterCondition> dataList;
		/**
		 * Set independently of dataList. Nothing here keeps total in step with dataList.size(), so
		 * the two can differ.
		 */
		private int total;

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public List<FilterCondition> getDataList() {
			return dataList;
		}

		public void setDataList(List<FilterCondition> dataList) {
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
