/*
 * Holds one gift: good id, name and give count.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * Gift given with a drug.
 */
public class GiftInfo implements Serializable {
	/**
	 * Every field is an int or a String, so Java serialization of the object needs no custom code.
	 */
	private int goodId;
	private String goodName;
	private int giveNum;

	public int getGoodId() {
		return goodId;
	}

	public void setGoodId(int goodId) {
		this.goodId = goodId;
	}

	public String getGoodName() {
		return goodName;
	}

	public void setGoodName(String goodName) {
		this.goodName = goodName;
	}

	public int getGiveNum() {
		return giveNum;
	}

	public void setGiveNum(int giveNum) {
		this.giveNum = giveNum;
	}
}
