/*
 * Groups coupon data by merchant: Body holds a Result whose dataList has one CouponsData per
 * entry. Each CouponsData pairs a merchantId with a list of CouponInfo and a list of
 * MerchantCouponInfo. getBody narrows the base method's return type to this Body.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class CouponInfoBean extends BaseBean {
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

        public static class Result {
            /**
             * Unlike the paged beans here, this Result has no total field; a null list means it
             * was never set.
             */
            private ArrayList<CouponsData> dataList;

            public ArrayList<CouponsData> getDataList() {
                return dataList;
            }

            public void setDataList(ArrayList<CouponsData> dataList) {
                this.dataList = dataList;
            }

            /**
             * The two lists are set and read separately; nothing keeps them the same length or
             * checks their entries against merchantId, and either may be null while the other is
             * filled.
             */
            public static class CouponsData {
                private int merchantId;

                private ArrayList<CouponInfo> merchantCouponsList;

                private ArrayList<MerchantCouponInfo> merchantActivityList;

                public int getMerchantId() {
                    return merchantId;
                }

                public void setMerchantId(int merchantId) {
                    this.merchantId = merchantId;
                }

                public ArrayList<MerchantCouponInfo> getMerchantActivityList() {
                    return merchantActivityList;
                }

                public void setMerchantActivityList(ArrayList<MerchantCouponInfo> merchantActivityList) {
                    this.merchantActivityList = merchantActivityList;
                }

                public ArrayList<CouponInfo> getMerchantCouponsList() {
                    return merchantCouponsList;
                }

                public void setMerchantCouponsList(ArrayList<CouponInfo> merchantCouponsList) {
                    this.merchantCouponsList = merchantCouponsList;
                }
            }
        }
    }
}
