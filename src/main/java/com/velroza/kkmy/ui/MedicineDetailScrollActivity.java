/*
 * Shows one medicine's detail screen. It reads the drug id and name from the launching intent,
 * then posts a detail request whose result fills the name (with badge images chosen by the isOtc
 * and isYb flags), the price, the producer and specification text, and a picture carousel with a
 * full-size preview dialog. Below the header, the available-shop, comment and instruction pagers
 * are tabs keyed 100, 200 and 300. Each tab's pager and view are built lazily, cached in two
 * sparse arrays and swapped into one frame. Scroll callbacks swap the inline tab row for a pinned
 * copy once the header scrolls away, and ask the comment pager for more items at the bottom.
 * Collect, share, ask-a-doctor and home actions come from buttons and a popup menu, and login and
 * address results are handled on return.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Html.ImageGetter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.MedicineDetailBean;
import com.velroza.kkmy.bean.MedicineDetailBean.Body.Result.IntroducList;
import com.velroza.kkmy.bean.MedicineDetailBean.Body.Result.MedicinePics;
import com.velroza.kkmy.bean.MenuItemBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pager.AvailableShopPager;
import com.velroza.kkmy.ui.pager.MedicineCommentPager;
import com.velroza.kkmy.ui.pager.MedicineInstructionPager;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager.PageClickListenner;
import com.velroza.kkmy.ui.widget.CollectDialog;
import com.velroza.kkmy.ui.widget.CollectDialog.CollectListener;
import com.velroza.kkmy.ui.widget.MenuPopWindow;
import com.velroza.kkmy.ui.widget.MyListenerScrollview;
import com.velroza.kkmy.ui.widget.PicturePreviewDialog;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 药品详情页面
 */
