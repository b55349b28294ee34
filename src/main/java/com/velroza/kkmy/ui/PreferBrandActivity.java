/*
 * Lists the brands the logged-in user follows in pages, with pull-to-refresh, load-more, unfollow
 * through a row delete action or a long-press menu, and opening a brand's details. The fetch and
 * its callbacks share pageNo, total, isRefreshing and isRequest. isRequest blocks overlapping
 * fetches, isRefreshing chooses between replacing and appending rows, and onLoad compares total
 * with the list size to decide whether more can be loaded. Coming back from brand details with
 * RESULT_OK triggers a full refresh.
 */
package com.velroza.kkmy.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.GetPreferBrandBean;
import com.velroza.kkmy.ui.adapter.MyAttentionBrandAdapter;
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
 * 我关注的品牌
 */
public class PreferBrandActivity extends BaseActivity implements View.OnClickListener,
        MyAttentionBrandAdapter.OnCollectItemDelListener, SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, LongClickMenuDialog.OnMenuItemClick {

    /**
     * Request code used when opening brand details; only a RESULT_OK for this code causes a
     * reload.
     */
    private static final int RESPONSE_PREFER = 5;

    private LeftSlipListView brandLv;
    private ArrayList<GetPreferBrandBean.PreferBrand> preferBrandBeans;
    private MyAttentionBrandAdapter attentionBrandAdapter;
    private LongClickMenuDialog menuDialog;
    private Button backBtn;
    private TextView titleTv;
    private RefreshLayout swipeLy;

    private LinearLayout ll_preferbrand_bg;

    /**
     * One map reused by every fetch; it is cleared before each request is built.
     */
    private Map<String, Object> params;
    /**
     * Next page to request. It is incremented after each successful page and reset to 1 by
     * onRefresh.
     */
    private int pageNo = 1;
    private int pageSize = 20;
    private int total = 0;
    /**
     * When true, a successful response replaces the list; when false, it appends.
     */
    private boolean isRefreshing = true;

    private EmptyDataLayout linearlayout_no_collect_brand;

    /**
     * True while a list fetch is pending. A call made meanwhile sends nothing and only sets the
     * background, so a pull during a load-more keeps spinning until the pending response calls
     * onLoad.
     */
    private boolean isRequest = false;

    @Override
    protected void initData() {
        params = new HashMap<String, Object>();
        preferBrandBeans = new ArrayList<GetPreferBrandBean.PreferBrand>();
        ArrayList<String> menuStr = new ArrayList<String>();
        menuStr.add(getString(R.string.delete_preferbrand_string));
        // The menu has one entry, the delete action, which arrives in onItemClick as number 0.
        menuDialog = new LongClickMenuDialog(this, menuStr, null);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_prefer_brand);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
        brandLv = (LeftSlipListView) findViewById(R.id.prefer_brand_lv);
        linearlayout_no_collect_brand = (EmptyDataLayout) findViewById(R.id.linearlayout_no_collect_brand);
        ll_preferbrand_bg = (LinearLayout) findViewById(R.id.ll_preferbrand_bg);
    }

    @Override
    @TargetApi(16)
    protected void setAttribute() {
        titleTv.setText(R.string.my_attention_brand);
        backBtn.setOnClickListener(this);
        swipeLy.setListView(brandLv);
        swipeLy.setOnRefreshListener(this);
        swipeLy.setOnLoadListener(this);
        attentionBrandAdapter = new MyAttentionBrandAdapter(this, preferBrandBeans, this);
        brandLv.setAdapter(attentionBrandAdapter);
        brandLv.setOnItemClickListener(new MyItemListener());
        menuDialog.setMenuOnItemClick(this);
        doGetFavoriteMerchant(true);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                // The back button always returns RESULT_OK, just like onBackPressed.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }
    /**
     * 我关注的品牌列表
     */
    private void doGetFavoriteMerchant(boolean showProgress) {
        if (isRequest) {
            ll_preferbrand_bg.setBackgroundResource(R.drawable.bg_content);

        } else {

            isRequest = true;
            LogUtil.d("com.velroza.kkmy", " doGetFavoriteMerchant=============== ");
            params.clear();
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);

            if (showProgress)
                showProgress("", getString(R.string.loading), true);

            String postUrl = HttpUrlConstant.getPostUrl(this, "/producer/getUserFollowProducer.do");
            Map<String, String> map = NetworkUtil.generaterPostRequestParams(this, params);
            LogUtil.d("test", NetworkUtil.getRequestUrl(this, postUrl, params));

            executeRequest(new FastJsonRequest(1, postUrl, GetPreferBrandBean.class, new Response.Listener<GetPreferBrandBean>() {

                @Override
                public void onResponse(GetPreferBrandBean bean) {

                    // The flag is reset before any branch, so the next fetch is allowed whatever
                    // this response contains.
                    isRequest = false;

                    if ("000000".equals(bean.getBody().getCode())) {

                        GetPreferBrandBean.Result r = bean.getBody().getResult();
                        if (r == null)
                            return;
                        total = r.getTotal();

                        // An empty total shows the empty view; a non-empty total hides it again.
                        if (total == 0) {
                            linearlayout_no_collect_brand.setVisibility(View.VISIBLE);
                            ll_preferbrand_bg.setBackgroundResource(R.drawable.bg_content);

                        } else {
                            linearlayout_no_collect_brand.setVisibility(View.GONE);
                        }

                        // The page counter advances on every successful response, including a
                        // refresh: onRefresh sends page 1 and afterwards pageNo is 2, ready for
                        // load-more. A non-success code leaves pageNo and the list unchanged.
                        pageNo++;
                        // The list is cleared inside the response rather than in onRefresh, so old
                        // rows stay visible until the new page arrives.
                        if (isRefreshing) {
                            preferBrandBeans.clear();
                        }
                        // A null data list shows the empty view even if total is above 0.
                        if (r.getDataList() != null)
                            preferBrandBeans.addAll(r.getDataList());
                        else {

                            linearlayout_no_collect_brand.setVisibility(View.VISIBLE);
                            ll_preferbrand_bg.setBackgroundResource(R.drawable.bg_content);
                        }
                        attentionBrandAdapter.notifyDataSetChanged();
                    }
                    dismissProgress();
                    onLoad();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    dismissProgress();
                    isRequest = false;
                    // onLoad resets the pull-to-refresh and load-more spinners.
                    onLoad();
                    ll_preferbrand_bg.setBackgroundResource(R.drawable.bg_content);

                }
            }).setParams(map),"doGetFavoriteMerchant");
        }
    }

    /**
     * A prdId of 0 is ignored and no request is sent.
     */
    private void doCancelCollectMerchant(final int prdId) {

        if (prdId == 0) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AndroidUtils.getLoginUserID(PreferBrandActivity.this));
        params.put("prdId", prdId);
        params.put("type", 2);

        String postUrl = HttpUrlConstant.getPostUrl(this, "/producer/followProducer.do");
        Map<String, String> map = NetworkUtil.generaterPostRequestParams(PreferBrandActivity.this, params);

        showProgress("", getString(R.string.loading), true);
        executeRequest(new FastJsonRequest(1, postUrl, BaseBean.class, new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean bean) {

                if ("000000".equals(bean.getBody().getCode())) {

                    // Rows are removed locally instead of reloading; every row with a matching
                    // prdId is dropped, duplicates included.
                    Iterator<GetPreferBrandBean.PreferBrand> it = preferBrandBeans.iterator();
                    while (it.hasNext()) {
                        if (prdId == it.next().getPrdId()) {
                            it.remove();
                        }
                    }
                    if (preferBrandBeans.size() == 0) {
                        linearlayout_no_collect_brand.setVisibility(View.VISIBLE);
                        ll_preferbrand_bg.setBackgroundResource(R.drawable.bg_content);

                    }
                    attentionBrandAdapter.notifyDataSetChanged();
                    Toast.makeText(PreferBrandActivity.this, R.string.lb_cancel_notice, Toast.LENGTH_SHORT).show();

                } else {

                    String message = bean.getBody().getMessage();
                    Toast.makeText(PreferBrandActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                dismissProgress();
            }
        }, getErrorListener()).setParams(map));
    }

    @Override
    public void onCollectItemDelClicked(int prdId) {
        doCancelCollectMerchant(prdId);
    }

    @Override
    public void onLongClicked(int pos) {
        menuDialog.showMenu(pos);
    }

    /**
     * Stops both spinners, then enables load-more only while the server total exceeds the loaded
     * rows. For example, a total of 45 with 40 rows allows more, but with 45 rows it does not.
     */
    private void onLoad() {
        swipeLy.setRefreshing(false);
        swipeLy.setLoading(false);
        if (total > preferBrandBeans.size()) {
            swipeLy.setCanLoadMore(true);
        } else {
            swipeLy.setCanLoadMore(false);
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next response replaces the list starting from page 1.
        isRefreshing = true;
        pageNo = 1;
        total = 0;
        doGetFavoriteMerchant(false);

    }

    @Override
    public void onLoadMore() {

        // A new page is fetched only if rows are still missing; otherwise onLoad just stops the
        // spinner and disables load-more.
        if (total > preferBrandBeans.size()) {
            isRefreshing = false;
            doGetFavoriteMerchant(false);
        } else {
            onLoad();
        }
    }

    @Override
    public void onItemClick(int number, int postion) {
        switch (number) {
            case 0: {
                if (preferBrandBeans.size() > postion) {
                    int prdId = preferBrandBeans.get(postion).getPrdId();
                    doCancelCollectMerchant(prdId);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RESPONSE_PREFER:
                if (resultCode == RESULT_OK) {
                    onRefresh();
                }
                break;

            default:
                break;
        }
    }

    // 查看品牌
    private class MyItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            if (preferBrandBeans.size() > position) {
                GetPreferBrandBean.PreferBrand pb = preferBrandBeans.get(position);
                if (pb != null) {
                    Intent intent = new Intent(PreferBrandActivity.this, BrandDetailsActivity.class);
                    intent.putExtra("displayName", pb.getDisplayName());
                    intent.putExtra("prdLogo", pb.getPrdLogo());
                    intent.putExtra("producerId", pb.getPrdId());
                    startActivityForResult(intent, RESPONSE_PREFER);
                }
            }
        }
    }
}
