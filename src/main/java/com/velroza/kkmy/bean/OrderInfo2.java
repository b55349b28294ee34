/*
 * Extends OrderInfo with three more lists (drug data, suit data and images), each starting as an
 * empty ArrayList rather than null. Callers can therefore add to or iterate them without a null
 * check, unless a setter was passed null. Both constructors only forward to the matching OrderInfo
 * constructors and leave the lists at their empty defaults.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单详情实体类
 */
public class OrderInfo2 extends OrderInfo implements Serializable
{
  private ArrayList<ShopDrugsData> drugData = new ArrayList<ShopDrugsData>();
  private ArrayList<ShopSuitData> suitData = new ArrayList<ShopSuitData>();
  private ArrayList<ImageType> mImages = new ArrayList<ImageType>();
  
  public OrderInfo2()
  {
    super();
  }
  

  public OrderInfo2(int orderId, String pickGoodNo, int sendType,
  int merchantDrugNum, float finalPrice, int status, int hasExtend,
  int logisticsStatus, long leftTime, float payMoney, DrugShopInfo merchantObj,
  int orderType,int payMethod, int payType, int payStatus,String deliverCode)
  {
    super(orderId, pickGoodNo,  sendType, merchantDrugNum, finalPrice,  status,
         hasExtend,logisticsStatus,  leftTime,  payMoney,  merchantObj,
         orderType,payMethod, payType, payStatus,deliverCode);
  }


  public ArrayList<ShopDrugsData> getDrugData()
  {
    return drugData;
  }

  /**
   * Replaces the list reference outright. The earlier default list is dropped, and passing null
   * brings back the null case for callers.
   */
  public void setDrugData(ArrayList<ShopDrugsData> drugData)
  {
    this.drugData = drugData;
  }

  public ArrayList<ShopSuitData> getSuitData()
  {
    return suitData;
  }

  public void setSuitData(ArrayList<ShopSuitData> suitData)
  {
    this.suitData = suitData;
  }


  public ArrayList<ImageType> getmImages()
  {
    return mImages;
  }


  public void setmImages(ArrayList<ImageType> mImages)
  {
    this.mImages = mImages;
  }

}
