/*
 * Wraps one shopping-cart entry that is either a single drug or a suit, chosen by type. It also
 * keeps two separate selection flags, one for normal use and one for edit mode. Both payload
 * objects are Serializable classes.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

/**
 * 购物车中的单品或者组合，带有是否被选中的标识
 * 
 *
 */
public class ShopCartDrugsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private int type;		//	类型，1 单品 ，2 组合
	/**
	 * Nothing ties drugObj and suitObj to type: both can be set or both left null. Readers should
	 * check type before picking one.
	 */
	private ShopDrugsData drugObj;		//	为单品时生效
	private ShopSuitData suitObj;	//	为组合时生效
	private boolean selected = false;//	是否被选中
	/**
	 * Kept apart from selected, so toggling items in edit mode leaves the normal selection
	 * untouched.
	 */
	private boolean editSelected = false;//	编辑购物车时是否被选中
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isEditSelected() {
		return editSelected;
	}
	public void setEditSelected(boolean editSelected) {
		this.editSelected = editSelected;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public ShopDrugsData getDrugObj() {
		return drugObj;
	}
	public void setDrugObj(ShopDrugsData drugObj) {
		this.drugObj = drugObj;
	}
	public ShopSuitData getSuitObj() {
		return suitObj;
	}
	public void setSuitObj(ShopSuitData suitObj) {
		this.suitObj = suitObj;
	}
	
}
