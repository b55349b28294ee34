/*
 * Narrows a generic response to a body holding one Result that describes a single prescribed drug:
 * ids, common name, maker, specification, dosage, precautions and indications. There is no logic,
 * only fields with getters and setters, filled by whatever populates the bean.
 */
package com.velroza.kkmy.bean;

public class DrugEntrustDetailBean extends BaseBean
{

	private Body body;
	
	/**
	 * Covariant override, so callers get this Body and its getResult without a cast.
	 */
	@Override
	public Body getBody() {
		return body;
	}

	public void setBody(Body body) {
		this.body = body;
	}

	public static class Body extends BaseBean.Body
	{
		private Result result;


		public Result getResult() {
			return result;
		}
		public void setResult(Result result) {
			this.result = result;
		}
		
		/**
		 * Unset int ids read as 0 and unset strings as null, so 0 cannot be told apart from a
		 * missing id.
		 */
		public static class Result 
		{
			private int prescribeId;
			private int drugId;
			private String drugCommonName;
			private String produceUnit;
			private String drugSpecifications;
			private String drugDosage;
			private String precaution;
			private String indications;
			public int getPrescribeId() {
				return prescribeId;
			}
			public void setPrescribeId(int prescribeId) {
				this.prescribeId = prescribeId;
			}
			public int getDrugId() {
				return drugId;
			}
			public void setDrugId(int drugId) {
				this.drugId = drugId;
			}
			public String getDrugCommonName() {
				return drugCommonName;
			}
			public void setDrugCommonName(String drugCommonName) {
				this.drugCommonName = drugCommonName;
			}
			public String getProduceUnit() {
				return produceUnit;
			}
			public void setProduceUnit(String produceUnit) {
				this.produceUnit = produceUnit;
			}
			public String getDrugSpecifications() {
				return drugSpecifications;
			}
			public void setDrugSpecifications(String drugSpecifications) {
				this.drugSpecifications = drugSpecifications;
			}
			public String getDrugDosage() {
				return drugDosage;
			}
			public void setDrugDosage(String drugDosage) {
				this.drugDosage = drugDosage;
			}
			public String getPrecaution() {
				return precaution;
			}
			public void setPrecaution(String precaution) {
				this.precaution = precaution;
			}
			public String getIndications() {
				return indications;
			}
			public void setIndications(String indications) {
				this.indications = indications;
			}
		}
	}
}
