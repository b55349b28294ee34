/*
 * Shows one merchant's shop page: it reads a merchant id from the launching Intent, adds a hidden
 * category fragment, and fires four independent POST requests. Each request's listener fills one
 * section: the activity banner, the promotion grids, the latest evaluation, or the shop details.
 * Adapters are built once over list fields that later responses clear and refill in place,
 * followed by notifyDataSetChanged. Some responses leave state that taps rely on: commentId and
 * userfulCount for the like button, type for the goods "more" link, merchantDetail for the map,
 * and isCollection for the favourite toggle. The banner auto-advances through a single-thread
 * scheduled executor that posts to a main-thread Handler. That timer is started on resume and
 * after banner data arrives, and stopped on pause.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DiscountActivity;
import com.velroza.kkmy.bean.DiscountActivityInfoBean;
import com.velroza.kkmy.bean.GetMerchantEvaluatesBean;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.bean.PromotionDrugInfoBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.listener.OnDrugShopSearchListener;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.DiscountActivitiesAdapter;
import com.velroza.kkmy.ui.adapter.PromotionAreaAdapter;
import com.velroza.kkmy.ui.adapter.SuitAreaAdapter;
import com.velroza.kkmy.ui.adapter.WeshopIntroduceAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.DrugShopCategoryFragment;
import com.velroza.kkmy.ui.widget.AdjustLayout;
import com.velroza.kkmy.ui.widget.BannerIndicator;
import com.velroza.kkmy.ui.widget.MyGridView;
import com.sollavex.kkmy.widget.RoundCornerImageView;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.ui.widget.SpreadShrinkTextView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 药店信息页面
 */
