/*
 * Narrows a generic response to a drug-list body. That body holds a DrugsResult with a total count
 * and a list of DrugInfo entries.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class DrugsBean extends BaseBean
{

	private Body body;
	
	
	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}


	public static class Body extends BaseBean.Body {
		
		private DrugsResult result;

		public DrugsResult getResult() {
			return result;
		}

		public void setResult(DrugsResult result) {
			this.result = result;
		}
		
	}
	
	/**
	 * Declared directly in DrugsBean rather than inside Body; total and dataList are set
	 * separately and may disagree.
	 */
	public static class DrugsResult {
		
		private int total;
		private List<DrugInfo> dataList;
		
		
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		public List<DrugInfo> getDataList() {
			return dataList;
		}
		public void setDataList(List<DrugInfo> dataList) {
			this.dataList = dataList;
		}

	}
}
