/*
 * Describes a drug class's medication answer. Through Body and Result it yields three things: the
 * related classes as unionDrug items, the common drugs as one comma-separated string, and the
 * guide as raw XML text. Splitting the drug string and parsing the XML are left to whoever reads
 * the Result.
 */
package com.velroza.kkmy.bean;

import java.util.List;

/**
 * 用药说明: the class's common drugs, related classes and the guide text (XML).
 */
public class MedicationDsBean extends BaseBean {
	private Body body;

	/**
	 * Covariant override that returns this class's Body, so getResult needs no cast.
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

		public static class Result {
			/**
			 * Each item pairs a class name with its numeric class id, and the list is null if it
			 * was never set.
			 */
			private List<unionDrug> unionDrugList;
			/** 常用药品,逗号分隔 */
			private String commonDrug;
			/** 用药指导XML */
			private String medicineGuide;

			public List<unionDrug> getUnionDrugList() {
				return unionDrugList;
			}

			public void setUnionDrugList(List<unionDrug> unionDrugList) {
				this.unionDrugList = unionDrugList;
			}

			public String getCommonDrug() {
				return commonDrug;
			}

			public void setCommonDrug(String commonDrug) {
				this.commonDrug = commonDrug;
			}

			public String getMedicineGuide() {
				return medicineGuide;
			}

			public void setMedicineGuide(String medicineGuide) {
				this.medicineGuide = medicineGuide;
			}
		}
	}

	/**
	 * Declared on the outer class rather than inside Result, so code names it
	 * MedicationDsBean.unionDrug.
	 */
	public static class unionDrug {
		private String className;
		private int medicineClassId;

		public String getClassName() {
			return className;
		}

		public void setClassName(String className) {
			this.className = className;
		}

		public int getMedicineClassId() {
			return medicineClassId;
		}

		public void setMedicineClassId(int medicineClassId) {
			this.medicineClassId = medicineClassId;
		}
	}
}
