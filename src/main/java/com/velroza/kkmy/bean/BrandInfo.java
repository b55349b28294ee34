/*
 * Plain record of an int id and three strings, with toString printing all four.
 */
package com.velroza.kkmy.bean;

public class BrandInfo {
    
    private int id;

    private String prdLogo;

    private String prdName;

    private String displayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPrdLogo() {
        return prdLogo;
    }

    public void setPrdLogo(String prdLogo) {
        this.prdLogo = prdLogo;
    }

    public String getPrdName() {
        return prdName;
    }

    public void setPrdName(String prdName) {
        this.prdName = prdName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Concatenates every field in declaration order, and null strings print as the text null; for
     * example, id 7 with only prdName "A" set gives BrandInfo [id=7, prdLogo=null, prdName=A,
     * displayName=null].
     */
    @Override
    public String toString() {
        return "BrandInfo [id=" + id + ", prdLogo=" + prdLogo + ", prdName=" + prdName + ", displayName="
                + displayName + "]";
    }
}
