/*
 * Plain holder keyed by a dialog id that records, as strings, whether the two dialog choices were
 * clicked; every field starts null until its setter is called.
 */
package com.velroza.kkmy.bean;

/**
 * 首页快速买药对话框是否显示了
 */
public class InquiryQuickBuyBean {
	/**对话框编号*/
	private String dialogId;	
	
	/**对话框"不需要"选项是否点击*/
	private String isNoNeedClicked;
	
	/**对话框"快速买药"选项是否点击*/
	private String isQUickBuyClicked;

	public String getDialogId() {
		return dialogId;
	}

	public void setDialogId(String dialogId) {
		this.dialogId = dialogId;
	}

	public String getIsNoNeedClicked() {
		return isNoNeedClicked;
	}

	public void setIsNoNeedClicked(String isNoNeedClicked) {
		this.isNoNeedClicked = isNoNeedClicked;
	}

	public String getIsQUickBuyClicked() {
		return isQUickBuyClicked;
	}

	public void setIsQUickBuyClicked(String isQUickBuyClicked) {
		this.isQUickBuyClicked = isQUickBuyClicked;
	}
	
}
