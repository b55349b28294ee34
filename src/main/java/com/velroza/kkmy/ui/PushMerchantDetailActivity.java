/*
 * Lists the merchants taking part in one promotional activity, chosen by the "activityId" extra,
 * using the saved shopping address. initData reads the id, address and session, initView builds
 * the list, page toast and nav-bar animations, and initListeners wires the listeners and starts
 * the first load. requestMerchants posts signed parameters for the current pageNo, and its
 * callback either replaces or extends the merchants list behind merchantAdapter. A touch listener
 * hides or shows the nav title and back-to-top button by finger direction, while scrollCallback
 * shows a page-number toast whenever scrolling stops.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.MerchantBean;
import com.velroza.kkmy.bean.MerchantResultList;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.data.AddressStore;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.utils.MessageStatistics;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.ui.adapter.SearchDrugShopResultAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.velroza.kkmy.ui.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMerchantDetailActivity extends BaseActivity implements
        View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Button btnBack;
    private RelativeLayout navTitle;
    private TextView searchKeyView;
    private ListView shopListView;
    private Button btnBackTop;
    private EmptyDataLayout emptyLayout;
    private LinearLayout loadingLayout;
    private LoadMoreView loadMoreView;

    private Toast pageToast;
    private TextView currentPageView;
    private TextView totalPageView;

    private TranslateAnimation hideAnimation;
    private TranslateAnimation showAnimation;

    private ArrayList<MerchantBean> merchants;
    private SearchDrugShopResultAdapter merchantAdapter;

    private OnLoadMoreScrollListener endlessScrollListener;
    /**
     * Total merchant count from the latest successful response; refreshList hands it to the
     * load-more listener and showPageToast turns it into a page count.
     */
    private int totalCount = 0;

    private AddressStore addressStore;
    private AddressBean address;

    /**
     * lastTouchY holds the previous y of the current gesture; scrollThreshold is the pixel
     * movement one move event must exceed before the nav bar is toggled.
     */
    private int lastTouchY;
    private int scrollThreshold;

    /**
     * Load modes passed through to the request callback, whose handleResult replaces the list for
     * MODE_REPLACE and appends for MODE_APPEND.
     */
    public static final int MODE_RESET = 1;
    public static final int MODE_REPLACE = 2;
    public static final int MODE_APPEND = 3;
    private int initialLoadMode = PushMerchantDetailActivity.MODE_REPLACE;

    private UserSession userSession;
    private int activityId;

    @Override
    protected void initData() {
        // Falls back to 0 when the extra is missing; the id is sent with every request and with
        // each item-click report.
        activityId = getIntent().getIntExtra("activityId", 0);
        scrollThreshold = 10;
        addressStore = new AddressStore(PushMerchantDetailActivity.this);
        // Longitude, latitude and city code from this stored address go into every request.
        address = addressStore.loadAddress("shopping_");
        userSession = new UserSession(PushMerchantDetailActivity.this);
        merchants = new ArrayList<MerchantBean>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.push_shops_detail_result);

        btnBack = (Button) findViewById(R.id.btn_back);
        navTitle = (RelativeLayout) findViewById(R.id.nav_title);

        searchKeyView = (TextView) findViewById(R.id.tv_search_key);
        shopListView = (ListView) findViewById(R.id.lv_drug_shop);
        btnBackTop = (Button) findViewById(R.id.btn_back_top);

        emptyLayout = (EmptyDataLayout) findViewById(R.id.empty_layout);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_ll);

        loadMoreView = new LoadMoreView(this);
        loadMoreView.setMessageLoading(R.string.tip_loading_more);
        loadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);

        // A custom toast whose two text views are filled by showPageToast with the current and
        // total page numbers.
        pageToast = new Toast(this);
        View toastView = LayoutInflater.from(this).inflate(R.layout.page_tip, null);
        currentPageView = (TextView) toastView.findViewById(R.id.tv_current_page);
        totalPageView = (TextView) toastView.findViewById(R.id.tv_total_page);
        pageToast.setView(toastView);
        pageToast.setDuration(Toast.LENGTH_SHORT);
        pageToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 5);


        int navHeight = getResources().getDimensionPixelSize(R.dimen.nav_title_height);
        // placeholder header as high as the nav title, so the first item is not covered
        LinearLayout headView = new LinearLayout(this);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, navHeight);
        headView.setLayoutParams(params);
        // The spacer occupies list position 0, which onItemClick and the lastItem calculation in
        // scrollCallback both account for.
        shopListView.addHeaderView(headView);

        // navTitle animation
        showAnimation = new TranslateAnimation(0, 0, -navHeight, 0);
        // Both animations move the nav bar by exactly its own height over 300 ms: show slides it
        // from fully above its place down into view, hide does the reverse.
        showAnimation.setDuration(300);
        hideAnimation = new TranslateAnimation(0, 0, 0, -navHeight);
        hideAnimation.setDuration(300);
    }

    @Override
    protected void initListeners() {
        searchKeyView.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnBackTop.setOnClickListener(this);
        shopListView.setOnItemClickListener(this);

        // Header and footer are both added before setAdapter is called, which older ListView
        // versions require.
        shopListView.addFooterView(loadMoreView);
        merchantAdapter = new SearchDrugShopResultAdapter(PushMerchantDetailActivity.this, merchants);

        shopListView.setOnTouchListener(touchListener);

        loadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadNextPage(MODE_APPEND);
            }
        });

        // A ListView keeps only one scroll listener, so scrollCallback is handed to the load-more
        // listener instead of being set on the list itself.
        endlessScrollListener = new OnLoadMoreScrollListener(loadMoreView, scrollCallback,
                merchantAdapter);
        shopListView.setOnScrollListener(endlessScrollListener);
        shopListView.setAdapter(merchantAdapter);

        // Runs last so the adapter and listeners exist before the first response arrives;
        // initialLoadMode is MODE_REPLACE, so the first page replaces the list.
        startLoad(initialLoadMode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back returns RESULT_OK with no data to the caller.
                this.setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_search_key:
                // Tapping the search text reopens the search screen with the current keyword and
                // closes this one, so back from search does not return here.
                Intent intent = new Intent(this, SearchActivity.class);
                intent.putExtra("keyword", searchKeyView.getText().toString());
                startActivity(intent);
                finish();
                break;
            case R.id.btn_back_top:
                backToTop();
                break;
            default:
                break;
        }
    }

    private void loadNextPage(int mode) {
        // pageNo is advanced before the request and rolled back if that request fails, so the
        // next load-more asks for the same page again.
        pageNo = pageNo + 1;
        requestMerchants(mode);
    }

    private void startLoad(int mode) {
        // Offline, only a toast is shown: no request is made and pageNo, the empty view and the
        // loading view stay as they were.
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            pageNo = 1; // reset page record before loading
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            requestMerchants(mode);
        }
    }

    private void requestMerchants(final int mode) {
        // Every request sends the session user, activity id, stored address and paging values;
        // activityAttrs and oderType are sent empty and sorts as 0.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userSession.getUserId());
        params.put("activityAttrs", "");
        params.put("activityId", activityId);
        params.put("longitude", address.getLon());
        params.put("latitude", address.getLat());
        params.put("cityCode",address.getCityCode() );
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("oderType","");
        params.put("sorts", 0);

        String url = UrlBuilder.build(this, "/merchant/getActivityMerchantDetails.do");
        // ParamSigner turns the mixed-type parameters into the string map that is actually posted.
        Map<String, String> map = ParamSigner.sign(this, params);

        RequestCallback callback = new RequestCallback(this) {
            @Override
            public void onSuccess(Object result) {
                MerchantResultList bean = (MerchantResultList) result;
                handleResult(bean);
            }

            @Override
            public void onError(String errorCode, String errMsg) {
                // Only a failed load-more undoes the increment from loadNextPage; a failed first
                // load keeps pageNo at 1.
                if (mode == PushMerchantDetailActivity.MODE_APPEND) {
                    pageNo = pageNo - 1;
                }
                dismissProgress();
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(PushMerchantDetailActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                loadMoreView.setLoadFinished(true);
            }

            @Override
            public void onCompleted() {
                // The footer is marked finished here and in onError, so a new load-more can start
                // after either outcome.
                loadMoreView.setLoadFinished(true);
                loadingLayout.setVisibility(View.GONE);
                dismissProgress();
            }

            private void handleResult(MerchantResultList bean) {

                // totalCount is stored before the list is applied so that refreshList passes the
                // new total to the load-more listener.
                totalCount = bean.getBody().getResult().getTotal();
                List<MerchantBean> list = bean.getBody().getResult().getDataList();

                // Any other mode leaves the list as it is, apart from the updated total.
                switch (mode) {

                    case PushMerchantDetailActivity.MODE_REPLACE:
                        showMerchants(list);
                        break;
                    case PushMerchantDetailActivity.MODE_APPEND:
                        appendMerchants(list);
                        break;
                }

            }
        };
        // 1 is the POST request method
        HttpRequest<MerchantResultList> request = new HttpRequest<MerchantResultList>(1, url,
                MerchantResultList.class, callback, callback).setParams(map);
        executeRequest(request);
    }

    private void backToTop() {

        scrollListToTop(shopListView);
        btnBackTop.setVisibility(View.GONE);
        setNavVisibility(View.VISIBLE);
    }

    private void scrollListToTop(final AbsListView list) {

        // The scroll runs 100 ms later; setSelection(0) jumps to the top and
        // smoothScrollToPosition(0) then settles the list there.
        list.postDelayed(new Runnable() {

            @Override
            public void run() {
                list.setSelection(0);
                list.smoothScrollToPosition(0);
            }
        }, 100);
    }

    private void showMerchants(List<MerchantBean> list) {
        // An empty or null page shows the empty view but leaves the existing merchants and adapter
        // unchanged.
        if (list == null || list.isEmpty()) {

            showEmpty();
        } else {
            hideEmpty();

            merchants.clear();
            merchants.addAll(list);

            refreshList();
        }
    }

    private void showEmpty() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        emptyLayout.setVisibility(View.GONE);
    }

    private void refreshList() {
        // Passes the latest total to the load-more listener before notifying the adapter, so both
        // see the same state.
        endlessScrollListener.setTotalCount(totalCount);
        shopListView.setVisibility(View.VISIBLE);
        merchantAdapter.notifyDataSetChanged();
    }

    private void appendMerchants(List<MerchantBean> list) {
        // An empty page adds nothing and skips refreshList, so the load-more listener keeps its
        // previous total.
        if (list == null || list.isEmpty()) {
            return;
        } else {
            merchants.addAll(list);
            refreshList();
        }
    }

    private void showPageToast(float lastItem) {
        // Pages are counted with integer ceiling division, e.g. totalCount 25 and pageSize 10 give
        // 24 / 10 + 1 = 3, and totalCount 0 gives 1 because Java truncates -1 / 10 to 0. The
        // current page is the ceiling of lastItem / pageSize, so lastItem 13 gives 2.
        int totalCount = (this.totalCount - 1) / pageSize + 1;
        int page = (int) Math.ceil(lastItem / pageSize);
        currentPageView.setText(String.valueOf(page));
        totalPageView.setText(String.valueOf(totalCount));
        pageToast.show();
    }

    private void setNavVisibility(int visibility) {
        navTitle.setVisibility(visibility);
    }

    private void showNav() {
        // Each toggle runs only on a real change of visibility, so repeated move events do not
        // restart the animation.
        if (navTitle.getVisibility() == View.GONE) {
            navTitle.startAnimation(showAnimation);
            setNavVisibility(View.VISIBLE);
        }
    }

    private void hideNav() {
        if (navTitle.getVisibility() == View.VISIBLE) {
            navTitle.startAnimation(hideAnimation);
            setNavVisibility(View.GONE);
        }
    }

    private AbsListView.OnScrollListener scrollCallback = new AbsListView.OnScrollListener() {
        // Updated on every scroll callback and read when scrolling stops.
        private float lastItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                showPageToast(lastItem);

                View v = view.getChildAt(0);
                if (v != null) {
                    // When the first visible row sits flush with the list top, the back-to-top
                    // button is hidden.
                    if (v.getTop() == 0) {
                        btnBackTop.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // firstVisibleItem + visibleItemCount - 1 is the position of the last visible row, and
            // one more is subtracted for the header spacer, e.g. first 4 with 8 visible gives 10.
            lastItem = firstVisibleItem + visibleItemCount - 2;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getAction();
            final AbsListView list = (AbsListView) v;
            int lastItemPosition = list.getCount() - 1;
            // getChildAt takes an index among the views on screen, so this is null whenever the
            // list holds more rows than visible children, that is, while the last row is off
            // screen.
            View lastItemView = list.getChildAt(lastItemPosition);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:

                    int currentTouchY = (int) event.getY();
                    // A positive delta means the finger moved up, toward later rows; the reference
                    // point moves on each event, so delta is the movement since the previous
                    // event.
                    int delta = lastTouchY - currentTouchY;
                    lastTouchY = currentTouchY;
                    // if the last view is not on screen
                    // and the list actually has scrolled past its first item
                    // and the delta is bigger than scroll threshold >> if
                    // so ,show btn_back_top
                    if (delta > scrollThreshold) {
                        if (null == lastItemView && list.getFirstVisiblePosition() > 0) {
                            hideNav();
                            btnBackTop.setVisibility(View.VISIBLE);
                        }
                    } else if (delta < -scrollThreshold) {
                        // A downward move beyond the threshold brings the nav bar back but leaves
                        // the back-to-top button as it is.
                        showNav();
                    }
                    break;
            }
            // return false to remain triggering onScroll event
            return false;
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the header spacer, so position 0 is ignored and other positions are
        // shifted down to merchant indexes.
        int headersCount = shopListView.getHeaderViewsCount();
        if (headersCount > 0) {
            if (position == 0) { // click on header view
                return;
            } else {
                position -= headersCount;
            }
        }
        // This check also ignores taps on the load-more footer, whose shifted position equals
        // merchants.size().
        if (position <= merchants.size() - 1) {
            MerchantBean merchantDrugInfo = merchants.get(position);
            DrugShopInfoActivity.intoActivity(this, merchantDrugInfo.getMerchantId());
            // The merchant id is parsed as an int for the report, so a non-numeric id throws
            // NumberFormatException here, after the detail screen has been started.
            MessageStatistics.report(this, activityId, 0,
                    Integer.parseInt(merchantDrugInfo.getMerchantId()), 0,
                    5);
        }
    }
}
