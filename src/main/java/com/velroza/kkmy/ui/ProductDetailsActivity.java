/*
 * Shows one drug as sold by one merchant: it reads the drug id, merchant id and name from the
 * starting intent, posts them to the merchant drug detail endpoint, and fills a two-page snap
 * layout whose first page holds pictures, price, delivery, gifts, shop and suit sections and whose
 * second page hosts instruction and comment tabs. The snap layout stays invisible until a response
 * with a result arrives, and a failed or offline request disables the add-to-cart button.
 * getDataSuccess must run setPrice and setGift before it builds the add-to-cart dialog, because
 * the dialog takes drugPrice and giftInfoStr when it is constructed. The cart, collect and inquiry
 * actions send a user who is not logged in to the login screen; the cart and collect actions pass
 * request codes so that onActivityResult can open the right dialog after a successful login. Cart
 * changes are posted to the server, and the returned count and total update both this screen and
 * the application-wide user data.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DiscountActivity;
import com.velroza.kkmy.bean.GiftInfo;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.bean.MenuItemBean;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.ProductDetailSuitInfo;
import com.velroza.kkmy.bean.ProductDetailsBean;
import com.velroza.kkmy.bean.ShopInfo;
import com.velroza.kkmy.bean.SuitInfo;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.DrugDetailsGiftAdapter;
import com.velroza.kkmy.ui.adapter.ProductDetailsActivityAdapter;
import com.velroza.kkmy.ui.adapter.SuitGridAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.MedicineCommentFragment;
import com.velroza.kkmy.ui.fragment.MedicineInstructionFragment;
import com.velroza.kkmy.ui.snapscrollview.ProductContentPage;
import com.velroza.kkmy.ui.snapscrollview.ProductDetailInfoPage;
import com.velroza.kkmy.ui.snapscrollview.SnapPageLayout;
import com.velroza.kkmy.ui.widget.AddToShoppingCartDialog;
import com.velroza.kkmy.ui.widget.AdjustLayout;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.CollectDialog;
import android.support.v4.app.FragmentTabHost;
import com.velroza.kkmy.ui.widget.MenuPopWindow;
import com.velroza.kkmy.ui.widget.MyGridView;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 商品详情页面
 */
public class ProductDetailsActivity extends BaseActivity implements View.OnClickListener, MedicineInstructionFragment.IntroductScrollListener
{
    /**
     * Not referenced by name below; setPrice compares isTe against the literal 1, so both must
     * keep the same value.
     */
    public static final int TYPE_PRICE_TE = 1; // 特价
    
    /** 菜单类型: 0到首页  1收藏  2分享 3询问 */
    public static final int TYPE_TOHOME = 0;
    /**
     * The four menu constants match the positions initMenuPop adds items in (home, collect, share,
     * inquiry), and the item click switch dispatches on those same positions, so reordering the
     * menu list changes which action each constant describes.
     */
    public static final int TYPE_COLLECT = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_INQUERY = 3;
    
    /** 是否可以配送 1，可以 3，不可以 */
    public static final int TYPE_CAN_SEND = 1; 
    /**
     * Only TYPE_CAN_SEND gets its own text in setSendType; this value and every other value fall
     * through to the pickup text.
     */
    public static final int TYPE_CANNOT_SEND = 3; 
    
    /**
     * Request codes 0, 1, TYPE_INQUERY (3) and ADD_KIT_CODE (100) are all case labels in
     * onActivityResult, so each must keep a distinct value.
     */
    private final static int LOGIN_REQUEST_CODE = 0; // 登录返回后打开购物车
    private final static int LOGIN_REQUEST_COLLECT = 1;// 为了区分是登陆返回的收藏

    /**
     * Request code for creating a new medicine kit from the collect dialog; on return the dialog
     * reloads its kit list.
     */
    private final static int ADD_KIT_CODE = 100;
    
    /**
     * Set to -1 by getBundle when the intent carries no such extra, and that -1 is then sent to
     * the server and passed to the tab fragments unchanged.
     */
    private int drugId;
    private int merchantId;
    /**
     * Shown as the title until the detail response replaces it with the server's name.
     */
    private String drugName;
    
    // view
    private SnapPageLayout snapPageLayout = null;
    // 图片滑动
    private CirculatoryViewPager productPicCvp;
    //标题
    private TextView titleTxt;
    //返回键和菜单键
    private Button backBtn;
    private ImageView menuImg;
    //购物车
    private ShoppingCartView shoppingCart;
    //购物车价格
    private TextView shopCartPriceTxt;
    //加入购物车按钮
    private Button addToCartBtn;

    // 更多商品详情界面
    private ProductContentPage moreContentPage = null;
    /**
     * The two pages handed to snapPageLayout in order; screen 0 is the detail page, and back()
     * relies on that index.
     */
    private ProductDetailInfoPage detailInfoPage = null;
    // 更多按钮
    private TextView showMoreTxt;
    // tabhost
    private FragmentTabHost mTabHost;
    
    //图片
    private ArrayList<String> productPics = new ArrayList<String>();
    //数字转换
    private FormatNumberUtil numberUtil;
    //用户信息
    private UserInfoPreference userInfoPf;
    //网络图片加载
    private KkmyImageLoader imageLoader;
    //图文详情
    private MedicineInstructionFragment instructionFragment = null;
    //悬浮菜单
    private MenuPopWindow menuPopWindow = null;
    // 图片预览
    private PicturePreviewDialog previewDialog;
    // 分享
    private ShareDialog shareDialog;
    // 添加购物车dialog
    private AddToShoppingCartDialog cartDialog;
    
    /**
     * The list behind the gift adapter; giftItemListener reads items from this field by row
     * position, not from the list setGift receives.
     */
    private ArrayList<GiftInfo> giftDatas = new ArrayList<GiftInfo>();
    
    
    /**
     * Filled by setSuitData and shared by reference with suitAdapter, so it is cleared and
     * refilled in place instead of being replaced.
     */
    private ArrayList<SuitInfo> suitDatas = new ArrayList<SuitInfo>();
    
    // 药品名字
    private TextView drugNameTxt;
    
