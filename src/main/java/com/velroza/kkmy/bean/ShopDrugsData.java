/*
 * Holds one cart drug's id, name, prices, display text, quantity, shelf state, stock, purchase
 * limit and gifts. It can be built empty and filled through setters, or built in one step with the
 * thirteen-argument constructor. getDrug uses that constructor to make a new instance from the
 * current fields.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 买药车药品实例
 * 
 *
 */
public class ShopDrugsData implements Serializable{
	private static final long serialVersionUID = 1L;
	private int nrId;				//	商品ID
	private String nrName;			//	单品名称
	private float price;			//	单品原价
	private int isTe;				//  是否特价 1 否 2是 
	private float salePrice;		//	单品特价
	private float currentPrice;		//	当前价格
	private String nrProduceUnit;	//	产品单位
	private String nrSpecifications;//	产品规格
	private String defaultPic;		//	产品图片
	private int num;				//	产品数量
	private int drugUpDown;			//	产品上下架状态 （1.上架2.下架）
	/**
	 * Starts at 1 for the no-argument constructor, so an instance filled only through setters has
	 * stock 1, not 0, until setStock runs. The full constructor overwrites it with the value
	 * passed in.
	 */
	private int stock = 1;				//	库存	
	private int buyNum;				//  限购数量
	private ArrayList<GiftInfo> giftList;		//	赠品集合
	
	/**
	 * Leaves every field at its default except stock, which starts at 1.
	 */
	public ShopDrugsData() {
		
	}
	/**
	 * The goodList argument is stored as giftList, and that same list object is kept. currentPrice
	 * is not a parameter, so it starts at 0.
	 */
	public ShopDrugsData(int nrId, String nrName, float price, int isTe,
			float salePrice, String nrProduceUnit, String nrSpecifications,
			String defaultPic, int num, int drugUpDown, int stock, int buyNum,
			ArrayList<GiftInfo> goodList) {
		// Calls Object's constructor, which would also run implicitly.
		super();
		this.nrId = nrId;
		this.nrName = nrName;
		this.price = price;
		this.isTe = isTe;
		this.salePrice = salePrice;
		this.nrProduceUnit = nrProduceUnit;
		this.nrSpecifications = nrSpecifications;
		this.defaultPic = defaultPic;
		this.num = num;
		this.drugUpDown = drugUpDown;
		this.stock = stock;
		this.buyNum = buyNum;
		this.giftList = goodList;
	}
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
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public int getIsTe() {
		return isTe;
	}
	public void setIsTe(int isTe) {
		this.isTe = isTe;
	}
	public float getSalePrice() {
		return salePrice;
	}
	public void setSalePrice(float salePrice) {
		this.salePrice = salePrice;
	}
	public float getCurrentPrice() {
		return currentPrice;
	}
	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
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
	public int getDrugUpDown() {
		return drugUpDown;
	}
	public void setDrugUpDown(int drugUpDown) {
		this.drugUpDown = drugUpDown;
	}
	public int getStock() {
		return stock;
	}
	public void setStock(int stock) {
		this.stock = stock;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public ArrayList<GiftInfo> getGiftList() {
		return giftList;
	}
	public void setGiftList(ArrayList<GiftInfo> giftList) {
		this.giftList = giftList;
	}
	/**
	 * Builds a new instance from this one's fields through the full constructor. The copy shares
	 * the same giftList object, so list edits show in both, and its currentPrice is 0 whatever
	 * this instance holds. Example: price 20.0, salePrice 15.0 and currentPrice 15.0 give a copy
	 * with price 20.0, salePrice 15.0 and currentPrice 0.0.
	 */
	public ShopDrugsData getDrug() {
		ShopDrugsData data = new ShopDrugsData(nrId, nrName, price, isTe, salePrice, nrProduceUnit, nrSpecifications,
				defaultPic, num, drugUpDown, stock, buyNum, giftList);
		return data;
	}
}
