/*
 * Serializable record of one shop's details: identity, opening hours, address, phone, delivery and
 * price thresholds, coordinates, tag strings and int flags. Besides the accessors, it offers a
 * copy constructor that duplicates all nineteen fields one by one, so a screen can edit a copy
 * without touching the source object. There is no validation; any value a setter receives is
 * stored as is.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;

public class DrugShopInfo implements Serializable{

	/**
	 * Fixed at 1L; keep it unchanged for as long as older serialized shops must still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int merchantId;         //商家id
    private String merchantName;    //商家名称
    /**
     * One combined string for the start and end times; nothing here splits or checks it.
     */
    private String businessTimeStartEnd;    //营业时间（开始时间~结束时间）
    private String merchantAddr;    //商家地址
    private String merchantMobile;  //商家电话
    private int sendType;   //运送方式
    /**
     * payMoney, limitMoney and freeSendMoney are independent floats; this class computes nothing
     * from them.
     */
    private float payMoney;    //起送价格
    private float limitMoney;
    private float freeSendMoney;   //免送费
    /**
     * A String, unlike the int flags below, so callers compare text rather than numbers.
     */
    private String isFreeLimit;
    private String openHour;    //是否通宵
    /**
     * Coordinates are kept as float.
     */
    private float merchantLongitude;
    private float merchantLatitude;
    /**
     * activityTags, merchantAttrs and tags are single raw strings; nothing here splits them into
     * items.
     */
    private String activityTags;
    private String merchantAttrs;
    private String tags;
    private int isFranchise;    //是否连锁
    private int isJoinActivity; //是否参加活动
    private int isCollect;  //是否已收藏
    
    
    /**
     * Leaves every field at its default: 0 for numbers and null for strings.
     */
    public DrugShopInfo() {
        super();
    }
    
    /**
     * Copies field by field: primitives by value and Strings by reference. Because Strings are
     * immutable, later setter calls on either object do not affect the other. A null argument
     * throws NullPointerException. A field added to the class must also be copied here, or copies
     * silently keep its default.
     */
    public DrugShopInfo(DrugShopInfo drugShopInfo) {
        this.merchantId = drugShopInfo.merchantId;         
        this.merchantName = drugShopInfo.merchantName;  
        this.businessTimeStartEnd = drugShopInfo.businessTimeStartEnd;   
        this.merchantAddr = drugShopInfo.merchantAddr;   
        this.merchantMobile = drugShopInfo.merchantMobile;  
        this.sendType = drugShopInfo.sendType; 
        this.payMoney = drugShopInfo.payMoney;   
        this.limitMoney = drugShopInfo.limitMoney;
        this.freeSendMoney = drugShopInfo.freeSendMoney;   
        this.isFreeLimit = drugShopInfo.isFreeLimit;
        this.openHour = drugShopInfo.openHour;   
        this.merchantLongitude = drugShopInfo.merchantLongitude; 
        this.merchantLatitude = drugShopInfo.merchantLatitude; 
        this.activityTags = drugShopInfo.activityTags; 
        this.merchantAttrs = drugShopInfo.merchantAttrs; 
        this.tags = drugShopInfo.tags; 
        this.isFranchise = drugShopInfo.isFranchise;  
        this.isJoinActivity = drugShopInfo.isJoinActivity; 
        this.isCollect = drugShopInfo.isCollect;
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
	public String getBusinessTimeStartEnd() {
		return businessTimeStartEnd;
	}
	public void setBusinessTimeStartEnd(String businessTimeStartEnd) {
		this.businessTimeStartEnd = businessTimeStartEnd;
	}
	public String getMerchantAddr() {
		return merchantAddr;
	}
	public void setMerchantAddr(String merchantAddr) {
		this.merchantAddr = merchantAddr;
	}
	public String getMerchantMobile() {
		return merchantMobile;
	}
	public void setMerchantMobile(String merchantMobile) {
		this.merchantMobile = merchantMobile;
	}
	public int getSendType() {
		return sendType;
	}
	public void setSendType(int sendType) {
		this.sendType = sendType;
	}
    public float getPayMoney() {
        return payMoney;
    }
    public void setPayMoney(float payMoney) {
        this.payMoney = payMoney;
    }
    public float getLimitMoney() {
        return limitMoney;
    }
    public void setLimitMoney(float limitMoney) {
        this.limitMoney = limitMoney;
    }
    public float getFreeSendMoney() {
        return freeSendMoney;
    }
    public void setFreeSendMoney(float freeSendMoney) {
        this.freeSendMoney = freeSendMoney;
    }
    public String getIsFreeLimit() {
        return isFreeLimit;
    }
    public void setIsFreeLimit(String isFreeLimit) {
        this.isFreeLimit = isFreeLimit;
    }
    public String getOpenHour() {
		return openHour;
	}
	public void setOpenHour(String openHour) {
		this.openHour = openHour;
	}
	public float getMerchantLongitude() {
		return merchantLongitude;
	}
	public void setMerchantLongitude(float merchantLongitude) {
		this.merchantLongitude = merchantLongitude;
	}
	public float getMerchantLatitude() {
		return merchantLatitude;
	}
	public void setMerchantLatitude(float merchantLatitude) {
		this.merchantLatitude = merchantLatitude;
	}
    public String getActivityTags() {
        return activityTags;
    }
    public void setActivityTags(String activityTags) {
        this.activityTags = activityTags;
    }
    public String getMerchantAttrs() {
        return merchantAttrs;
    }
    public void setMerchantAttrs(String merchantAttrs) {
        this.merchantAttrs = merchantAttrs;
    }
    public String getTags() {
        return tags;
    }
    public void setTags(String tags) {
        this.tags = tags;
    }
    public int getIsFranchise() {
        return isFranchise;
    }
    public void setIsFranchise(int isFranchise) {
        this.isFranchise = isFranchise;
    }
    public int getIsJoinActivity() {
        return isJoinActivity;
    }
    public void setIsJoinActivity(int isJoinActivity) {
        this.isJoinActivity = isJoinActivity;
    }
    public int getIsCollect() {
        return isCollect;
    }
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

}
