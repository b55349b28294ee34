package com.velroza.kkmy.utils;

public class KkmyServerConstant {

    /**
     * 是否是测试环境
     */
    private static final boolean IS_BETA_ENVIRONMENT = true;

    /**
     * Every URL built here begins with this scheme. Hosts and paths are joined with no separator,
     * so host strings must not start with a slash and paths must start with one.
     */
    public static final String HTTP = "http://";

    /**
     * A host value may carry a port after a colon, as the API hosts do; without one, http uses
     * port 80. These fields are not final, but nothing in this class assigns them after
     * initialization.
     */
    private static String SERVER_IP = "app1.pharmacy.example:8888";
    private static String FILE_SERVER_IP = "img.pharmacy.example";

    /**
     * The beta pair sits beside the live pair so that only the flag decides which is used; each
     * beta field matches the live field with the same role.
     */
    private static String BETA_SERVER_IP = "test.pharmacy.example:8081";
    private static String BETA_FILE_SERVER_IP = "img2.pharmacy.example";

    public static String getServerIp() {
        // IS_BETA_ENVIRONMENT is a compile-time constant, so a given build only ever takes one
        // branch; while it is true this returns BETA_SERVER_IP and SERVER_IP is never read.
        return IS_BETA_ENVIRONMENT ? BETA_SERVER_IP : SERVER_IP;
    }

