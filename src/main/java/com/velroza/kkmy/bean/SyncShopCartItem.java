/*
 * Pairs a merchant id with a list of drug entries, each an id, a count and a type.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * One merchant's drugs sent to sync the cart.
 */
public class SyncShopCartItem {
	private ArrayList<DrugData> drugData;
	private int merchantId;

	public SyncShopCartItem() {
	}

	/**
	 * Stores the given list reference itself, so later edits to the caller's list change this
	 * item.
	 */
	public SyncShopCartItem(ArrayList<DrugData> drugData, int merchantId) {
		this.drugData = drugData;
		this.merchantId = merchantId;
	}

	public ArrayList<DrugData> getDrugData() {
		return drugData;
	}

	public void setDrugData(ArrayList<DrugData> drugData) {
		this.drugData = drugData;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public static class DrugData {
		private int nrId;
		private int num;
		/** 1单品 2组合 */
		private int type;

		/**
		 * Leaves type at 0, unlike the two-argument constructor, which sets it to 1.
		 */
		public DrugData() {
		}

		/** 单品 */
		public DrugData(int nrId, int num) {
			// Delegates to the three-argument constructor with type 1, so new DrugData(5, 2) holds
			// the same values as new DrugData(5, 2, 1).
			this(nrId, num, 1);
		}

		public DrugData(int nrId, int num, int type) {
			this.nrId = nrId;
			this.num = num;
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

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