public class DrugShopInfoActivity extends BaseActivity implements View.OnClickListener, OnDrugShopSearchListener,
        AdapterView.OnItemClickListener {

    /**
     * Message code that ViewPagerTask posts; mHandler acts on no other code.
     */
    public static final int MSG_CHANGE_PAGE = 161;

    /**
     * Milliseconds used both as the first delay and as the gap between banner page changes.
     */
    public static final int INTERVAL_CHANGE_PAGE = 5000;

    /**
     * Most items each promotion grid shows; for example, a list of 5 shows its first 3 and reveals
     * the area's "more" link.
     */
    public static final int DRUG_LIMIT_NUMBER = 3;// 促销药品限制个数

    private LinearLayout btnAllDrug;

    private Button btnBack;

    private KkmyImageLoader imageLoader;

    private ImageView ivDrugShopLogo;

    private TextView tvDrugShopName;

    private TextView tvDrugShopAddress;

    private TextView tvTime;

    private TextView tvPhoneNumber;

    /**
     * Holds the masked phone number of the latest reviewer, as returned by
     * AndroidUtils.getHideMobileNum.
     */
    private TextView userPhoneNumber;

    private TextView userCommentDate;

    /**
     * Tapping sends a "useful" vote for the evaluation in commentId.
     */
    private RelativeLayout rlZan;

    /**
     * Shows userfulCount through the zan_count format string.
     */
    private TextView tvUserfulCount;

    private LinearLayout linearlayoutCall;

    private FragmentManager mFragmentManager;

    private LinearLayout llDrugshopServices;

    /**
     * Receives one inflated tag_item view per comma-separated tag in the merchant's tags string.
     */
    private AdjustLayout adjustLayout;

    private Button btnCategory;

    private Button btnShare;

    private LinearLayout btnCollection;

    private ImageView ivCollection;

    private TextView tvCollection;

    /**
     * 促销商品专区
     */
    private RelativeLayout rlSaleArea;

    private TextView tvSaleAreaMore;

    private MyGridView gvSaleArea;

    private PromotionAreaAdapter saleAreaAdapter;

    /**
     * This same list instance is handed to saleAreaAdapter, so it is only cleared and refilled;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<PromotionDrugInfo> saleAreaList;

    // 免费赠送药品
    private RelativeLayout rlGiftArea;

    private TextView tvGiftAreaMore;

    private MyGridView gvGiftArea;

    private PromotionAreaAdapter giftAreaAdapter;

    private List<PromotionDrugInfo> giftAreaList;

    // 精选药品专区
    private RelativeLayout rlGoodsArea;

    private TextView tvGoodsAreaTitle;

    private TextView tvGoodsAreaMore;

    private MyGridView gvGoodsArea;

    private PromotionAreaAdapter goodsAreaAdapter;

    private List<PromotionDrugInfo> goodsAreaList;

    /**
     * 套餐药品专区
     */
    private RelativeLayout rlSuitArea;

    private TextView tvSuitAreaMore;

    private MyGridView gvSuitArea;

    private SuitAreaAdapter suitAreaAdapter;

    /**
     * Declared as ArrayList to match the type that getSuitDrugList returns.
     */
    private ArrayList<PromotionDrugInfo> suitAreaList;

    // 特权活动专区
    private LinearLayout llDiscountActivities;

    private ViewPager vpActivities;

    private BannerIndicator indicator;

    // 最近用户点评
    private RelativeLayout llComment;

    private TextView tvTotalComment;

    private RoundCornerImageView userHeadPic;

    private RatingBar rbCommentPoint;

    /**
     * 外景图
     */
    private TextView tvOutdoorEmpty;

    private GridView gridviewOutdoor;

    private WeshopIntroduceAdapter outdoorAdapter;

    /**
     * Backs outdoorAdapter; refilled from getMerchantPhoto in initViewData.
     */
    private ArrayList<MerchantDetail.Result.merchantPhoto> outdoorUrls;

    /**
     * 自然条件
     */
    private TextView tvInaturalEmpty;

    private GridView gridviewNatural;

    private WeshopIntroduceAdapter naturalAdapter;

    /**
     * Backs naturalAdapter; refilled from getMerchantQualification in initViewData.
     */
    private ArrayList<MerchantDetail.Result.merchantPhoto> naturalUrls;

    // 屏幕宽度
    private int deviceWidth;

    /**
     * Set from the promotions response; 1 selects the goods title and the plain search for the
     * "more" link, any other value selects the latest title and search mode 5.
     */
    private int type;// 0-最新药品 1-精选药品

    /**
     * Null until the first startPlay; each startPlay replaces it with a new executor.
     */
    private ScheduledExecutorService timer;

    /**
     * Taken from the "merchantId" extra and sent as a string in every request; onItemClick and
     * initDiscountActivity parse it with Integer.parseInt, so it must be numeric there.
     */
    private String merchantId;

    /**
     * Null until the detail response arrives, and markerDrugShop does nothing while it is null.
     */
    private MerchantDetail.Result merchantDetail;

    /**
     * Added hidden in setAttribute; btn_category, onBackClick, onCategorySearch and the back key
     * show or hide it.
     */
    private DrugShopCategoryFragment mCategoryFragment;

    private TextView tvSearchKey;

    /**
     * Id of the evaluation shown; stays 0 until initMerchantEvaluateData sets it, and
     * doPlusUserful sends it.
     */
    private int commentId;

    /**
     * Kept locally and incremented after each successful vote instead of being fetched again.
     */
    private int userfulCount;

    private UserInfoPreference userInfoPf;

    private ShareDialog shareDialog;

    /**
     * Whether the shop is shown as favourited; set from getIsCollect and flipped by the collection
     * button.
     */
    private boolean isCollection;

    private SpreadShrinkTextView tvSpreadSprink;

    /**
     * Starts this screen with the given merchant id stored under the same "merchantId" key that
     * setAttribute reads back.
     */
    public static void intoActivity(Context context, String merchantId) {
        Intent intent = new Intent(context, DrugShopInfoActivity.class);
        intent.putExtra("merchantId", merchantId);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Creates the helpers, lists and adapters that setAttribute later attaches to views; no
        // views are touched here.
        imageLoader = new KkmyImageLoader(this);
        mFragmentManager = getSupportFragmentManager();
        outdoorUrls = new ArrayList<MerchantDetail.Result.merchantPhoto>();
        naturalUrls = new ArrayList<MerchantDetail.Result.merchantPhoto>();
        outdoorAdapter = new WeshopIntroduceAdapter(DrugShopInfoActivity.this, outdoorUrls);
        naturalAdapter = new WeshopIntroduceAdapter(DrugShopInfoActivity.this, naturalUrls);
        // The value 5 is only an initial capacity; the grids hold at most DRUG_LIMIT_NUMBER items.
        saleAreaList = new ArrayList<PromotionDrugInfo>(5);
        saleAreaAdapter = new PromotionAreaAdapter(DrugShopInfoActivity.this, saleAreaList);
        giftAreaList = new ArrayList<PromotionDrugInfo>(5);
        giftAreaAdapter = new PromotionAreaAdapter(DrugShopInfoActivity.this, giftAreaList);
        goodsAreaList = new ArrayList<PromotionDrugInfo>(5);
        goodsAreaAdapter = new PromotionAreaAdapter(DrugShopInfoActivity.this, goodsAreaList);
        suitAreaList = new ArrayList<PromotionDrugInfo>(5);
        suitAreaAdapter = new SuitAreaAdapter(DrugShopInfoActivity.this, suitAreaList);
        // The device width is truncated to int pixels.
        deviceWidth = (int) AndroidUtils.getDeviceWidth(DrugShopInfoActivity.this);
        userInfoPf = new UserInfoPreference(DrugShopInfoActivity.this);
        isCollection = false;
    }

    @Override
    protected void initView() {
        // Inflates the layout and caches every view reference; setAttribute dereferences these, so
        // this must run first.
        setContentView(R.layout.activity_drug_shop_info);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
        btnCategory = (Button) findViewById(R.id.btn_category);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnCollection = (LinearLayout) findViewById(R.id.btn_collection);
        ivCollection = (ImageView) findViewById(R.id.iv_collection);
        tvCollection = (TextView) findViewById(R.id.tv_collection);
        btnAllDrug = (LinearLayout) findViewById(R.id.btn_all_drug);
        ivDrugShopLogo = (ImageView) findViewById(R.id.iv_drug_shop);
        tvDrugShopName = (TextView) findViewById(R.id.tv_drug_store_name);
        tvDrugShopAddress = (TextView) findViewById(R.id.tv_address);
        tvTime = (TextView) findViewById(R.id.tv_time);
        linearlayoutCall = (LinearLayout) findViewById(R.id.linearlayout_call);
        tvPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        llDrugshopServices = (LinearLayout) findViewById(R.id.ll_drugshop_services);
        adjustLayout = (AdjustLayout) findViewById(R.id.adjustlayout);
        llDiscountActivities = (LinearLayout) findViewById(R.id.ll_discount_activities);
        vpActivities = (ViewPager) findViewById(R.id.vp_activities);
        indicator = (BannerIndicator) findViewById(R.id.indicator);
        rlSaleArea = (RelativeLayout) findViewById(R.id.rl_sale_area);
        tvSaleAreaMore = (TextView) findViewById(R.id.tv_sale_area_more);
        gvSaleArea = (MyGridView) findViewById(R.id.gv_sale_area);
        rlGiftArea = (RelativeLayout) findViewById(R.id.rl_gift_area);
        tvGiftAreaMore = (TextView) findViewById(R.id.tv_gift_area_more);
        gvGiftArea = (MyGridView) findViewById(R.id.gv_gift_area);
        rlGoodsArea = (RelativeLayout) findViewById(R.id.rl_goods_area);
        tvGoodsAreaTitle = (TextView) findViewById(R.id.tv_goods_area);
        tvGoodsAreaMore = (TextView) findViewById(R.id.tv_goods_area_more);
        gvGoodsArea = (MyGridView) findViewById(R.id.gv_goods_area);
        llComment = (RelativeLayout) findViewById(R.id.ll_comment);
        tvTotalComment = (TextView) findViewById(R.id.tv_total_comment);
        userHeadPic = (RoundCornerImageView) findViewById(R.id.riv_head);
        userPhoneNumber = (TextView) findViewById(R.id.tv_phone);
        userCommentDate = (TextView) findViewById(R.id.tv_date);
        rlZan = (RelativeLayout) findViewById(R.id.rl_zan);
        tvUserfulCount = (TextView) findViewById(R.id.tv_userful_count);
        rbCommentPoint = (RatingBar) findViewById(R.id.comment_point_rb1);
        tvSpreadSprink = (SpreadShrinkTextView) findViewById(R.id.tv_spread_sprink);
        tvOutdoorEmpty = (TextView) findViewById(R.id.outdoor_empty_tv);
        gridviewOutdoor = (GridView) findViewById(R.id.gridview_outdoor);
        tvInaturalEmpty = (TextView) findViewById(R.id.inatural_empty_tv);
        gridviewNatural = (GridView) findViewById(R.id.gridview_natural);
        rlSuitArea = (RelativeLayout) findViewById(R.id.rl_suit_area);
        tvSuitAreaMore = (TextView) findViewById(R.id.tv_suit_area_more);
        gvSuitArea = (MyGridView) findViewById(R.id.gv_suit_area);
    }

    @Override
    protected void setAttribute() {
        // Wires listeners and adapters, reads the merchant id, adds the category fragment, then
        // starts loading; it depends on initData and initView having run.
        btnBack.setOnClickListener(this);
        tvSearchKey.setOnClickListener(this);
        tvDrugShopAddress.setOnClickListener(this);
        linearlayoutCall.setOnClickListener(this);
        btnCategory.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnCollection.setOnClickListener(this);
        btnAllDrug.setOnClickListener(this);
        llComment.setOnClickListener(this);
        rlZan.setOnClickListener(this);
        tvSaleAreaMore.setOnClickListener(this);
        tvGiftAreaMore.setOnClickListener(this);
        tvGoodsAreaMore.setOnClickListener(this);
        tvSuitAreaMore.setOnClickListener(this);
        gridviewOutdoor.setAdapter(outdoorAdapter);
        gridviewNatural.setAdapter(naturalAdapter);
        gvSaleArea.setAdapter(saleAreaAdapter);
        gvGiftArea.setAdapter(giftAreaAdapter);
        gvGoodsArea.setAdapter(goodsAreaAdapter);
        gvSuitArea.setAdapter(suitAreaAdapter);
        gvSaleArea.setOnItemClickListener(this);
        gvGiftArea.setOnItemClickListener(this);
        gvGoodsArea.setOnItemClickListener(this);
        gvSuitArea.setOnItemClickListener(this);
        // With no extra, merchantId stays null and every request is sent with a null merchant id.
        if (null != getIntent()) {
            merchantId = getIntent().getStringExtra("merchantId");
        }
        // The fragment is added and hidden in one transaction, so isHidden() is true until the
        // category button is first pressed.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        mCategoryFragment = DrugShopCategoryFragment.newInstance(merchantId, 1);
        ft.add(R.id.fl_container, mCategoryFragment);
        ft.hide(mCategoryFragment);
        ft.commit();
        // Starts the first load; onActivityResult calls the same method to reload.
        doGetMerchantAllInfoTask();
    }

    /**
     * Sends four requests without waiting between them, so responses may arrive in any order; each
     * listener updates only its own section. Only the promotions request shows a progress dialog.
     */
    private void doGetMerchantAllInfoTask() {
        doGetDiscountActivityTask();
        doGetPromotionAreaInfoTask();
        doGetMerhantEvaluateTask();
        doGetMerchantDetailTask();
    }

    /**
     * Shuts down any running executor first so two timers never advance the banner at once; a new
     * one is scheduled only when the indicator has more than one point.
     */
    private void startPlay() {
        if (null != timer && !timer.isShutdown()) {
            timer.shutdownNow();
        }
        // getPointNum is set in initDiscountActivity only for more than one activity, so a single
        // or empty banner never auto-scrolls.
        if (indicator.getPointNum() > 1) {
            timer = Executors.newSingleThreadScheduledExecutor();
            timer.scheduleWithFixedDelay(new ViewPagerTask(), INTERVAL_CHANGE_PAGE, INTERVAL_CHANGE_PAGE,
                    TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The executor is shut down but not cleared; the next startPlay sees isShutdown() and skips a
     * second shutdown.
     */
    private void stopPlay() {
        if (null != timer) {
            timer.shutdownNow();
        }
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper
     * and may touch the ViewPager there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CHANGE_PAGE) {
                // Moves one page forward from the current item, for example from 498 to 499; what
                // happens past the last page depends on the adapter's count.
                int index = vpActivities.getCurrentItem();
                index++;
                vpActivities.setCurrentItem(index);
            }
        };
    };

    /**
     * Runs on the executor's background thread, so it only posts MSG_CHANGE_PAGE and leaves all
     * view work to mHandler.
     */
    private class ViewPagerTask implements Runnable {
        public void run() {
            mHandler.sendEmptyMessage(MSG_CHANGE_PAGE);
        }
    }

    @Override
    public void onClick(final View v) {
        // One switch handles every click wired in setAttribute, keyed on the view id.
        switch (v.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.tv_search_key:
            DrugShopSearchActivity.intoActivity(this, merchantId, "");
            break;
        case R.id.btn_share:
            share();
            break;
        case R.id.btn_category:
            // Toggles the category panel based on the fragment's current hidden state.
            if (mCategoryFragment.isHidden()) {
                mCategoryFragment.showCategoryInfo(mFragmentManager);
            } else {
                mCategoryFragment.hideCategoryInfo(mFragmentManager);
            }
            break;
        case R.id.btn_collection:
            // The flag is flipped before the request is sent; the star icon changes only in the
            // success callback, through handleCollection.
            if (userInfoPf.getLoginState()) {
                isCollection = isCollection ? false : true;
                doCollectMerchantTask(isCollection);
            } else {
                Intent intent = new Intent(this, QuickLoginActivity.class);
                // Request code 18 makes onActivityResult reload every section after a successful
                // login.
                startActivityForResult(intent, 18);
            }
            break;
        case R.id.btn_all_drug:
            DrugShopSearchResultActivity.intoActivity(this, merchantId, "");
            break;
        case R.id.tv_address:
            markerDrugShop();
            break;
        case R.id.linearlayout_call:
            // The number is read back from the text view that initViewData filled; an empty value
            // dials nothing.
            String phone = tvPhoneNumber.getText().toString().trim();
            if (!TextUtils.isEmpty(phone)) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
            break;
        case R.id.tv_sale_area_more:
            // Each area's "more" link passes its own trailing int: 2 for sale, 4 for gift, 6 for
            // suit, 5 for latest goods, and 3 for a category search.
            DrugShopSearchResultActivity.intoActivity(this, merchantId, "", 2);
            break;
        case R.id.tv_gift_area_more:
            DrugShopSearchResultActivity.intoActivity(this, merchantId, "", 4);
            break;
        case R.id.tv_suit_area_more:
            DrugShopSearchResultActivity.intoActivity(this, merchantId, "", 6);
            break;
        case R.id.tv_goods_area_more:
            // When type is 1 the goods link opens the plain search without a mode; otherwise it
            // passes mode 5.
            if (type == 1) {
                DrugShopSearchResultActivity.intoActivity(this, merchantId, "");
            } else {
                DrugShopSearchResultActivity.intoActivity(this, merchantId, "", 5);
            }
            break;
        case R.id.ll_comment:
            // Request code 17 makes onActivityResult reload only the evaluation section on
            // RESULT_OK.
            Intent intent = new Intent(this, MerchantEvaluateActivity.class);
            intent.putExtra("merchantId", merchantId);
            startActivityForResult(intent, 17);
            break;
        case R.id.rl_zan:
            doPlusUserful();
            break;
        default:
            break;
        }
    }

    /**
     * The share dialog is created on the first tap and reused after that.
     */
    private void share() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 0);
        }
        shareDialog.show();
    }

    @Override
    public void onBackClick() {
        mCategoryFragment.hideCategoryInfo(mFragmentManager);
    }

    @Override
    public void onCategorySearch(String id) {
        mCategoryFragment.hideCategoryInfo(mFragmentManager);
        DrugShopSearchResultActivity.intoActivity(this, merchantId, id, 3);
    }

    /**
     * Copies the loaded details into a one-element list of OrderBean results and opens the nearby
     * map with it; it does nothing before details arrive.
     */
    private void markerDrugShop() {
        if (null != merchantDetail) {
            ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
            OrderBean.Body.Result result = new OrderBean.Body.Result();
            result.setMerchantName(merchantDetail.getMerchantName());
            result.setMerchantTel(merchantDetail.getMerchantMobile());
            result.setMerchantLatitude(merchantDetail.getMerchantLatitude());
            result.setMerchantLongitude(merchantDetail.getMerchantLongitude());
            // The merchant id from the details is cast to int for the order bean.
            result.setMerchantId((int) merchantDetail.getMerchantId());
            result.setMerchantAttrs(merchantDetail.getMerchantAttrs());
            result.setTags(merchantDetail.getTags());
            result.setActivityTags(merchantDetail.getActivityTags());
            result.setIsFranchise(merchantDetail.getIsFranchise());
            result.setIsJoinActivity(merchantDetail.getIsJoinActivity());
            // Only an exact match of the opening-hours text against this fixed literal sets
            // isAllDay to 1; any other text leaves the bean's default.
            if ("24\u5c0f\u65f6".equals(merchantDetail.getOpenHour())) {
                result.setIsAllDay(1);
            }
            shops.add(result);
            ChemistNearByActivity.startAction(DrugShopInfoActivity.this, shops, false, false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PromotionDrugInfo mPromotionDrugInfo;
        switch (parent.getId()) {
        case R.id.gv_sale_area:
            mPromotionDrugInfo = saleAreaList.get(position);
            break;
        case R.id.gv_gift_area:
            mPromotionDrugInfo = giftAreaList.get(position);
            break;
        case R.id.gv_suit_area:
            mPromotionDrugInfo = suitAreaList.get(position);
            break;
        case R.id.gv_goods_area:
            mPromotionDrugInfo = goodsAreaList.get(position);
            break;
        default:
            // An id outside the four grids falls back to an empty bean, so its default id and name
            // are passed on.
            mPromotionDrugInfo = new PromotionDrugInfo();
            break;
        }
        int drugId = mPromotionDrugInfo.getNrId();
        String drugName = mPromotionDrugInfo.getNrName();
        // Throws NumberFormatException if merchantId is not numeric.
        int mId = Integer.parseInt(merchantId);
        ProductDetailsActivity.intoProductDetailsActivty(this, drugId, mId, drugName);
    }

    /**
     * 获取药店详情
     */
    private void doGetMerchantDetailTask() {
        // Requests shop details with user coordinates fixed at 0 and 0.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        params.put("userLongitude", 0);
        params.put("userLatitude", 0);
        String usrId = AndroidUtils.getLoginUserID(this);
        // userId is sent only when a login id exists.
        if (!TextUtils.isEmpty(usrId)) {
            params.put("userId", usrId);
        }
        String url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/merchant/getMerchantDetail.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(DrugShopInfoActivity.this, params);
        // Method 1 is Volley's POST; network failures go to the shared error listener instead of
        // this listener.
        executeRequest(new FastJsonRequest<MerchantDetail>(1, url, MerchantDetail.class,
                new Response.Listener<MerchantDetail>() {
                    @Override
                    public void onResponse(MerchantDetail response) {
                        // Only the code "000000" counts as success; any other code shows the
                        // server's message as a toast.
                        if ("000000".equals(response.getBody().getCode())) {
                            initViewData(response.getBody().getResult());
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(DrugShopInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 获取促销信息
     */
    private void doGetPromotionAreaInfoTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        String url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/merchant/getMerchantDrugPromotions.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(DrugShopInfoActivity.this, params);
        // This progress dialog is dismissed in the response listener after either outcome; on a
        // network error only getErrorListener runs.
        showProgress("", getString(R.string.loading_weshop_info), true);
        executeRequest(new FastJsonRequest<PromotionDrugInfoBean>(1, url, PromotionDrugInfoBean.class,
                new Response.Listener<PromotionDrugInfoBean>() {
                    @Override
                    public void onResponse(PromotionDrugInfoBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            initPromotionsArea(response.getBody().getResult());
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(DrugShopInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                    }
                }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 获取药店活动列表信息
     */
    private void doGetDiscountActivityTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        String url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/merchant/getDiscountActivities.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(
                DrugShopInfoActivity.this, params);
        executeRequest(new FastJsonRequest<DiscountActivityInfoBean>(1, url, DiscountActivityInfoBean.class,
                new Response.Listener<DiscountActivityInfoBean>() {
                    @Override
                    public void onResponse(DiscountActivityInfoBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            initDiscountActivity(response.getBody().getResult());
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(DrugShopInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 获取用户评价
     */
    private void doGetMerhantEvaluateTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        // A page size of 1 fetches only the most recent evaluation, plus the total count.
        params.put("pageNo", pageNo);
        params.put("pageSize", 1);
        String url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/merchant/getMerhantEvaluates.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(
                DrugShopInfoActivity.this, params);
        executeRequest(new FastJsonRequest<GetMerchantEvaluatesBean>(1, url, GetMerchantEvaluatesBean.class,
                new Response.Listener<GetMerchantEvaluatesBean>() {
                    @Override
                    public void onResponse(GetMerchantEvaluatesBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            initMerchantEvaluateData(response.getBody().getResult());
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(DrugShopInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }
                }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 点赞
     */
    private void doPlusUserful() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Votes for commentId, which is 0 if no evaluation has loaded yet.
        params.put("id", commentId);
        if (userInfoPf.getLoginState()) {
            params.put("userId", userInfoPf.getUserID());
        } else {
            // A user who is not logged in is identified by the device IMEI instead of a user id.
            params.put("userId", AndroidUtils.getImei(this));
        }
        String url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/merchant/plusMerchantUseful.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(
                DrugShopInfoActivity.this, params);
        executeRequest(new FastJsonRequest<BaseBean>(1, url, BaseBean.class, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response1) {
                if ("000000".equals(response1.getBody().getCode())) {
                    Toast.makeText(DrugShopInfoActivity.this, R.string.dianzan_success_string, Toast.LENGTH_SHORT)
                            .show();
                    // Only the local count goes up, for example from 4 to 5; the server's count is
                    // not fetched again.
                    userfulCount++;
                    tvUserfulCount.setText(String.format(getString(R.string.zan_count), userfulCount));
                } else {
                    String message = response1.getBody().getMessage();
                    Toast.makeText(DrugShopInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }
        }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 收藏或取消收藏商户
     */
    private void doCollectMerchantTask(final boolean isCollection) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only called when the login state is true, so a login user id is expected here.
        params.put("userId", AndroidUtils.getLoginUserID(this));
        params.put("merchantId", merchantId);
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(DrugShopInfoActivity.this, params);
        String url;
        // The new flag chooses the endpoint: collect when true, remove the favourite when false.
        if (isCollection) {
            url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/user/collectMerchant.do");
        } else {
            url = HttpUrlConstant.getPostUrl(DrugShopInfoActivity.this, "/user/delFavoriteMerchant.do");
        }
        showProgress("", "", true);
        executeRequest(new FastJsonRequest<BaseBean>(1, url, BaseBean.class, new Response.Listener<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    // The icon and label follow the requested state only after the server confirms
                    // it.
                    handleCollection(isCollection);
                    if (isCollection) {
                        Toast.makeText(DrugShopInfoActivity.this, R.string.lb_collect_merchant_success,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DrugShopInfoActivity.this, R.string.lb_cancel_collect_merchant_success,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String message = response.getBody().getMessage();
                    Toast.makeText(DrugShopInfoActivity.this, message, Toast.LENGTH_SHORT).show();
                }
                dismissProgress();
            }

        }, getErrorListener()).setParams(requestParams));
    }

    /**
     * 初始化基本信息
     */
    private void initViewData(MerchantDetail.Result mDetail) {
        // Ignores a null result; otherwise it caches the details for markerDrugShop and fills the
        // header, tags and photo grids.
        if (null != mDetail) {
            merchantDetail = mDetail;
            String merchantPic = mDetail.getMerchantPic();
            float density = AndroidUtils.getDeviceDisplayDensity(this);
            // Asks for a logo size matched to screen density by exact float comparison: 0.75 gives
            // 170, 1 or 1.5 gives 226, and any other value such as 2.0 gives 452.
            if (density == 0.75f) {
                merchantPic = AndroidUtils.getImgUrl(merchantPic, 170, 170);
            } else if (density == 1 || density == 1.5f) {
                merchantPic = AndroidUtils.getImgUrl(merchantPic, 226, 226);
            } else {
                merchantPic = AndroidUtils.getImgUrl(merchantPic, 452, 452);
            }
            imageLoader.loadImage(merchantPic, ivDrugShopLogo, R.drawable.ic_loading_default,
                    R.drawable.img_drugstore_default);
            tvDrugShopName.setText(mDetail.getMerchantName());
            tvDrugShopAddress.setText(mDetail.getMerchantAddr());
            tvTime.setText(String.format(getString(R.string.drug_time), mDetail.getOpenHour()));
            // The call row is hidden when there is no mobile number.
            if (TextUtils.isEmpty(mDetail.getMerchantMobile())) {
                linearlayoutCall.setVisibility(View.GONE);
            }
            tvPhoneNumber.setText(mDetail.getMerchantMobile());
            // Any nonzero isCollect counts as favourited.
            if (mDetail.getIsCollect() == 0) {
                isCollection = false;
            } else {
                isCollection = true;
            }
            handleCollection(isCollection);
            String tags = mDetail.getTags();
            LayoutInflater inflater = LayoutInflater.from(DrugShopInfoActivity.this);
            // Existing tags are removed first so a reload does not repeat them.
            adjustLayout.removeAllViews();
            if (!TextUtils.isEmpty(tags)) {
                // For example, "a,b" becomes two tag views; an empty or null string hides the
                // whole services row.
                String[] strs = tags.split(",");
                for (String str : strs) {
                    View view = inflater.inflate(R.layout.tag_item, null);
                    TextView tv_tag_name = (TextView) view.findViewById(R.id.tv_tag_name);
                    tv_tag_name.setText(str);
                    adjustLayout.addView(view);
                }
                llDrugshopServices.setVisibility(View.VISIBLE);
            } else {
                llDrugshopServices.setVisibility(View.GONE);
            }
            List<MerchantDetail.Result.merchantPhoto> outdoorPhotos = mDetail.getMerchantPhoto();
            // A null or empty photo list shows the empty-state text and leaves the grid's old
            // contents in place.
            if (null != outdoorPhotos && !outdoorPhotos.isEmpty()) {
                tvOutdoorEmpty.setVisibility(View.GONE);
                // Cleared and refilled in place so outdoorAdapter keeps the same list.
                outdoorUrls.clear();
                outdoorUrls.addAll(mDetail.getMerchantPhoto());
                initGridView(gridviewOutdoor, outdoorUrls.size());
                outdoorAdapter.notifyDataSetChanged();
            } else {
                tvOutdoorEmpty.setVisibility(View.VISIBLE);
            }
            List<MerchantDetail.Result.merchantPhoto> naturalPhotos = mDetail.getMerchantQualification();
            if (null != naturalPhotos && !naturalPhotos.isEmpty()) {
                tvInaturalEmpty.setVisibility(View.GONE);
                naturalUrls.clear();
                naturalUrls.addAll(mDetail.getMerchantQualification());
                initGridView(gridviewNatural, naturalUrls.size());
                naturalAdapter.notifyDataSetChanged();
            } else {
                tvInaturalEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets only the star icon and label; callers keep isCollection in sync.
     */
    private void handleCollection(boolean isCollection) {
        if (isCollection) {
            ivCollection.setImageResource(R.drawable.ic_star_collection_selected);
            tvCollection.setText(getString(R.string.lb_already_collect_merchant));
        } else {
            ivCollection.setImageResource(R.drawable.ic_star_collection_normal);
            tvCollection.setText(getString(R.string.lb_btn_collection));
        }
    }

    /**
     * 外景图自然条件控制
     */
    private void initGridView(GridView gridview, int count) {
        // Lays the photos out in one scrolling row. For example, deviceWidth 1080 and 55dp equal
        // to 165px give a cell width of (1080-165)/2 = 457. With 3 photos the row is 457*3 +
        // 2*dip2px(15) wide. A count of 0 changes nothing.
        if (count >= 1) {
            // Requires the grid's parent to be a LinearLayout, otherwise this cast fails.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gridview.getLayoutParams();
            int width = (deviceWidth - AndroidUtils.dip2px(this, 55)) / 2;
            layoutParams.width = (width * count) + (count - 1) * AndroidUtils.dip2px(DrugShopInfoActivity.this, 15);
            // Height keeps a 308:232 aspect; for a width of 457 that is 457*232/308 = 344 after
            // integer division.
            layoutParams.height = width * 232 / 308;
            gridview.setColumnWidth(width);// 设置列表项宽
            gridview.setStretchMode(GridView.NO_STRETCH);
            gridview.setHorizontalSpacing(15); // 设置列表项水平间距
            // Setting the column count to the item count keeps every photo in a single row.
            gridview.setNumColumns(count);// 设置列数量
        }
    }

    /**
     * 显示药店活动信息
     */
    private void initDiscountActivity(DiscountActivityInfoBean.Result decountActivity) {
        // Builds a new adapter for each response, so a reload replaces the banner pages.
        if (null != decountActivity) {
            List<DiscountActivity> discountActivityResults = decountActivity.getDataList();
            if (null != discountActivityResults && !discountActivityResults.isEmpty()) {
                // Throws NumberFormatException if merchantId is not numeric.
                int mId = Integer.parseInt(merchantId);
                int showStyle = decountActivity.getShowStyle();
                DiscountActivitiesAdapter adapter = new DiscountActivitiesAdapter(mFragmentManager, mId, showStyle,
                        discountActivityResults);
                vpActivities.setAdapter(adapter);
                if (discountActivityResults.size() > 1) {
                    indicator.setPointNum(discountActivityResults.size());
                    indicator.setPointBackgroud(R.drawable.selector_banner_point_discount_activity);
                    // Starts near the middle of the adapter's range on a page that shows the first
                    // activity; for example, if getCount() were 1000 with 3 activities, 500 % 3 =
                    // 2 gives 498, a multiple of 3.
                    int centerPosition = adapter.getCount() / 2 % discountActivityResults.size();
                    int initialPosition = adapter.getCount() / 2 - centerPosition;
                    indicator.setViewPager(vpActivities, initialPosition);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }
                llDiscountActivities.setVisibility(View.VISIBLE);
            } else {
                llDiscountActivities.setVisibility(View.GONE);
            }
            // Runs even for an empty list; startPlay then decides from whatever point count the
            // indicator already has.
            startPlay();
        }
    }

    /**
     * 显示促销药品
     */
    private void initPromotionsArea(PromotionDrugInfoBean.Result promotionsArea) {
        // Each of the four areas follows the same rule: clear the backing list, hide the area if
        // the list is null or empty, otherwise show at most DRUG_LIMIT_NUMBER items.
        if (null != promotionsArea) {
            // 特价药品专区
            List<PromotionDrugInfo> saleAreaResults = promotionsArea.getSpecialDrugList();
            // Cleared before the check so an empty response also empties the grid.
            saleAreaList.clear();
            if (null != saleAreaResults && !saleAreaResults.isEmpty()) {
                rlSaleArea.setVisibility(View.VISIBLE);
                // Only a list longer than the limit reveals the "more" link; for example, 4 items
                // show 3.
                if (saleAreaResults.size() > DRUG_LIMIT_NUMBER) {
                    tvSaleAreaMore.setVisibility(View.VISIBLE);
                    saleAreaList.addAll(saleAreaResults.subList(0, DRUG_LIMIT_NUMBER));
                } else {
                    saleAreaList.addAll(saleAreaResults);
                }
                saleAreaAdapter.notifyDataSetChanged();
            } else {
                rlSaleArea.setVisibility(View.GONE);
            }
            // 免费药品专区
            List<PromotionDrugInfo> giftAreaResults = promotionsArea.getGiftDrugList();
            giftAreaList.clear();
            if (null != giftAreaResults && !giftAreaResults.isEmpty()) {
                rlGiftArea.setVisibility(View.VISIBLE);
                if (giftAreaResults.size() > DRUG_LIMIT_NUMBER) {
                    tvGiftAreaMore.setVisibility(View.VISIBLE);
                    giftAreaList.addAll(giftAreaResults.subList(0, DRUG_LIMIT_NUMBER));
                } else {
                    giftAreaList.addAll(giftAreaResults);
                }
                giftAreaAdapter.notifyDataSetChanged();
            } else {
                rlGiftArea.setVisibility(View.GONE);
            }
            // 区分是显示最新药品还是精选药品
            type = promotionsArea.getType();
            if (type == 1) {
                tvGoodsAreaTitle.setText(getString(R.string.lb_drugshop_goods));
            } else {
                tvGoodsAreaTitle.setText(getString(R.string.lb_drugshop_lastest));
            }
            List<PromotionDrugInfo> goodsAreaResults = promotionsArea.getGoodOrNewDrugList();
            goodsAreaList.clear();
            if (null != goodsAreaResults && !goodsAreaResults.isEmpty()) {
                rlGoodsArea.setVisibility(View.VISIBLE);
                if (goodsAreaResults.size() > DRUG_LIMIT_NUMBER) {
                    tvGoodsAreaMore.setVisibility(View.VISIBLE);
                    goodsAreaList.addAll(goodsAreaResults.subList(0, DRUG_LIMIT_NUMBER));
                } else {
                    goodsAreaList.addAll(goodsAreaResults);
                }
                goodsAreaAdapter.notifyDataSetChanged();
            } else {
                rlGoodsArea.setVisibility(View.GONE);
            }
            // 套餐药品
            ArrayList<PromotionDrugInfo> suitAreaResults = promotionsArea.getSuitDrugList();
            suitAreaList.clear();
            if (null != suitAreaResults && !suitAreaResults.isEmpty()) {
                rlSuitArea.setVisibility(View.VISIBLE);
                if (suitAreaResults.size() > DRUG_LIMIT_NUMBER) {
                    tvSuitAreaMore.setVisibility(View.VISIBLE);
                    suitAreaList.addAll(suitAreaResults.subList(0, DRUG_LIMIT_NUMBER));
                } else {
                    suitAreaList.addAll(suitAreaResults);
                }
                suitAreaAdapter.notifyDataSetChanged();
            } else {
                rlSuitArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示最近一条评价
     */
    private void initMerchantEvaluateData(GetMerchantEvaluatesBean.Result result) {
        // A total of 0 hides the comment block; otherwise the first item of the data list is
        // shown.
        if (null != result) {
            int userCommentCount = result.getTotal();
            if (userCommentCount > 0) {
                llComment.setVisibility(View.VISIBLE);
                // 总评价次数
                tvTotalComment.setText(String.format(getString(R.string.user_evaluate_count), userCommentCount));
                // Relies on the data list holding at least one item whenever the total is above 0.
                GetMerchantEvaluatesBean.MerchantEvaluate evaluate = result.getDataList().get(0);
                // 评价id
                commentId = evaluate.getId();
                // 手机号码
                String userTel = evaluate.getUserTel();
                userPhoneNumber.setText(AndroidUtils.getHideMobileNum(userTel));
                // 评价日期
                long evaluateTime = evaluate.getEvaluateTime();
                // The evaluation time is used as epoch milliseconds, for example rendered as
                // 2015.03.07; Locale.US keeps the digits ASCII.
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
                userCommentDate.setText(format.format(new Date(evaluateTime)));
                // 赞数量
                userfulCount = evaluate.getEffectiveNum();
                tvUserfulCount.setText(String.format(getString(R.string.zan_count), userfulCount));
                // 评价星级
                rbCommentPoint.setRating(evaluate.getEvaluateStar());
                // 评价内容
                tvSpreadSprink.setText(evaluate.getEvaluateContent());
                imageLoader.loadImage(evaluate.getUserPic(), userHeadPic, R.drawable.img_user_default);
            } else {
                llComment.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Reloads only on RESULT_OK: code 17 reloads the evaluation, while codes 1 and 18 reload
        // every section.
        if (resultCode == RESULT_OK) {
            if (requestCode == 17) {
                doGetMerhantEvaluateTask();
            } else if (requestCode == 1) {
                doGetMerchantAllInfoTask();
            } else if (requestCode == 18) {
                doGetMerchantAllInfoTask();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the category panel is visible, the back key only hides it and returns true;
        // otherwise the default handling decides.
        boolean isDown = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !mCategoryFragment.isHidden()) {
            mCategoryFragment.hideCategoryInfo(mFragmentManager);
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the banner timer when the screen comes back, provided there are multiple
        // activities.
        startPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the banner timer so no messages are posted while the screen is paused.
        stopPlay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared Universal Image Loader instance, which halts its pending loads for the
        // whole process.
        ImageLoader.getInstance().stop();
    }

}
