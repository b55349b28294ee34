/*
 * Holds a page of ConsultList entries in the Body → Result → dataList chain shared with the other
 * BaseBean subclasses here, with getBody narrowed to this Body type. Each entry is a flat record
 * of ids, names, two long time fields, status values and user details. Several ints begin at -1
 * instead of 0, so an entry whose id or status was never set reports -1 rather than 0.
 */
package com.velroza.kkmy.bean;

import java.util.ArrayList;

public class ConsultListBean extends BaseBean {
    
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
             * Counts independently of dataList; dataList stays null until setDataList runs, so an
             * empty page can show a total of 0 with a null list.
             */
            private int total = 0;
            private ArrayList<ConsultList> dataList;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public ArrayList<ConsultList> getDataList() {
                return dataList;
            }

            public void setDataList(ArrayList<ConsultList> dataList) {
                this.dataList = dataList;
            }

            public static class ConsultList {

                /**
                 * Starts at -1, so getServiceId on an entry never passed through setServiceId
                 * returns -1, not 0; dialogId below works the same way.
                 */
                private int serviceId = -1;

                private int dialogId = -1;

                private String roleName;

                private String merchantStaffName;

                private String merchantName;

                /**
                 * Both long time fields read 0 when unset: serviceBeginTime through its explicit
                 * initializer and serverTime through Java's default.
                 */
                private long serviceBeginTime = 0;

                private long serverTime;

                private String serviceTxt;

                /**
                 * Starts at -1 like the ids, while redShow below starts at 0; the setters accept
                 * any int, so no status range is enforced here.
                 */
                private int serviceStatus = -1;
                
                private int redShow = 0;
                
                /**
                 * Kept as a String, not a boolean, so values are stored verbatim and a missing one
                 * is null rather than false; userSex is likewise a String.
                 */
                private String isFocus;

                private String userSex;

                private int age;//年龄

                public int getServiceId() {
                    return serviceId;
                }

                public void setServiceId(int serviceId) {
                    this.serviceId = serviceId;
                }

                public int getDialogId() {
                    return dialogId;
                }

                public void setDialogId(int dialogId) {
                    this.dialogId = dialogId;
                }

                public String getRoleName() {
                    return roleName;
                }

                public void setRoleName(String roleName) {
                    this.roleName = roleName;
                }

                public String getMerchantStaffName() {
                    return merchantStaffName;
                }

                public void setMerchantStaffName(String merchantStaffName) {
                    this.merchantStaffName = merchantStaffName;
                }

                public String getMerchantName() {
                    return merchantName;
                }

                public void setMerchantName(String merchantName) {
                    this.merchantName = merchantName;
                }

                public long getServiceBeginTime() {
                    return serviceBeginTime;
                }

                public void setServiceBeginTime(long serviceBeginTime) {
                    this.serviceBeginTime = serviceBeginTime;
                }

                public long getServerTime() {
                    return serverTime;
                }

                public void setServerTime(long serverTime) {
                    this.serverTime = serverTime;
                }

                public String getServiceTxt() {
                    return serviceTxt;
                }

                public void setServiceTxt(String serviceTxt) {
                    this.serviceTxt = serviceTxt;
                }

                public int getServiceStatus() {
                    return serviceStatus;
                }

                public void setServiceStatus(int serviceStatus) {
                    this.serviceStatus = serviceStatus;
                }

                public int getRedShow() {
                    return redShow;
                }

                public void setRedShow(int redShow) {
                    this.redShow = redShow;
                }

                public String getIsFocus() {
                    return isFocus;
                }

                public void setIsFocus(String isFocus) {
                    this.isFocus = isFocus;
                }

                public String getUserSex() {
                    return userSex;
                }

                public void setUserSex(String userSex) {
                    this.userSex = userSex;
                }

                public int getAge() {
                    return age;
                }

                public void setAge(int age) {
                    this.age = age;
                }
            }
        }
    }


}