    public static String getFileServerIp() {
        // Uses the same flag as getServerIp, so the API host and the file host always switch
        // together and a build never mixes a live API host with a beta file host.
        return IS_BETA_ENVIRONMENT ? BETA_FILE_SERVER_IP : FILE_SERVER_IP;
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

    /**
     * The merchant photo folder lies under this same upload path, one level down in pic/, so
     * moving the upload root means changing both constants.
     */
    private static final String FILE_ACTION = "/kkmy2.0/upload/";
    private static final String SERVICE_HALL_DOWNLOAD = "/kkmy2.0/download/";

    /**
     * Returns only the download folder with its trailing slash; the caller appends a file name
     * with no leading slash.
     */
    public static String getDownloadURL() {
        return HTTP + getFileServerIp() + SERVICE_HALL_DOWNLOAD;
    }

    private static final String SERVICE_HALL_MERCHANT_PHOTO = "/kkmy2.0/upload/pic/";

    public static String getMerchantPhotoURL() {
        // Like getDownloadURL, this ends in a slash and gives the folder prefix for merchant
        // photos, not a single file.
        return HTTP + getFileServerIp() + SERVICE_HALL_MERCHANT_PHOTO;
    }

    /**
     * Every API path starts with /kkmy2.0/ and ends in .do. The prefix is repeated in each
     * constant, so changing the context path means editing them all.
     */
    private static final String GET_EMPLOYEE_INFO = "/kkmy2.0/merchantStaff/getStaffInfo.do";

    public static String getEmployeeInfo() {
        // This getter's name lacks the URL suffix, as do getActivityDetail, getContentsByGroup and
        // getLatestUnreadActivity, but it builds its URL the same way as the rest.
        return HTTP + getServerIp() + GET_EMPLOYEE_INFO;
    }

    private static final String ACCEPT_MERCHANT = "/kkmy2.0/service/acceptMerchant.do";

    public static String getAcceptMerchantURL() {
        return HTTP + getServerIp() + ACCEPT_MERCHANT;
    }

    private static final String ACTIVITY_DETAIL = "/kkmy2.0/activity/getActivityDetail.do";

    public static String getActivityDetail() {
        return HTTP + getServerIp() + ACTIVITY_DETAIL;
    }

    private static final String ACTIVITY_LIST = "/kkmy2.0/activity/getActivityList.do";

    public static String getActivityListURL() {
        return HTTP + getServerIp() + ACTIVITY_LIST;
    }

    private static final String ACTIVITY_SHARE = "/kkmy2.0/activity/getActivityShare.do";

    public static String getActivityShareURL() {
        return HTTP + getServerIp() + ACTIVITY_SHARE;
    }

    private static final String ADD_ATTENTION = "/kkmy2.0/user/collectMerchant.do";

    public static String getAddAttentionURL() {
        return HTTP + getServerIp() + ADD_ATTENTION;
    }

    /**
     * Adding a chest and adding a medicine to a chest are separate endpoints under
     * familyMedicineChest; the chest list, detail list and drug list getters use the same folder.
     */
    private static final String ADD_MEDICAL_CHEST = "/kkmy2.0/familyMedicineChest/addMedicalChest.do";

    public static String getAddMedicalChestURL() {
        return HTTP + getServerIp() + ADD_MEDICAL_CHEST;
    }

    private static final String ADD_MEDICINE_TO_CHEST = "/kkmy2.0/familyMedicineChest/addMedicineToChest.do";

    public static String getAddMedicineToChestURL() {
        return HTTP + getServerIp() + ADD_MEDICINE_TO_CHEST;
    }

    private static final String ATTENTION_LIST = "/kkmy2.0/user/getAttentionList.do";

    public static String getAttentionListURL() {
        return HTTP + getServerIp() + ATTENTION_LIST;
    }

    private static final String BANNER_ACTION = "/kkmy2.0/homePage/getBanner.do";

    public static String getBannerActionURL() {
        return HTTP + getServerIp() + BANNER_ACTION;
    }

    private static final String BIND_OWN_SERVER = "/kkmy2.0/user/bindOwnServer.do";

    public static String getBindOwnServerURL() {
        return HTTP + getServerIp() + BIND_OWN_SERVER;
    }

    private static final String CALL_MERCHANT = "/kkmy2.0/service/callMerchant.do";

    public static String getCallMerchantURL() {
        return HTTP + getServerIp() + CALL_MERCHANT;
    }

    private static final String CANCEL_ORDER = "/kkmy2.0/service/cancelService.do";

    public static String getCancelOrderURL() {
        return HTTP + getServerIp() + CANCEL_ORDER;
    }

    private static final String CHANNEL_CIRCLES = "/kkmy2.0/group/getChannelCircles.do";

    public static String getChannelCirclesURL() {
        return HTTP + getServerIp() + CHANNEL_CIRCLES;
    }

    private static final String CHANNEL_LIST = "/kkmy2.0/channel/getChannelList.do";

    /**
     * Returns exactly the same string as getChannelListURL below. Both read CHANNEL_LIST, so
     * callers of either stay in step when that path changes.
     */
    public static String getChannelList() {
        return HTTP + getServerIp() + CHANNEL_LIST;
    }

    public static String getChannelListURL() {
        return HTTP + getServerIp() + CHANNEL_LIST;
    }

    private static final String CODE_BY = "/kkmy2.0/normdrug/getByCode.do";

    public static String getCodeByURL() {
        return HTTP + getServerIp() + CODE_BY;
    }

    private static final String CONTENT_BY_AGGREGATE = "/kkmy2.0/content/getContentByAggregateId.do";

    public static String getContentByAggregateIdURL() {
        return HTTP + getServerIp() + CONTENT_BY_AGGREGATE;
    }

    private static final String CONTENT_DETAILS = "/kkmy2.0/content/getContentDetails.do";

    public static String getContentDetailsURL() {
        return HTTP + getServerIp() + CONTENT_DETAILS;
    }

    private static final String CONTENT_LIST = "/kkmy2.0/content/getContentList.do";

    public static String getContentListURL() {
        return HTTP + getServerIp() + CONTENT_LIST;
    }

    private static final String CONTENTS_BY_GROUP = "/kkmy2.0/group/getContentsByGroup.do";

    public static String getContentsByGroup() {
        return HTTP + getServerIp() + CONTENTS_BY_GROUP;
    }

    private static final String DIALOG_MESSAGE_LIST = "/kkmy2.0/message/getDialogMessageList.do";

    public static String getDialogMessageListURL() {
        return HTTP + getServerIp() + DIALOG_MESSAGE_LIST;
    }

    private static final String DRUG_LIST = "/kkmy2.0/familyMedicineChest/getDrugList.do";

    public static String getDrugListURL() {
        return HTTP + getServerIp() + DRUG_LIST;
    }

    private static final String ENTER_ACTIVITY = "/kkmy2.0/activity/enterActivity.do";

    public static String getEnterActivityUrl() {
        return HTTP + getServerIp() + ENTER_ACTIVITY;
    }

    private static final String EVALUATE_MERCHANT = "/kkmy2.0/service/evaluateMerchant.do";

    public static String getEvaluateMerchantURL() {
        return HTTP + getServerIp() + EVALUATE_MERCHANT;
    }

    private static final String EXPERIENCE_DETAIL = "/kkmy2.0/user/getExperienceDetail.do";

    public static String getExperienceDetailURL() {
        return HTTP + getServerIp() + EXPERIENCE_DETAIL;
    }

    private static final String FORCE_UPDATE = "/kkmy2.0/version/forceUpdate.do";

    public static String getForceUpdateUrl() {
        return HTTP + getServerIp() + FORCE_UPDATE;
    }

    private static final String HEART_BEAT = "/kkmy2.0/user/heartBeat.do";

    public static String getHeartBeatURL() {
        return HTTP + getServerIp() + HEART_BEAT;
    }

    private static final String JOIN_CIRCLE = "/kkmy2.0/group/joinCircle.do";

    public static String getJoinCircleURL() {
        return HTTP + getServerIp() + JOIN_CIRCLE;
    }

    private static final String CREATE_CIRCLE = "/kkmy2.0/group/createCircle.do";

    public static String getCreateCircleURL() {
        return HTTP + getServerIp() + CREATE_CIRCLE;
    }

    private static final String SEND_SUBJECT = "/kkmy2.0/group/sendSubject.do";

    public static String getSendSubjectURL() {
        return HTTP + getServerIp() + SEND_SUBJECT;
    }

    private static final String LATEST_ARTICLE_RELEASE_DATE = "/kkmy2.0/content/getLatestArticleReleaseDate.do";

    public static String getLatestArticleReleaseDateURL() {
        return HTTP + getServerIp() + LATEST_ARTICLE_RELEASE_DATE;
    }

    private static final String LATEST_UNREAD_ACTIVITY = "/kkmy2.0/activity/getLatestUnread.do";

    public static String getLatestUnreadActivity() {
        return HTTP + getServerIp() + LATEST_UNREAD_ACTIVITY;
    }

    private static final String LOGIN = "/kkmy2.0/user/login.do";

    public static String getLoginURL() {
        return HTTP + getServerIp() + LOGIN;
    }

    private static final String LOGOUT = "/kkmy2.0/user/logout.do";

    public static String getLogoutURL() {
        return HTTP + getServerIp() + LOGOUT;
    }

    private static final String MEDICINE_CHEST_DETAIL_LIST = "/kkmy2.0/familyMedicineChest/getMedicineChestDetailList.do";

    public static String getMedicineChestDetailListURL() {
        return HTTP + getServerIp() + MEDICINE_CHEST_DETAIL_LIST;
    }

    private static final String MEDICINE_CHEST_LIST = "/kkmy2.0/familyMedicineChest/getMedicineChestList.do";

    public static String getMedicineChestListURL() {
        return HTTP + getServerIp() + MEDICINE_CHEST_LIST;
    }

    private static final String MERCHANT_COUPON_LIST = "/kkmy2.0/merchant/getMerchantCouponList.do";

    public static String getMerchantCouponListURL() {
        return HTTP + getServerIp() + MERCHANT_COUPON_LIST;
    }

    private static final String MERCHANT_DETAILS = "/kkmy2.0/merchant/getMerchantDetails.do";

    public static String getMerchantDetailsURL() {
        return HTTP + getServerIp() + MERCHANT_DETAILS;
    }

    private static final String MERCHANT_LIST_BY_POINT = "/kkmy2.0/merchant/getMerchantListByPoint.do";

    public static String getMerchantListByPointURL() {
        return HTTP + getServerIp() + MERCHANT_LIST_BY_POINT;
    }

    private static final String MESSAGE_LIST = "/kkmy2.0/message/getMessageList.do";

    public static String getMessageListURL() {
        return HTTP + getServerIp() + MESSAGE_LIST;
    }

    private static final String MY_DISCOUNT = "/kkmy2.0/coupon/getMyDiscount.do";

    public static String getMyDiscountURL() {
        return HTTP + getServerIp() + MY_DISCOUNT;
    }

    private static final String MY_SERVICE_LIST = "/kkmy2.0/service/getMyServiceList.do";

    public static String getMyServiceListURL() {
        return HTTP + getServerIp() + MY_SERVICE_LIST;
    }

    private static final String NORM_DRUG = "/kkmy2.0/drug/getNormDrug.do";

    public static String getNormDrugURL() {
        return HTTP + getServerIp() + NORM_DRUG;
    }

    /**
     * LOGIN, ONLY_LOGIN and QUICK_LOGIN are three distinct endpoints. Each getter returns only its
     * own path, so a caller must pick the one that matches the request it sends.
     */
    private static final String ONLY_LOGIN = "/kkmy2.0/user/onlyLogin.do";

    public static String getOnlyLoginURL() {
        return HTTP + getServerIp() + ONLY_LOGIN;
    }

    private static final String QUICK_BUY = "/kkmy2.0/service/quickBuy.do";

    public static String getQuickBUyURL() {
        return HTTP + getServerIp() + QUICK_BUY;
    }

    private static final String QUICK_LOGIN = "/kkmy2.0/user/quickLogin.do";

    public static String getQuickLoginURL() {
        return HTTP + getServerIp() + QUICK_LOGIN;
    }

    private static final String QUICK_PUBLISH_SERVICE = "/kkmy2.0/service/quickPublishService.do";

    public static String getQuickPubShServerURL() {
        return HTTP + getServerIp() + QUICK_PUBLISH_SERVICE;
    }

    private static final String READ_MESSAGE = "/kkmy2.0/message/readDialogMessage.do";

    public static String getReadMessageURL() {
        return HTTP + getServerIp() + READ_MESSAGE;
    }

    private static final String RECOMMEND_GROUPS = "/kkmy2.0/group/getRecommendGroups.do";

    public static String getRecommendGroupsURL() {
        return HTTP + getServerIp() + RECOMMEND_GROUPS;
    }

    private static final String RECOMMEND_INFO = "/kkmy2.0/content/getRecommendInfo.do";

    public static String getRecommendInfoURL() {
        return HTTP + getServerIp() + RECOMMEND_INFO;
    }

    private static final String REGISTER = "/kkmy2.0/user/register.do";

    public static String getRegisterURL() {
        return HTTP + getServerIp() + REGISTER;
    }

    private static final String REQ_VERIFY = "/kkmy2.0/user/reqVerify.do";

    public static String getReqVerifyURL() {
        return HTTP + getServerIp() + REQ_VERIFY;
    }

    private static final String REVIEW = "/kkmy2.0/user/getReview.do";

    public static String getReviewURL() {
        return HTTP + getServerIp() + REVIEW;
    }

    private static final String SAVE_SHARE_INFO = "/kkmy2.0/share/saveShareInfo.do";

    public static String getSaveShareInfoURL() {
        return HTTP + getServerIp() + SAVE_SHARE_INFO;
    }

    private static final String SAVE_USER_SETTING = "/kkmy2.0/user/saveUserSetting.do";

    public static String getSaveUserSetingURL() {
        return HTTP + getServerIp() + SAVE_USER_SETTING;
    }

    private static final String SEND_COMMENT = "/kkmy2.0/content/sendComment.do";

    public static String getSendCommentURL() {
        return HTTP + getServerIp() + SEND_COMMENT;
    }

    private static final String SEND_MESSAGE = "/kkmy2.0/message/sendMessage.do";

    public static String getSendMessageURL() {
        return HTTP + getServerIp() + SEND_MESSAGE;
    }

    private static final String SEND_SERVICE = "/kkmy2.0/service/sendService.do";

    public static String getSendServiceURL() {
        return HTTP + getServerIp() + SEND_SERVICE;
    }

    private static final String SERVICE_LIST = "/kkmy2.0/service/getServiceList.do";

    public static String getServiceListURL() {
        return HTTP + getServerIp() + SERVICE_LIST;
    }

    private static final String SERVICE_MESSAGE_LIST = "/kkmy2.0/message/getServiceMessageList.do";

    public static String getServiceMessageListURL() {
        return HTTP + getServerIp() + SERVICE_MESSAGE_LIST;
    }

    private static final String SERVICE_RESPONSE = "/kkmy2.0/service/getServiceResponse.do";

    public static String getServiceResponseURL() {
        return HTTP + getServerIp() + SERVICE_RESPONSE;
    }

    private static final String SURE_DELIVERY = "/kkmy2.0/service/sureDelivery.do";

    public static String getSureDeliveryURL() {
        return HTTP + getServerIp() + SURE_DELIVERY;
    }

    private static final String UPDATE_PASSWORD = "/kkmy2.0/user/updatePassword.do";

    public static String getUpdatePasswordURL() {
        return HTTP + getServerIp() + UPDATE_PASSWORD;
    }

    private static final String USER_ATTENTION = "/kkmy2.0/user/getUserAttention.do";

    public static String getUserAttentionURL() {
        return HTTP + getServerIp() + USER_ATTENTION;
    }

    private static final String USER_CENTER = "/kkmy2.0/user/getUserCenter.do";

    public static String getUserCenterURL() {
        return HTTP + getServerIp() + USER_CENTER;
    }

    private static final String USER_GROUP = "/kkmy2.0/group/getUserGroup.do";

    public static String getUserGroupURL() {
        return HTTP + getServerIp() + USER_GROUP;
    }

    private static final String USER_SERVICE_DIALOG_LIST = "/kkmy2.0/message/getUserServiceDialogList.do";

    public static String getUserServiceDialogListURL() {
        return HTTP + getServerIp() + USER_SERVICE_DIALOG_LIST;
    }

    private static final String SAVE_USER_ORDER_CHANNEL = "/kkmy2.0/channel/saveUserOrderChannel.do";

    /**
     * Despite its verb name this sends nothing; it only returns the URL for
     * SAVE_USER_ORDER_CHANNEL on the API host.
     */
    public static String saveUserOrderChannel() {
        return HTTP + getServerIp() + SAVE_USER_ORDER_CHANNEL;
    }

    private static final String SHARE_COUPON = "/kkmy2.0/share/coupon.html?";

    // 分享优惠券页面，调用方拼接参数
    public static String getShareCouponURL() {
        // Unlike the .do endpoints, this page is served from the file host, so it follows
        // getFileServerIp rather than getServerIp.
        return HTTP + getFileServerIp() + SHARE_COUPON;
    }

    /**
     * Whatever is appended becomes the value of the d parameter: "abc" gives
     * ".../qrcode.png?d=abc". Characters such as & or a space would cut off or break that value
     * unless the caller URL-encodes them first.
     */
    private static final String QR_CODE = "/kkmy2.0/upload/qrcode.png?d=";

    // 二维码图片，调用方拼接内容
    public static String getQrCodeURL() {
        return HTTP + getFileServerIp() + QR_CODE;
    }

    // 小E帮助详情页
    public static String kkHelpDetailUrl = HTTP + getFileServerIp() + "/kkmy2.0/help/kkhelp.html";
}
