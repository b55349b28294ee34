/*
 * Shows one merchant's drug list fetched with searchType fixed to 1, plus a footer that opens the
 * shop's search results with an extra argument of 5. newInstance stores merchantId in the
 * arguments; onCreateView reads it, sets up the list and footer, and starts the request. The
 * callback refills the shared drugs list in place for the adapter. Tapping a row opens product
 * details; tapping the footer opens search. Requests are cancelled in onDestroy.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantHotDrugBean;
import com.velroza.kkmy.bean.PromotionDrugInfo;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.ui.DrugShopSearchResultActivity;
import com.velroza.kkmy.ui.ProductDetailsActivity;
import com.velroza.kkmy.ui.adapter.PromotionDrugAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description : 最新上架商品
 */
public class LastestProductFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private MyListView drugListView;
    private EmptyDataLayout emptyLayout;

    /**
     * Added as a list footer, so its position equals drugs.size().
     */
    private View footerView;

    /**
     * Kept from onAttach as the Context for the adapter, toasts, URLs and navigation.
     */
    private Activity activity;

    private ArrayList<PromotionDrugInfo> drugs; // 最新上架药品
    private PromotionDrugAdapter drugAdapter;

    private String merchantId;

    private LinearLayout loadingLayout;

    public static LastestProductFragment newInstance(String merchantId) {

        LastestProductFragment fragment = new LastestProductFragment();

        Bundle bundle = new Bundle();
        bundle.putString("merchantId", merchantId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent; the ListView gives it layout params when it becomes the footer.
        footerView = inflater.inflate(R.layout.footview_available_shop, null, false);

        View view = inflater.inflate(R.layout.fragment_lastest_product, container, false);

        bindViews(view);

        initData();

        initListeners();

        return view;
    }

    /** 绑定控件 */
    private void bindViews(View view) {

        drugListView = (MyListView) view.findViewById(R.id.list_lastest_product);
        emptyLayout = (EmptyDataLayout) view.findViewById(R.id.empty_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
    }

    /** 初始化数据 */
    private void initData() {

        merchantId = getArguments().getString("merchantId");

        // The adapter holds this list, so showDrugs clears and refills it rather than replacing
        // it.
        drugs = new ArrayList<PromotionDrugInfo>(5);
        /** 底部显示 查看更多结果 */
        drugListView.addFooterView(footerView);

        drugAdapter = new PromotionDrugAdapter(activity, drugs, 1);
        drugListView.setAdapter(drugAdapter);
    }

    /** 监听 */
    private void initListeners() {

        drugListView.setOnItemClickListener(this);

        loadHotDrugs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions at or past drugs.size() belong to the footer, e.g. with 3 drugs, position 3
        // opens shop search.
        if (position >= drugs.size()) {

            DrugShopSearchResultActivity.intoActivity(activity, merchantId, "", 5);

        } else {
            PromotionDrugInfo drug = drugs.get(position);
            int drugId = drug.getNrId();
            String drugName = drug.getNrName();
            // merchantId has to parse as an int, or Integer.parseInt throws NumberFormatException.
            int storeId = Integer.parseInt(merchantId);
            ProductDetailsActivity.intoProductDetailsActivty(activity, drugId, storeId, drugName);
        }
    }

    /** 加载该店的热销药品 */
    private void loadHotDrugs() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        // The search type is fixed at 1 here rather than taken from the arguments.
        params.put("searchType", 1);

        String url = UrlBuilder.buildUrl(activity, "/merchant/getMerchantHotDrug.do");
        // Only the signed map is attached to the request below.
        Map<String, String> signedParams = ParamSigner.sign(activity, params);

        RequestCallback callback = new RequestCallback(activity) {

            @Override
            public void onSuccess(Object obj) {

                MerchantHotDrugBean resp = (MerchantHotDrugBean) obj;
                handleResult(resp);
            }

            public void handleResult(MerchantHotDrugBean resp) {

                // Assumes body and result are present on success; a null drug list goes to the
                // empty-view branch of showDrugs.
                List<PromotionDrugInfo> volist = resp.getBody().getResult().getDrugList();

                showDrugs(volist);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

                // Failure hides the loading view, swaps the list for the empty view and toasts the
                // server's message.
                loadingLayout.setVisibility(View.GONE);
                drugListView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {

                loadingLayout.setVisibility(View.GONE);
            }
        };

        HttpRequest request = new HttpRequest(1, url, MerchantHotDrugBean.class, callback, callback);
        // Registered through BaseFragment so that cancelRequests in onDestroy can cancel it.
        addRequest(request.withParams(signedParams));
    }

    /**
     * 显示热销商品
     * 
     * @param displayedDrugs 显示的热销商品列表
     */
    private void showDrugs(List<PromotionDrugInfo> displayedDrugs) {

        // A null or empty list shows the empty view and leaves drugs unchanged.
        if (displayedDrugs == null || displayedDrugs.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            drugListView.setVisibility(View.GONE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            drugListView.setVisibility(View.VISIBLE);
        }
        drugs.clear();
        drugs.addAll(displayedDrugs);
        drugAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        cancelRequests(this);
    }

}
