/*
 * Models a response whose body's Result holds five lists, all reusing element types nested in
 * ArugSortBean instead of defining new ones. Three lists hold DataList entries and two hold
 * DataList.Child entries. getBody returns this class's own Body, so callers reach getResult
 * without casting.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryAndChooseListBean extends BaseBean {

	private Body body;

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
		 * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
		 * The same holds for the other two ArrayList fields.
		 */
		private ArrayList<ArugSortBean.Body.Result.DataList> categoryDateList;

		private ArrayList<ArugSortBean.Body.Result.DataList> chooseDataList;

		/**
		 * Holds Child entries directly, a type nested one level below the DataList used by the
		 * ArrayList fields.
		 */
		private List<ArugSortBean.Body.Result.DataList.Child> dataOrderTypeList;

		private ArrayList<ArugSortBean.Body.Result.DataList> dataOrderScreenList;

		private List<ArugSortBean.Body.Result.DataList.Child> dataOrderSortList;

		public ArrayList<ArugSortBean.Body.Result.DataList> getCategoryDateList() {
			return categoryDateList;
		}

		public void setCategoryDateList(
				ArrayList<ArugSortBean.Body.Result.DataList> categoryDateList) {
			this.categoryDateList = categoryDateList;
		}

		public ArrayList<ArugSortBean.Body.Result.DataList> getChooseDataList() {
			return chooseDataList;
		}

		public void setChooseDataList(
				ArrayList<ArugSortBean.Body.Result.DataList> chooseDataList) {
			this.chooseDataList = chooseDataList;
		}

		public List<ArugSortBean.Body.Result.DataList.Child> getDataOrderTypeList() {
			return dataOrderTypeList;
		}

		public void setDataOrderTypeList(
				List<ArugSortBean.Body.Result.DataList.Child> dataOrderTypeList) {
			this.dataOrderTypeList = dataOrderTypeList;
		}

		public ArrayList<ArugSortBean.Body.Result.DataList> getDataOrderScreenList() {
			return dataOrderScreenList;
		}

		public void setDataOrderScreenList(
				ArrayList<ArugSortBean.Body.Result.DataList> dataOrderScreenList) {
			this.dataOrderScreenList = dataOrderScreenList;
		}

		public List<ArugSortBean.Body.Result.DataList.Child> getDataOrderSortList() {
			return dataOrderSortList;
		}

		public void setDataOrderSortList(
				List<ArugSortBean.Body.Result.DataList.Child> dataOrderSortList) {
			this.dataOrderSortList = dataOrderSortList;
		}
	}

	/**
	 * Returns this class's Body rather than BaseBean.Body, so code holding this type gets
	 * getResult without a cast. The field stays null until setBody is called.
	 */
	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

}
