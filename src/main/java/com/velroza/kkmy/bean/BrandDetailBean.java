/*
 * Carries one Result record through the usual Body wrapper, and the override of getBody returns
 * this Body type so getResult needs no cast. The Result mixes scalar fields with a list of
 * BignewsBean entries. Every reference field, including that list, stays null until its setter
 * runs.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class BrandDetailBean extends BaseBean {
    private Body body;

    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body extends BaseBean.Body {
        
        private Result result;
        
        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }
    }
    
    /**
     * Declared at the outer level, not inside Body, so it is named BrandDetailBean.Result.
     */
    public static class Result {
        private int prdId;
        /**
         * List of BignewsBean entries kept separate from the bignews string field below; neither
         * setter updates the other, so the two can disagree or one can be null.
         */
        private List<BignewsBean> bignewsList;
        private String displayName;
        private String prdLogo;
        /**
         * Stored as an int, not a boolean, so any integer is kept exactly as set; an unset value
         * reads 0.
         */
        private int isFollow;
        private String prdName;
        private String slogan;
        private String introduction;
        private String bignews;
        public int getPrdId() {
            return prdId;
        }
        public void setPrdId(int prdId) {
            this.prdId = prdId;
        }
        public List<BignewsBean> getBignewsList() {
            return bignewsList;
        }
        public void setBignewsList(List<BignewsBean> bignewsList) {
            this.bignewsList = bignewsList;
        }
        public String getDisplayName() {
            return displayName;
        }
        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }
        public String getPrdLogo() {
            return prdLogo;
        }
        public void setPrdLogo(String prdLogo) {
            this.prdLogo = prdLogo;
        }
        public int getIsFollow() {
            return isFollow;
        }
        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
        public String getPrdName() {
            return prdName;
        }
        public void setPrdName(String prdName) {
            this.prdName = prdName;
        }
        public String getSlogan() {
            return slogan;
        }
        public void setSlogan(String slogan) {
            this.slogan = slogan;
        }
        public String getIntroduction() {
            return introduction;
        }
        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
        public String getBignews() {
            return bignews;
        }
        public void setBignews(String bignews) {
            this.bignews = bignews;
        }
    }
}
