/*
 * Serializable record for one drug entry: identity, maker, specification, flags, prices, scores,
 * two picture fields and a quantity. It is plain data with accessors only, and is the element type
 * of DrugsBean's result list.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

public class DrugInfo implements Serializable {

    /**
     * Fixed at 1L; serialized copies stay readable until a class change makes them incompatible,
     * or until this value is changed.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Held as a String here, while DrugDetails.Result keeps nrId as an int, so moving a drug
     * between them needs parsing.
     */
    private String nrId;
    private String nrName;
    private String nrProduceUnit;
    private String nrSpecifications;
    private int nrOtc;
    private int isYb;
    /**
     * Prices and scores are float here, while DrugDetails.Result stores price as double;
     * converting between the two widens or narrows the value.
     */
    private float guidePrice;
    private float userDrugScore;
    private float druggistDrugScore;
    private String pic;
    private float price;
    /**
     * Separate from pic; the setters never copy one into the other.
     */
    private String defaultPic;
    /**
     * Defaults to 0 until setNum is called.
     */
    private int num;	
    
	public String getNrId() {
		return nrId;
	}
	public void setNrId(String nrId) {
		this.nrId = nrId;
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
	public String getNrSpecifications() {
		return nrSpecifications;
	}
	public void setNrSpecifications(String nrSpecifications) {
		this.nrSpecifications = nrSpecifications;
	}
	public int getNrOtc() {
		return nrOtc;
	}
	public void setNrOtc(int nrOtc) {
		this.nrOtc = nrOtc;
	}
	public int getIsYb() {
		return isYb;
	}
	public void setIsYb(int isYb) {
		this.isYb = isYb;
	}
	public float getGuidePrice() {
		return guidePrice;
	}
	public void setGuidePrice(float guidePrice) {
		this.guidePrice = guidePrice;
	}
	public float getUserDrugScore() {
		return userDrugScore;
	}
	public void setUserDrugScore(float userDrugScore) {
		this.userDrugScore = userDrugScore;
	}
	public float getDruggistDrugScore() {
		return druggistDrugScore;
	}
	public void setDruggistDrugScore(float druggistDrugScore) {
		this.druggistDrugScore = druggistDrugScore;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getDefaultPic() {
		return defaultPic;
	}
	public void setDefaultPic(String defaultPic) {
		this.defaultPic = defaultPic;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
