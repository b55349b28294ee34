/*
 * Single-string holder whose bignews value is read and written through plain accessors.
 */
package com.velroza.kkmy.bean;

public class BignewsBean {
    private String bignews;

    public String getBignews() {
        return bignews;
    }

    public void setBignews(String bignews) {
        this.bignews = bignews;
    }
}
