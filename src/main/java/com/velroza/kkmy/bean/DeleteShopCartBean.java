/*
 * Three-int holder of merchantId, nrId and type, not tied to BaseBean.
 */
package com.velroza.kkmy.bean;

public class DeleteShopCartBean {
    private int merchantId;
    private int nrId;
    private int type;
    
    
    /**
     * Leaves all three fields at 0; the three-argument constructor below sets them in one call, in
     * the order merchantId, nrId, type.
     */
    public DeleteShopCartBean(){
        
    }
    public DeleteShopCartBean(int merchantId, int nrId, int type){
        this.merchantId = merchantId;
        this.nrId = nrId;
        this.type = type;
    }
    
    public int getMerchantId() {
        return merchantId;
    }
    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }
    public int getNrId() {
        return nrId;
    }
    public void setNrId(int nrId) {
        this.nrId = nrId;
    }
    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
}
