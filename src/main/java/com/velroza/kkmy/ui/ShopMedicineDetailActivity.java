/*
 * Shows one drug as sold by a given shop and lets the user change how many of it sit in the
 * shopping cart. The intent supplies the drug id, shop id and starting quantity, and initData
 * issues two requests: one for the drug detail and one for the merchant detail, kept in
 * medicineDetailBean and merchantDetail. When the drug detail arrives it fills the header views,
 * the image carousel and the instruction tab, then calls ChangeShopCart with flag -1 to save the
 * current quantity without changing it. The buy and reduce buttons call ChangeShopCart with 1 and
 * 0, which adjust the quantity, re-save the cart row and recompute the shown total. Merchant
 * fields go into the saved row only if the merchant response has already arrived.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.MedicineCommentFragment;
import com.velroza.kkmy.ui.fragment.MedicineInstructionFragment;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.CollectDialog;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FastJResqest;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 描述: 店内用药商品详情界面
 */
public class ShopMedicineDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "com.velroza.kkmy";

    private Button backBtn;
    private Button shareBtn;
    private Button collectBtn;
    private LinearLayout loadingLl;
    private CirculatoryViewPager circulateVp;
    private LinearLayout subtraction_layout;
    private Button weshop_layout_list_item_reduction_btn;
    private EditText weshop_layout_list_item_edit;
    private FragmentTabHost mTabHost;

    private String[] tabNames;
    private int[] tabBgIds;
    private Class<?>[] tabContents;

    /**
     * Carousel image URLs, each a server picture resized to 180 by 180 through
     * AndroidUtils.getImgUrl; filled in getMedicineInfoSuccess in the same order as
     * medicinePreviewPics.
     */
    private ArrayList<String> medicinePics = new ArrayList<String>();

    private UMSocialService mController;

    /**
     * Used only until getBundle runs; when an intent exists, its "drugId" extra replaces this
     * value, even if that extra is absent.
     */
    private String drugId = "163343";
    private String drugNameStr;
    private String shopId;

    /**
     * Set only by a successful drug-detail response; while it is null, the buy and reduce clicks
     * do nothing.
     */
    MedicineDetailBean medicineDetailBean;
    /**
     * Set only when the merchant response carries code "000000"; while null, ChangeShopCart saves
     * the cart row with a null shop name and zero delivery values.
     */
    MerchantDetail merchantDetail;
    /**
     * Starting cart quantity from the intent, 0 when absent; copied into the drug result as
     * nrNumber once the detail arrives.
     */
    private int drugNumber;
    private TextView titleTv;

    private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists;
    private PicturePreviewDialog previewDialog;

    private ShoppingCartDbManager cartDbManager;
    // 购物车总价钱
    private float buyTotalprice = 0;
    private TextView totalprice;

    private View shopCart_Layout;
    private TextView medicineNameTv;
    private TextView medicineWeightTv;
    private TextView medicineAddrTv;
    private TextView otcTv;
    private TextView yibaoTv;
    private TextView oldPriceTv;
    private TextView nowPriceTv;

    private Button buyBtn;
    private LocationPreference locationPreference;

    @Override
    protected void initData() {
        locationPreference = new LocationPreference(this);
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Must run before both requests, because they send drugId and shopId read here.
        getBundle();
        // 获取药品详情
        getMedicineDetail();

        // 新增获取药店信息
        getMerchantDetail(shopId, "0", "0", new UserInfoPreference(this).getUserID());
        // ChangeShopCart, reached from the drug-detail response listener, writes the cart row
        // through this manager.
        cartDbManager = ShoppingCartDbManager.getInstance(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.shop_medicine_detail);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        collectBtn = (Button) findViewById(R.id.collect_btn);

        loadingLl = (LinearLayout) findViewById(R.id.loading_ll);
        circulateVp = (CirculatoryViewPager) findViewById(R.id.circulateVp);
        subtraction_layout = (LinearLayout) findViewById(R.id.subtraction_layout);
        weshop_layout_list_item_reduction_btn = (Button) findViewById(R.id.weshop_layout_list_item_reduction_btn);
        weshop_layout_list_item_edit = (EditText) findViewById(R.id.weshop_layout_list_item_edit);

        totalprice = (TextView) findViewById(R.id.totalprice);

        // Looks up buyBtn and the price views; setAttribute attaches a click listener to buyBtn,
        // so these lookups have to be done by then.
        initMedicineInfo();

        initTabhost();
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            drugId = intent.getStringExtra("drugId");
            drugNameStr = intent.getStringExtra("drugName");
            shopId = intent.getStringExtra("shopId");
            drugNumber = intent.getIntExtra("drugNumber", 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel rotates only while the activity is in the foreground; onPause stops it
        // again.
        circulateVp.startCirculation();
    }

    @Override
    public void onPause() {
        super.onPause();
        circulateVp.stopCirculation();
    }

    @Override
    protected void setAttribute() {
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        weshop_layout_list_item_reduction_btn.setOnClickListener(this);

        circulateVp.setPageOnClick(new CirculatoryViewPager.PageClickListenner() {
            @Override
            public void click(int postiton) {
                // Any page tap opens the full-size preview, but only once at least one picture has
                // loaded; the tapped position is ignored.
                if (medicinePreviewPics.size() != 0) {
                    showPreviewDialog();
                }
            }
        });
    }

    /**
     * 初始化Tab部分
     */
    private void initTabhost() {
        // Each of the two tabs gets half of the screen width minus 20dp. For example, on a 1080px
        // screen where dip2px turns 20dp into 60px, each tab is (1080 - 60) / 2 = 510px. The first
        // tab also gets a 10dp left margin.
        int tabWidth = (int) (AndroidUtils.getDeviceWidth(this)
                - AndroidUtils.dip2px(this, 20)) / 2;
        tabNames = getResources().getStringArray(R.array.shop_medicine_tabnames);
        tabBgIds = new int[] { R.drawable.selector_medicine_left, R.drawable.selector_medicine_right };
        tabContents = new Class[] { MedicineInstructionFragment.class, MedicineCommentFragment.class };
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.medicine_tab_content);
        // tabNames, tabBgIds and tabContents are read at the same index, and the latter two hold
        // two entries, so the string array resource must list no more than two names.
        for (int i = 0; i < tabNames.length; i++) {
            TabHost.TabSpec mTabSpect = mTabHost.newTabSpec(tabNames[i]).setIndicator(getTabView(tabNames[i], tabBgIds[i]));
            Bundle bundle = new Bundle();
            // Both tabs get the same arguments: the drug id plus a flag saying they were opened
            // from a shop.
            switch (i) {
                case 0:
                case 1:
                    bundle.putString("drugId", drugId);
                    bundle.putBoolean("fromShop", true);
                    break;
                default:
                    break;
            }
            mTabHost.addTab(mTabSpect, tabContents[i], bundle);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            if (i == 0) {
                lp.leftMargin = AndroidUtils.dip2px(this, 10);
            }
            // getChildAt(i) is the indicator that addTab has just added, so it gets the width
            // computed above.
            mTabHost.getTabWidget().getChildAt(i).setLayoutParams(lp);
        }
        mTabHost.getTabWidget().setBackgroundColor(this.getResources().getColor(R.color.white));
    }

    private void initMedicineInfo() {
        // 初始化购物车部分
        shopCart_Layout = findViewById(R.id.shopcart_layout);

        medicineNameTv = (TextView) findViewById(R.id.shop_medicine_name_tv);
        medicineWeightTv = (TextView) findViewById(R.id.shop_medicine_weight_tv);
        medicineAddrTv = (TextView) findViewById(R.id.shop_medicine_addr_tv);

        otcTv = (TextView) findViewById(R.id.shop_is_otc);
        yibaoTv = (TextView) findViewById(R.id.shop_is_yibao);
        oldPriceTv = (TextView) findViewById(R.id.old_price);
        nowPriceTv = (TextView) findViewById(R.id.shop_medicine_price_tv);

        buyBtn = (Button) findViewById(R.id.buy_btn);
    }

    private View getTabView(String tabName, int resId) {
        View view = getLayoutInflater().inflate(R.layout.medicine_tabs_item, null, false);
        TextView tvTabName = (TextView) view.findViewById(R.id.medicine_tab_tv);
        tvTabName.setText(tabName);
        tvTabName.setBackgroundResource(resId);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, buy adds one to the cart, reduce removes one, and share and
        // collect open their dialogs.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.buy_btn:
                // 购物车加1
                if (medicineDetailBean != null) {
                    ChangeShopCart(medicineDetailBean, 1);
                }
                break;
            case R.id.share_btn:
                share();
                break;
            case R.id.collect_btn:
                collect();
                break;
            case R.id.weshop_layout_list_item_reduction_btn:
                // 购物车减1
                if (medicineDetailBean != null) {
                    ChangeShopCart(medicineDetailBean, 0);
                }
                break;
            default:
                break;
        }
    }

    private void share() {
        // 分享弹出窗口
        ShareDialog dialog = new ShareDialog(this, mController, 0);
        dialog.show();
    }

    private void collect() {
        // 收藏弹出窗口
        CollectDialog dialog = new CollectDialog(this, drugId);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * 获取用药商品详情信息
     */
    private void getMedicineDetail() {
        // Without a network a toast is shown and no request is sent, so loadingLl stays visible
        // and medicineDetailBean stays null, which leaves buy and reduce inert.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("drugId", drugId);
        // The area id is the stored city code, so price and stock are asked for the user's current
        // city and this shop.
        params.put("areaId", locationPreference.getLocationCityCode());
        // 传入药店Id
        params.put("merchantId", shopId);
        String url = HttpUrlConstant.getUrl(this, "/drug/getDrugDetail.do", params);
        LogUtil.d(TAG, "url = " + url);
        FastJsonRequest request = new FastJsonRequest(Request.Method.POST, url, MedicineDetailBean.class,
                new Response.Listener<MedicineDetailBean>() {

                    @Override
                    public void onResponse(MedicineDetailBean bean) {
                        // A null bean, a missing body or any code other than "000000" counts as
                        // failure; this path returns before hiding loadingLl.
                        if (bean == null
                                || bean.getBody() == null
                                || !"000000".equals(bean.getBody().getCode())) {
                            Toast.makeText(ShopMedicineDetailActivity.this,
                                    R.string.request_failed_string, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (bean.getBody().getResult() != null) {
                            // Seeds the quantity from the intent so that the first ChangeShopCart
                            // call shows the caller's count instead of 0.
                            bean.getBody().getResult().setNrNumber(drugNumber);
                        }
                        medicineDetailBean = bean;
                        getMedicineInfoSuccess(bean);
                        // Flag -1 matches neither branch in ChangeShopCart, so the quantity stays
                        // as it is while the edit box, reduce area, cart row and total are brought
                        // in line.
                        ChangeShopCart(medicineDetailBean, -1);
                        loadingLl.setVisibility(View.GONE);
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only hides the loading overlay; no message is shown.
                        loadingLl.setVisibility(View.GONE);
                    }
                });
        executeRequest(request);
    }

    /**
     * 获取药店详情信息 userLongitude(经度) userLatitude(纬度)
     */
    private void getMerchantDetail(String merchantId, String userLongitude,
            String userLatitude, String userId) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            // Duration 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(this, R.string.no_connector, 1).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId + "");
        // 不传默认值0 或者不传
        params.put("userLongitude", Double.parseDouble(userLongitude)); // 经度
        params.put("userLatitude", Double.parseDouble(userLatitude)); // 纬度
        // userId is sent only when non-empty, so a user who is not logged in makes the request
        // without it.
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        LogUtil.d(TAG, "merchantId:" + params.get("merchantId") + " userLongitude:"
                + params.get("userLongitude") + " userLatitude:" + params.get("userLatitude"));
        String url = HttpUrlConstant.getUrl(this, "/merchant/getMerchantDetail.do", params);
        LogUtil.d(TAG, "获取药店详情接口URL:" + url);

        FastJResqest request = new FastJResqest(Request.Method.POST,
                url,
                MerchantDetail.class,
                new Response.Listener<MerchantDetail>() {

                    @Override
                    public void onResponse(MerchantDetail response) {
                        // Any other code is dropped without a message, and merchantDetail keeps
                        // its earlier value.
                        if (response.getBody().getCode().equals("000000")) {
                            merchantDetail = response;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.d(TAG, "获取药店详情接口失败返回结果：" + error);
                    }
                });
        request.setTag("获取药店详情接口");
        // 发送请求
        executeRequest(request);
    }

    // 添加数据到数据库里面
    private void ChangeShopCart(MedicineDetailBean bean, int flag) {
        // Flag 1 adds one, 0 removes one, and any other value only syncs. In every case the
        // resulting count is shown, saved to the cart database and priced.
        if (bean.getBody().getResult() == null) {
            Toast.makeText(ShopMedicineDetailActivity.this,
                    R.string.request_failed_string, Toast.LENGTH_SHORT).show();
            return;
        }
        MedicineDetailBean.Body.Result result = bean.getBody().getResult();
        // Decrement stops at 1 and increment at 99: a count of 1 stays 1 after reduce, 99 stays 99
        // after buy, and 98 becomes 99. A count of 0 can come only from the intent seed, and buy
        // raises it to 1.
        if (flag == 0 && result.getNrNumber() > 1) {
            result.setNrNumber(result.getNrNumber() - 1);
        } else if (flag == 1 && result.getNrNumber() < 99) {
            result.setNrNumber(result.getNrNumber() + 1);
        }
        weshop_layout_list_item_edit.setText(result.getNrNumber() + "");

        // The reduce area is hidden only at count 0, that is, before the first buy when no
        // starting quantity was passed.
        if (result.getNrNumber() > 0) {
            subtraction_layout.setVisibility(View.VISIBLE);
        } else {
            subtraction_layout.setVisibility(View.GONE);
        }

        int mrId = 0;
        String mrName = null;
        int sendType = 0;
        int payMoney = 0;
        double limitMoney = 0;

        try {
            // If shopId is null or not numeric, parseInt throws, the exception is caught, and the
            // row is saved under shop id 0.
            mrId = Integer.parseInt(shopId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a merchant response yet, the shop name stays null and send type, pay money and
        // limit money stay 0.
        if (merchantDetail != null) {
            mrName = merchantDetail.getBody().getResult().getMerchantName();
            sendType = merchantDetail.getBody().getResult().getSendType();
            payMoney = merchantDetail.getBody().getResult().getPayMoney();
            limitMoney = merchantDetail.getBody().getResult().getLimitMoney();
        }

        // Converts the detail into the DrugDetails shape the cart database stores, using the first
        // picture, if any, as the default image.
        DrugDetails.Body.Result result_drug = new DrugDetails.Body.Result();
        if (result.getNrPic() != null && !result.getNrPic().isEmpty()) {
            result_drug.setDefaultPic(result.getNrPic().get(0).getPicUrl());
        }
        result_drug.setDetail(result.getDetail());
        result_drug.setGuidePrice(result.getGuidePrice());
        result_drug.setIsOtc(result.getIsOtc());
        // nrId must be an integer string and price a decimal string for these conversions to
        // succeed.
        result_drug.setNrId(Integer.parseInt(result.getNrId()));
        result_drug.setNrName(result.getNrName());
        result_drug.setNum(result.getNrNumber());
        result_drug.setNrProduceUnit(result.getNrProduceUnit());
        result_drug.setNrSpecifications(result.getNrSpecifications());
        result_drug.setPrice(Double.parseDouble(result.getPrice()));

        // Runs on every call, including flag -1, so opening the page saves a row for this drug at
        // its current count, even 0.
        cartDbManager.singleInsert(mrId, mrName, sendType, payMoney, limitMoney, result_drug);

        // The total covers only this drug at its current count, not other cart entries.
        initNumber(result);
        totalprice.setText("￥" + decimalFormat.format(buyTotalprice));
    }

    /**
     * "#.##" keeps at most two decimals and drops trailing zeros: 37.50 shows as "37.5" and 20.0
     * as "20".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.##");

    public void initNumber(MedicineDetailBean.Body.Result result) {
        // Resets, then sets total = price × count. For example, price "12.5" and count 3 give
        // 37.5; the compound assignment narrows the double to float.
        buyTotalprice = 0;
        // 获取当前购物车中的总价
        buyTotalprice += Double.parseDouble(result.getPrice()) * result.getNrNumber();
    }

    private void getMedicineInfoSuccess(MedicineDetailBean bean) {
        if (bean.getBody().getResult() == null) {
            Toast.makeText(ShopMedicineDetailActivity.this,
                    R.string.request_failed_string, Toast.LENGTH_SHORT).show();
            return;
        }
        MedicineDetailBean.Body.Result result = bean.getBody().getResult();
        medicineNameTv.setText(result.getNrName());
        titleTv.setText(result.getNrName());
        medicineAddrTv.setText(result.getNrProduceUnit());
        medicineWeightTv.setText(result.getNrSpecifications());

        nowPriceTv.setText("￥" + result.getPrice());// 目前给的是现价
        String otcStr = result.getIsOtc();
        String ybStr = result.getIsYb();// 1表示医保
        // The OTC badge shows only when isOtc is exactly "y", and the insurance badge only when
        // isYb is exactly "1".
        if ("y".equals(otcStr)) {
            otcTv.setVisibility(View.VISIBLE);
        } else {
            otcTv.setVisibility(View.GONE);
        }
        if ("1".equals(ybStr)) {
            yibaoTv.setVisibility(View.VISIBLE);
        } else {
            yibaoTv.setVisibility(View.GONE);
        }

        // 设置药品图片
        ArrayList<MedicineDetailBean.Body.Result.MedicinePics> nrPic = result.getNrPic();
        // Thumbnail and preview lists are filled in parallel, so index i refers to the same
        // picture in both; the lists are appended to, not cleared.
        if (nrPic != null && nrPic.size() > 0) {
            for (int i = 0; i < nrPic.size(); i++) {
                medicinePics.add(AndroidUtils.getImgUrl(nrPic.get(i).getPicUrl(), 180, 180));
                // 保存预览图的原始连接
                medicinePreviewPics.add(nrPic.get(i).getPicUrl() + ".jpg");
            }
        }
        circulateVp.setData(medicinePics);
        circulateVp.startCirculation();
        // 刷新预览图
        if (previewDialog != null) {
            // A preview dialog opened by an earlier tap is given the updated list.
            previewDialog.reflesh(medicinePreviewPics);
        }

        // 传递数据给说明书页面
        introducLists = result.getIntroducJson();
        try {
            // Takes the first fragment in the manager to be the instruction tab (tab 0); if it is
            // missing or of another type, the exception is caught and the rest of the screen still
            // shows.
            MedicineInstructionFragment instructionFragment = (MedicineInstructionFragment) getSupportFragmentManager()
                    .getFragments().get(0);
            if (instructionFragment != null) {
                instructionFragment.refleshData(introducLists);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null until a drug detail with a result has been received.
     */
    public ArrayList<MedicineDetailBean.Body.Result.IntroducList> getIntroducLists() {
        return introducLists;
    }

    /**
     * Preview URLs are the raw picture URLs with ".jpg" appended, used by PicturePreviewDialog for
     * full-size viewing.
     */
    private ArrayList<String> medicinePreviewPics = new ArrayList<String>();

    private void showPreviewDialog() {
        // Created on the first tap and reused afterwards, so it keeps the same list object.
        if (previewDialog == null) {
            previewDialog = new PicturePreviewDialog(this, medicinePreviewPics);
        }
        previewDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cart database obtained in initData; the null check covers the case where
        // initData never assigned it.
        if (cartDbManager != null) {
            cartDbManager.closeDB();
        }
    }

}
