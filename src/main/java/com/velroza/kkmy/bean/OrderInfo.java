/*
 * Serializable order record holding ids, codes, counts, float prices, several status ints, a
 * merchant object and a list of cart-item objects. It has a no-arg constructor for setter-based
 * filling and a sixteen-argument constructor. The sixteen-argument constructor sets every field
 * except orderDetail1, which stays null until setOrderDetail1 is called. OrderInfo2 extends this
 * class and passes the same sixteen arguments straight through.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable
{/**
  * 订单ID
  */
private int orderId;
/** 取件码 */
private String pickGoodNo;
/**配送方式*/
private int sendType;
/**商家药品数目*/
private int merchantDrugNum;
/**订单最后总价*/
private float finalPrice;
/**订单状态*/
private int status;
/**
* 是否可以延期收货
*/
private int hasExtend;
/*物流信息*/
private int logisticsStatus;

/**
 * Long with no unit fixed in this class. It is written only by the full constructor or by
 * setLeftTime.
 */
private long leftTime;
/**实付款*/
private float payMoney;
/**
* 商家信息类
*/
private DrugShopInfo merchantObj;
/**
* 商品对象集合
*/
private ArrayList<ShopCartDrugsInfo> orderDetail1;
  /**
   * 订单类型
   */
  private int orderType;
/**
 * Three separate pay-related ints, each 0 until set. Nothing here ties them to status or to each
 * other.
 */
private int payMethod;
private int payType;
private int payStatus;
	
/**取件码*/
private String deliverCode;
  
  /**
   * Leaves every field at its default: numbers at 0, and the strings, merchantObj and orderDetail1
   * at null.
   */
  public OrderInfo()
  {
    
  }
  /**
     * @param orderId 订单ID
     * @param pickGoodNo 取件码
     * @param sendType 配送方式
     * @param merchantDrugNum 数量
     * @param finalPrice 总价格
     * @param status 订单状态
     * @param hasExtend 延期状态
     * @param logisticsStatus 物流状态
     */
public OrderInfo(int orderId, String pickGoodNo, int sendType,
      int merchantDrugNum, float finalPrice, int status, int hasExtend,
      int logisticsStatus, long leftTime, float payMoney, DrugShopInfo merchantObj,
      int orderType,int payMethod,int payType,int payStatus,String deliverCode)
  {
    // Calls Object's constructor, the same as the call the compiler would insert on its own.
    super();
    this.orderId = orderId;
    this.pickGoodNo = pickGoodNo;
    this.sendType = sendType;
    this.merchantDrugNum = merchantDrugNum;
    this.finalPrice = finalPrice;
    this.status = status;
    this.hasExtend = hasExtend;
    this.logisticsStatus = logisticsStatus;
    this.leftTime = leftTime;
    this.payMoney = payMoney;
    // Stores the reference given, not a copy, so later changes to that DrugShopInfo show through
    // this order.
    this.merchantObj = merchantObj;
    this.orderType = orderType;
    this.payMethod = payMethod;
    this.payType = payType;
    this.payStatus =payStatus;
    this.deliverCode = deliverCode;
  }
  
  public int getPayMethod(){
	return payMethod;
  }
  public void setPayMethod(int payMethod){
	this.payMethod = payMethod;  
  }  
  
  public int getPayType(){
    return payType;
  }  
  public void setPayType(int payType){
    this.payType = payType; 
  }  
  
  public int getPayStatus(){
    return payStatus;
  }  
  public void setPayStatus(int payStatus){
    this.payStatus = payStatus; 
  } 
  public String getDeliverCode(){
    return deliverCode;
  }  
  public void setDeliverCode(String deliverCode){
    this.deliverCode = deliverCode; 
  } 

public int getOrderType()
  {
    return orderType;
  }

  public void setOrderType(int orderType)
  {
    this.orderType = orderType;
  }

  public float getPayMoney()
  {
    return payMoney;
  }

  public void setPayMoney(float payMoney)
  {
    this.payMoney = payMoney;
  }

public int getHasExtend()
  {
    return hasExtend;
  }

  public void setHasExtend(int hasExtend)
  {
    this.hasExtend = hasExtend;
  }

public int getLogisticsStatus()
  {
    return logisticsStatus;
  }

  public void setLogisticsStatus(int logisticsStatus)
  {
    this.logisticsStatus = logisticsStatus;
  }

public long getLeftTime()
  {
    return leftTime;
  }

  public void setLeftTime(long leftTime)
  {
    this.leftTime = leftTime;
  }

public int getOrderId() {
	return orderId;
}
public void setOrderId(int orderId) {
	this.orderId = orderId;
}
public String getPickGoodNo() {
	return pickGoodNo;
}
public void setPickGoodNo(String pickGoodNo) {
	this.pickGoodNo = pickGoodNo;
}
public int getSendType() {
	return sendType;
}
public void setSendType(int sendType) {
	this.sendType = sendType;
}
public int getMerchantDrugNum() {
	return merchantDrugNum;
}
public void setMerchantDrugNum(int merchantDrugNum) {
	this.merchantDrugNum = merchantDrugNum;
}
/**
 * A float price carries binary rounding (0.1f is not exact), so summing many values can drift by
 * small amounts.
 */
public float getFinalPrice() {
	return finalPrice;
}
public void setFinalPrice(float finalPrice) {
	this.finalPrice = finalPrice;
}
public int getStatus() {
	return status;
}
public void setStatus(int status) {
	this.status = status;
}
public DrugShopInfo getMerchantObj() {
	return merchantObj;
}
public void setMerchantObj(DrugShopInfo merchantObj) {
	this.merchantObj = merchantObj;
}
/**
 * Returns the list itself, so a caller that adds or removes items changes this order's contents.
 * Returns null if the list was never set.
 */
public ArrayList<ShopCartDrugsInfo> getOrderDetail1() {
	return orderDetail1;
}
public void setOrderDetail1(ArrayList<ShopCartDrugsInfo> orderDetail1) {
	this.orderDetail1 = orderDetail1;
}


}
