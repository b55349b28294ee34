/*
 * Serializable record for one coupon: int ids and type codes, float amounts, a list of Integer
 * values and a checked flag. Every field is non-transient and of a serializable type (int, float,
 * boolean, String, ArrayList<Integer>). As a result the whole object, checked state included, can
 * pass through Java serialization.
 */
package com.velroza.kkmy.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponInfo implements Serializable {

    private int id;

    private String content;

    private int couponType;

    private int usePlatform;

    private int publishType;

    /**
     * couponsCondition and discountAmount are independent floats; nothing here checks that one is
     * below the other or applies either to a price.
     */
    private float couponsCondition;

    private float discountAmount;

    private ArrayList<Integer> couponsDrugList;

    /**
     * Starts false and uses the isChecked/setChecked accessor pair; because it is not transient, a
     * serialized copy keeps whatever value was set.
     */
    private boolean isChecked = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getUsePlatform() {
        return usePlatform;
    }

    public void setUsePlatform(int usePlatform) {
        this.usePlatform = usePlatform;
    }

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    public float getCouponsCondition() {
        return couponsCondition;
    }

    public void setCouponsCondition(float couponsCondition) {
        this.couponsCondition = couponsCondition;
    }

    public float getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(float discountAmount) {
        this.discountAmount = discountAmount;
    }

    public ArrayList<Integer> getCouponsDrugList() {
        return couponsDrugList;
    }

    public void setCouponsDrugList(ArrayList<Integer> couponsDrugList) {
        this.couponsDrugList = couponsDrugList;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
