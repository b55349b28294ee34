package com.velroza.kkmy.utils;

import android.content.Context;

import java.util.Map;

/**
 * 注意：部分地方直接引用了地址，这里地址修改后需要手动修改 <br>
 * {@see HttpUrlConstant#getServerAddr()}
 */
public class HttpUrlConstant {

    /**
     * The private constructor stops instantiation, so every member here is reached statically.
     */
    private HttpUrlConstant(){}

    /**
     * Host of the API server, with no scheme and no trailing slash. getServerAddr, getUrl and
     * getPostUrl all read it, so a change here moves every address built through them, but not the
     * hard-coded page addresses near the end of the class.
     */
    private static final String SERVER_IP = "app.pharmacy.example";
    /**
     * Host for files and images, read only by getFileUrl. Unlike SERVER_IP, getFileUrl puts no
     * "/kkmy" prefix after it.
     */
    private static final String FILE_SERVER_IP = "img.pharmacy.example";

    public final static String FIRSTACTIVE_STRING = "/user/firstActive.do";
    // 首页数据
    public final static String GET_HOMEPAGE_DATA = "/homePage/getHomePageData.do";
    // 搜索药品分类
    public final static String GET_SEARCH_DRUG_CATEGORY = "/search/getSearchDrugCategory.do";
    // 常用药
    public final static String POPULAR_MEDICINES_STRING = "/homePage/getCommonDrugs.do";
    // 首页 更多故事
    public final static String HOME_MEDICINE_GUIDE_STRING = "/medicineGuide/getRecommendMedGuide.do";
    // 首页 查询评价维度
    public final static String GET_EVALUATE_DEMENTSIONS = "/evaluate/getEvaluateDimensions.do";

    // 赠品详情
    public final static String GET_GIFT_DETAIL = "/merchant/getGiftDetail.do";

    // 首页 用药指南数量
    public final static String HOME_GUIDE_COUNT_STRING = "/medicineGuide/medGuideCount.do";
    // 启动页广告
    public final static String AD_INFO = "/homePage/getStartAd.do";
    // 首页 查询药师
    public final static String GET_CHEMIST_LIST = "/homePage/getChemistList.do";
    // 首页 查询问诊推荐城市列表
    public final static String GET_INQUIRY_CITY = "/homePage/getInquiryCity.do";
    // 首页获取首页热门城市
    public final static String GET_HOT_CITY = "/homePage/getHotCity.do";

    // ***************************用户****************************************
    // 用户 获取验证码
    public final static String GET_VERIFYCODE_STRING = "/sms/smsSend.do";
    // 用户 注册或登录
    public final static String QUICK_LOGIN_STRING = "/user/quickLogin.do";
    // 用户 个人中心
    public final static String USER_CENTER = "/user/userCenter.do";
    // 用户 查询问诊历史
    public final static String GET_INQUIRY_LIST = "/user/getInquiryListbyUser.do";
    // 用户 登出
    public final static String LOGOUT_ACTION = "/user/logout.do";
    // 用户 上传头像
    public final static String UPLOAD_PHOTO_ACTION = "/user/uploadPicture.do";
    // 上传照片(问诊中)
    public final static String UPLOAD_INQUIRY_PHOTOS = "/fileUpload/uploadFile.do";

    // **********************首页动态 ，***********************************
    // 版本更新
    public final static String FORCE_UPDATE_ACTION = "/version/checkUpdate.do";
    // 反馈
    public final static String GET_FEEDBACK_ACTION = "/feedback/userFeedBack.do";
    // **************************用户品牌****************************************
    // 查询品牌列表
    public final static String GET_BRAND_GALLERY_LIST = "/homePage/getProducerList.do";
    // 关注品牌
    public final static String FOLLOW_PRODUCER = "/producer/followProducer.do";
    // 查询品牌数据
    public final static String GET_PRODUCER_DATA = "/producer/getProducerData.do";
    // 查询品牌关注状态
    public final static String GET_USER_FOLLOW_PRODUCER = "/producer/getUserFollowProducer.do";
    // 查询品牌详情
    public final static String GET_PRODUCER_DETAIL = "/producer/getProducerDetail.do";

    // **************************分类****************************************
    // 分类 查询父类
    public final static String CATEGORY_LIST = "/drug/getAllArugSort.do";
    // 查询常用药
    public final static String POPULAR_MEDICINES_SEARCH_STRING = "/drug/searchCommonDrug.do";

