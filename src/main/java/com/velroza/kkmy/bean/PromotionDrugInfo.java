/*
 * Holds one drug entry with its id, name, default picture, producer, specifications, special flag
 * and two prices as plain fields.
 */
package com.velroza.kkmy.bean;

/**
 * A drug shown in a merchant's promotion area or search.
 */
public class PromotionDrugInfo {
	/**
	 * nrId reads 0 when unset, and the String fields read null.
	 */
	private int nrId;
	private String nrName;
	private String defaultPic;
	private String nrProduceUnit;
	private String nrSpecifications;
	/** 1特价 */
	private int isTe;
	/**
	 * price and salePrice are stored independently, and nothing here picks one by isTe, so the
	 * caller reads both and chooses. As floats, they keep only about seven significant digits.
	 */
	private float price;
	private float salePrice;

	public int getNrId() {
		return nrId;
	}

	public void setNrId(int nrId) {
		this.nrId = nrId;
	}

	public String getNrName() {
		return nrName;
	}

	public void setNrName(String nrName) {
		this.nrName = nrName;
	}

	public String getDefaultPic() {
		return defaultPic;
	}

	public void setDefaultPic(String defaultPic) {
		this.defaultPic = defaultPic;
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

	public int getIsTe() {
		return isTe;
	}

	public void setIsTe(int isTe) {
		this.isTe = isTe;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}
}
