/*
 * Shows the logged-in user's favourite pharmacies as a paged list with pull-to-refresh and
 * load-more, deletion from the adapter or a long-press menu, and tap-to-open details. setAttribute
 * wires the RefreshLayout and adapter and makes the first fetch. doGetFavoriteMerchant posts
 * userId, pageNo and pageSize, then replaces or appends to merchantBeans according to isRefreshing
 * and advances pageNo. pageNo, total, isRefreshing and isRequest are shared by the fetch,
 * onRefresh and onLoadMore, and onLoad compares total with the list size to decide whether more
 * pages may be loaded. Deletion goes through doCancelCollectMerchant and removes entries locally
 * only after the server answers with the success code.
 */
package com.velroza.kkmy.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.GetFavoriteMerchantBean;
import com.velroza.kkmy.ui.adapter.MyCollectShopAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LongClickMenuDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 我的收藏：药店收藏页面
 */
public class MyCollectShopActivity extends BaseActivity implements View.OnClickListener,
        MyCollectShopAdapter.OnCollectItemDelListener, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, LongClickMenuDialog.OnMenuItemClick {
    private Button backBtn;
    private TextView titleTv;
    private LeftSlipListView shopLv;
    private MyCollectShopAdapter collectShopAdapter;
    /**
     * List handed to the adapter in setAttribute; it is only cleared and refilled in place, never
     * reassigned after initData, so notifyDataSetChanged reflects each change.
     */
    private ArrayList<GetFavoriteMerchantBean.FavoriteMerchant> merchantBeans;
    private RefreshLayout swipeLy;
    /**
     * Next page to request, starting at 1. It goes up after each successful page and is reset by
     * onRefresh, so after two pages of 20 it is 3.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    /**
     * Item count reported by the server. It is compared with merchantBeans.size(): for example,
     * total 45 with 40 loaded keeps load-more enabled.
     */
    private int total = 0;
    private LongClickMenuDialog menuDialog;
    /**
     * When true, the next successful page replaces the list instead of appending to it. It starts
     * true so the first fetch fills an empty list, and onLoadMore sets it false.
     */
    private boolean isRefreshing = true;
    /**
     * Blocks overlapping fetches. doGetFavoriteMerchant does nothing while it is true, and both
     * the response and error callbacks clear it.
     */
    private boolean isRequest = false;
    private Map<String, Object> params;
    private EmptyDataLayout linearlayout_no_collect_shop;

    /**
     * Builds a one-entry long-press menu whose only item, index 0, is the delete entry handled in
     * onItemClick.
     */
    @Override
    protected void initData() {
        params = new HashMap<String, Object>();
        merchantBeans = new ArrayList<GetFavoriteMerchantBean.FavoriteMerchant>();
        ArrayList<String> menuStr = new ArrayList<String>();
        menuStr.add(getString(R.string.delete_collectshop_string));
        ArrayList<Integer> menuIcon = new ArrayList<Integer>();
        menuIcon.add(R.drawable.menu_delete_icon);
        menuDialog = new LongClickMenuDialog(this, menuStr, menuIcon);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.my_collect_shop);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
        shopLv = (LeftSlipListView) findViewById(R.id.collect_shop_lv);
        linearlayout_no_collect_shop = (EmptyDataLayout) findViewById(R.id.linearlayout_no_collect_shop);
    }

    /**
     * Uses the views from initView and the list and dialog from initData, so both must have run
     * first; ends by loading page 1 with a progress dialog.
     */
    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.my_drug_store);
        backBtn.setOnClickListener(this);
        swipeLy.setListView(shopLv);
        swipeLy.setOnRefreshListener(this);
        swipeLy.setOnLoadListener(this);
        collectShopAdapter = new MyCollectShopAdapter(this, merchantBeans, this);
        shopLv.setAdapter(collectShopAdapter);
        shopLv.setOnItemClickListener(new MyItemListener());
        menuDialog.setMenuOnItemClick(this);
        doGetFavoriteMerchant(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // Result code -1, the same value as Activity.RESULT_OK, is returned whether the
                // user leaves with the back button or the system back key.
                setResult(-1);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        finish();
        super.onBackPressed();
    }

    /**
     * 获取收藏药店请求
     *
     * @param showProgress 是否显示加载框
     */
    private void doGetFavoriteMerchant(boolean showProgress) {
        if (!isRequest) {
            isRequest = true;
            LogUtil.d("com.velroza.kkmy", " doGetFavoriteMerchant=============== ");
            // The shared map is cleared so it carries only this call's userId and paging values.
            params.clear();
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            if (showProgress) {
                showProgress("", getString(R.string.loading), true);
            }
            String postUrl = HttpUrlConstant.getPostUrl(this, "/user/getFavoriteMerchants.do");
            Map<String, String> map = NetworkUtil.generaterPostRequestParams(this, params);
            executeRequest(new FastJsonRequest<GetFavoriteMerchantBean>(Method.POST, postUrl,
                    GetFavoriteMerchantBean.class, new Response.Listener<GetFavoriteMerchantBean>() {
                        @Override
                        public void onResponse(GetFavoriteMerchantBean bean) {
                            isRequest = false;
                            // Only the code "000000" touches the list; any other code still falls
                            // through to dismissProgress and onLoad below.
                            if ("000000".equals(bean.getBody().getCode())) {
                                com.velroza.kkmy.bean.GetFavoriteMerchantBean.Result result = bean.getBody()
                                        .getResult();
                                // With no result the progress dialog and the refresh or load
                                // indicators are stopped before returning.
                                if (result == null) {
                                    dismissProgress();
                                    onLoad();
                                    return;
                                }
                                total = result.getTotal();
                                // A total of 0 means the user has no favourites, so the empty
                                // layout is shown over the list.
                                if (total == 0) {
                                    linearlayout_no_collect_shop.setVisibility(View.VISIBLE);
                                }
                                // pageNo advances on every successful page, however many items it
                                // held.
                                pageNo++;
                                // During a refresh the old entries are cleared only now, so the
                                // list stays on screen until the new page 1 arrives.
                                if (isRefreshing) {
                                    merchantBeans.clear();
                                }
                                merchantBeans.addAll(result.getDataList());
                                collectShopAdapter.notifyDataSetChanged();
                            }
                            dismissProgress();
                            onLoad();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            // On a network or parse error the flag and indicators are reset so the
                            // user can pull again; the list and pageNo are left as they were.
                            dismissProgress();
                            isRequest = false;
                            onLoad();
                        }
                    }).setParams(map), "doGetFavoriteMerchant");
        }
    }

    /**
     * 取消收藏药店
     *
     * @param merchantId 药店编号
     */
    private void doCancelCollectMerchant(final String merchantId) {
        // An empty or null id sends no request.
        if (!TextUtils.isEmpty(merchantId)) {

            // Local map, separate from the shared fetch map, so a delete cannot change the paging
            // parameters of a fetch.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("merchantId", merchantId);
            String postUrl = HttpUrlConstant.getPostUrl(this, "/user/delFavoriteMerchant.do");
            Map<String, String> map = NetworkUtil.generaterPostRequestParams(this, params);
            executeRequest(new FastJsonRequest<BaseBean>(Method.POST, postUrl, BaseBean.class,
                    new Response.Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            if ("000000".equals(response.getBody().getCode())) {
                                // Removes every entry whose id matches, comparing strings. Removal
                                // goes through the iterator so the list can be changed while it is
                                // walked.
                                for (Iterator<GetFavoriteMerchantBean.FavoriteMerchant> iterator = merchantBeans
                                        .iterator(); iterator.hasNext();) {
                                    GetFavoriteMerchantBean.FavoriteMerchant merchant = iterator.next();
                                    if (merchantId.equals(merchant.getMerchantId())) {
                                        iterator.remove();
                                    }
                                }
                                // Removing the last entry shows the empty layout.
                                if (merchantBeans.size() == 0) {
                                    linearlayout_no_collect_shop.setVisibility(View.VISIBLE);
                                }
                                collectShopAdapter.notifyDataSetChanged();
                                Toast.makeText(MyCollectShopActivity.this, R.string.lb_cancel_collect_merchant,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String message = response.getBody().getMessage();
                                Toast.makeText(MyCollectShopActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, getErrorListener()).setParams(map));
        }
    }

    @Override
    public void onCollectItemDelClicked(String merchantId) {
        doCancelCollectMerchant(merchantId);
    }

    @Override
    public void onLongClicked(int position) {
        menuDialog.showMenu(position);
    }

    /**
     * Stops both indicators, then allows load-more only while total exceeds the loaded count. For
     * example, total 20 with 20 loaded disables it.
     */
    private void onLoad() {
        swipeLy.setRefreshing(false);
        swipeLy.setLoading(false);
        if (total > merchantBeans.size()) {
            swipeLy.setCanLoadMore(true);
        } else {
            swipeLy.setCanLoadMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next successful reply is treated as page 1 and replaces the list.
        isRefreshing = true;
        pageNo = 1;
        total = 0;
        doGetFavoriteMerchant(false);
    }

    @Override
    public void onLoadMore() {
        // Fetches only when the server reported more items than are loaded; otherwise onLoad just
        // stops the load indicator and disables load-more.
        if (total > merchantBeans.size()) {
            isRefreshing = false;
            doGetFavoriteMerchant(false);
        } else {
            onLoad();
        }
    }

    @Override
    public void onItemClick(int positon, int selectPosition) {
        // positon is the menu item index and selectPosition is the list row passed to showMenu;
        // index 0 is the delete entry.
        switch (positon) {
            case 0:
                // Guards against a row index left over after the list shrank.
                if (merchantBeans.size() > selectPosition) {
                    String merchantId = merchantBeans.get(selectPosition).getMerchantId();
                    doCancelCollectMerchant(merchantId);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the detail screen for the tapped row, passing its merchantId as a string; indexes
     * outside the list are ignored.
     */
    private class MyItemListener implements android.widget.AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (merchantBeans.size() > position) {
                DrugShopInfoActivity
                        .intoActivity(MyCollectShopActivity.this, merchantBeans.get(position).getMerchantId() + "");
            }
        }

    }
}