    /**
     * Parallel arrays indexed together in initTabhost: entry i of each describes tab i.
     */
    private Class<?> tabContents[];
    private String tabNames[];
    private int tabBgIds[];
    
    //处方药
    private TextView prescriptionLabelTxt;
    /**
     * Both prescription views are shown or hidden together by setCf.
     */
    private TextView prescriptionWarnTxt;
    //生产企业
    private TextView manufacturerNameTxt;
    //药品规格
    private TextView sizeTxt;
    //价格
    private TextView priceTxt;
    private TextView priceTypeTxt;
    /**
     * Visible only for special-price items, where it shows the pre-discount price.
     */
    private TextView originalPriceTxt;
    //送货
    private TextView sendTypeTxt;
    //赠品
    private TextView giftConditionTxt;
    /**
     * Gift rows; a click opens the matching gift's detail screen.
     */
    private MyListView giftList;
    //药店详情
    private LinearLayout shopDetailsLlayout;
    //药店logo
    private ImageView shopLogoImg;
    //药店名称
    private TextView shopNameTxt;
    //药店标签
    private AdjustLayout shopLabelAlayout;
    //药店活动
    private MyListView shopActivitiesList;
    //药店电话
    private LinearLayout shopPhoneTxt;
    //药店地址
    private LinearLayout shopLocationTxt;
    //药店问诊
    private LinearLayout shopInquryTxt;
    //药店评价
    private LinearLayout shopCommendLlayout;
    //套餐
    private LinearLayout drugSuitLayout;
    private TextView suitPriceTxt;
    private MyGridView suitGrid;
    private TextView suitCountTxt;
    /**
     * Tapping this view opens the suit list for the same drug and merchant.
     */
    private View intoSuitlsitView;
    //药店电话
    private String shopPhone;
    //药店完整信息
    private OrderBean.Body.Result shopDetails;
    
    /**
     * Created lazily by collect() or after a login for collecting, then reused so later opens only
     * reload the kit list.
     */
    private CollectDialog collectDialog;

    // 赠品字符串
    private String giftInfoStr;

    // 套餐适配器
    private SuitGridAdapter suitAdapter;
    // 药品价格
    private float drugPrice;
    
    /**
     * 进入商品详情
     * @param mContext
     * @param drugId
     * @param merchantId
     * @param drugName
     */
    public static void intoProductDetailsActivty(Context mContext, int drugId, int merchantId, String drugName)
    {
        // The three extras written here are the ones getBundle reads back, so the key strings must
        // match on both sides.
        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
        intent.putExtra("drugId", drugId);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("drugName", drugName);
        mContext.startActivity(intent);
    }
    
    /**
     * 进入商品详情
     * @param mContext
     * @param drugId
     * @param merchantId
     * @param drugName
     */
    public static void intoActivtyForResult(Context mContext, int drugId, int merchantId, String drugName)
    {
        // The cast requires mContext to be an Activity; any other Context throws
        // ClassCastException here. The caller receives its result under TYPE_INQUERY after back()
        // sets RESULT_OK.
        Intent intent = new Intent(mContext, ProductDetailsActivity.class);
        intent.putExtra("drugId", drugId);
        intent.putExtra("merchantId", merchantId);
        intent.putExtra("drugName", drugName);
        ((Activity) mContext).startActivityForResult(intent, TYPE_INQUERY);
    }
    
    /**
     * 获取intent bundle
     */
    private void getBundle()
    {
        // Fills drugId, merchantId and drugName, which setAttribute and initTabhost read later, so
        // this must run before the views are built.
        Intent intent = getIntent();
        if (intent != null)
        {
            drugId = intent.getIntExtra("drugId", -1);
            merchantId = intent.getIntExtra("merchantId", -1);
            drugName = intent.getStringExtra("drugName");

        }
    }

    @Override
    protected void initData()
    {
        
        // Number formatter shared by every price and money value on this screen.
        numberUtil = FormatNumberUtil.getInstance(1);
        imageLoader = new KkmyImageLoader(this);
        userInfoPf = new UserInfoPreference(this);
        // Reads the intent last, after the helpers it does not depend on are created.
        getBundle();
    }

    @Override
    protected void initView()
    {
        // Only the title bar and bottom cart bar come from this layout; the page contents are
        // inflated separately in setAttribute.
        setContentView(R.layout.activity_product_details);
        snapPageLayout = (SnapPageLayout) findViewById(R.id.flipLayout);
        // 初始化标题栏
        titleTxt = (TextView) findViewById(R.id.txt_title);
        backBtn = (Button) findViewById(R.id.btn_back);
        
        menuImg = (ImageView) findViewById(R.id.img_menu);
        shoppingCart = (ShoppingCartView) findViewById(R.id.shopping_cart);
        shopCartPriceTxt = (TextView) findViewById(R.id.txt_shopcart_price);
        
        addToCartBtn = (Button) findViewById(R.id.btn_addto_cart);
        
        // Builds the popup menu now so the menu button can show it as soon as it is tapped.
        initMenuPop();

    }

    /**
     * Wires the pages, sizes the banner and starts the detail request; getDetailView must run
     * before any of the page fields below are used, because it is where they are assigned.
     */
    @Override
    protected void setAttribute()
    {
        // 视图不可见
        snapPageLayout.setVisibility(View.INVISIBLE);
        // Shows the name passed in the intent while the request is in flight.
        titleTxt.setText(drugName);
        // 添加更多页面视图
        detailInfoPage = new ProductDetailInfoPage(this, getDetailView());
        moreContentPage = new ProductContentPage(this, getMoreContentView());
        // Attaches the two pages to the snap layout, detail page first.
        snapPageLayout.setSnapPages(detailInfoPage, moreContentPage);
        
        // productPicCvp is only non-null after getDetailView has run on the line above.
        productPicCvp.setPageOnClick(bannerListener);
        // 按屏幕宽度设置图片高度
        ViewGroup.LayoutParams picLp = productPicCvp.getLayoutParams();
        // Keeps a 750:575 aspect ratio: on a 1080-pixel-wide screen the height becomes round(1080
        // * 575 / 750) = 828 pixels. The existing params object is changed in place before the
        // first layout.
        picLp.height = Math.round(AndroidUtils.getDeviceWidth(this) * 575.0F / 750.0F);
        
        giftList.setOnItemClickListener(giftItemListener);

        backBtn.setOnClickListener(this);
        shopDetailsLlayout.setOnClickListener(this);
        shopPhoneTxt.setOnClickListener(this);
        shopLocationTxt.setOnClickListener(this);
        shopInquryTxt.setOnClickListener(this);
        shopCommendLlayout.setOnClickListener(this);
        addToCartBtn.setOnClickListener(this);
        
        menuImg.setOnClickListener(this);
        
        showMoreTxt.setOnClickListener(this);
        
        //套餐
        drugSuitLayout.setOnClickListener(this);
        // Both the suit area and this view are registered here, but onClick only handles the
        // view's id, so tapping the rest of the suit area does nothing.
        intoSuitlsitView.setOnClickListener(this);
        // 加载网络数据
        getProductDetail();
    }
    
