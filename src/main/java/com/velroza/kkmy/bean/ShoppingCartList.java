/*
 * Groups one merchant's cart drugs with that merchant's delivery and money settings. An instance
 * is built either empty and then filled through setters, or all at once through the eight-argument
 * constructor. That constructor stores the given list reference itself, so later changes to the
 * caller's list show through getDrugData.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

/**
 * A shop of the local cart with its drugs.
 */
public class ShoppingCartList {
	private int merchantId;
	private String merchantName;
	/**
	 * Left at 0 by the no-arg constructor; no value range is checked here.
	 */
	private int sendType;
	/**
	 * Money is held as double here while SubmitParamsBean uses float, so moving a value across
	 * needs a cast and may lose precision.
	 */
	private double payMoney;
	private double limitMoney;
	private double freeSendMoney;
	/**
	 * A String, unlike the numeric money fields; it stays null after the no-arg constructor until
	 * set.
	 */
	private String isFreeLimit;
	private ArrayList<DrugDetails.Body.Result> drugData;

	public ShoppingCartList() {
	}

	public ShoppingCartList(int merchantId, String merchantName, int sendType, double payMoney, double limitMoney, double freeSendMoney, String isFreeLimit, ArrayList<DrugDetails.Body.Result> drugData) {
		this.merchantId = merchantId;
		this.merchantName = merchantName;
		this.sendType = sendType;
		this.payMoney = payMoney;
		this.limitMoney = limitMoney;
		this.freeSendMoney = freeSendMoney;
		this.isFreeLimit = isFreeLimit;
		this.drugData = drugData;
	}

	public int getMerchantId() {
		return merchantId;
	}

	public void setMerchantId(int merchantId) {
		this.merchantId = merchantId;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public int getSendType() {
		return sendType;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public double getLimitMoney() {
		return limitMoney;
	}

	public void setLimitMoney(double limitMoney) {
		this.limitMoney = limitMoney;
	}

	public double getFreeSendMoney() {
		return freeSendMoney;
	}

	public void setFreeSendMoney(double freeSendMoney) {
		this.freeSendMoney = freeSendMoney;
	}

	public String getIsFreeLimit() {
		return isFreeLimit;
	}

	public void setIsFreeLimit(String isFreeLimit) {
		this.isFreeLimit = isFreeLimit;
	}

	public ArrayList<DrugDetails.Body.Result> getDrugData() {
		return drugData;
	}

	public void setDrugData(ArrayList<DrugDetails.Body.Result> drugData) {
		this.drugData = drugData;
	}
}
