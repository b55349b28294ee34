/*
 * Narrows a generic response to a paged list. Result carries a total count and a list of
 * EntrustList entries, each naming one prescribed drug with its dosage and precautions. There is
 * only data and accessors, with no checks linking total to the list's size.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class DrugEntrustListBean extends BaseBean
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

		private Result result;

		public Result getResult() {
			return result;
		}

		public void setResult(Result result) {
			this.result = result;
		}
		
		public static class Result {
			/**
			 * Set independently of dataList; nothing keeps it equal to dataList.size().
			 */
			private int total = 0;
			/**
			 * Null until setDataList is called, so callers need a null check before iterating.
			 */
			private ArrayList<EntrustList> dataList;
			
			public int getTotal() {
				return total;
			}
			public void setTotal(int total) {
				this.total = total;
			}

			/**
			 * Returns the stored list itself, so changes made through it change this Result.
			 */
			public ArrayList<EntrustList> getDataList() {
				return dataList;
			}

			public void setDataList(ArrayList<EntrustList> dataList) {
				this.dataList = dataList;
			}

			/**
			 * Carries userPrescribeId in addition to prescribeId and drugId; these are three
			 * separate ids, and unset ones read as 0.
			 */
			public static class EntrustList {
				private int userPrescribeId;
				private int prescribeId;
				private int drugId;
				private String drugCommonName;
				private String precaution;
				private String drugDosage;
				
				public int getUserPrescribeId() {
					return userPrescribeId;
				}
				public void setUserPrescribeId(int userPrescribeId) {
					this.userPrescribeId = userPrescribeId;
				}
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
				public String getPrecaution() {
					return precaution;
				}
				public void setPrecaution(String precaution) {
					this.precaution = precaution;
				}
				public String getDrugDosage() {
					return drugDosage;
				}
				public void setDrugDosage(String drugDosage) {
					this.drugDosage = drugDosage;
				}
			}
		}
	}
}
