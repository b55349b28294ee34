/*
 * Shows one brand's detail screen. The brand id, name and logo arrive as intent extras.
 * setAttribute sizes the logo, wires the three buttons and posts getProducerDetail, and the
 * response fills the views and keeps the result for later taps. The follow button posts
 * followProducer using the prdId from that stored result and the current isFollow flag, then
 * updates both from the server's status. The hot-drug button opens a search keyed by the brand's
 * prdName. initView must run before setAttribute, because setAttribute uses the views that
 * initView looks up.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AttentionBrandBean;
import com.velroza.kkmy.bean.BignewsBean;
import com.velroza.kkmy.bean.BrandDetailBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 品牌详情页面
 */
public class BrandDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button bt_brand_attention;
    private ImageView iv_brand_detail;
    private TextView brand_name;
    private TextView tv_brand_name_detail;
    private TextView brand_details;
    private TextView title_tv;
    private LinearLayout brand_bignews_linearlayout;
    private Button bt_hot_drug;
    /**
     * Filled from the "producerId" extra, -1 when the extra is absent, and sent unchanged in the
     * detail request.
     */
    private int producerId;
    //品牌汇页面传过来的字段
    private String displayName;
    private String prdLogo;

    private int isFollow;//0:未关注,1:已关注
    private KkmyImageLoader imageLoader;
    private UserInfoPreference userPreference;

    /**
     * Set from the detail response and used as the search keyword by the hot-drug button; it stays
     * null until a detail response with a result arrives.
     */
    private String prdName;
    /**
     * Set only by showBrandDatas with a non-null result; until then doAttentionType sends an empty
     * prdId.
     */
    private BrandDetailBean.Result result;

    @Override
    protected void initData() {
        userPreference = new UserInfoPreference(this);
        imageLoader = new KkmyImageLoader(this);
        Intent intent = getIntent();
        displayName = intent.getStringExtra("displayName");//品牌名称
        prdLogo = intent.getStringExtra("prdLogo");//品牌的logo
        producerId = intent.getIntExtra("producerId", -1);//品牌id
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_brand_details);
        btnBack = (Button) findViewById(R.id.btn_back);
        //品牌关注
        bt_brand_attention = (Button) findViewById(R.id.bt_brand_attention);
        //热销药品
        bt_hot_drug = (Button) findViewById(R.id.bt_hot_drug);
        //品牌logo
        iv_brand_detail = (ImageView) findViewById(R.id.iv_brand_detail);
        //品牌名称
        brand_name = (TextView) findViewById(R.id.brand_name);
        tv_brand_name_detail = (TextView) findViewById(R.id.tv_brand_name_detail);
        //品牌介绍;
        brand_details = (TextView) findViewById(R.id.brand_details);
        brand_bignews_linearlayout = (LinearLayout) findViewById(R.id.brand_bignews_linearlayout);

        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText(getResources().getString(R.string.tl_brand_gallery));
    }

    @Override
    protected void setAttribute() {
        btnBack.setOnClickListener(this);
        bt_brand_attention.setOnClickListener(this);
        bt_hot_drug.setOnClickListener(this);
        //呈现数据
        brand_name.setText(displayName);
        ViewGroup.LayoutParams params = iv_brand_detail.getLayoutParams();
        // The logo is made square, with a side of 200/760 of the device width; for example 1080
        // gives 1080 * 200 = 216000, and 216000 / 760f = 284.2, truncated to 284 px.
        params.height = (int) (AndroidUtils.getDeviceWidth(this) * 200 / 760f);
        params.width = (int) (AndroidUtils.getDeviceWidth(this) * 200 / 760f);
        doBrandDetails();
    }

    private void doBrandDetails() {
        if (!AndroidUtils.isNetworkAvailable(BrandDetailsActivity.this)) {
            Toast.makeText(BrandDetailsActivity.this, R.string.no_connector,
                    Toast.LENGTH_LONG).show();
        } else {
            showProgress("", getString(R.string.loading), true);
            Map<String, Object> params = new HashMap<String, Object>();
            // Logged-out users are sent a userId of -1 instead of an id.
            params.put("userId", userPreference.getLoginState() ? userPreference.getUserID() : -1);
            params.put("producerId", producerId);
            String url = HttpUrlConstant.getPostUrl(this, "/producer/getProducerDetail.do");
            Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
            LogUtil.d("test", NetworkUtil.getRequestUrl(this, url, params));
            FastJsonRequest<BrandDetailBean> request = new FastJsonRequest(Request.Method.POST, url, BrandDetailBean.class
                    , new Response.Listener<BrandDetailBean>() {
                @Override
                public void onResponse(BrandDetailBean response) {
                    // "000000" marks success; any other code shows the server's message.
                    // dismissProgress runs after both branches, while network failures go to
                    // getErrorListener instead.
                    if ("000000".equals(response.getBody().getCode())) {
                        BrandDetailBean.Result result = response.getBody().getResult();
                        showBrandDatas(result);
                    } else {
                        String message = response.getBody().getMessage();
                        Toast.makeText(BrandDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                }
            }, getErrorListener());
            request.setParams(requestParams);
            executeRequest(request);
        }
    }

    private void showBrandDatas(BrandDetailBean.Result result) {
        if (result != null) {
            this.result = result;
            prdName = result.getPrdName();
            // An empty logo URL clears the image view instead of starting a load.
            if (!TextUtils.isEmpty(result.getPrdLogo())) {
                imageLoader.loadImage(result.getPrdLogo(), iv_brand_detail);
            }else {
            	iv_brand_detail.setImageDrawable(null);
            }
            brand_name.setText(result.getDisplayName());
            // A value of 0 shows the follow label; any other value shows the cancel label.
            isFollow = result.getIsFollow();
            bt_brand_attention.setText(isFollow == 0 ? R.string.brand_attention
                    : R.string.brand_attention_cancel);
            tv_brand_name_detail.setText(result.getSlogan());
            //品牌介绍
            brand_details.setText(result.getIntroduction());

            // Each bignews entry becomes a 15sp TextView appended to the layout, in list order.
            for (int i = 0; i < result.getBignewsList().size(); i++) {
                TextView tv_newbi = new TextView(this);
                tv_newbi.setTextSize(15);
                tv_newbi.setText(((BignewsBean) result.getBignewsList().get(i)).getBignews());
                brand_bignews_linearlayout.addView(tv_newbi);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Returns RESULT_OK to whichever screen started this one.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.bt_brand_attention:
                // Drops any pending request tagged "AttentionType", the same tag that
                // doAttentionType passes to executeRequest.
                cancelRequest("AttentionType");
                doAttentionType();
                break;
            case R.id.bt_hot_drug:
                // The search opens unless all three strings are empty. The keyword is prdName from
                // the detail response, and searchType is 3.
                if (!(TextUtils.isEmpty(prdName) && TextUtils.isEmpty(displayName) && TextUtils.isEmpty(prdLogo))) {
                    Intent intent = new Intent(BrandDetailsActivity.this, SearchResultActivity.class);
                    //传关键字(通用名常用名)
                    intent.putExtra("keyword", prdName);
                    intent.putExtra("searchType", 3);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void doAttentionType() {
        // When logged out, QuickLoginActivity is started with request code 1 and no follow request
        // is sent.
        if (!userPreference.getLoginState()) {
            Intent intent = new Intent(this, QuickLoginActivity.class);
            startActivityForResult(intent, 1);
        } else {
            if (!AndroidUtils.isNetworkAvailable(BrandDetailsActivity.this)) {
                Toast.makeText(BrandDetailsActivity.this, R.string.no_connector, Toast.LENGTH_LONG)
                        .show();
            } else {
                showProgress("", getString(R.string.loading), true);
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userId", userPreference.getUserID());
                params.put("prdId", result == null ? "" : result.getPrdId());
                // Sends 2 when the brand is currently followed (isFollow 1) and 1 otherwise.
                params.put("type", isFollow == 1 ? 2 : 1);//0:未关注,1:已关注
                String url = HttpUrlConstant.getPostUrl(this, "/producer/followProducer.do");
                Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
                LogUtil.d("test", NetworkUtil.getRequestUrl(this, url, params));
                FastJsonRequest<AttentionBrandBean> request = new FastJsonRequest(Request.Method.POST, url, AttentionBrandBean.class
                        , new Response.Listener<AttentionBrandBean>() {
                    @Override
                    public void onResponse(AttentionBrandBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            // The server's status replaces isFollow, so the next tap sends the
                            // opposite type. An error code leaves isFollow and the label
                            // unchanged.
                            int status = response.getBody().getResult().getStatus();
                            bt_brand_attention.setText(status == 0 ? R.string.brand_attention
                                    : R.string.brand_attention_cancel);
                            isFollow = status;
                        } else {
                            String message = response.getBody().getMessage();
                            Toast.makeText(BrandDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        dismissProgress();
                    }
                }, getErrorListener());
                request.setParams(requestParams);
                executeRequest(request, "AttentionType");
            }
        }
    }
}
