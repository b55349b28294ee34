/*
 * Holds the drugs of a medicine chest, taken from two differently shaped answers. When fastjson
 * binds the result property, it hands setResult the raw JSON value. A top-level array becomes Drug
 * items stored directly in Result, which is itself a list. An object holding dataList becomes
 * DrugResult items stored in Result's dataList. DrugResult is also reused by
 * GetMedicineChestDetailListBean for a chest's drugs.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Drugs in a medicine chest.
 */
public class GetDrugListBean extends BaseBean {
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

		/** getDrugList answers the drugs themselves, getDefaultDrugs answers them as {dataList}. */
		public void setResult(Object result) {
			// A fresh Result is always created, so getResult is non-null after any call. For null
			// or any other shape, the Result is empty and its dataList is null.
			this.result = new Result();
			if (result instanceof JSONArray) {
				// Example: a two-element array yields a Result of size 2 with a null dataList.
				this.result.addAll(((JSONArray) result).toJavaList(Drug.class));
			} else if (result instanceof JSONObject && ((JSONObject) result).containsKey("dataList")) {
				// Example: an object whose dataList holds one element yields an empty Result list
				// with a dataList of size 1.
				this.result.setDataList(new ArrayList<DrugResult>(((JSONObject) result).getJSONArray("dataList").toJavaList(DrugResult.class)));
			}
		}

		public static class Result extends ArrayList<Drug> {
			private ArrayList<DrugResult> dataList;

			public ArrayList<DrugResult> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<DrugResult> dataList) {
				this.dataList = dataList;
			}
		}

		/**
		 * Drug of the older chest screen, same fields as DrugResult.
		 */
		public static class Drug extends DrugResult {
		}
	}

	public static class DrugResult {
		private String nrId;
		private String nrName;
		private String nrProduceUnit;
		private String nrSpecifications;
		private String pic;
		private String medicineChestId;

		public String getNrId() {
			return nrId;
		}

		public void setNrId(String nrId) {
			this.nrId = nrId;
		}

		public String getNrName() {
			return nrName;
		}

		public void setNrName(String nrName) {
			this.nrName = nrName;
		}

		public String getNrProduceUnit() {
			return nrProduceUnit;
		}

		public void setNrProduceUnit(String nrProduceUnit) {
			this.nrProduceUnit = nrProduceUnit;
		}

		public String getNrSpecifications() {
			return nrSpecifications;
		}

		public void setNrSpecifications(String nrSpecifications) {
			this.nrSpecifications = nrSpecifications;
		}

		public String getPic() {
			return pic;
		}

		public void setPic(String pic) {
			this.pic = pic;
		}

		public String getMedicineChestId() {
			return medicineChestId;
		}

		public void setMedicineChestId(String medicineChestId) {
			this.medicineChestId = medicineChestId;
		}
	}
}
