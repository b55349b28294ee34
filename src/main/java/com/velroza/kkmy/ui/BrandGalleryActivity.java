/*
 * Lists brands in a grid that has two sort orders, with a banner carousel above it.
 * doGetProducerData runs first from setAttribute and asks for banners and order 1. It fills
 * bannerList and bannerPics, shows the carousel, attaches the adapter and passes page one to
 * doHandleResponse. The two order tabs reset pageNo and refetch through doGetBrandGalleryListTask,
 * which replaces the grid data. The load-more row fetches the next pageNo with the current type
 * and appends the results through doLoadBrandResponse. pageNo, showSize and totalCount are shared
 * by these paths and decide whether the load-more row is shown.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BannerInfo;
import com.velroza.kkmy.bean.BrandInfo;
import com.velroza.kkmy.bean.GetBrandGalleryMessageBean;
import com.velroza.kkmy.bean.PaginationInfo;
import com.velroza.kkmy.ui.adapter.BrandGalleryAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CirculatoryViewPager;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌汇页面
 */
public class BrandGalleryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Button btnBack;
    private View load_more_ll;
    private TextView brand_item1;
    private TextView brand_item2;
    private GridView gvBrandGallery;
    /**
     * Backing list handed to the adapter. doHandleResponse replaces its contents and
     * doLoadBrandResponse extends it, and onItemClick indexes into it by grid position.
     */
    private List<BrandInfo> datas = new ArrayList<BrandInfo>();
    /**
     * Kept in the same order as the carousel pages, so pgcListener can look up a tapped page's
     * link by position.
     */
    private List<BannerInfo> bannerList = new ArrayList<BannerInfo>();
    private BrandGalleryAdapter adapter;
    /**
     * Total brand count from the latest response. doHandleResponse compares it with pageSize, and
     * doLoadBrandResponse compares it with showSize.
     */
    private int totalCount;
    /**
     * Number of brands currently in the grid; reset on each replace and increased on each append.
     */
    private int showSize;

    /**
     * Passed as the third argument of doGetBrandGalleryListTask to select the append path instead
     * of the replace path used by BRAND_ORDER_ONE and BRAND_ORDER_TWO.
     */
    private static final int REQUEST_CODE_LOAD_MORE = 4;
    /**
     * Current sort order, 1 or 2, which load-more requests reuse.
     */
    private int type = 1;
    /**
     * Next page to request. It is incremented only after a successful response with a non-empty
     * list, and reset to 1 when a tab is chosen.
     */
    public int pageNo = 1;
    public int pageSize = 12;
    private CirculatoryViewPager brand_viewpager;
    private ArrayList<String> bannerPics = new ArrayList<String>();
    private ImageLoader imageLoader;
    private static final int BRAND_ORDER_ONE = 1;
    private static final int BRAND_ORDER_TWO = 2;

    /**
     * Ignores taps while no banners are loaded. Otherwise it opens WebViewActivity with the
     * banner's link and urlType 5, but only when that link is non-empty.
     */
    private CirculatoryViewPager.PageClickListenner pgcListener = new CirculatoryViewPager.PageClickListenner() {
        @Override
        public void click(int postiton) {
            if (null == bannerList || bannerList.isEmpty()) {
                return;
            }
            if (!TextUtils.isEmpty(bannerList.get(postiton).getLinkUrl())) {
                Intent ticketIntent = new Intent(BrandGalleryActivity.this, WebViewActivity.class);
                ticketIntent.putExtra("url", bannerList.get(postiton).getLinkUrl());
                ticketIntent.putExtra("urlType", 5);
                startActivity(ticketIntent);
            }
        }
    };

    @Override
    protected void initData() {
        // The shared image loader instance, used by the grid's scroll listener and stopped in
        // onDestroy.
        imageLoader = ImageLoader.getInstance();

        adapter = new BrandGalleryAdapter(this, datas);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_brand_gallery);
        btnBack = (Button) findViewById(R.id.btn_back);
        load_more_ll = findViewById(R.id.load_more_ll);
        brand_item1 = (TextView) findViewById(R.id.brand_item1);
        brand_item2 = (TextView) findViewById(R.id.brand_item2);
        gvBrandGallery = (GridView) findViewById(R.id.gv_brand_gallery);
        brand_viewpager = (CirculatoryViewPager) findViewById(R.id.brand_viewpager);

    }

    @Override
    protected void setAttribute() {
        ViewGroup.LayoutParams lp = brand_viewpager.getLayoutParams();
        // The carousel height is 200/590 of the device width; for example 1080 gives 216000 / 590f
        // = 366.1, truncated to 366 px. The carousel stays hidden until banner pictures arrive.
        lp.height = (int) (AndroidUtils.getDeviceWidth(this) * 200 / 590f);
        brand_viewpager.setPageOnClick(pgcListener);
        brand_viewpager.setVisibility(View.GONE);

        btnBack.setOnClickListener(this);
        gvBrandGallery.setOnItemClickListener(this);
        // Images keep loading during a normal scroll and pause only while the grid is flinging.
        gvBrandGallery.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true));
        //加载更多
        load_more_ll.setOnClickListener(this);
        brand_item1.setOnClickListener(this);
        brand_item2.setOnClickListener(this);
        // The disabled tab marks the active order. The first load uses order 1, so brand_item1
        // starts disabled, and the click handlers act only on the tab that is still enabled.
        brand_item1.setEnabled(false);
        brand_item2.setEnabled(true);
        doGetProducerData();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.brand_item1:
                if (brand_item1.isEnabled()) {
                    brand_item1.setEnabled(false);
                    brand_item2.setEnabled(true);
                    // Restarting at page one makes the new order replace the grid contents rather
                    // than continue the old paging.
                    pageNo = 1;
                    type = 1;
                    doGetBrandGalleryListTask(0, type, BRAND_ORDER_ONE);
                }
                break;
            case R.id.brand_item2:
                if (brand_item2.isEnabled()) {
                    brand_item2.setEnabled(false);
                    brand_item1.setEnabled(true);
                    pageNo = 1;
                    type = 2;
                    doGetBrandGalleryListTask(0, type, BRAND_ORDER_TWO);
                }
                break;
            case R.id.load_more_ll:
                // Tab and load-more requests share the tag "REQUEST_CODE_LOAD_MORE", so this
                // cancels a pending request of either kind before fetching page pageNo in the
                // current order.
                cancelRequest("REQUEST_CODE_LOAD_MORE");
                doGetBrandGalleryListTask(0, type, REQUEST_CODE_LOAD_MORE);
                break;
            default:
                break;
        }
    }

    /**
     * 网络请求获取品牌汇
     *
     * @param isReturnBanner 品牌汇是否带广告
     * @param orderType      排序方式
     */
    private void doGetBrandGalleryListTask(int isReturnBanner, final int orderType, final int brandOrderOne) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            showProgress("", getString(R.string.loading), true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("isReturnBanner", isReturnBanner);//品牌汇是否带广告
            params.put("orderType", orderType);//排序方式
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            String url = HttpUrlConstant.getPostUrl(this, "/producer/getProducerData.do");
            Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
            LogUtil.d("test", NetworkUtil.getRequestUrl(this, url, params));
            FastJsonRequest<GetBrandGalleryMessageBean> request = new FastJsonRequest(Request.Method.POST
                    , url, GetBrandGalleryMessageBean.class, new Response.Listener<GetBrandGalleryMessageBean>() {
                @Override
                public void onResponse(GetBrandGalleryMessageBean response) {
                    if ("000000".equals(response.getBody().getCode())) {
                        GetBrandGalleryMessageBean.Result result = response.getBody().getResult();
                        if ("Y".equals(isReturnBanner)) {
                            List<BannerInfo> bannerListResults = result.getBannerList();
                            doBannerResponse(bannerListResults);
                        }
                        // totalCount is updated before the handlers run, so their visibility
                        // checks use this response's count.
                        totalCount = result.getProducerPage().getTotalCount();
                        List<BrandInfo> producerList = result.getProducerPage().getList();
                        // 1 or 2 replace the grid, REQUEST_CODE_LOAD_MORE (4) appends, and any
                        // other value only updates totalCount.
                        if (brandOrderOne == BRAND_ORDER_ONE) {
                            doHandleResponse(producerList, BRAND_ORDER_ONE);
                        } else if (brandOrderOne == BRAND_ORDER_TWO) {
                            doHandleResponse(producerList, BRAND_ORDER_TWO);
                        } else if (brandOrderOne == REQUEST_CODE_LOAD_MORE) {
                            doLoadBrandResponse(producerList);
                        }
                    } else {
                        String message = response.getBody().getMessage();
                        Toast.makeText(BrandGalleryActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                }
            }, getErrorListener());
            request.setParams(requestParams);
            executeRequest(request, "REQUEST_CODE_LOAD_MORE");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight onto datas, since the adapter was built on the same list.
        BrandInfo mBrandInfo = datas.get(position);
        // The detail screen opens when at least one of logo, prdName or displayName is non-null.
        // The brand's id is passed as producerId.
        if (mBrandInfo.getPrdLogo() != null || mBrandInfo.getPrdName() != null || mBrandInfo.getDisplayName() != null) {
            Intent intent = new Intent(BrandGalleryActivity.this, BrandDetailsActivity.class);
            intent.putExtra("displayName", mBrandInfo.getDisplayName());//品牌名称
            intent.putExtra("prdLogo", mBrandInfo.getPrdLogo());//品牌的图片
            intent.putExtra("producerId", mBrandInfo.getId());//品牌id
            startActivity(intent);
        }
    }

    /**
     * 网络请求获取品牌汇数据及广告
     */
    private void doGetProducerData() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            showProgress("", getString(R.string.loading), true);
            Map<String, Object> params = new HashMap<String, Object>();
            // The first load asks for banners (1) and order "1", at the current pageNo.
            params.put("isReturnBanner", 1);//品牌汇是否带广告
            params.put("orderType", "1");//排序方式
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            String url = HttpUrlConstant.getPostUrl(this, "/producer/getProducerData.do");
            Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
            LogUtil.d("test", NetworkUtil.getRequestUrl(this, url, params));
            FastJsonRequest<GetBrandGalleryMessageBean> request = new FastJsonRequest(Request.Method.POST
                    , url, GetBrandGalleryMessageBean.class, new Response.Listener<GetBrandGalleryMessageBean>() {
                @Override
                public void onResponse(GetBrandGalleryMessageBean response) {
                    if ("000000".equals(response.getBody().getCode())) {
                        List<BannerInfo> firstBannerDatas = response.getBody().getResult().getBannerList();
                        PaginationInfo producerPage = response.getBody().getResult().getProducerPage();

                        // Banners are replaced only when the response has some; an empty or
                        // missing list keeps the earlier ones.
                        if (null != firstBannerDatas && !firstBannerDatas.isEmpty()) {
                            bannerList.clear();
                            bannerList.addAll(firstBannerDatas);
                        }
                        // Without a producer page the handler returns here, before the carousel,
                        // adapter and dismissProgress lines below it run.
                        if (producerPage == null) {
                            return;
                        }

                        for (int i = 0; firstBannerDatas != null && i < firstBannerDatas.size(); i++) {
                            bannerPics.add(AndroidUtils.getImgUrl(firstBannerDatas.get(i).getImgUrl()));
                        }
                        totalCount = producerPage.getTotalCount();

                        // The carousel is made visible only when at least one picture was
                        // collected, although startCirculation is called either way.
                        if (bannerPics.size() != 0 && !bannerPics.isEmpty()) {
                            brand_viewpager.setData(bannerPics);
                            brand_viewpager.setVisibility(View.VISIBLE);
                        }
                        //开启自动循环
                        brand_viewpager.startCirculation();
                        // The grid gets its adapter only here, after the first successful
                        // response.
                        gvBrandGallery.setAdapter(adapter);
                        doHandleResponse(producerPage.getList(), BRAND_ORDER_ONE);
                    } else {
                        String message = response.getBody().getMessage();
                        Toast.makeText(BrandGalleryActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                    dismissProgress();
                }
            }, getErrorListener());
            request.setParams(requestParams);
            executeRequest(request);
        }
    }

    private void doBannerResponse(List<BannerInfo> bannerListResults) {
        // An empty or null banner list leaves the current banners and carousel untouched.
        if (null == bannerListResults || bannerListResults.isEmpty()) {
            return;
        }
        bannerList.clear();
        bannerList.addAll(bannerListResults);
        for (int i = 0; i < bannerListResults.size(); i++) {
            bannerPics.add(bannerListResults.get(i).getImgUrl());
        }
        brand_viewpager.setData(bannerPics);
        //开启自动循环
        brand_viewpager.startCirculation();
    }

    private void doLoadBrandResponse(List<BrandInfo> hideDatas) {
        if (null == hideDatas || hideDatas.isEmpty()) {
            return;
        }
        // For example, with totalCount 30 and pageSize 12, page 2 brings 12 more, so showSize
        // becomes 24 and the row stays visible with pageNo at 3. Page 3 brings 6, so showSize
        // reaches 30 and the row is hidden.
        pageNo++;
        showSize += hideDatas.size();
        // The adapter is given the item count from before the new page is appended.
        adapter.upDateAdapter(datas.size());
        datas.addAll(hideDatas);
        adapter.notifyDataSetChanged();
        if (showSize < totalCount) {
            load_more_ll.setVisibility(View.VISIBLE);
        } else {
            load_more_ll.setVisibility(View.GONE);
        }
    }

    /**
     * An empty or null list returns early and keeps the previous grid, type and pageNo.
     * brandOrderOne is stored as type, because the order constants 1 and 2 match the type values.
     */
    private void doHandleResponse(List<BrandInfo> results, int brandOrderOne) {
        if (null == results || results.isEmpty()) {
            return;
        }
        datas.clear();
        datas.addAll(results);
        type = brandOrderOne;
        // For example, a totalCount of 30 with pageSize 12 shows the load-more row, while a
        // totalCount of 12 hides it.
        if (totalCount > pageSize) {
            load_more_ll.setVisibility(View.VISIBLE);
        } else {
            load_more_ll.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        gvBrandGallery.setVisibility(View.VISIBLE);
        // The layout animation is applied again so each fresh set of items animates in.
        gvBrandGallery.setLayoutAnimation(getAnimationController());
        showSize = datas.size();
        // After page one is shown, pageNo becomes 2, which is the page that load-more asks for
        // next.
        pageNo++;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止加载图片
        imageLoader.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The carousel rotates only while the screen is in the foreground; onPause stops it.
        brand_viewpager.startCirculation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        brand_viewpager.stopCirculation();
    }


    /**
     * Each grid child fades from 0 to 1 while sliding down from one own height above to its place,
     * both over 300 ms with a shared interpolator. Each child starts 0.5 × 300 = 150 ms after the
     * previous one, from first to last.
     */
    protected LayoutAnimationController getAnimationController() {

        int duration = 300;
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        //从上往下的动画
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setDuration(duration);
        set.addAnimation(animation);

        LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        return controller;
    }

}
