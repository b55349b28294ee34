/*
 * Describes one ordered drug by id, count, name, producer unit and unit price, filled by setters
 * or by the five-argument constructor.
 */
package com.velroza.kkmy.bean;

/**
 * A drug of a submitted order.
 */
public class SubmitDrugsBean {
	private int nrId;
	private int num;
	private String nrName;
	private String nrProduceUnit;
	/**
	 * A double here, while SubmitParamsBean.SubmitDrugData keeps price as float; this class never
	 * computes a line total such as num times price.
	 */
	private double price;

	public SubmitDrugsBean() {
	}

	public SubmitDrugsBean(int nrId, int num, String nrName, String nrProduceUnit, double price) {
		this.nrId = nrId;
		this.num = num;
		this.nrName = nrName;
		this.nrProduceUnit = nrProduceUnit;
		this.price = price;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
