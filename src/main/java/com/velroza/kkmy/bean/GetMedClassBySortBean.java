/*
 * Holds the medicine classes under one sort. Result carries the sort's description text, a total
 * and a list of MedicineClass entries, each an int id and a name. Result and MedicineClass are
 * nested in the outer class rather than in Body, so they are referenced as
 * GetMedClassBySortBean.Result and GetMedClassBySortBean.MedicineClass.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Medicine classes of a guide sort with its description.
 */
public class GetMedClassBySortBean extends BaseBean {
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
		private String descrip;
		private int total;
		private ArrayList<MedicineClass> dataList;

		public String getDescrip() {
			return descrip;
		}

		public void setDescrip(String descrip) {
			this.descrip = descrip;
		}

		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public ArrayList<MedicineClass> getDataList() {
			return dataList;
		}

		public void setDataList(ArrayList<MedicineClass> dataList) {
			this.dataList = dataList;
		}
	}

	public static class MedicineClass {
		/**
		 * An int, unlike the string ids of most other beans here, so a missing value reads 0.
		 */
		private int medicineClassId;
		private String className;

		public int getMedicineClassId() {
			return medicineClassId;
		}

		public void setMedicineClassId(int medicineClassId) {
			this.medicineClassId = medicineClassId;
		}

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}
	}
}
