/*
 * Holds the user's medicine chests with their contents. The body's result is a plain list of
 * MedicineChestDetail, each an id, a name and a drug list. The drug list reuses
 * GetDrugListBean.DrugResult, so its drug fields keep the same shape as the chest drug-list
 * answer.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * Medicine chests of the user with their drugs.
 */
public class GetMedicineChestDetailListBean extends BaseBean {
	private Body body;

	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body {
		private ArrayList<MedicineChestDetail> result;

		public ArrayList<MedicineChestDetail> getResult() {
			return result;
		}

		public void setResult(ArrayList<MedicineChestDetail> result) {
			this.result = result;
		}

		public static class MedicineChestDetail {
			private String id;
			private String name;
			/**
			 * Shares DrugResult with GetDrugListBean, so any field added there appears here too.
			 */
			private ArrayList<GetDrugListBean.DrugResult> drugList;

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public ArrayList<GetDrugListBean.DrugResult> getDrugList() {
				return drugList;
			}

			public void setDrugList(ArrayList<GetDrugListBean.DrugResult> drugList) {
				this.drugList = drugList;
			}
		}
	}
}
