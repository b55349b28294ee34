/*
 * Holds a paged list of Activitygoods records in three nested levels: the outer bean owns a Body,
 * the Body owns a Result, and the Result owns the item list plus a total count. Readers walk
 * getBody().getResult().getDataList() and must check each step for null, since no level exists
 * until its setter runs. Setters store the given references as they are, so a list passed to
 * setDataList stays shared with the caller.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class ActivityDrugsListBean extends BaseBean {
    
    private Body body;

    /**
     * Overrides BaseBean's getBody with this file's Body type, so callers reach getResult without
     * a cast; it returns null until setBody is called.
     */
    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Extends BaseBean.Body and adds only the result field; anything else on a body comes from the
     * base class.
     */
    public static class Body extends BaseBean.Body {
        
        private Result result;
        
        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public static class Result {
            
            private List<Activitygoods> dataList;
            
            /**
             * Kept apart from dataList: nothing here ties total to dataList.size(), so a page of
             * 10 items can carry a total of 57.
             */
            private int total;
            
            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public List<Activitygoods> getDataList() {
                return dataList;
            }

            public void setDataList(List<Activitygoods> dataList) {
                this.dataList = dataList;
            }

            /**
             * One list entry holding two float amounts, price and salePrice, which are stored
             * independently; nothing here compares them or derives one from the other, and an
             * unset float reads 0.0.
             */
            public static class Activitygoods {
                
                private String defaultPic;
                
                private int nrId;
                
                private String nrName;
                
                private String nrProduceUnit;
                
                private String nrSpecifications;
                
                private float price;
                
                private int isTe;
                
                private float salePrice;

                public String getDefaultPic() {
                    return defaultPic;
                }

                public void setDefaultPic(String defaultPic) {
                    this.defaultPic = defaultPic;
                }

                public int getNrId() {
                    return nrId;
                }

                public void setNrId(int nrId) {
                    this.nrId = nrId;
                }

                public String getNrName() {
                    return nrName;
                }

                public void setNrName(String nrName) {
                    this.nrName = nrName;
                }

                public String getNrProduceUnit() {
                    return nrProduceUnit;
                }

                public void setNrProduceUnit(String nrProduceUnit) {
                    this.nrProduceUnit = nrProduceUnit;
                }

                public String getNrSpecifications() {
                    return nrSpecifications;
                }

                public void setNrSpecifications(String nrSpecifications) {
                    this.nrSpecifications = nrSpecifications;
                }

                public float getPrice() {
                    return price;
                }

                public void setPrice(float price) {
                    this.price = price;
                }

                public int getIsTe() {
                    return isTe;
                }

                public void setIsTe(int isTe) {
                    this.isTe = isTe;
                }

                public float getSalePrice() {
                    return salePrice;
                }

                public void setSalePrice(float salePrice) {
                    this.salePrice = salePrice;
                }
            }
        }
    }

}
