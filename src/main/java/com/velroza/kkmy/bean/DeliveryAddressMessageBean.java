/*
 * Carries a list of DeliveryAddress entries and a total through Body → DeliveryAddressListResult,
 * with getBody narrowed to this Body type.
 */
package com.velroza.kkmy.bean;

import java.util.List;

public class DeliveryAddressMessageBean extends BaseBean {
    private Body body;

    @Override
    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public static class Body extends BaseBean.Body {

        private DeliveryAddressListResult result;

        public DeliveryAddressListResult getResult() {
            return result;
        }

        public void setResult(DeliveryAddressListResult result) {
            this.result = result;
        }

    }
    
    /**
     * Declared at the outer level, so it is named
     * DeliveryAddressMessageBean.DeliveryAddressListResult; total and dataList are set
     * independently, and dataList is null until set.
     */
    public static class DeliveryAddressListResult {

        private int total;
        private List<DeliveryAddress> dataList;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<DeliveryAddress> getDataList() {
            return dataList;
        }

        public void setDataList(List<DeliveryAddress> dataList) {
            this.dataList = dataList;
        }
    }
}
