/*
 * Shows a paged list of shops near the saved shopping address that offer one drug, with default,
 * distance and price sorting, add-to-cart and navigation to shop or product screens. The
 * constructor inflates the layout, loads the saved address, wires listeners and starts the first
 * load. Each sort tab goes through setCurrentTab to a do…Task method, which builds a sortType map
 * and passes it to getNearbyShops. That method adds drug, address and paging fields and posts the
 * request; getNearbyShopsSuccess replaces or extends nearbyShops and advances pageNo. The fields
 * pageNo, totalCount, curTab and curPriceOrder are shared by refresh, tab clicks and the load-more
 * footer, and the Context is cast to Activity and BaseActivity throughout.
 */
package com.velroza.kkmy.ui.pager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.NearbyShopsBean;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.ChemistNearByActivity;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.LocationActivity;
import com.velroza.kkmy.ui.ProductDetailsActivity;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.ShoppingCartActivity;
import com.velroza.kkmy.ui.adapter.AvailableShopAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One object serves as click, pull-to-refresh, row add-to-cart and item-click listener, so every
 * user action lands in this class and shares its paging and sort state.
 */
public class AvailableShopPager implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        AvailableShopAdapter.OnAddShoppingCartListener, AdapterView.OnItemClickListener {

    private boolean isShowTopLayout; // 是否要要顶部视图
    private View rootView;
    private LinearLayout addressLlayout;
    private TextView addressTxt;
    public MyListView shopList;
    private Context mContext;
    /**
     * Supplies the city code, area code and coordinates for every shop query; it starts from the
     * saved "shopping_" address and is replaced by upDataRefresh when a non-null address is
     * passed.
     */
    private AddressBean shoppingAddress = null;
    private View showTopLayout;
    /**
     * Number of rows asked for per request.
     */
    private int pageSize = 5;
    /**
     * Next page to request: set back to 1 for a fresh list and raised by one after each successful
     * page, so a footer click asks for the following page.
     */
    private int pageNo = 1;
    private LinearLayout loadMoreLl;
    private TextView loadingTv;
    private ProgressBar footer_progressbar;
    private ImageView add_icon;
    /**
     * Total reported by the server; it is compared with nearbyShops.size() to decide whether the
     * load-more footer is shown or acts.
     */
    private int totalCount = 0;
    private AvailableShopAdapter shopAdapter;
    /**
     * The adapter holds this same list instance, so it is only cleared or appended in place and
     * then notifyDataSetChanged is called; assigning a new list would leave the adapter showing
     * the old one.
     */
    private ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList> nearbyShops = new ArrayList<>();
    /**
     * Lets startReflesh trigger the initial load only once.
     */
    private boolean isFirst = true;
    private String drugId;
    private ShoppingCartView mShoppingCart;
    private RefreshLayout swipeLy;
    private AddressPreference addressPf;
    private UserInfoPreference userInfoPf;
    private LinearLayout noConnetLlayout, emptyLlayout; // 空布局,没连接

    /** 默认, 距离, 价格排序选项卡 */
    private RelativeLayout defaultRlayout, distanceRlayout, priceRlayout;

    /** 默认排序, 距离排序, 价格排序 */
    private TextView defaultImg, distanceImg, priceImg;
    private TextView defaultTxt, distanceTxt, priceTxt;
    /**
     * Holds TAB_ONE, TAB_TWO or TAB_THREE; onRefresh and load-more reuse it to repeat the current
     * sort. Tab values equal the ORDERTYPE values, which is why setCurrentTab can switch on the
     * ORDERTYPE constants.
     */
    private int curTab = TAB_ONE;
    
    /** 价格排序图标 */
    private ImageView ivPriceSort;

    /** 默认排序 */
    public static final int ORDERTYPE_DEFAULT = 1;
    /** 距离排序 */
    public static final int ORDERTYPE_DISTANCE = 2;
    /** 价格排序 */
    public static final int ORDERTYPE_PRICE = 3;

    public static final int TAB_ONE = 1;                    // 默认
    public static final int TAB_TWO = 2;                    // 距离 
    public static final int TAB_THREE = 3;                  // 价格

