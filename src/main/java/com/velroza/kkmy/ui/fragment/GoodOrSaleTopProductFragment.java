/*
 * Shows one merchant's ranked drug list, with a searchType chosen by the caller, and a footer that
 * opens the shop's search results. newInstance stores merchantId and searchType in the arguments;
 * onCreateView reads them, sets up the list and footer, and starts the request. The response
 * callback fills the shared drugs list in place, and the adapter shows it. Tapping a row opens
 * product details; tapping the footer opens search. Requests are cancelled in onDestroy.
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
 * @Description : 畅销/好评/销量排行
 */
public class GoodOrSaleTopProductFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private MyListView drugListView;
    private EmptyDataLayout emptyLayout;

    /**
     * Added below the rows, so its list position equals drugs.size().
     */
    private View footerView;

    /**
     * Saved in onAttach and used as the Context for the adapter, toasts, URLs and navigation.
     */
    private Activity activity;

    private ArrayList<PromotionDrugInfo> drugs; // 畅销好评销量排行药品
    private PromotionDrugAdapter drugAdapter;

    private String merchantId;
    /**
     * Passed through unchanged to the request; this fragment gives it no meaning of its own.
     */
    private int searchType;

    private LinearLayout loadingLayout;

    public static GoodOrSaleTopProductFragment newInstance(String merchantId, int searchType) {

        GoodOrSaleTopProductFragment fragment = new GoodOrSaleTopProductFragment();

        Bundle bundle = new Bundle();
        bundle.putString("merchantId", merchantId);
        bundle.putInt("searchType", searchType);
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

        // Inflated with no parent, as a ListView footer gets its layout params when it is added.
        footerView = inflater.inflate(R.layout.footview_available_shop, null, false);

        View view = inflater.inflate(R.layout.fragment_good_or_saletop_product, container, false);

        bindViews(view);

        initData();

        initListeners();

        return view;
    }

    /** 绑定控件 */
    private void bindViews(View view) {

        drugListView = (MyListView) view.findViewById(R.id.list_good_or_saletop_product);
        emptyLayout = (EmptyDataLayout) view.findViewById(R.id.empty_layout);
        loadingLayout = (LinearLayout) view.findViewById(R.id.loading_ll);
    }

    /** 初始化数据 */
    private void initData() {

        merchantId = getArguments().getString("merchantId");
        searchType = getArguments().getInt("searchType");

        // Created once and kept; showDrugs refills this same list, since the adapter holds a
        // reference to it.
        drugs = new ArrayList<PromotionDrugInfo>(5);
        /** 底部显示 查看更多结果 */
        drugListView.addFooterView(footerView);

        drugAdapter = new PromotionDrugAdapter(activity, drugs, 2);
        drugListView.setAdapter(drugAdapter);
    }

    /** 监听 */
    private void initListeners() {

        drugListView.setOnItemClickListener(this);

        loadHotDrugs();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Any position at or past the last drug is the footer, e.g. with 4 drugs the footer is
        // position 4 and opens shop search.
        if (position >= drugs.size()) {
            DrugShopSearchResultActivity.intoActivity(activity, merchantId, "");
        } else {
            PromotionDrugInfo drug = drugs.get(position);
            int drugId = drug.getNrId();
            String drugName = drug.getNrName();
            // merchantId must be a decimal integer here, or Integer.parseInt throws
            // NumberFormatException.
            int storeId = Integer.parseInt(merchantId);
            ProductDetailsActivity.intoProductDetailsActivty(activity, drugId, storeId, drugName);
        }
    }

    /** 加载该店的热销药品 */
    private void loadHotDrugs() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("merchantId", merchantId);
        params.put("searchType", searchType);

        String url = UrlBuilder.buildUrl(activity, "/merchant/getMerchantHotDrug.do");
        // Parameters are signed before sending; the request carries only the signed map.
        Map<String, String> signedParams = ParamSigner.sign(activity, params);

        RequestCallback callback = new RequestCallback(activity) {

            @Override
            public void onSuccess(Object obj) {

                MerchantHotDrugBean resp = (MerchantHotDrugBean) obj;
                handleResult(resp);
            }

            public void handleResult(MerchantHotDrugBean resp) {

                // Assumes body and result are present in every successful response; a null drug
                // list is handled by showDrugs.
                List<PromotionDrugInfo> volist = resp.getBody().getResult().getDrugList();

                showDrugs(volist);
            }

            @Override
            public void onError(String errorCode, String errorMessage) {

                // On failure the loading view is hidden here too, the list gives way to the empty
                // view, and the server message is toasted.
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
        // Queued through BaseFragment, which lets onDestroy cancel it with cancelRequests.
        addRequest(request.withParams(signedParams));
    }

    /**
     * 显示热销商品
     * 
     * @param displayedDrugs 显示的热销商品列表
     */
    private void showDrugs(List<PromotionDrugInfo> displayedDrugs) {

        // A null or empty list shows the empty view and leaves drugs with its old contents.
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
