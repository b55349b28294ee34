/*
 * Holds one suit in the cart: its id, name, price, count, picture link, shelf state and the drugs
 * it contains. ShopCartDrugsInfo uses it for entries whose type marks a suit.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**保存组合信息*/
public class ShopSuitData implements Serializable{
	private static final long serialVersionUID = 1L;
	private int suitId;				//	组合ID
	private String suitName;		//	组合名称
	/**
	 * One float for the whole suit. Nothing here adds up the prices of suitDrugList.
	 */
	private float suitPrice;		//	组合价格
	private int suitNum;			//	组合数目
	private String suitPic;			//	组合图片链接
	private int suitUpDown;			//  组合是否上架
	/**
	 * Null until set, and the setter keeps the caller's list object, so edits made to it elsewhere
	 * show here.
	 */
	private ArrayList<DrugInfo> suitDrugList;	//	组合药品列表

	public int getSuitId() {
		return suitId;
	}
	public void setSuitId(int suitId) {
		this.suitId = suitId;
	}
	public int getSuitNum() {
		return suitNum;
	}
	public void setSuitNum(int suitNum) {
		this.suitNum = suitNum;
	}
	public float getSuitPrice() {
		return suitPrice;
	}
	public void setSuitPrice(float suitPrice) {
		this.suitPrice = suitPrice;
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
	public ArrayList<DrugInfo> getSuitDrugList() {
		return suitDrugList;
	}
	public void setSuitDrugList(ArrayList<DrugInfo> suitDrugList) {
		this.suitDrugList = suitDrugList;
	}
	public int getSuitUpDown() {
		return suitUpDown;
	}
	public void setSuitUpDown(int suitUpDown) {
		this.suitUpDown = suitUpDown;
	}
}
