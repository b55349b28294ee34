/*
 * Plain holder pairing an nrName and an nrNum count with a list of GiftInfo entries; unlike the
 * Bean classes here it has no BaseBean wrapper, and giftList is null until set.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class BuyGiftDrug {

    private String nrName;
    private int nrNum;
    private ArrayList<GiftInfo> giftList;

    public String getNrName() {
        return nrName;
    }

    public void setNrName(String nrName) {
        this.nrName = nrName;
    }

    public int getNrNum() {
        return nrNum;
    }

    public void setNrNum(int nrNum) {
        this.nrNum = nrNum;
    }

    public ArrayList<GiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(ArrayList<GiftInfo> giftList) {
        this.giftList = giftList;
    }
}