    /**
     * Sent as isAsc for price sorting; it starts at ORDER_DESC, so the first price-tab tap
     * switches it to ascending.
     */
    private int curPriceOrder = 0;                          // 默认，降序

    /**
     * Request code used when opening LocationActivity from the address bar.
     */
    public static final int LOCATION_CITY_REQUESTCODE = 0;

    public static final int AVAILABLE_SHOP = 100;

    /** 倒序 */
    public static final int ORDER_DESC = 0;
    /** 升序 */
    public static final int ORDER_ASC = 1;

    /**
     * Order matters: the address must be loaded before setAttribute, initView must find the views
     * (including the footer's loadMoreLl) before setAttribute uses them, and setAttribute ends by
     * starting the first network request, so building the pager already triggers a load.
     */
    public AvailableShopPager(Context context, String drugId, boolean fromShop, ShoppingCartView shoppingCart,
            RefreshLayout refreshLy) {
        this.mShoppingCart = shoppingCart;
        this.swipeLy = refreshLy;
        mContext = context;
        this.drugId = drugId;
        this.fromShop = fromShop;
        // The view is inflated with no parent, so match-parent layout params are set explicitly
        // below.
        rootView = View.inflate(mContext, R.layout.available_shop_pager, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        addressPf = new AddressPreference(mContext);
        userInfoPf = new UserInfoPreference(mContext);
        shoppingAddress = addressPf.getAddress("shopping_");
        getBundle();
        // 初始化界面
        initView(rootView);
        // 设置界面属性
        setAttribute();
    }

    /**
     * 刷新数据
     */
    public void upDataRefresh(AddressBean address) {
        // A null address keeps the current one, but the list is still reloaded from page 1.
        if (address != null) {
            this.shoppingAddress = address;
            showHomeAddress(address);
        }
        onRefresh();
    }

    private boolean fromShop;

    public void setShowTopLayout(boolean isShowTopLayout) {
        this.isShowTopLayout = isShowTopLayout;
    }

    public void setShowTopLayout(View showTopLayout) {
        this.showTopLayout = showTopLayout;
    }

    private void getBundle() {

    }

    /**
     * 初始化界面
     */
    private void initView(View rootView) {
        addressLlayout = (LinearLayout) rootView.findViewById(R.id.llayout_address);
        addressTxt = (TextView) rootView.findViewById(R.id.txt_address);
        shopList = (MyListView) rootView.findViewById(R.id.list_shop);
        emptyLlayout = (LinearLayout) rootView.findViewById(R.id.llayout_empty);
        noConnetLlayout = (LinearLayout) rootView.findViewById(R.id.llayout_no_connet);
        // The footer is added here, before setAttribute sets the adapter; on older Android
        // versions a footer added after setAdapter throws.
        shopList.addFooterView(getFootView());

        defaultRlayout = (RelativeLayout) rootView.findViewById(R.id.rl_default);
        distanceRlayout = (RelativeLayout) rootView.findViewById(R.id.rl_distance);
        priceRlayout = (RelativeLayout) rootView.findViewById(R.id.rl_price);

        defaultImg = (TextView) rootView.findViewById(R.id.img_default);
        distanceImg = (TextView) rootView.findViewById(R.id.img_distance);
        priceImg = (TextView) rootView.findViewById(R.id.img_price);

        defaultTxt = (TextView) rootView.findViewById(R.id.txt_default);
        distanceTxt = (TextView) rootView.findViewById(R.id.txt_distance);
        priceTxt = (TextView) rootView.findViewById(R.id.txt_price);
        
        ivPriceSort = (ImageView) rootView.findViewById(R.id.iv_price_sort);

    }

    /**
     * 设置属性
     */
    private void setAttribute() {
        // Cart clicks go to onClick, which handles them under R.id.shopping_cart.
        mShoppingCart.setOnClickListener(this);
        // 设置listView
        swipeLy.setListView(shopList);
        // Pull-to-refresh calls onRefresh, while the layout's own load-more is switched off
        // because paging is driven by the footer button.
        swipeLy.setOnRefreshListener(this);
        swipeLy.setCanLoadMore(false);
        // The adapter gets the shared nearbyShops list and reports add-to-cart taps back through
        // onAddShoppingCart.
        shopAdapter = new AvailableShopAdapter(mContext, nearbyShops);
        shopAdapter.setOnAddShoppingCartListener(this);
        shopList.setAdapter(shopAdapter);
        addressLlayout.setOnClickListener(this);
        loadMoreLl.setOnClickListener(this);
        defaultRlayout.setOnClickListener(this);
        distanceRlayout.setOnClickListener(this);
        priceRlayout.setOnClickListener(this);
        showHomeAddress(shoppingAddress);
        // 列表点击事件
        shopList.setOnItemClickListener(this);
        startReflesh();
    }

    private void startReflesh() {
        // The footer stays invisible until the first page decides its state. The posted
        // setRefreshing(false) is queued before the setRefreshing(true) posted by getNearbyShops
        // for page 1, so the spinner ends up showing while the request runs.
        if (isFirst) {
            loadMoreLl.setVisibility(View.INVISIBLE);
            swipeLy.post(new Runnable() {
                @Override
                public void run() {
                    swipeLy.setRefreshing(false);
                }
            });
            onRefresh();
            isFirst = false;
        }
    }

    /**
     * Prefers the title, then the snippet, then the full address; if all are empty or the bean is
     * null, the label keeps its text.
     */
    private void showHomeAddress(AddressBean bean) {
        if (bean != null) {
            if (!TextUtils.isEmpty(bean.getTitle())) {
                addressTxt.setText(bean.getTitle());
            } else if (!TextUtils.isEmpty(bean.getSnippet())) {
                addressTxt.setText(bean.getSnippet());
            } else if (!TextUtils.isEmpty(bean.getAddress())) {
                addressTxt.setText(bean.getAddress());
            }
        }
    }

    /**
     * 添加底部加载更多的布局
     */
    private View getFootView() {
        // The footer's views are kept in fields so loadingMove can switch between the loading and
        // load-more states.
        View footView = View.inflate(mContext, R.layout.footview_available_shop, null);
        loadMoreLl = (LinearLayout) footView.findViewById(R.id.load_more_ll);
        loadingTv = (TextView) footView.findViewById(R.id.loadingTv);
        footer_progressbar = (ProgressBar) footView.findViewById(R.id.footer_progressbar);
        add_icon = (ImageView) footView.findViewById(R.id.add_icon);
        return footView;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer row's position equals the list size, so this guard ignores footer taps, which
        // the footer's own click listener handles.
        if(nearbyShops.size() > position){
            // A franchise shop (isFranchise 1) that sells the drug opens product details for this
            // drug at that merchant, and one that does not sell it opens the shop info page. Any
            // other shop opens the nearby view with only this shop. If either id fails to parse,
            // the exception is printed and nothing opens.
            if(nearbyShops.get(position).getIsFranchise()==1){ //连锁
                if(nearbyShops.get(position).getIsSell()!=0){
                    try {
                        ProductDetailsActivity.intoProductDetailsActivty(mContext,Integer.parseInt(drugId) ,Integer.parseInt(nearbyShops.get(position).getMerchantId()) , null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    DrugShopInfoActivity.intoActivity(mContext , nearbyShops.get(position).getMerchantId());
                }
            }else{
                ChemistNearByActivity.startAction(mContext, getShopLocation(position),false, true);
            }
        }
    }
    
    /**
     * 获取药房位置
     */
    private ArrayList<OrderBean.Body.Result> getShopLocation(int position) {

        // Copies the row's merchant fields into a one-entry list in the form ChemistNearByActivity
        // takes; a merchant id that does not parse becomes -1.
        ArrayList<OrderBean.Body.Result> shops = new ArrayList<>();
        OrderBean.Body.Result result = new OrderBean.Body.Result();
        result.setMerchantName(nearbyShops.get(position).getMerchantName());
        result.setMerchantTel(nearbyShops.get(position).getMerchantMobile());
        result.setMerchantLatitude(nearbyShops.get(position).getMerchantLatitude());
        result.setMerchantLongitude(nearbyShops.get(position).getMerchantLongitude());
        result.setIsAllDay(nearbyShops.get(position).getIsAllDay());
        result.setIsMember(nearbyShops.get(position).getIsMember());
        result.setIsExclusive(nearbyShops.get(position).getIsExclusive());
        result.setIsFranchise(nearbyShops.get(position).getIsFranchise());
        int merchantId = -1;
        try {
            merchantId = Integer.parseInt(nearbyShops.get(position).getMerchantId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        result.setMerchantId(merchantId);
        result.setMerchantAttrs(nearbyShops.get(position).getMerchantAttrs());
        result.setIsJoinActivity(nearbyShops.get(position).getIsJoinActivity());
        shops.add(result);

        return shops;
    }

    
    @Override
    public void onAddShoppingCart(String merchantId) {
        // Without login, the login screen opens with request code 1 and nothing is added here.
        if (userInfoPf.getLoginState()) {
            doAddToShoppingCartTask(merchantId);
        } else {
            Intent intent = new Intent(mContext, QuickLoginActivity.class);
            ((Activity) mContext).startActivityForResult(intent, 1);
        }
    }

    /**
     * Adds one unit of this drug for the given merchant. A progress dialog is shown first and
     * dismissed in both listeners. Volley method 1 is POST. Code "000000" plays the cart
     * animation, and any other code shows the server's message.
     */
    private void doAddToShoppingCartTask(String merchantId) {
        ((BaseActivity) mContext).showProgress(null, null, true);
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId", userInfoPf.getUserID());
        params.put("merchantId", merchantId);
        params.put("nrId", drugId);
        params.put("num", 1);
        Map<String, String> p = NetworkUtil.generaterPostRequestParams(mContext, params);
        String url = HttpUrlConstant.getPostUrl(mContext, "/shopCart/synSingleShopCart1.do");
        FastJsonRequest<BaseBean> request = new FastJsonRequest<>(1, url, BaseBean.class,
                new Response.Listener<BaseBean>() {
                    @Override
                    public void onResponse(BaseBean bean) {
                        if ("000000".equals(bean.getBody().getCode())) {
                            mShoppingCart.playAnimation();
                        } else {
                            String msg = bean.getBody().getMessage();
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        ((BaseActivity) mContext).dismissProgress();
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((BaseActivity) mContext).dismissProgress();
                        String msg = RequestManager.getInstance().getMessage(error);
                        Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                    }
                }).setParams(p);
        ((BaseActivity) mContext).executeRequest(request);
    }

    

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 with the current tab's sort; setCurrentTab also
        // marks that tab again.
        pageNo = 1;
        setCurrentTab(curTab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.shopping_cart:
            if (userInfoPf.getLoginState()) {
                Intent shoppingCartIntent = new Intent(mContext, ShoppingCartActivity.class);
                ((Activity) mContext).startActivityForResult(shoppingCartIntent, 3);
            } else {
                Intent intent = new Intent(mContext, QuickLoginActivity.class);
                ((Activity) mContext).startActivityForResult(intent, 1);
            }
            break;
        case R.id.llayout_address:
            Intent locationintent = new Intent(mContext, LocationActivity.class);
            ((Activity) mContext).startActivityForResult(locationintent, LOCATION_CITY_REQUESTCODE);
            break;
        // Default and distance reload only when switching from another tab, while price reloads on
        // every tap because each tap flips the order. From ORDER_DESC (0), a tap sets ORDER_ASC
        // (1) with the ascending icon, and the next tap goes back to descending.
        case R.id.rl_default:
            if (curTab != TAB_ONE) {
                pageNo = 1;
                setCurrentTab(TAB_ONE);
            }
            break;
        case R.id.rl_distance:
            if (curTab != TAB_TWO) {
                pageNo = 1;
                setCurrentTab(TAB_TWO);
            }
            break;
        case R.id.rl_price:
            pageNo = 1;
            if (curPriceOrder == ORDER_ASC) {
                curPriceOrder = ORDER_DESC;
                ivPriceSort.setImageResource(R.drawable.ic_sort_desc);
            } else {
                curPriceOrder = ORDER_ASC;
                ivPriceSort.setImageResource(R.drawable.ic_sort_asc);
            }
            setCurrentTab(TAB_THREE);
            break;
        case R.id.load_more_ll:
            // Load-more only fires while the server total exceeds the loaded count. pageNo is not
            // reset, so the current sort is asked for its next page.
            if (totalCount > nearbyShops.size()) {
                if (curTab == TAB_ONE) { // 默认
                    doOrderByDefaultTask();
                } else if (curTab == TAB_TWO) { // 距离
                    doOrderByDistanceTask();
                } else { // 价格
                    doOrderByPriceTask(curPriceOrder);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * 设置当前选中的TAB并刷新数据
     * 
     * @param tab
     *            1~3
     */
    private void setCurrentTab(int tab) {

        // curTab is set before clearSelectedTab runs, so the price arrow keeps its up/down icon
        // only when the new tab is the price tab.
        curTab = tab;
        clearSelectedTab();

        switch (tab) {
        case ORDERTYPE_DEFAULT:
            defaultImg.setSelected(true);
            defaultTxt.setSelected(true);
            doOrderByDefaultTask();
            break;
        case ORDERTYPE_DISTANCE:
            distanceImg.setSelected(true);
            distanceTxt.setSelected(true);
            doOrderByDistanceTask();
            break;
        case ORDERTYPE_PRICE:
            priceTxt.setSelected(true);
            priceImg.setSelected(true);
            doOrderByPriceTask(curPriceOrder);
            break;
        }

    }

    private void clearSelectedTab() {
        defaultImg.setSelected(false);
        defaultTxt.setSelected(false);
        distanceImg.setSelected(false);
        distanceTxt.setSelected(false);
        priceTxt.setSelected(false);
        priceImg.setSelected(false);
        if (curTab != TAB_THREE) {
            ivPriceSort.setImageResource(R.drawable.ic_sort);
        }
    }

    /**
     * 获取附近的药房
     */
    private void getNearbyShops(HashMap<String, Object> params) {
        // When offline, the no-connection layout is shown and the spinner stopped, leaving the
        // list and pageNo untouched.
        if (!AndroidUtils.isNetworkAvailable(mContext)) {
            Toast.makeText(mContext, R.string.no_connector, Toast.LENGTH_SHORT).show();
            noConnetLlayout.setVisibility(View.VISIBLE);
            swipeLy.setRefreshing(false);
            return;
        }
        // Asks RequestManager to cancel requests tagged with this pager before a new query goes
        // out.
        RequestManager.getInstance().cancelAll(AvailableShopPager.this);
        noConnetLlayout.setVisibility(View.GONE);
        // Later pages show progress in the footer, while page 1 uses the pull-refresh spinner, set
        // through post.
        if (pageNo != 1) {
            loadingMove(true);
        } else {
            swipeLy.post(new Runnable() {
                @Override
                public void run() {
                    swipeLy.setRefreshing(true);
                }
            });
        }
            
        // The sort map from the caller is extended with the drug, address and paging fields, so
        // every sort shares one query shape.
        params.put("drugId", drugId);
        
        // shoppingAddress is dereferenced here, so a saved address has to be present before any
        // load.
        params.put("cityCode", shoppingAddress.getCityCode());
        params.put("areaCode", shoppingAddress.getAdCode());
        params.put("longitude", shoppingAddress.getLon());
        params.put("latitude", shoppingAddress.getLat());
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(mContext, params);
        String url = HttpUrlConstant.getPostUrl(mContext, "/drug/getNewDrugNearMerchantList.do");
        LogUtil.i("com.velroza.kkmy", "params = " + params.toString());
        LogUtil.i("com.velroza.kkmy", "附近药房params = " + HttpUrlConstant.getUrl(mContext, "/drug/getNewDrugNearMerchantList.do", params));
        
        // Volley method 1 is POST; the body is the parameter map produced by NetworkUtil.
        FastJsonRequest<NearbyShopsBean> request = new FastJsonRequest<>(1, url,
                NearbyShopsBean.class, new Response.Listener<NearbyShopsBean>() {
                    @Override
                    public void onResponse(NearbyShopsBean bean) {
                        // Footer, spinner and progress are reset before the result is checked. A
                        // failed code shows a toast and leaves the list and pageNo unchanged, so
                        // the next attempt asks for the same page.
                        loadingMove(false);
                        swipeLy.setRefreshing(false);
                        ((BaseActivity) mContext).dismissProgress();
                        if (bean == null || bean.getBody() == null
                                || !"000000".equals(bean.getBody().getCode())) {
                            Toast.makeText(mContext, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        getNearbyShopsSuccess(bean);

                    }
                }, new Response.ErrorListener() {
                    // Network errors only reset the loading UI; pageNo is not advanced.
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        loadingMove(false);
                        ((BaseActivity) mContext).dismissProgress();
                        swipeLy.setRefreshing(false);
                    }
                }).setParams(lastParams);
        ((BaseActivity) mContext).executeRequest(request);

    }

    /**
     * 请求附近药房列表成功
     */
    private void getNearbyShopsSuccess(NearbyShopsBean bean) {
        // A missing result is treated as a failure, and pageNo stays the same.
        if (bean.getBody().getResult() == null) {
            Toast.makeText(mContext, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        } else {
            // Example with total 12 and pageSize 5: page 1 loads 5 rows, pageNo becomes 2 and the
            // footer shows; page 2 brings 10 rows; page 3 brings 12, and since 12 <= 12 the footer
            // hides.
            totalCount = bean.getBody().getResult().getTotal();
            ArrayList<NearbyShopsBean.Body.Result.NearbyShopsList> list = bean.getBody().getResult().getDataList();
            // Page 1 replaces the list, and later pages append to it.
            if (pageNo == 1) {
                nearbyShops.clear();
            }
            if (list != null && list.size() > 0) {
                nearbyShops.addAll(list);
            }

            shopAdapter.notifyDataSetChanged();
            // 显示空布局
            showEmptyLl();

            // A fresh list scrolls back to the top.
            if (pageNo == 1) {
                shopList.setSelection(0);
            }
            // pageNo is raised only after the page-1 checks above, which still need the page that
            // was just requested.
            pageNo++;
            
            // The footer is also hidden when nothing loaded, matching showEmptyLl.
            if (totalCount <= nearbyShops.size() || nearbyShops.size() == 0) {
                loadMoreLl.setVisibility(View.GONE);
            } else {
                loadMoreLl.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示空布局
     */
    private void showEmptyLl() {
        // An empty list shows the empty layout and hides the footer.
        if (nearbyShops.size() == 0) {
            emptyLlayout.setVisibility(View.VISIBLE);
            loadMoreLl.setVisibility(View.GONE);
        } else {
            emptyLlayout.setVisibility(View.GONE);
        }

    }

    /**
     * Page 1 is skipped because its progress is shown by the pull spinner. Since pageNo rises only
     * after this reset call on success, the footer set to loading for page 2 is also reset while
     * pageNo is still 2.
     */
    private void loadingMove(boolean isLoadingMore) {
        if (pageNo == 1 || null == loadingTv) {
            return;
        }
        if (isLoadingMore) {
            loadingTv.setText(R.string.loading);
            footer_progressbar.setVisibility(View.VISIBLE);
            add_icon.setVisibility(View.GONE);
        } else {
            loadingTv.setText(R.string.load_more_string);
            footer_progressbar.setVisibility(View.GONE);
            add_icon.setVisibility(View.VISIBLE);
        }
    }

    private void doOrderByDefaultTask() {
        HashMap<String, Object> params = new HashMap<>();
        // Each task builds a fresh map so that no parameter from a previous sort remains.
        params.put("sortType", ORDERTYPE_DEFAULT);
        getNearbyShops(params);
    }

    private void doOrderByDistanceTask() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sortType", ORDERTYPE_DISTANCE);
        getNearbyShops(params);
    }

    private void doOrderByPriceTask(int order) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("sortType", ORDERTYPE_PRICE);
        // isAsc is ORDER_ASC (1) or ORDER_DESC (0), taken from curPriceOrder.
        params.put("isAsc", order);
        getNearbyShops(params);
    }

    public void onDestroy() {
        // The host should call this when it is destroyed, so requests tagged with this pager stop
        // calling back into freed views.
        RequestManager.getInstance().cancelAll(this);
    }

    public View getView() {
        // Returns the inflated root for the host to place in its layout.
        return rootView;
    }
}