    /** 搜索结果 */
    public final static String SEARCH_RESULT_LIST = "/search/getDrugs.do";
    /** 搜索药房 */
    public final static String SEARCH_MERCHANT_RESULT_LIST = "/merchant/getUserNearMerchantList.do";
    /** 搜索引导页 */
    public final static String INDEXES_LIST_STRING = "/search/getIndexes.do";
    /** 附近商家 */
    public final static String NEARBY_SHOPS_STRING = "/drug/getNewDrugNearMerchantList.do";
    /** 附近商家列表 */
    public final static String GET_NEAR_MERCHANT_LIST = "/merchant/getNearMerchantList.do";
    /** 查询商家药品促销 */
    public final static String MERCHANT_DRUG_PROMOTIONS = "/merchant/getMerchantDrugPromotions.do";
    /** 查询商家和他的优惠活动 */
    public final static String MERCHANT_DISCOUNT_ACTIVITIES = "/merchant/getDiscountActivities.do";
    /** 查询附近优惠商家列表 */
    public final static String NEARBYCOUPON_LIST_STRING = "/merchant/getNearDiscountMerchants.do";
    /** 获取优惠活动详情 */
    public final static String GET_DISCOUNTACTIVITY_DETAIL = "/merchant/getDiscountActivityDetail.do";
    /** 获取优惠活动药品详情 */
    public final static String GET_DISCOUNTDURG_DETAIL = "/merchant/getDiscountActivityDurgDetail.do";
    /** 查询商家分类列表 */
    public final static String SHOP_SORTS_STRING = "/drug/getMerchantChooseSort.do";
    /** 药品详情 */
    public final static String PRODUCT_DETAIL_STRING = "/drug/getMerchantDrugDetail.do";
    /** 查询商家全部药品分类 */
    public final static String GETMERCHANT_ALL_ARUGSORT = "/drug/getMerchantAllArugSort2.do";

    /** 药品详情 */
    public final static String MEDICINE_DETAIL_STRING = "/drug/getDrugDetail.do";

    /** 多个药品详情 */
    public final static String GETMUTIDRUGDETAIL = "/drug/getMutiDrugDetail.do";

    // ********************购物车*新添加**********************************
    // 同步用户数据
    public final static String SYNC_USER_DATA = "/user/syncUserData.do";
    // 独立下单新版
    public final static String ORDEER_SUBMITORDER = "/order/submitOrder.do";
    // 独立下单更新
    public final static String UPDORDER_STATUS = "/order/updOrderStatus.do";
    // 独立下单支付完成调用
    public final static String RECIVE_SUBMIT = "/order/reciveSubmit.do";
    // 订单详情
    public final static String GET_ORDER_DETAIL = "/order/getOrderDetail.do";
    // 新版订单详情
    public final static String ORDER_INFO_DETAILS = "/order/getNewOrderDetail.do";
	// 获取订单列表
    public static final String GET_ORDERLIST = "/order/getOrderList.do";
    // 获取当前订单列表
    public static final String GET_NOWORDER_LIST = "/order/getNowOrderList.do";
    // 获取新版用户信息
    public static final String GET_MINENEW_STRING = "/user/userCenterChange.do";
	// 新的优惠折扣
	public final static String CONFIRM_COUPONINFO_STRING = "/order/getActivitiesAndCouponsInfo.do";
	// 所有优惠折扣
	public final static String COUPON_LIST_STRING = "/order/getActivitiesAndCouponsInfo.do";

	// 购物车查询
	public final static String GET_SHOPCART_STRING = "/shopCart/getShopCartList.do";
	// 购物车查询2.0
	public final static String GET_SHOPCARTLIST_STRING = "/shopCart/getShopCartList2.do";

	// 获取默认收货地址
	public static final String USERDEFAULTRECIVE = "/user/getUserDefaultRecive.do";

	// 同步单个购物车商品
	public static final String SYNC_SINGLE_SHOPCART = "/shopCart/synSingleShopCart1.do";

	// 同步单个购物车商品
	public static final String SYNSINGLESHOPART = "/shopCart/synSingleShopCart.do";

	// 提交订单
	public final static String SUBMIT_ORDER_STRING = "/order/submitOrder1.do";

	// 同步购物车
	public final static String SYN_SHOPCART_STRING = "/shopCart/synShopCart.do";
	// 删除购物车
	public final static String DELETE_SHOPCART_STRING = "/shopCart/delShopCart.do";
	/**
	 * Points to delUserShopCart, a different route from delShopCart in DELETE_SHOPCART_STRING just
	 * above, so the two constants cannot be swapped.
	 */
	public static final String DELETE_SHOPPING_CART = "/shopCart/delUserShopCart.do";