    /**
     * 获取商品详情
     * @return
     */
    private View getDetailView()
    {
        // Inflated without a parent; the snap layout page takes ownership of this view.
        View view = getLayoutInflater().inflate(R.layout.page_product_detail, null);
        
        // Every field found in this method belongs to the detail page and is null until it runs.
        productPicCvp = (CirculatoryViewPager) view.findViewById(R.id.cvp_product_pic);
        
        //drug base info
        drugNameTxt = (TextView) view.findViewById(R.id.txt_drug_name);
        prescriptionLabelTxt = (TextView) view.findViewById(R.id.txt_prescription_drug);
        prescriptionWarnTxt = (TextView) view.findViewById(R.id.txt_prescription_drug_warn);
        manufacturerNameTxt = (TextView) view.findViewById(R.id.txt_manufacturer_name);
        sizeTxt = (TextView) view.findViewById(R.id.txt_size);
        priceTxt = (TextView) view.findViewById(R.id.txt_price);
        priceTypeTxt = (TextView) view.findViewById(R.id.txt_price_type);
        originalPriceTxt = (TextView) view.findViewById(R.id.txt_original_price);
        sendTypeTxt = (TextView) view.findViewById(R.id.txt_send_tpe);
        giftConditionTxt = (TextView) view.findViewById(R.id.txt_gift_condition);
        giftList = (MyListView) view.findViewById(R.id.list_gift);
        
        //shop base info
        shopDetailsLlayout = (LinearLayout) view.findViewById(R.id.llayut_shop_details);
        shopLogoImg = (ImageView) view.findViewById(R.id.img_shop_logo);
        shopNameTxt = (TextView) view.findViewById(R.id.txt_shop_name);
        shopLabelAlayout = (AdjustLayout) view.findViewById(R.id.adjustlayout);
        shopActivitiesList = (MyListView) view.findViewById(R.id.list_shop_activities);
        shopPhoneTxt = (LinearLayout) view.findViewById(R.id.llayout_shop_phone);
        shopLocationTxt = (LinearLayout) view.findViewById(R.id.llayout_shop_location);
        shopInquryTxt = (LinearLayout) view.findViewById(R.id.llayout_shop_inquery);
        shopCommendLlayout = (LinearLayout) view.findViewById(R.id.llayout_shop_commend);
        
        //show more
        showMoreTxt = (TextView) view.findViewById(R.id.txt_show_more);
        
        //suit
        drugSuitLayout = (LinearLayout)  view.findViewById(R.id.llayut_drug_suit);
        suitPriceTxt = (TextView)  view.findViewById(R.id.txt_suit_price);
        suitCountTxt  = (TextView)  view.findViewById(R.id.txt_suit_count);
        suitGrid = (MyGridView)  view.findViewById(R.id.grid_suit);
        intoSuitlsitView = view.findViewById(R.id.view_into_suitlsit);
        // Returned to setAttribute, which wraps it in the ProductDetailInfoPage.
        return view;
    }
    
    /**
     * 获取图文内容
     * @return
     */
    private View getMoreContentView()
    {
        // Second snap page, holding the tab host for instructions and comments.
        View view = getLayoutInflater().inflate(R.layout.page_product_content, null);
        // drugId must already be set here, because the tab fragment bundles copy it.
        initTabhost(view);
        return view;
    }
    
