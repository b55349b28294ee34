package com.velroza.kkmy.utils;

public class KkmyServerConstant {

    /**
     * 是否是测试环境
     */
    private static final boolean IS_BETA_ENVIRONMENT = true;

    public static final String HTTP = "http://";

    private static String SERVER_IP = "app1.pharmacy.example:8888";
    private static String FILE_SERVER_IP = "img.pharmacy.example";

    private static String BETA_SERVER_IP = "test.pharmacy.example:8081";
    private static String BETA_FILE_SERVER_IP = "img2.pharmacy.example";

    public static String getServerIp() {
        return BETA_SERVER_IP;
    }

    public static String getFileServerIp() {
        return BETA_FILE_SERVER_IP;
    }

    // Merchant app --- get image
    public static String getImageUrl(String name) {
        String backStr = HTTP + getFileServerIp() + name;
        return backStr;
    }

    // Merchant app --- get uploaded file
    public static String getDownLoadFileURL(String name) {
        String backStr = HTTP + getFileServerIp() + FILE_ACTION + name;
        return backStr;
    }

    private static final String FILE_ACTION = "/kkmy2.0/upload/";
    private static final String SERVICE_HALL_DOWNLOAD = "/kkmy2.0/download/";

    public static String getDownloadURL() {
        return HTTP + getFileServerIp() + SERVICE_HALL_DOWNLOAD;
    }

    private static final String SERVICE_HALL_MERCHANT_PHOTO = "/kkmy2.0/upload/pic/";

    public static String getMerchantPhotoURL() {
        return HTTP + getFileServerIp() + SERVICE_HALL_MERCHANT_PHOTO;
    }

    private static final String GET_EMPLOYEE_INFO = "/kkmy2.0/merchantStaff/getStaffInfo.do";

    public static String getEmployeeInfo() {
        return HTTP + getServerIp() + GET_EMPLOYEE_INFO;
    }
}