	// ***********************电子药品说明书************************//
	// 分类名字
	public static final String GET_ALL_GUIDESORT = "/medicineGuide/getAllGuideSort.do";
	// 分类详情
	public static final String GET_MEDICINE_DETAIL = "/medicineGuide/getMedicineClassDetail.do";
	// 分类详情列表
	public static final String GET_MEDCLASSBYSORT = "/medicineGuide/getMedicineClassBySort.do";
	// ********************药品详情*****************************************
	// 药品详情 获取详细
	public final static String DRUG_GETDRUGDETAIL = "/drug/getDrugDetail.do";
	// 热销药品
	public final static String DRUG_GETHOTSELLDRUGS = "/drug/getHotSellDrugs.do";
	// ***********************我的**************************************//
	// 我的 评价商家
	public final static String EVALUATE_MERCHANT = "/user/eveluateMerchant.do";
	// 我的 查询最近收藏的商家
	public final static String GET_LATEST_MERCHANT_FAVORITE = "/user/getLateMerchantFavorites.do";
	// 我的 收藏店铺
	public final static String COLLECT_MERCHANT = "/user/collectMerchant.do";
	// 我的 取消收藏药房
	public final static String CANCEL_COLLECT_MERCHANT = "/user/delFavoriteMerchant.do";
	// 我的 查询收藏店铺
	public final static String GET_FAVORITE_MERCHANTS = "/user/getFavoriteMerchants.do";
	// 我的 删除用药委托
	public final static String DELETE_ENTRUST_STRING = "/user/deleteMyMedicinePrescribe.do";
	// 我的 查询用药委托
	public final static String GET_ENTRUST_STRING = "/user/getMyMedicinePrescribes.do";
	// 我的 查询用药委托详情
	public final static String GET_DRUG_DETAIL = "/user/getMedicinePrescribeDeatil.do";
	// 我的 查看消息 我的消息
	public final static String MESSAGE_INFO_MY = "/user/getMsgList.do";
	// 我的 消息更新已读
	public final static String MESSAGE_INFO_UPDATE = "/user/msgRead.do";
	// 我的 查询找药记录
	public final static String USER_FIND_DRUG = "/user/getUserFindDrug.do";
	// 我的 添加找药记录
	public final static String INSERT_USER_FIND_DRUG = "/user/insertUserFindDrug.do";
	// 我的 删除找药记录
	public final static String DELETE_USER_FIND_DRUG = "/user/deleteUserFindDrug.do";
	// 我的 添加或更新收货地址
	public final static String ADD_OR_UPDATE_DELIVERY_ADDRESS = "/user/insOrUpdUserRecive.do";
	// 我的 收货地址列表
	public final static String DELIVERY_ADDRESS_LIST = "/user/getUserAddresses.do";
	// 我的 删除收货地址
	public final static String DELETE_DELIVERY_ADDRESS = "/user/delUserRecive.do";
	// 我的 删除问诊单
	public final static String DEL_INQUIRY = "/user/delInquiry.do";
	// 我的 删除历史问诊记录
	public final static String DELETE_INQUIRY_STRING = "/user/delHistoryInquiry.do";
	// 我的 查询问诊详情
	public final static String GET_CONSULTATION_DETAILS = "/message/getDialogMessageList.do";
	// 我的 查询问诊历史
	public final static String CONSULT_LIST_STRING = "/user/getHistoryInquiry.do";
	// 个人中心已读
	public final static String MINENEW_READ_STRING = "/user/userCenterRead.do";
	/**
	 * Route that returns the unread message count. It only queries, unlike the read-marking routes
	 * next to it.
	 */
	public final static String GET_MSG_COUNT_UNREAD = "/user/getUnReadNum.do";
	// 药师新消息已读
	public final static String PHARMACISTNEWREAD = "/user/pharmacistNewRead.do";

	// ************************发送问诊提交服务****************************************
	// 发送消息
	public static final String SEND_MESSAGE = "/message/sendMessage.do";
	/**
	 * Submits a consultation through the publishService route under "/service", which is a
	 * different route from the "/message" one used by SEND_MESSAGE.
	 */
	public static final String SUBMIT_CONSULTATION = "/service/publishService.do";