public class MedicineDetailScrollActivity extends BaseActivity implements OnClickListener,
        MyListenerScrollview.ScrollViewListener {
    @SuppressWarnings("unused")
    private static final String TAG = "com.velroza.kkmy";

    /**
     * Request code for QuickLoginActivity started by collect(). onActivityResult also treats
     * results with this code as a possible new shopping address for the shop tab.
     */
    private static final int LOGIN_REQUEST_CODE = 0;
    /**
     * Request code for NewMedicineKitActivity, opened from the collect dialog's addKit callback.
     */
    private static final int ADD_KIT_CODE = 100; // 添加药箱

    private Button backBtn, shareBtn, collectBtn;
    private TextView titleTv, medicineNameTv, medicineDesTv, referencePriceTv, medicineWeightTv,
            medicineAddrTv, tv_available_shop, tv_medicine_evaluate, tv_instruction_book, tv_available_shop_top,
            tv_medicine_evaluate_top, tv_instruction_book_top, otcTv, yibaoTv;

    private ImageView menuImg;
    private LinearLayout ll_option1, ll_option2, commentLl, ll_medicine_item3, loadingLl,
            ll_medicine_item2;

    private ShoppingCartView mShoppingCart;
    private FrameLayout ll_medicine_detail;

    /**
     * Carousel URLs, each built by AndroidUtils.getImgUrl at 180 by 180. It holds a single empty
     * string when the drug has no pictures, so the pager still has one page.
     */
    private ArrayList<String> medicinePics = new ArrayList<String>();
    /**
     * Full-size preview URLs (picture URL plus ".jpg"). It stays empty when there are no pictures,
     * which keeps the carousel click from opening the preview.
     */
    private ArrayList<String> medicinePreviewPics = new ArrayList<String>();

    private String drugId = "";
    private String drugNameStr;
    private UserInfoPreference userInfoPf;
    private CirculatoryViewPager circulateVp;
    private RefreshLayout swipeLy;
    /**
     * Tab key (100, 200 or 300) checked by onActivityResult. It is set to 100 when the shop tab is
     * first attached.
     */
    private int place = 0;// 当前显示的页签
    private AddressPreference addressPf;
    private AddressBean shoppingAddress; // 地址
    private MenuPopWindow menuPopWindow = null;
    private CollectDialog collectDialog;
    private PicturePreviewDialog previewDialog;

    protected FormatNumberUtil mFormatNumberUtil;
    /**
     * Content view of the selected tab that is currently attached to ll_medicine_detail.
     * showHomeAddress searches inside it.
     */
    private View view;

    /**
     * Tab views and pagers cached by tab key: 100 shops, 200 comments, 300 instructions. Switching
     * back to a tab reuses the same instance instead of building a new one.
     */
    private SparseArray<View> views = new SparseArray<View>();
    private SparseArray<Object> pagers = new SparseArray<Object>();

    private AvailableShopPager availableShopPager; // 有货的药房
    private MedicineCommentPager medicineCommentPager; // 评论
    private boolean isShowTopLayout = false;
    private MyListenerScrollview msv_listener;
    /**
     * Scroll offset at which the header ends, taken from the bottom edge of ll_medicine_item2 once
     * the window has focus. onScrollChanged compares the scroll position against it.
     */
    private int mScrollviewTop;
    /**
     * True until the comment tab has been shown once. The first showing skips onRefresh, and each
     * later one calls it.
     */
    private boolean isEvaluateFirst = true;
    
    private ShareDialog shareDialog;
    
    /**
     * Introduction entries from the last detail response, returned by getIntroducLists.
     */
    private ArrayList<IntroducList> introducLists;

    @Override
    protected void initData() {
        // The saved shopping address, stored under the "shopping_" prefix, supplies the city code
        // sent as areaId. It is loaded before the request is built.
        addressPf = new AddressPreference(this);
        shoppingAddress = addressPf.getAddress("shopping_");
        userInfoPf = new UserInfoPreference(this);

        // getInstance(1) formats a lone price and the low end of a range. The high end of a range
        // uses getInstance(0).
        mFormatNumberUtil = FormatNumberUtil.getInstance(1);
        // Intent extras are read before the request, because the request body needs drugId.
        getBundle();
        getMedicineDetail();
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            // When an extra is absent, getStringExtra yields null, which replaces the empty-string
            // default.
            drugId = intent.getStringExtra("drugId");
            drugNameStr = intent.getStringExtra("drugName");
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.medicine_detail_scrollview);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        shareBtn = (Button) findViewById(R.id.share_btn);
        collectBtn = (Button) findViewById(R.id.collect_btn);

        loadingLl = (LinearLayout) findViewById(R.id.loading_ll);
        circulateVp = (CirculatoryViewPager) findViewById(R.id.circulateVp);
        menuImg = (ImageView) findViewById(R.id.img_menu);

        // option item
        tv_available_shop = (TextView) findViewById(R.id.tv_available_shop);
        tv_medicine_evaluate = (TextView) findViewById(R.id.tv_medicine_evaluate);
        tv_instruction_book = (TextView) findViewById(R.id.tv_instruction_book);

        tv_available_shop_top = (TextView) findViewById(R.id.tv_available_shop_top);
        tv_medicine_evaluate_top = (TextView) findViewById(R.id.tv_medicine_evaluate_top);
        tv_instruction_book_top = (TextView) findViewById(R.id.tv_instruction_book_top);
        ll_medicine_detail = (FrameLayout) findViewById(R.id.ll_medicine_detail);

        mShoppingCart = (ShoppingCartView) findViewById(R.id.shopping_cart);
        commentLl = (LinearLayout) findViewById(R.id.comment_ll);
        swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
        msv_listener = (MyListenerScrollview) findViewById(R.id.msv_listener);
        ll_option1 = (LinearLayout) findViewById(R.id.ll_option1);
        ll_option2 = (LinearLayout) findViewById(R.id.ll_option2);
        ll_medicine_item3 = (LinearLayout) findViewById(R.id.ll_medicine_item3);
        ll_medicine_item2 = (LinearLayout) findViewById(R.id.ll_medicine_item2);

        initMedicineInfo();

        initMenuPop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // By the time the window gains focus, layout has run and getBottom returns the real
            // offset. Before layout it would still be 0.
            mScrollviewTop = ll_medicine_item2.getBottom();
        }

    }

    private void initMedicineInfo() {
        medicineNameTv = (TextView) findViewById(R.id.medicine_name_tv);
        medicineDesTv = (TextView) findViewById(R.id.medicine_des_tv);
        referencePriceTv = (TextView) findViewById(R.id.medicine_price_tv);
        medicineWeightTv = (TextView) findViewById(R.id.medicine_weight_tv);
        medicineAddrTv = (TextView) findViewById(R.id.medicine_addr_tv);

        otcTv = (TextView) findViewById(R.id.is_otc);
        yibaoTv = (TextView) findViewById(R.id.is_yibao);
    }

    @Override
    protected void setAttribute() {
        titleTv.setText(drugNameStr);
        backBtn.setOnClickListener(this);
        shareBtn.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        menuImg.setOnClickListener(this);
        tv_available_shop.setOnClickListener(this);
        tv_medicine_evaluate.setOnClickListener(this);
        tv_instruction_book.setOnClickListener(this);

        tv_available_shop_top.setOnClickListener(this);
        tv_medicine_evaluate_top.setOnClickListener(this);
        tv_instruction_book_top.setOnClickListener(this);

        circulateVp.setPageOnClick(new PageClickListenner() {

            @Override
            public void click(int postiton) {
                // The preview opens only when real pictures were loaded. The placeholder page
                // shown for an empty picture list has no preview entry.
                if (medicinePreviewPics.size() != 0) {
                    showPreviewDialog();
                }
            }
        });

        // The shop tab is the default. Disabling both of its labels marks it as selected, so
        // onClick ignores further clicks on them.
        tv_available_shop.setEnabled(false);
        tv_available_shop_top.setEnabled(false);

        availableShopPager = new AvailableShopPager(this, drugId, false, mShoppingCart,
                swipeLy);
        // Key 100 marks the shop tab in both caches, so setClickEffect(100) later reuses these
        // same entries.
        pagers.put(100, availableShopPager);
        view = availableShopPager.getView();
        views.put(100, view);

        place = 100;
        ll_medicine_detail.addView(view);
        msv_listener.setScrollViewListener(MedicineDetailScrollActivity.this);

        // The pinned tab row starts hidden. onScrollChanged shows it once the header scrolls past
        // mScrollviewTop.
        ll_option2.setVisibility(View.INVISIBLE);
        // Passes 0 and 70dp, converted to pixels for the screen density, as the refresh spinner
        // offsets.
        swipeLy.setProgressViewOffset(false, 0, AndroidUtils.dip2px(this, 70));
    }

    private void showPreviewDialog() {
        // Does nothing until the first successful detail response has created the dialog.
        if (previewDialog != null) {
            previewDialog.show();
        }
    }

    /**
     * 获取药品详情
     */
    private void getMedicineDetail() {
        // Without a network, only a toast is shown and loadingLl stays visible.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            params.put("areaId", shoppingAddress.getCityCode());
            // NetworkUtil turns the raw parameters into the final string map sent as the POST
            // body. The log line below builds a readable URL from the raw params only for display.
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/drug/getDrugDetail.do");
            LogUtil.d(TAG, "获取药品详情url = " + HttpUrlConstant.getUrl(this, "/drug/getDrugDetail.do", params));
            FastJsonRequest<MedicineDetailBean> request = new FastJsonRequest<MedicineDetailBean>(Method.POST, url,
                    MedicineDetailBean.class, new Listener<MedicineDetailBean>() {

                        @Override
                        public void onResponse(MedicineDetailBean bean) {
                            loadingLl.setVisibility(View.GONE);
                            // Success needs a non-null body whose code is "000000". Any other
                            // code, or a null bean, shows the generic failure toast.
                            if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
                                getMedicineInfoSuccess(bean);
                            } else {
                                Toast.makeText(MedicineDetailScrollActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or parse errors only hide the loading view; no message is
                            // shown.
                            loadingLl.setVisibility(View.GONE);
                        }
                    });
            executeRequest(request.setParams(lastParams));
        }
    }

    private void getMedicineInfoSuccess(MedicineDetailBean bean) {
        // A body without a result counts as a failed request, and nothing on screen is filled.
        if (bean.getBody().getResult() == null) {
            Toast.makeText(this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
            return;
        }
        MedicineDetailBean.Body.Result result = bean.getBody().getResult();

        setDrugName(result.getNrName(), result.getIsOtc(), result.getIsYb());
        medicineDesTv.setText(result.getDetail());

        float minPrice = result.getMinPrice();
        float maxPrice = result.getMaxPrice();

        // Both bounds set and different gives a range: min 12.5 and max 20 prints the formatted
        // min, a "-", then max formatted by getInstance(0). Equal bounds, or a zero max, print
        // only min. A zero min prints nothing, even when max is set.
        if (minPrice != 0 && maxPrice != 0 && minPrice != maxPrice) {
            referencePriceTv.setText(mFormatNumberUtil.format(minPrice) + "-"
                    + FormatNumberUtil.getInstance(0).format(maxPrice));
        } else {
            if (minPrice != 0) {
                referencePriceTv.setText(mFormatNumberUtil.format(minPrice));
            } else {
                referencePriceTv.setText("");
            }
        }
        // Producer and specification are joined by five spaces. A null value shows as the text
        // "null", by Java string concatenation.
        medicineAddrTv.setText(result.getNrProduceUnit() + "     " + result.getNrSpecifications());

        ArrayList<MedicinePics> nrPic = result.getNrPic();

        if (nrPic != null && nrPic.size() > 0) {
            // Each picture adds a sized carousel URL and a full-size preview URL in the same
            // order, so a carousel position matches the preview position.
            for (int i = 0; i < nrPic.size(); i++) {
                medicinePics.add(AndroidUtils.getImgUrl(nrPic.get(i).getPicUrl(), 180, 180));
                medicinePreviewPics.add(nrPic.get(i).getPicUrl() + ".jpg");
            }
        } else {
            medicinePics.add("");
        }
        circulateVp.setData(medicinePics);
        circulateVp.startCirculation();

        // The dialog is built on the first success with the preview list. If it already exists, it
        // is handed the list again through reflesh.
        if (previewDialog != null) {
            previewDialog.reflesh(medicinePreviewPics);
        } else {
            createPreviewDialog();
        }
        
        introducLists = result.getIntroducJson();
    }

    private void createPreviewDialog() {
        if (previewDialog == null) {
            // Built once over medicinePreviewPics, with ic_load_fail as its fallback image.
            // Tapping any page closes it while it is showing.
            previewDialog = new PicturePreviewDialog(this, medicinePreviewPics, R.drawable.ic_load_fail);
            previewDialog.setPageOnClick(new PageClickListenner() {

                @Override
                public void click(int postiton) {
                    if (previewDialog != null && previewDialog.isShowing()) {
                        previewDialog.cancel();
                    }

                }
            });

        }
    }

    /**
     * 设置药品名称
     *
     * @param drugName
     * @param isOTC
     * @param isYb
     */
    private void setDrugName(String drugName, String isOTC, String isYb) {

        // 是否是otc
        if ("y".equals(isOTC)) {
            // Badges are added as inline img tags whose src is a drawable resource name, resolved
            // by the ImageGetter below. The OTC badge needs the flag "y", the other badge needs
            // "1".
            drugName = drugName + "  <img src='img_otc' vertical-align: text-top;/>";
        }

        if ("1".equals(isYb)) {
            drugName = drugName + "  <img src='img_yibao'/>";
        }
        // Html.fromHtml calls the getter once per img tag. Bounds are set to the drawable's
        // intrinsic size because the image span sizes itself from the drawable's bounds.
        CharSequence cs = Html.fromHtml(drugName, new ImageGetter() {

            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = MedicineDetailScrollActivity.this.getResources().getDrawable(getResource(source));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
        medicineNameTv.setText(cs);
    }

    /**
     * Finds a drawable id by field name on R.drawable through reflection. For example, "img_otc"
     * reads the field R.drawable.img_otc and parses its int value. Any lookup failure is printed
     * and 0 is returned.
     */
    public int getResource(String name) {

        int i = 0;
        try {
            Class drawable = R.drawable.class;
            Field field = drawable.getField(name);
            i = Integer.parseInt(field.get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.img_menu:
                menuPopWindow.showPopWin(menuImg);
                break;
            case R.id.share_btn:
                share();
                break;
            case R.id.collect_btn:
                collect();
                break;
            // setClickEffect always toggles the inline and pinned rows together, so the pinned
            // cases below test the inline label's state. A disabled label is the selected tab, and
            // clicking it does nothing.
            case R.id.tv_available_shop:
                if (!tv_available_shop.isEnabled()) {
                    return;
                }
                setClickEffect(100);
                break;

            case R.id.tv_medicine_evaluate:
                if (!tv_medicine_evaluate.isEnabled()) {
                    return;
                }
                setClickEffect(200);
                break;
            case R.id.tv_instruction_book:
                if (!tv_instruction_book.isEnabled()) {
                    return;
                }
                setClickEffect(300);
                break;
            case R.id.tv_available_shop_top:
                if (!tv_available_shop.isEnabled()) {
                    return;
                }
                setClickEffect(100);
                break;

            case R.id.tv_medicine_evaluate_top:
                if (!tv_medicine_evaluate.isEnabled()) {
                    return;
                }
                setClickEffect(200);
                break;
            case R.id.tv_instruction_book_top:
                if (!tv_instruction_book.isEnabled()) {
                    return;
                }
                setClickEffect(300);
                break;
        }
    }

    /**
     * 设置点击效果
     *
     * @param code
     */
    private void setClickEffect(int code) {
        // Each case disables the chosen label in both rows and enables the other two, then toggles
        // the cart bar and the comment bar. It creates and caches the tab's pager and view on
        // first use, then replaces the frame's content with that view.
        switch (code) {
            case 100:
                tv_available_shop.setEnabled(false);

                tv_medicine_evaluate.setEnabled(true);
                tv_instruction_book.setEnabled(true);

                tv_available_shop_top.setEnabled(false);
                tv_medicine_evaluate_top.setEnabled(true);
                tv_instruction_book_top.setEnabled(true);

                // The shop tab shows the shopping cart bar and hides the comment bar.
                mShoppingCart.setVisibility(View.VISIBLE);
                commentLl.setVisibility(View.GONE);

                if (pagers.get(code) == null) {
                    pagers.put(code, new AvailableShopPager(this, drugId, false, mShoppingCart, swipeLy));
                }
                if (views.get(code) == null) {
                    views.put(code, ((AvailableShopPager) pagers.get(code)).getView());
                }
                ((AvailableShopPager) pagers.get(code)).upDataRefresh(null);

                // Unlike the instruction tab, the shop pager gets upDataRefresh(null) on every
                // selection, not only the first.
                view = views.get(code);

                // Views are removed first because a view that already has a parent cannot be added
                // again, and the frame must hold only the selected tab.
                ll_medicine_detail.removeAllViews();
                ll_medicine_detail.addView(view);
                break;
            case 200:
                tv_medicine_evaluate.setEnabled(false);
                tv_available_shop.setEnabled(true);
                tv_instruction_book.setEnabled(true);

                tv_medicine_evaluate_top.setEnabled(false);
                tv_available_shop_top.setEnabled(true);
                tv_instruction_book_top.setEnabled(true);

                mShoppingCart.setVisibility(View.GONE);
                commentLl.setVisibility(View.VISIBLE);

                if (pagers.get(code) == null) {
                    // The comment pager is built with the comment bar, refresh layout and scroll
                    // view. onScrollChanged later picks it up from the cache to load further
                    // pages.
                    pagers.put(code, new MedicineCommentPager(this, drugId, commentLl, swipeLy, msv_listener));
                }
                if (views.get(code) == null) {
                    views.put(code, ((MedicineCommentPager) pagers.get(code)).getView());
                }
                // onRefresh runs only on the second and later selections of this tab. The flag is
                // cleared after the view is attached.
                if (!isEvaluateFirst) {
                    ((MedicineCommentPager) pagers.get(code)).onRefresh();
                }

                view = views.get(code);
                ll_medicine_detail.removeAllViews();
                ll_medicine_detail.addView(view);
                isEvaluateFirst = false;
                break;
            case 300:
                tv_instruction_book.setEnabled(false);
                tv_available_shop.setEnabled(true);
                tv_medicine_evaluate.setEnabled(true);

                tv_instruction_book_top.setEnabled(false);
                tv_available_shop_top.setEnabled(true);
                tv_medicine_evaluate_top.setEnabled(true);

                mShoppingCart.setVisibility(View.GONE);
                commentLl.setVisibility(View.GONE);

                // The instruction pager is built once and gets no refresh call on later
                // selections.
                if (pagers.get(300) == null) {
                    pagers.put(300, new MedicineInstructionPager(this, false));
                }
                if (views.get(300) == null) {
                    views.put(300, ((MedicineInstructionPager) pagers.get(300)).getView());
                }
                view = views.get(300);

                ll_medicine_detail.removeAllViews();
                ll_medicine_detail.addView(view);
                break;
        }
    }

    /**
     * Bridges CollectDialog callbacks. A chosen kit string is sent to the server by collectDrugs,
     * and adding a kit opens NewMedicineKitActivity for a result.
     */
    private class MyCollectListener implements CollectListener {

        @Override
        public void collect(String kitsString) {
            collectDrugs(kitsString);
        }

        @Override
        public void addKit() {
            Intent intentnew = new Intent(MedicineDetailScrollActivity.this, NewMedicineKitActivity.class);
            startActivityForResult(intentnew, ADD_KIT_CODE);
        }
    }

    private void share() {
        // The share dialog is created on first use and reused afterwards.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, 0);
        } 
        shareDialog.show();
    }

    /**
     * 收藏药品
     *
     * @param kits
     */
    private void collectDrugs(String kits) {
        // Sends drugId and the dialog's kit string as medicineChests. The progress indicator is
        // dismissed on every response path, and the collect dialog closes only on a "000000" code.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, null, true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("drugId", drugId);
            params.put("medicineChests", kits);
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/familyMedicineChest/addMedicineToChest.do");
            LogUtil.d(TAG, "收藏药品url = " + url);
            FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                    new Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean bean) {
                            dismissProgress();
                            if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
                                Toast.makeText(MedicineDetailScrollActivity.this, R.string.collect_success_string, Toast.LENGTH_SHORT)
                                        .show();
                                if (collectDialog != null) {
                                    collectDialog.dismiss();
                                }
                            } else {
                                Toast.makeText(MedicineDetailScrollActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissProgress();
                            Toast.makeText(MedicineDetailScrollActivity.this, R.string.collect_failed_string, Toast.LENGTH_SHORT).show();
                        }
                    });
            executeRequest(request.setParams(lastParams));
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // A logged-out user gets the login screen for a result instead of the dialog. When logged
        // in, the dialog is built once with drugId; on later calls it is asked to reload its kits
        // through doGetMedicineBox before showing.
        if (!userInfoPf.getLoginState()) {
            Intent loginIntent = new Intent(this, QuickLoginActivity.class);
            startActivityForResult(loginIntent, LOGIN_REQUEST_CODE);
        } else {
            if (collectDialog == null) {
                collectDialog = new CollectDialog(this, drugId);
                collectDialog.setListener(new MyCollectListener());
            } else {
                collectDialog.doGetMedicineBox(drugId);
            }
            collectDialog.show();
        }
    }

    private void initMenuPop() {
        // The order of items added here defines the positions handled below: 0 home, 1 collect, 2
        // share, 3 ask a doctor.
        ArrayList<MenuItemBean> menuContents = new ArrayList<MenuItemBean>();
        menuContents.add(new MenuItemBean(R.drawable.menu_hone_icon, getString(R.string.menu_back_home)));
        menuContents.add(new MenuItemBean(R.drawable.menu_collect_icon, getString(R.string.menu_collect)));
        menuContents.add(new MenuItemBean(R.drawable.menu_share_icon, getString(R.string.menu_share)));
        menuContents.add(new MenuItemBean(R.drawable.menu_inquery_icon, getString(R.string.menu_inquiry)));
        menuPopWindow = new MenuPopWindow(this, menuContents);
        menuPopWindow.setItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // 首页
                        MedicineDetailScrollActivity.this.backToHomePage();
                        break;
                    case 1: // 收藏
                        MedicineDetailScrollActivity.this.collect();
                        break;
                    case 2: // 分享
                        MedicineDetailScrollActivity.this.share();
                        break;
                    case 3: // 询问医生
                        MedicineDetailScrollActivity.this.toInqurey();
                        break;
                }
                // The popup closes after any item click, including a position with no case.
                menuPopWindow.closePopWin();
            }
        });
    }

    /**
     * 去询问医生
     */
    private void toInqurey() {
        Intent intent = new Intent();
        // Both targets are started with startActivity, not for a result, so onActivityResult
        // receives nothing from this path.
        if (!userInfoPf.getLoginState()) {
            intent.setClass(this, QuickLoginActivity.class);
        } else {
            intent.setClass(this, SendInquiryServiceActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 返回首页
     */
    private void backToHomePage() {
        // Sets the static toHomepage flag before launching. CLEAR_TOP with SINGLE_TOP brings an
        // existing MainActivity forward, finishing the activities above it and handing it the
        // intent rather than creating a new instance.
        MyApplication.toHomepage = true;
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    
    public ArrayList<IntroducList> getIntroducLists() {
        // Returns null until a detail response with a result has been handled.
        return introducLists;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case LOGIN_REQUEST_CODE:
                // Login results act only while place is 100, the shop tab.
                switch (place) {
                    case 100:
                        // A RESULT_OK with data carries an "address" extra. It is saved as the
                        // shopping address, shown in the shop view, and passed to the shop pager's
                        // upDataRefresh.
                        if (resultCode == RESULT_OK && data != null) {
                            AddressBean address = (AddressBean) data.getSerializableExtra("address");
                            addressPf.setAddress("shopping_", address);
                            if (availableShopPager == null) {
                                availableShopPager = (AvailableShopPager) pagers.get(100);
                            }
                            availableShopPager.setShowTopLayout(ll_option2);
                            showHomeAddress(address);
                            swipeLy.setRefreshing(true);
                            if (pagers.get(100) == null) {
                                pagers.put(100, new AvailableShopPager(this, drugId, false, mShoppingCart, swipeLy));
                            }
                            ((AvailableShopPager) pagers.get(100)).upDataRefresh(address);
                        } else {
                            // With no returned address, the shop list reloads from the stored
                            // address only when MyApplication.refleshAddress is set. The flag is
                            // then cleared, so it triggers once per change.
                            if (MyApplication.refleshAddress) { // 切换地址才刷新
                                showHomeAddress(addressPf.getAddress("shopping_"));
                                swipeLy.setRefreshing(true);
                                if (pagers.get(100) == null) {
                                    pagers.put(100, new AvailableShopPager(this, drugId, false, mShoppingCart, swipeLy));
                                }
                                ((AvailableShopPager) pagers.get(100)).onRefresh();
                                MyApplication.refleshAddress = false;
                            }
                        }
                        break;
                }
                break;
            // Request codes 1 and 3 both refresh the cart badge from the count held in
            // MyApplication.userData.
            case 1:
                if (resultCode == RESULT_OK) {
                    int num = MyApplication.userData.getShopCartNum();
                    mShoppingCart.setShoppingCartNum(num);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    int num = MyApplication.userData.getShopCartNum();
                    mShoppingCart.setShoppingCartNum(num);
                }
                break;
        }
    }

    /**
     * 显示首页地址
     *
     * @param address
     */
    private void showHomeAddress(AddressBean address) {
        // Looks for txt_address inside the current tab view, not the whole layout. The text comes
        // from the first non-empty of title, snippet and address. A null address, or all-empty
        // fields, leave the label unchanged.
        TextView addrTxtTop = (TextView) view.findViewById(R.id.txt_address);

        if (address != null) {
            if (!TextUtils.isEmpty(address.getTitle())) {
                addrTxtTop.setText(address.getTitle());
            } else if (!TextUtils.isEmpty(address.getSnippet())) {
                addrTxtTop.setText(address.getSnippet());
            } else if (!TextUtils.isEmpty(address.getAddress())) {
                addrTxtTop.setText(address.getAddress());
            }
        }
    }

    private boolean isShowTopLayout(View view) {
        int visibility = view.getVisibility();
        // True only for VISIBLE, since every other visibility value is GONE or INVISIBLE.
        if (visibility != View.GONE && visibility != View.INVISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onScrollChanged(MyListenerScrollview scrollView, int l, int t, int oldl, int oldt) {
        // Example: with mScrollviewTop at 600, a scroll offset t of 599 keeps the inline tab row
        // and hides the pinned one. At 600 or more, the pinned row shows instead.
        if (t < mScrollviewTop) {
            ll_option1.setVisibility(View.VISIBLE);
            ll_option2.setVisibility(View.INVISIBLE);
        } else {
            ll_option1.setVisibility(View.INVISIBLE);
            ll_option2.setVisibility(View.VISIBLE);
        }

        // The comment pager exists only after the comment tab was first selected, so it is taken
        // from the cache lazily.
        if (medicineCommentPager == null) {
            medicineCommentPager = (MedicineCommentPager) pagers.get(200);
        }

        if (medicineCommentPager != null && !medicineCommentPager.isBottom) {
            View contentView = scrollView.getChildAt(0);
            // scrollY is the largest scroll offset: content 2400px tall in an 1800px view gives
            // 600. Reaching exactly that offset on the comment tab (its label disabled) asks the
            // pager for the next page, unless the pager reports isBottom.
            int scrollY = contentView.getHeight() - scrollView.getHeight();
            if (t == scrollY) {
                if (!tv_medicine_evaluate.isEnabled()) { // 评论页
                    medicineCommentPager.onScrollLoading();
                }
            }
        }
    }

}
