/*
 * Describes a suit: its id, name and picture, its suit and original prices, the saving, and the
 * drugs it contains.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * A suit (组合) of drugs.
 */
public class SuitInfo {
	private int suitId;
	private String suitName;
	private String suitPic;
	private float suitPrice;
	private float originalPrice;
	/** 节省 */
	private float freeMoney;
	/**
	 * Null until set; the list reference is stored as given.
	 */
	private ArrayList<DrugInfo> suitDrugList;

	public int getSuitId() {
		return suitId;
	}

	public void setSuitId(int suitId) {
		this.suitId = suitId;
	}

	public String getSuitName() {
		return suitName;
	}

	public void setSuitName(String suitName) {
		this.suitName = suitName;
	}

	public String getSuitPic() {
		return suitPic;
	}

	public void setSuitPic(String suitPic) {
		this.suitPic = suitPic;
	}

	public float getSuitPrice() {
		return suitPrice;
	}

	public void setSuitPrice(float suitPrice) {
		this.suitPrice = suitPrice;
	}

	public float getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(float originalPrice) {
		this.originalPrice = originalPrice;
	}

	public float getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(float freeMoney) {
		this.freeMoney = freeMoney;
	}

	public ArrayList<DrugInfo> getSuitDrugList() {
		return suitDrugList;
	}

	public void setSuitDrugList(ArrayList<DrugInfo> suitDrugList) {
		this.suitDrugList = suitDrugList;
	}
}