	// ****************************进入MessageActivity**************************************
	// 用户推荐信息
	public final static String GET_USERRECOMMEND_INFO = "/user/userRecommendInfo.do";
	// 点击消息列表获取对话列表
	public final static String DIALOG_MESSAGE_LIST_ACTION = "/message/getDialogMessageList.do";

	// ****************************小E推荐的药房******************************
	public final static String GET_STAFF_BYCODE = "/merchantStaff/getStaffByCode.do";
	/**
	 * Fetches merchant staff information. GET_STAFF_BYCODE above looks a staff member up by code,
	 * and the follow routes below share the same "/merchantStaff" prefix.
	 */
	public static final String GET_MERCHANTSTAFF_INFO = "/merchantStaff/getMerchantStaffInfo.do";
	// 关注小E
	public static final String MERCHANTSTAFF_FOLLOW = "/merchantStaff/follow.do";
	// 扫码关注小E
	public static final String MERCHANTSTAFF_SCAN_FOLLOW = "/merchantStaff/scanFollow.do";

	// ****************************店内搜索******************************
	public static final String SEARCH_IN_STORE = "/merchant/searchInStore.do";
	// ****************************评论结果展示*******************************************
	public static final String MERCHANT_GETMERCHANTDETAIL = "/merchant/getMerchantDetail.do";
	/**
	 * Lists merchant evaluations. Route strings are sent exactly as written, so keep their
	 * spelling unchanged when editing.
	 */
	public static final String MERCHANT_EVALUATES = "/merchant/getMerhantEvaluates.do";
	/**
	 * Raises the useful count on a merchant evaluation; it is the merchant counterpart of
	 * COMMENT_USERFUL_STRING.
	 */
	public static final String PLUS_USERFUL = "/merchant/plusMerchantUseful.do";
	// ************************药品评论*********************************************

	public static final String COMMENT_LIST_STRING = "/drugEvaluate/getDrugEvaluates.do";
	/**
	 * Submits a drug evaluation; COMMENT_LIST_STRING above reads the evaluations back.
	 */
	public static final String COMMENT_STRING = "/drugEvaluate/evaluateDrug.do";
	/**
	 * Marks a drug evaluation as useful.
	 */
	public static final String COMMENT_USERFUL_STRING = "/drugEvaluate/plusDrugUseful.do";

	// ************************验证二维码有效性********************************************
	public static final String GET_BY_CODE_ACTION = "/normdrug/getByCode.do";

	// ************************方药详情********************************************
	public static final String DRUG_SUITLIST_STRING = "/drug/getDrugSuitList.do";
	// ************************模糊查询药品列表********************************************
	public static final String GETVAGUEDRUGLIST = "/merchant/getVagueDrugList.do";

	// ************************新增常备药********************************************
	public static final String ADD_MEDICINE_CHEST = "/familyMedicineChest/addMedicineChest.do";

	// ************************获取常备药********************************************
	public static final String GET_MEDICINE_CHESTLIST = "/familyMedicineChest/getMedicineChestList.do";

	// ************************修改常备药********************************************
	public static final String UDDATE_MEDICINE_CHEST = "/familyMedicineChest/updateMedicineChest.do";

	// ************************删除常备药********************************************
	public static final String DELETEMEDICINE_CHEST = "/familyMedicineChest/deleteMedicineChest.do";

	// ************************获取常备药品清单********************************************
	public static final String GET_DEFAULT_DRUGS = "/familyMedicineChest/getDefaultDrugs.do";

	// 绑定微信
	public final static String BIND_WECHAT = "/user/bindWechat.do";
	// 解绑微信
	public final static String UNBIND_WECHAT = "/user/unBindWechat.do";
	// ************************获取常备药品清单********************************************
	public static final String GET_MEDICINECHEST_DRUGLIST = "/familyMedicineChest/getDrugList.do";

	// ************************加入常备药********************************************
	public static final String COLLECT_DRUG_STRING = "/familyMedicineChest/addMedicineToChest.do";
	// ************************移除常备药********************************************
	public static final String DELETE_MEDICINE_TOCHEST = "/familyMedicineChest/deleteMedicineToChest.do";

	// **********************获取子分类*********************************************
	public static final String GET_SUB_TYPES = "/drug/getSubTypes.do";

	// **********************搜索索引*********************************************
	public static final String GET_INDEX = "/search/getIndexes.do";

	// ************************保存用户设置********************************************
	public static final String SAVE_USER_SETTING = "/user/saveUserSetting.do";
	// ************************获取设置********************************************
	public static final String GET_USER_SETTING = "/user/getUserSetting.do";

