/*
 * Groups the kit drug type as a nested class: the outer class has no members, and DrugsResultBean
 * holds one drug's id, name, maker, specification and picture, all as Strings.
 */
package com.velroza.kkmy.bean;

/**
 * Drugs held in a medicine kit.
 */
public class MedicineKitDrugBean {

	/**
	 * Static nested, so it can be created without an outer MedicineKitDrugBean instance; every
	 * field is null until set.
	 */
	public static class DrugsResultBean {
		private String nrId;
		private String nrName;
		private String nrProduceUnit;
		private String nrSpecifications;
		private String pic;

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
	}
}
