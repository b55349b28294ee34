/*
 * Request data for one merchant's cart lines: the constructor sets only the merchant id, and the
 * DrugData list is attached afterwards with setDrugData. Each DrugData line carries an id, a
 * quantity, a price and a type code.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * One shop's items sent to fetch coupons and activities for the order.
 */
public class ConfirmDrugsBean {
	private int merchantId;
	/**
	 * Null after construction until setDrugData is called, so callers must set it before the bean
	 * is read or sent.
	 */
	private ArrayList<DrugData> drugData;

	public ConfirmDrugsBean(int merchantId) {
		this.merchantId = merchantId;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public ArrayList<DrugData> getDrugData() {
		return drugData;
	}

	public void setDrugData(ArrayList<DrugData> drugData) {
		this.drugData = drugData;
	}

	/**
	 * One order line; its only constructor takes all four values, so a line always starts fully
	 * filled.
	 */
	public static class DrugData {
		/** 药品或套餐id */
		private int nrId;
		private int num;
		private float price;
		/** 1药品 2套餐 */
		private int type;

		public DrugData(int nrId, int num, float price, int type) {
			this.nrId = nrId;
			this.num = num;
			this.price = price;
			this.type = type;
		}

		public int getNrId() {
			return nrId;
		}

		public void setNrId(int nrId) {
			this.nrId = nrId;
		}

		public int getNum() {
			return num;
		}

		public void setNum(int num) {
			this.num = num;
		}

		public float getPrice() {
			return price;
		}

		public void setPrice(float price) {
			this.price = price;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
