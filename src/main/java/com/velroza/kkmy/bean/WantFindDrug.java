/*
 * Plain record of one wanted drug: its numeric id, its name and its creation time, with the time
 * kept as the string it was given rather than parsed.
 */
package com.velroza.kkmy.bean;

/**
 * A drug the user wants to find.
 */
public class WantFindDrug {
	private int findDrugId;
	private String drugName;
	private String createTime;

	public int getFindDrugId() {
		return findDrugId;
	}

	public void setFindDrugId(int findDrugId) {
		this.findDrugId = findDrugId;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
