/*
 * Pairs a list of suit entries with one float discount figure. maxDiscount is stored as given and
 * is not computed from suitList here.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class ProductDetailSuitInfo {
	private ArrayList<SuitInfo> suitList;

	/** 最大优惠的金额 **/
	private float maxDiscount;

	public ArrayList<SuitInfo> getSuitList() {
		return suitList;
	}

	public void setSuitList(ArrayList<SuitInfo> suitList) {
		this.suitList = suitList;
	}

	public float getMaxDiscount() {
		return maxDiscount;
	}

	public void setMaxDiscount(float maxDiscount) {
		this.maxDiscount = maxDiscount;
	}

}