    /**
     * 初始化图文和评论tab
     * @param view
     */
    private void initTabhost(View view)
    {
        // init
        mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        // Fragments for the tabs are placed into product_tab_content inside the inflated page.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.product_tab_content);
        // 计算每个tab宽度
        int tabWidth = (int) (AndroidUtils.getDeviceWidth(this) - AndroidUtils.dip2px(this, 20)) / 2;

        // The loop below runs once per name in this resource array, but tabBgIds and tabContents
        // hold two entries each, so the array must not have more than two names.
        tabNames = getResources().getStringArray(R.array.shop_medicine_tabnames);
        tabBgIds = new int[] { R.drawable.selector_medicine_left, R.drawable.selector_medicine_right };
        tabContents = new Class[] { MedicineInstructionFragment.class, MedicineCommentFragment.class };
        // add tab 添加两个tab 图文和评论
        for (int i = 0; i < tabNames.length; i++)
        {
            // Each tab uses its name as the tab id and a custom indicator view with its own
            // background selector.
            TabHost.TabSpec mTabSpect = mTabHost.newTabSpec(tabNames[i]).setIndicator(getTabView(tabNames[i], tabBgIds[i]));
            Bundle bundle = new Bundle();
            // Every tab fragment receives the same drugId as a string plus the fromShop flag.
            bundle.putString("drugId", String.valueOf(drugId));
            // 从商品详情中点击评论过来
            bundle.putBoolean("fromShop", true);
            // The tab's indicator view exists only after addTab, which is why its layout params
            // are set inside the loop afterwards.
            mTabHost.addTab(mTabSpect, tabContents[i], bundle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i == 0)
            {
                // Only the first tab gets a 10dp left margin, offsetting the pair from the left
                // edge.
                lp.leftMargin = AndroidUtils.dip2px(this, 10);
            }
            mTabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
        }
        // Applied once after all tabs are added.
        mTabHost.getTabWidget().setBackgroundColor(getResources().getColor(R.color.white));
        // Tells the content page whether the current tab's content is scrolled to its top, which
        // the page uses for snapping back to the detail page.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
        {
            @Override
            public void onTabChanged(String tabId)
            {
                LogUtil.d("com.velroza.kkmy", "tabId :" + tabId);
                // The comment tab (index 1) always reports not at top; the instruction tab reports
                // its fragment's own state once refleshIntroduct has located it.
                if (mTabHost.getCurrentTab() == 1)
                {
                    moreContentPage.setTop(false);
                } else if (instructionFragment != null)
                {
                    moreContentPage.setTop(instructionFragment.isTop());
                }
            }
        });
    }
    
    /**
     * 获取自定义Tabview
     * @param tabName
     * @param resId
     * @return
     */
    private View getTabView(String tabName, int resId)
    {
        // Inflated with no parent and attachToRoot false; the tab widget adds it later.
        View view = getLayoutInflater().inflate(R.layout.medicine_tabs_item, null, false);
        TextView tvTabName = (TextView) view.findViewById(R.id.medicine_tab_tv);
        tvTabName.setText(tabName);
        // The selector passed in gives each tab its left or right style.
        tvTabName.setBackgroundResource(resId);
        return view;
    }
    
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Stops the banner rotation while the screen is not visible; onResume starts it again.
        productPicCvp.stopCirculation();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        productPicCvp.startCirculation();
    }

    /**
     * 图片滑动监听 显示预览
     */
    private CirculatoryViewPager.PageClickListenner bannerListener = new CirculatoryViewPager.PageClickListenner()
    {

        @Override
        public void click(int position)
        {
            // Guards an empty picture list; the preview opens only when at least one entry exists.
            if (productPics.size() == 0)
            {
                return;
            }
            showPreviewDialog();
        }
    };
    
    private void showPreviewDialog()
    {
        // The dialog is created by setDrugPics, so a click before the first successful load does
        // nothing.
        if (previewDialog != null)
        {
            previewDialog.show();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        // Dispatches the listeners set in setAttribute; ids with no case here (including the suit
        // layout) fall to default and are ignored.
        switch (v.getId())
        {
        case R.id.btn_back:
            back();
            break;
            
        case R.id.img_menu:
            // Anchors the popup to the menu icon.
            menuPopWindow.showPopWin(menuImg);
            break;
            
        case R.id.btn_addto_cart:
            // May redirect to login instead of opening the quantity dialog; see addShoppingCart.
            addShoppingCart();
            
            break;
           
        //查看套餐
        case R.id.view_into_suitlsit:
            SuitListActivity.intoActivity(this, drugId, merchantId);
            break;
         //去药店详情
        case R.id.llayut_shop_details:
            // The shop screens take the merchant id as a string.
            DrugShopInfoActivity.intoActivity(this, String.valueOf(merchantId));
            break;
        //打电话
        case R.id.llayout_shop_phone:
            contactShop();
            break;
        //查看地址
        case R.id.llayout_shop_location:
            viewShopLocation();
            break;
        //去问诊
        case R.id.llayout_shop_inquery:
            toInqurey();
            break;    
        //去评论
        case R.id.llayout_shop_commend:
            Intent intent = new Intent(this, MerchantEvaluateActivity.class);
            intent.putExtra("merchantId", String.valueOf(merchantId));
            startActivity(intent);
            break;
        case R.id.txt_show_more:
            // Moves the snap layout to the instruction and comment page.
            snapPageLayout.snapToNext();
            break;
        default:
            break;
        }
    }
    
    /**
     * 获取商品详情
     */
    private void getProductDetail()
    {
        // 无网络 不进行数据请求
        if (!AndroidUtils.isNetworkAvailable(this))
        {
            // Offline path: the page stays hidden and the cart button disabled without any request
            // being sent.
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            getDataFail();
            return;
        }
        // The progress dialog is dismissed in both the success and the error listener.
        showProgress(null, null, true);
        // 参数
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("drugId", drugId);
        params.put("merchantId", merchantId);
        params.put("areaId", "");
        
        // Turns the raw parameter map into the final POST form parameters.
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/drug/getMerchantDrugDetail.do");
        // Builds a query-style URL from the same parameters only for logging; the request itself
        // is a POST with form parameters.
        LogUtil.i("com.velroza.kkmy", "获取店内药品详情（新）：" + HttpUrlConstant.getUrl(this, "/drug/getMerchantDrugDetail.do", params));
        executeRequest(new FastJsonRequest<ProductDetailsBean>(Request.Method.POST, url, ProductDetailsBean.class, new Response.Listener<ProductDetailsBean>()
        {
            @Override
            public void onResponse(ProductDetailsBean bean)

            {
                dismissProgress();
                // Dismissing first means the dialog closes even when getDataSuccess returns early
                // on an empty body.
                getDataSuccess(bean);
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                dismissProgress();
                Toast.makeText(ProductDetailsActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
                // Network or parse errors leave the same state as the offline path.
                getDataFail();
            }
        })
        .setParams(lastParams));
    }
    /**
     * 加载数据失败
     */
    private void getDataFail()
    {
        // Called on the offline and error paths; it never re-enables anything, so only a later
        // successful load restores the screen.
        addToCartBtn.setEnabled(false);
        snapPageLayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * 加载数据成功处理
     * @param bean
     */
    private void getDataSuccess(ProductDetailsBean bean)
    {
        // A body with no result returns without showing the page, so the screen keeps its pre-load
        // state.
        if (bean == null || bean.getBody() == null || bean.getBody().getResult() == null)
        {
            return;
        }
        // 允许点
        addToCartBtn.setEnabled(true);
        // 视图
        snapPageLayout.setVisibility(View.VISIBLE);
        
        ProductDetailsBean.Body.ProductDetails details = bean.getBody().getResult();
        // Merchant data nested in the result; every shop-related step below is skipped when it is
        // null.
        ShopInfo shopInfo = bean.getBody().getResult().getKkmyMerchantBean();
        // 设置信息
        titleTxt.setText(details.getNrName());

        // Pictures are set first so the banner and preview dialog have data before the page
        // becomes usable.
        setDrugPics(details.getNrPic());
        setCf(details.getIsCf());
        drugNameTxt.setVisibility(View.VISIBLE);
        drugNameTxt.setText(details.getNrName());
        manufacturerNameTxt.setText(details.getNrProduceUnit());
        sizeTxt.setText(details.getNrSpecifications());
        // Also sets drugPrice, which the cart dialog below needs at construction.
        setPrice(details.getPrice(), details.getSalePrice(), details.getIsTe());
        // A response without a merchant bean shows the drug without the shop's part.
        if (shopInfo != null)
        {
            setSendType(shopInfo.getSendType(), shopInfo.getLimitMoney(), shopInfo.getPayMoney());
        }
        // Also builds giftInfoStr, which the cart dialog below needs at construction.
        setGift(details.getBuyNum(), details.getGiftList());
        
        if (shopInfo != null)
        {
            // Requests a 180x180 version of the shop logo, with loading and fallback drawables.
            imageLoader.loadImage(AndroidUtils.getImgUrl(shopInfo.getMerchantPic(), 180, 180), shopLogoImg, R.drawable.ic_loading_default, R.drawable.img_drugstore_default);
            shopNameTxt.setText(shopInfo.getMerchantName());
            // Tags are appended to the label layout; nothing removes earlier ones first.
            setTsTags(shopInfo.getTags());
            setShopActivities(shopInfo.getDiscountActivityList());
            shopPhone = shopInfo.getMerchantmobile();
            shopDetails = shopInfo.getShopDetails();
        }
        
        // Passes the instruction content to the first tab fragment; failures there are caught
        // inside refleshIntroduct.
        refleshIntroduct(details.getIntroducJson());
        // Sold out when the drug is marked with updown value 1 or has zero stock; the button is
        // disabled and no cart dialog is created.
        if (details.getDrugupdown() == 1 || details.getStock() == 0)
        {
            addToCartBtn.setText(R.string.txt_sale_out);
            addToCartBtn.setEnabled(false);
        } else
        {
            addToCartBtn.setText(R.string.txt_addto_shopcart);
            addToCartBtn.setEnabled(true);
            // Built only on the first successful load, so the price, picture and gift text it
            // captures are those of that load.
            if (cartDialog == null)
            {
                cartDialog = new AddToShoppingCartDialog(this, drugPrice, details.getDefaultPic(), giftInfoStr);
                cartDialog.setSubmitCartListener(submitCartListener);
            }
        } 
        // Suit data comes last; a missing or empty suit list leaves the suit section as it is.
        setSuitData(details.getMerchantSultBean());
    }
    
    /**
     * 加入购物车
     */
    private void addShoppingCart()
    {
        // 先登录
        if (!userInfoPf.getLoginState())
        {
            // Login returns through onActivityResult with LOGIN_REQUEST_CODE, which then opens the
            // quantity dialog.
            Intent loginIntent = new Intent(this, QuickLoginActivity.class);
            startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
        }
        // 选数量
        else if (cartDialog != null)
        {
            // Nothing opens if the dialog was never built, such as before the first load or for a
            // sold-out drug.
            cartDialog.show();
            // Resets the chosen quantity each time the dialog opens.
            cartDialog.resetCount();
        }
    }
    /**
     * 设置药品图片
     * @param nrPic
     */
    private void setDrugPics(ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic)
    {
        // Replaces the previous pictures on each call.
        productPics.clear();
        if (nrPic != null && nrPic.size() > 0)
        {
            for (int i = 0; i < nrPic.size(); i++)
            {
                // Each picture URL gets ".jpg" appended; a null URL becomes the text "null.jpg"
                // through String.valueOf.
                productPics.add(String.valueOf(nrPic.get(i).getPicUrl()) + ".jpg");
            }

        } else
        {
            // With no pictures, a single empty entry keeps the banner and preview at one page.
            productPics.add("");
        }
        // The pager takes the same list object the preview dialog uses.
        productPicCvp.setData(productPics);
        productPicCvp.startCirculation();
        // 更新预览图片集
        if (previewDialog != null)
        {
            // An existing dialog is refreshed with the new list; otherwise one is created over
            // productPics.
            previewDialog.reflesh(productPics);
        } else
        {
            createPreviewDialog();
        }
    }

    /**
     * 是否是处方药
     * @param isCf
     */
    private void setCf(String isCf)
    {
        // Only the exact lowercase string "y" marks a prescription drug; null or any other value
        // hides both views.
        if ("y".equals(isCf))
        {
            prescriptionLabelTxt.setVisibility(View.VISIBLE);
            prescriptionWarnTxt.setVisibility(View.VISIBLE);
        } else
        {
            prescriptionLabelTxt.setVisibility(View.GONE);
            prescriptionWarnTxt.setVisibility(View.GONE);
        }
    }

    /**
     * 设置药品价格
     * @param price
     * @param salePrice
     * @param isTe
     */
    private void setPrice(float price, float salePrice, int isTe)
    {
        // isTe 1 is a special price: with price 20 and salePrice 15 the screen shows 15, the
        // original-price line shows 20, and drugPrice becomes 15.
        if (1 == isTe)
        {
            priceTxt.setText(numberUtil.format(salePrice));
            // The original-price string resource receives the formatted list price as its single
            // argument.
            originalPriceTxt.setText(String.format(getResources().getString(R.string.txt_original_price), numberUtil.format(price)));
            priceTypeTxt.setVisibility(View.VISIBLE);
            originalPriceTxt.setVisibility(View.VISIBLE);
            drugPrice = salePrice;
        } else
        {
            priceTxt.setText(numberUtil.format(price));
            priceTypeTxt.setVisibility(View.GONE);
            originalPriceTxt.setVisibility(View.GONE);
            // Regular items show only the list price and use it as drugPrice.
            drugPrice = price;
        }
    }

    /**
     * 设置配送方式
     * @param sendType
     * @param limitMoney
     * @param payMoney
     */
    private void setSendType(int sendType, float limitMoney, float payMoney)
    {
        switch (sendType)
        {
        case TYPE_CAN_SEND:
            // Delivery text gets the formatted delivery fee and the minimum order amount rounded
            // to a whole number, for example a limitMoney of 29.6 becomes 30.
            sendTypeTxt.setText(String.format(getResources().getString(R.string.txt_sendtype), numberUtil.format(payMoney), Math.round(limitMoney)));
            break;
        case TYPE_CANNOT_SEND:
            sendTypeTxt.setText(R.string.txt_ziti);
            break;
        default:
            sendTypeTxt.setText(R.string.txt_ziti);
            break;
        }
    }

    /**
     * 设置赠送信息
     * @param buyNum
     * @param giftDatas
     */
    private void setGift(int buyNum, ArrayList<GiftInfo> giftDatas)
    {
        // No gift list, or an empty one, hides the gift section and leaves giftInfoStr at its
        // previous value.
        if (giftList == null || giftDatas == null || giftDatas.size() == 0)
        {
            giftConditionTxt.setVisibility(View.GONE);
            giftList.setVisibility(View.GONE);
            return;
        }
        
        // The condition text is formatted with buyNum and also starts the string given to the cart
        // dialog.
        String conditionStr =  String.format(getResources().getString(R.string.txt_drug_gift),  buyNum);
        StringBuffer buffer = new StringBuffer(conditionStr);
        for (int i = 0; i < giftDatas.size(); i++)
        {
            // 第一个不加，
            if (0 != i )
            {
                // A full-width comma separates gift entries; none goes before the first.
                buffer.append("，");
            }
            // Each entry is the gift name, "x" and its quantity, so two gifts read like "A x1, B
            // x2" after the condition text.
            buffer.append(giftDatas.get(i).getGoodName() + "x" + giftDatas.get(i).getGiveNum());
        }
        giftInfoStr = buffer.toString();

        giftConditionTxt.setVisibility(View.VISIBLE);
        giftConditionTxt.setText("买"+buyNum+"赠");
        giftList.setVisibility(View.VISIBLE);
        // 购买多少能获得赠品
        giftConditionTxt.setText(conditionStr);
        if (giftDatas != null && giftDatas.size() > 0)
        {
            // The adapter is built over the field list, which is the list giftItemListener reads
            // by position.
            this.giftDatas.addAll(giftDatas);
            giftList.setAdapter(new DrugDetailsGiftAdapter(this,this.giftDatas,1));
        
        }
        
    }

    /**
     * 追加标签
     * @param tags
     */
    private void setTsTags(String tags)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        String[] tagList = null;
        // Tags arrive as one comma-separated string; "a,b" yields two tags and a string without a
        // comma yields one.
        if(!TextUtils.isEmpty(tags)){
        	if(tags.contains(",")){
        		tagList = tags.split(",");
        	}else{
        		tagList=new String[]{tags};
        	}
        }
        // Empty or null input adds no tags.
        if (tagList == null || tagList.length == 0)
        {
            return;
        }
        for (int i = 0; i < tagList.length; i++)
        {
            // Each tag is its own inflated view added in order to the wrapping label layout.
            shopLabelAlayout.addView(getTagView(inflater, tagList[i]));
        }
    }
    
    /**
     * 获取标签视图
     * @param inflater
     * @param tagStr
     * @return
     */
    private View getTagView(LayoutInflater inflater, String tagStr)
    {
        // Inflated without a parent; the caller adds it to the label layout.
        View view = inflater.inflate(R.layout.tag_item, null);
        TextView tv_tag_name = (TextView) view.findViewById(R.id.tv_tag_name);
        tv_tag_name.setText(tagStr);
        return view;

    }

    /**
     * 设置店铺活动
     * @param activityList
     */
    private void setShopActivities(ArrayList<DiscountActivity> activityList)
    {
        // No activities hides the list and leaves any previous adapter in place.
        if (activityList == null || activityList.size() == 0)
        {
            shopActivitiesList.setVisibility(View.GONE);
            return;
        }
        shopActivitiesList.setVisibility(View.VISIBLE);
        // The activity rows are display only: the list is disabled and not clickable.
        shopActivitiesList.setEnabled(false);
        shopActivitiesList.setClickable(false);
        shopActivitiesList.setAdapter(new ProductDetailsActivityAdapter(this, activityList));
    }
    
    /**
     * 刷新图文详情
     * @param introducLists
     */
    private void refleshIntroduct(ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists)
    {
        try
        {
            // The first fragment in the support fragment manager is taken to be the instruction
            // tab and cached for later tab-change checks.
            if(instructionFragment == null)
            {
                instructionFragment = (MedicineInstructionFragment) getSupportFragmentManager().getFragments().get(0);
            }
            // Any exception here, such as an empty fragment list or an entry of another type, is
            // printed and the instructions stay as they were.
            instructionFragment.refleshData(introducLists);
        }
        catch (Exception e)
        {
           e.printStackTrace();
        }
        
    }
    /**
     * 拨打商家电话
     */
    private void contactShop()
    {

        // With no phone number from the merchant bean, a toast replaces the dialer.
        if (TextUtils.isEmpty(shopPhone))
        {
            Toast.makeText(this, R.string.nomobile, Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + shopPhone));
        startActivity(intent);

    }
    /**
     * 查看门店位置
     */
    private void viewShopLocation()
    {
        // The map screen takes a list, so the single shop is wrapped in one.
        ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
        shops.add(shopDetails);
        ChemistNearByActivity.startAction(this, shops, false, true);
    }

    /**
     * 创建预览图
     */
    private void createPreviewDialog()
    {
        // Only one preview dialog is ever created; later picture changes go through reflesh
        // instead.
        if (previewDialog == null)
        {
            previewDialog = new PicturePreviewDialog(this, productPics, R.drawable.ic_load_fail);
            previewDialog.setPageOnClick(new CirculatoryViewPager.PageClickListenner()
            {
                @Override
                public void click(int postiton)
                {
                    // Tapping a picture in the preview closes the preview.
                    if (previewDialog != null && previewDialog.isShowing())
                    {
                        previewDialog.cancel();
                    }

                }
            });
        }
    }
    // 从MedicineInstructionFragment回调过来
    @Override
    public void scrollToTop(boolean isTop)
    {
        // Relays the instruction fragment's scroll state so the content page knows whether it may
        // snap back.
        moreContentPage.setTop(isTop);

    }
    
    /**
     * 购物车监听
     */
    private AddToShoppingCartDialog.SubmitCartListener submitCartListener = new AddToShoppingCartDialog.SubmitCartListener()
    {
        @Override
        public void submitCart(int count)
        {
            // Posts the chosen quantity, then closes the dialog without waiting for the response.
            syncDrugCount(count);
            cartDialog.dismiss();
        }
    };
    
    /**
     * 同步购物车商品数量
     * @param drugCount
     */
    private void syncDrugCount(final int drugCount)
    {
        // 无网络 不进行数据请求
        if (!AndroidUtils.isNetworkAvailable(this))
        {
            // Offline: the cart is not changed and the dialog is already closed.
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress(null, null, true);

        Map<String, Object> params = new HashMap<String, Object>();

        // Sends the logged-in user's id, the merchant, the drug id under the key nrId and the
        // chosen quantity.
        params.put("userId", userInfoPf.getUserID());
        params.put("merchantId", merchantId);
        params.put("nrId", drugId);
        params.put("num", drugCount);

        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

        String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synSingleShopCart1.do");
        
        LogUtil.d("com.velroza.kkmy", "同步购物车药品params："+params.toString());
        // Logging only; the request below is a POST with the form parameters.
        LogUtil.d("com.velroza.kkmy", "删除购物车药品："+HttpUrlConstant.getUrl(this, "/shopCart/synSingleShopCart1.do", params));
        executeRequest(new FastJsonRequest<SyncShopCartBean>(Request.Method.POST, url, SyncShopCartBean.class, new Response.Listener<SyncShopCartBean>()
        {
            @Override
            public void onResponse(SyncShopCartBean bean)

            {
                dismissProgress();
                // Only the code "000000" counts as success; any other code shows the server's
                // message, if any.
                if ("000000".equals(bean.getBody().getCode()))
                {
                    //更新本地购物车数量
                    shoppingCart.setShoppingCartNum(bean.getBody().getResult().getShopCartNum());
                    // The server's cart total updates the bar here and in the application-wide
                    // user data.
                    float price = bean.getBody().getResult().getShopCartTotalPrice();
                    //更新购物车总价
                    MyApplication.userData.setShopCartTotalPrice(price);
                    shopCartPriceTxt.setText(numberUtil.format(price));
                    // Raises the application-wide flag marking the cart as changed.
                    MyApplication.refleshShopCart = true;
                }else{
                    showToast(bean.getBody().getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                dismissProgress();
                // Network errors show the generic failure text and leave the cart display
                // unchanged.
                showToast(getResources().getString(R.string.request_failed_string));
            }
        }).setParams(lastParams));
    }

    /**
     * 展示toast
     * @param msg
     */
    private void showToast(String msg)
    {
        // Empty or null messages are dropped instead of showing a blank toast.
        if (!TextUtils.isEmpty(msg))
        {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The social SSO handler for this request code, if there is one, gets the result before
        // the screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);

        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
        if (ssoHandler != null)
        {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Only successful results are handled; cancelled logins or screens change nothing here.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {

            case LOGIN_REQUEST_CODE:
                // 打开购物车選擇數量Dialog
                int num = MyApplication.userData.getShopCartNum();
                // After a login the cart badge and total are refreshed from the application-wide
                // user data before the quantity dialog opens.
                shoppingCart.setShoppingCartNum(num);
                shopCartPriceTxt.setText(numberUtil.format(MyApplication.userData.getShopCartTotalPrice()));
                // 選數量的對話框
                if (cartDialog != null)
                {
                    cartDialog.show();
                }
                
                break;
            // A login started from collect() opens the collect dialog, creating it first if
            // needed.
            case LOGIN_REQUEST_COLLECT:
                // 打开收藏
                if (collectDialog == null)
                {
                    collectDialog = new CollectDialog(this, String.valueOf(drugId));
                    collectDialog.setListener(new MyCollectListener());
                }
                collectDialog.show();
                break;
            // Refreshes only the cart count, not the total, from the application-wide data.
            case TYPE_INQUERY:
                //购物车
                int num1 = MyApplication.userData.getShopCartNum();
                shoppingCart.setShoppingCartNum(num1);
                break;
            // 從新建藥箱返回
            case ADD_KIT_CODE:

                // Returning from new-kit creation reloads the kit list so the new kit can be
                // chosen.
                if (collectDialog != null) collectDialog.doGetMedicineBox(String.valueOf(drugId));
                break;
            default:
                break;
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A repeat count of zero handles only the first press, so holding the key does not trigger
        // back() repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            back();
            return true;
        } else
        {
            // Other keys keep the default behaviour.
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * 按返回键做的操作
     */
    private void back()
    {
        
        // On the detail page the screen closes with RESULT_OK, which callers of
        // intoActivtyForResult receive; on the content page back only returns to the detail page.
        if (snapPageLayout.getCurrentScreen() == 0)
        {
            // 只有再详情才能back
            setResult(Activity.RESULT_OK);
            this.finish();
        } else
        {
            // 返回商品详情页
            snapPageLayout.snapToPrev();

        }
    }
    
    /**
     * 初始化悬浮菜单
     */
    private void initMenuPop()
    {
        // The order added here is the position order the item click switch uses.
        ArrayList<MenuItemBean> menuContents = new ArrayList<MenuItemBean>();
        menuContents.add(new MenuItemBean(R.drawable.menu_hone_icon, getString(R.string.menu_back_home)));
        menuContents.add(new MenuItemBean(R.drawable.menu_collect_icon, getString(R.string.menu_collect)));
        menuContents.add(new MenuItemBean(R.drawable.menu_share_icon, getString(R.string.menu_share)));
        menuContents.add(new MenuItemBean(R.drawable.menu_inquery_icon, getString(R.string.menu_inquiry)));
        menuPopWindow = new MenuPopWindow(this, menuContents);
        menuPopWindow.setItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions 0 to 3 match TYPE_TOHOME, TYPE_COLLECT, TYPE_SHARE and TYPE_INQUERY.
                switch (position)
                {
                case 0:
                    backToHomePage();
                    break;
                case 1:
                   collect();
                    break;
                case 2:
                    share();
                    break;
                case 3:
                    toInqurey();
                    break;
                default:
                    break;
                }
                // The popup closes after any item, including unmatched positions.
                menuPopWindow.closePopWin();

            }
        });
    }
    
    /**
     * 去问诊
     */
    private void toInqurey()
    {
        Intent intent = new Intent();
        // Not logged in opens login without a request code, so after login the user must start the
        // inquiry again.
        if (!userInfoPf.getLoginState())
        {
            intent.setClass(this, QuickLoginActivity.class);
        } else
        {
            intent.setClass(this, SendInquiryServiceActivity.class);
        }
        startActivity(intent);
    }
    
    /**
     * 分享
     */
    private void share()
    {
        if (shareDialog == null)
        {
            // One share dialog is created and reused.
            shareDialog = new ShareDialog(this,0);
        }
        shareDialog.show();
        
    }
    
    /**
     * 跳转到首页
     */
    private void backToHomePage()
    {
        // 不销毁主页
        MyApplication.toHomepage = true;
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and finishes the
        // screens above it instead of starting a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    private void collect()
    {
        // 先登录
        if (!userInfoPf.getLoginState())
        {
            Intent loginIntent = new Intent(this, QuickLoginActivity.class);
            // The result returns as LOGIN_REQUEST_COLLECT, which opens the collect dialog.
            startActivityForResult(loginIntent, LOGIN_REQUEST_COLLECT);
        } else
        {
            // 打开收藏
            if (collectDialog == null)
            {
                collectDialog = new CollectDialog(this, String.valueOf(drugId));
                collectDialog.setListener(new MyCollectListener());
            } else
            {
                // An existing dialog reloads the kit list before it is shown again.
                collectDialog.doGetMedicineBox(String.valueOf(drugId));
            }

            collectDialog.show();
        }
    }
    
    // 回调
    private class MyCollectListener implements CollectDialog.CollectListener
    {
        @Override
        public void collect(String kitsString)
        {
            // The dialog supplies the chosen kits as one string, posted unchanged.
            collectDrugs(kitsString);
        }
        @Override
        public void addKit()
        {
            Intent intentnew = new Intent(ProductDetailsActivity.this, NewMedicineKitActivity.class);
            // Returns under ADD_KIT_CODE so onActivityResult can reload the dialog's kits.
            startActivityForResult(intentnew, ADD_KIT_CODE);
        }
    }
    
    /**
     * 收藏药品到药箱
     * @param kits
     */
    private void collectDrugs(final String kits)
    {
        // 无网络 不进行数据请求
        if (!AndroidUtils.isNetworkAvailable(this))
        {
            // Offline: nothing is sent and the collect dialog stays open.
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress(null, null, true);

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("drugId", drugId);
        // The kits string from the collect dialog is sent as medicineChests.
        params.put("medicineChests", kits);

        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

        String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/addMedicineToChest.do");

        executeRequest(new FastJsonRequest<BaseBean>(Request.Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>()
        {
            @Override
            public void onResponse(BaseBean bean)

            {
                dismissProgress();
                // Success needs a body with code "000000"; only then does the dialog close, so on
                // failure the user can try again.
                if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode()))
                {
                    Toast.makeText(ProductDetailsActivity.this, R.string.collect_success_string, Toast.LENGTH_SHORT).show();
                    if (collectDialog != null)
                        collectDialog.dismiss();
                } else
                    Toast.makeText(ProductDetailsActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                dismissProgress();
                // Network errors show the same failure text as a rejected request.
                Toast.makeText(ProductDetailsActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
            }
        }).setParams(lastParams));
    }
    
    /**
     * 赠品监听
     */
    private AdapterView.OnItemClickListener giftItemListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Intent intent = new Intent(ProductDetailsActivity.this, PreferentialDetailActivity.class);
             // Reads from the giftDatas field by the tapped row's position and passes that gift's
             // good id.
             intent.putExtra("activityGoodId",giftDatas.get(position).getGoodId());
            startActivity(intent);
        }
    };

    /**
     * 设置套装
     * @param suitInfo
     */
    private void setSuitData(ProductDetailSuitInfo suitInfo)
    {
        // No suit info or an empty list returns early, leaving the suit section's visibility
        // unchanged.
        if (suitInfo == null)
        {
            return;
        }
        ArrayList<SuitInfo> suitResult = suitInfo.getSuitList();
        if (suitResult == null || suitResult.size() == 0)
        {
            return;
        }
        drugSuitLayout.setVisibility(View.VISIBLE);
        // The list is refilled in place because the adapter holds this same list.
        suitDatas.clear();
        suitDatas.addAll(suitResult);

        int count = suitDatas.size();

        // Sizes the grid to exactly one column per suit before the adapter is set or refreshed.
        initGridView(suitGrid, count);

        if (suitAdapter == null)
        {
            suitAdapter = new SuitGridAdapter(this, suitDatas);
            suitGrid.setAdapter(suitAdapter);
        } else
        {
            suitAdapter.notifyDataSetChanged();
        }
        // Shows the largest discount among the suits.
        suitPriceTxt.setText(numberUtil.format(suitInfo.getMaxDiscount()));
        // The count string resource receives the number of suits.
        suitCountTxt.setText(String.format(getString(R.string.string_suit_count), count));
    }

    /**
     * 初始化grid中column的数量及间距
     * @param gridview
     * @param count  column的 数量
     */
    private void initGridView(GridView gridview, int count)
    {
        // A count below one leaves the grid as it is.
        if (count >= 1)
        {
            ViewGroup.LayoutParams layoutParams = gridview.getLayoutParams();
            int width = AndroidUtils.dip2px(this, 110);
            // Width is count columns of 110dp plus count - 1 gaps of 10dp: with 3 suits, where
            // 110dp is 330 pixels and 10dp is 30, the grid is 3 * 330 + 2 * 30 = 1050 pixels wide.
            layoutParams.width = count * width + (count - 1) * AndroidUtils.dip2px(this, 10);
            gridview.setColumnWidth(width);
            gridview.setStretchMode(GridView.NO_STRETCH);
            // NO_STRETCH with one column per item keeps every cell at the fixed width, so the
            // suits sit in a single row.
            gridview.setNumColumns(count);
        }
    }
}