	// *************************获取筛选列表********************************************
	public static final String SIEVE_CHOOSE_LIST = "/search/getSieveChooseList.do";

	// *************************获取活动列表********************************************
	public static final String GET_ACTIVITY_LIST = "/activityInfo/getActivityList.do";
	// *************************获取活动详情********************************************
	public static final String ACTIVITY_DETAIL_STRING = "/activityInfo/getActivityInfo.do";
	
	// ********************评价商家**************************
    public static final String EVALUATE_MERCHANT_ACTION  = "/evaluate/evaluateMerchant.do";

    //*********************分配问诊**********************
    public static final String ACCEPT_MERCHANT_ACTION = "/service/acceptMerchant.do";

    // 快速购药列表
    public static final String QUICK_BUY_DRUG_LIST = "/drug/getFastMedicineRoot.do";
    // 快速购药搜索
    public static final String QUICK_BUY_DRUG_SEARCH_LIST = "/drug/searchFastDrug.do";

    /**
     * Holds the same route as SEND_MESSAGE, but as a separate constant, so editing one leaves the
     * other pointing at the old path.
     */
    public static final String SEND_MESSAGE_ACTION = "/message/sendMessage.do";

    // 获取周边优惠券列表
    public static final String GET_AROUND_COUPON_ACTION = "/coupon/getAroundCouponList.do";

    // **************读取对话消息*******************
    public static final String READ_DIALOG_ACTION = "/message/readDialogMessage.do";

    // 获取有优惠的商家列表
    public static final String GET_LOCAL_DISCOUNT = "/merchant/getLocalDiscountMerchants.do";

    //获取服务器域名地址
    public static String getServerAddr() {
        // Builds only the scheme and host, with no "/kkmy" prefix and no trailing slash. A caller
        // that appends a route to this result must supply the leading "/" itself.
        StringBuffer buffer = new StringBuffer("http://");
        buffer.append(SERVER_IP);
        return buffer.toString();
    }

    /**
     * 根据相对路径获取图片的显示地址
     */
    public static String getFileUrl(String url) {
        StringBuffer buffer = new StringBuffer("http://");
        buffer.append(FILE_SERVER_IP).append(url);
        return buffer.toString();
    }

    /**
     * 获取请求链接，包含拼接参数
     */
    public static String getUrl(Context context, String pathStr,
            Map<String, Object> params) {
        // Builds the GET address from the scheme, SERVER_IP, the "/kkmy" prefix and pathStr, then
        // adds the query built by NetworkUtil.
        StringBuffer buffer = new StringBuffer("http://");
        buffer.append(SERVER_IP).append("/kkmy").append(pathStr);

        String preUrl = buffer.toString();
        // Appends "?dataJson=" followed by the URL-encoded JSON of the header and params. The
        // context is passed on because the header reads device and app values from it. Null or
        // empty params still produce an empty body object.
        String url = NetworkUtil.getRequestUrl(context, preUrl, params);
        return url;
    }
    
    /**
     * 获取请求链接，不包含参数
     */
    public static String getPostUrl(Context context, String pathStr) {
        // Same base as getUrl but with no query string. For POST the parameters are sent
        // separately, for instance as the dataJson map from
        // NetworkUtil.generaterPostRequestParams.
        StringBuffer buffer = new StringBuffer("http://");
        buffer.append(SERVER_IP).append("/kkmy").append(pathStr);

        String preUrl = buffer.toString();
        return preUrl;
    }
    /**
     * 我的优惠券
     */
    public static String getMyTicketUrl() {
        // This page address embeds its host as a literal, so it follows neither FILE_SERVER_IP nor
        // SERVER_IP and needs its own edit if the host changes. The same holds for the two methods
        // below.
        return "http://img.pharmacy.example/kkmy/upload/activity/coupon/my_coupons.html";
    }
    /**
     * 我要求药
     */
    public static String getYaoZhuUrl() {
        // Fixed page address for the medicine request page, built as a literal in the same way as
        // getMyTicketUrl.
        return "http://img.pharmacy.example/kkmy/upload/medicine_prescribed/index.html";
    }
    /**
     * 用户签到
     */
    public static String getSignInUrl() {
        // Fixed page address for user sign-in; it also ignores the host fields.
        return "http://img.pharmacy.example/kkmy/upload/yonghuqiandao/index.html";
    }
}
