/*
 * Shows paged results from the searchCommonDrug endpoint for one advertisementId, in a list or a
 * grid that share one data list. setAttribute fires the first load; doLoadDataTask builds the POST
 * and routes each successful body by request code to the search, load-more or filter handler.
 * Those handlers fill datas and call notifyListDataSetChanged. Sort tabs and filter results from
 * onActivityResult restart at page 1, while footer load-more views add one page at a time. Touch
 * and scroll listeners hide or restore the title and sort bars and show a page-number toast when
 * scrolling stops.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.DrugsBean;
import com.velroza.kkmy.bean.SelectedPosition;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.SearchResultGridAdapter;
import com.velroza.kkmy.ui.adapter.SearchResultListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.GridViewExtension;
import com.velroza.kkmy.ui.widget.LoadMoreView;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Several methods read the views found in initView and the fields set in initData, so both must
 * have run before setAttribute starts the first load.
 */
public class CommonDrugsResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 用来标识是类别搜索。
     */
    public static final int SEARCH_TYPE_CATEGORY = 2;

    /**
     * 用来标识是关键字搜索。
     */
    public static final int SEARCH_TYPE_KEYWORD = 1;

    /**
     * Passed to doLoadDataTask so a successful response replaces the list and an empty one shows
     * the plain no-data view.
     */
    public static final int REQUEST_CODE_FILTER = 1;

    /**
     * The default requestCode; an empty result here can lead to the add-to-wanted-drugs view
     * instead of the plain no-data view.
     */
    public static final int REQUEST_CODE_SEARCH = 2;

    private static final int TAB_SORT_ALL = 0;

    private static final int TAB_SORT_PRICE = 1;

    /**
     * Marks a next-page request; its handler appends results, and a failure rolls pageNo back by
     * one.
     */
    public static final int REQUEST_CODE_LOAD_MORE = 3;

    /**
     * doLoadDataTask sends ordinal() + 1 as sortType, so SORT_NONE is 1, SORT_PRICE_ASC is 2 and
     * SORT_PRICE_DESC is 3; reordering these constants changes what the server receives.
     */
    enum SortType {
        SORT_NONE, SORT_PRICE_ASC, SORT_PRICE_DESC
    }

    private RelativeLayout navTitle;

    private Button btnBack;

    private Button btnBackTop;

    private GridViewExtension mSearchResultGrid;

    private ListView mSearchResultList;

    /**
     * The one list behind both adapters, so switching between list and grid needs only a
     * notifyDataSetChanged on the view being shown.
     */
    private ArrayList<DrugInfo> datas = new ArrayList<DrugInfo>();

    private TextView tvSearchKey;

    private TextView tvChangeGrid;

    private LinearLayout llSort;

    private LinearLayout llSortAll;

    private LinearLayout llSortPrice;

    private ImageView ivSortPrice;

    private LinearLayout mNoSearchData;

    private LinearLayout llAddWantFind;

    private TextView tvTipNoFoundDrug;

    private TextView tvDrugName;

    private Button btnAddWantFind;

    private TextView tvTipAddWantFind;

    private SearchResultListAdapter mSearchListAdapter;

    private SearchResultGridAdapter mSearchGridAdapter;

    private LoadMoreView mListLoadMoreView;

    private LoadMoreView mGridLoadMoreView;

    /**
     * Platform touch slop in pixels; an upward swipe must move farther than this before the bars
     * are hidden.
     */
    private int touchSlop;

    /**
     * The Y position of the last ACTION_DOWN, compared against ACTION_UP in mOnTouchListener.
     */
    private int lastY;

    private SortType curSortType = SortType.SORT_NONE;

    /**
     * Either TAB_SORT_ALL or TAB_SORT_PRICE; onClick compares against it to tell a first tap on a
     * tab from a repeat tap.
     */
    private int currentTab = 0;

    /**
     * Chooses which of the two result views gets shown and refreshed in notifyListDataSetChanged
     * and goBackTop.
     */
    private boolean isGridShow = false;

    /**
     * One-based page sent to the server; reset to 1 for a fresh load and moved forward by
     * load-more.
     */
    private int pageNo = 1;

    private int pageSize = 10;

    /**
     * Total hit count from the last successful response; fed to the load-more scroll listeners and
     * used for the page count in showPageTip.
     */
    private int total = 0;

    private int searchType = SEARCH_TYPE_KEYWORD;

    /**
     * The request code used when a sort tab reloads; onActivityResult switches it to
     * REQUEST_CODE_FILTER, so later sorts keep the filter handling.
     */
    private int requestCode = REQUEST_CODE_SEARCH;

    private ArrayList<SelectedPosition> selectedPositions;

    /**
     * Filter codes from the filter screen, keyed by Integer; only the values are sent, joined by
     * getFilterConditionCodes.
     */
    private HashMap<Integer, String> filterConditionCodes;

    private String searchKey;

    private int advertisementId;

    private AddressBean shoppingAddress;

    private UserInfoPreference userInfoPreference;

    private ImageLoader imageLoader;

    private OnLoadMoreScrollListener mListOnLoadMoreScrollListener;

    private OnLoadMoreScrollListener mGridOnLoadMoreScrollListener;

    /**
     * One toast with the inflated page_tip layout, reused by showPageTip so each idle scroll
     * updates the same toast rather than stacking new ones.
     */
    private Toast mToast;

    private TextView tvCurrentPage;

    private TextView tvTotalPage;

    @Override
    protected void initData() {
        // The saved shopping address supplies the province, city and region codes that
        // doLoadDataTask adds to every search.
        shoppingAddress = new AddressPreference(this).getAddress("shopping_");
        userInfoPreference = new UserInfoPreference(this);
        imageLoader = ImageLoader.getInstance();
        getBundle();
    }

    private void getBundle() {
        // Falls back to -1 when the launching intent carries no advertisementId, and that value is
        // still sent with the search.
        advertisementId = getIntent().getIntExtra("advertisementId", -1);
    }

    @Override
    protected void initView() {
        // Each LoadMoreView is a footer of its own view, because one footer view cannot be added
        // to two lists.
        setContentView(R.layout.common_drugs_search_result);
        btnBack = (Button) findViewById(R.id.btn_back);
        navTitle = (RelativeLayout) findViewById(R.id.nav_title);
        btnBackTop = (Button) findViewById(R.id.btn_back_top);
        mSearchResultList = (ListView) findViewById(R.id.lv_search_result);
        mSearchResultGrid = (GridViewExtension) findViewById(R.id.gv_search_result);
        tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
        tvChangeGrid = (TextView) findViewById(R.id.tv_change_grid);
        llSort = (LinearLayout) findViewById(R.id.ll_sort);
        llSortAll = (LinearLayout) findViewById(R.id.ll_sort_all);
        llSortPrice = (LinearLayout) findViewById(R.id.ll_sort_price);
        ivSortPrice = (ImageView) findViewById(R.id.iv_sort_price);
        mNoSearchData = (LinearLayout) findViewById(R.id.ll_no_search_data);
        llAddWantFind = (LinearLayout) findViewById(R.id.ll_add_want_find);
        tvTipNoFoundDrug = (TextView) findViewById(R.id.tv_tip_no_found_drug);
        tvDrugName = (TextView) findViewById(R.id.tv_drugs_name);
        btnAddWantFind = (Button) findViewById(R.id.btn_add_want_find);
        tvTipAddWantFind = (TextView) findViewById(R.id.tv_tip_add_want_find);
        mListLoadMoreView = new LoadMoreView(this);
        mGridLoadMoreView = new LoadMoreView(this);
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(this).inflate(R.layout.page_tip, null);
        tvCurrentPage = (TextView) view.findViewById(R.id.tv_current_page);
        tvTotalPage = (TextView) view.findViewById(R.id.tv_total_page);
        mToast.setView(view);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 5);
        mSearchListAdapter = new SearchResultListAdapter(this, datas);
        mSearchGridAdapter = new SearchResultGridAdapter(this, datas);
        // Footers are added before setAdapter because older ListView versions accept a footer only
        // before an adapter is set.
        mSearchResultList.addFooterView(mListLoadMoreView);
        mSearchResultGrid.addFooterView(mGridLoadMoreView);
        mSearchResultList.setAdapter(mSearchListAdapter);
        mSearchResultGrid.setAdapter(mSearchGridAdapter);
    }

    @Override
    protected void setAttribute() {
        // Both result views share the click, touch and load-more wiring, so either one behaves the
        // same when it is visible.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        llSortAll.setSelected(true);
        btnBack.setOnClickListener(this);
        btnBackTop.setOnClickListener(this);
        tvSearchKey.setOnClickListener(this);
        tvChangeGrid.setOnClickListener(this);
        llSortAll.setOnClickListener(this);
        llSortPrice.setOnClickListener(this);
        btnAddWantFind.setOnClickListener(this);
        mSearchResultList.setOnItemClickListener(new MyItemClickListener());
        mSearchResultGrid.setOnItemClickListener(new MyItemClickListener());
        mSearchResultList.setOnTouchListener(mOnTouchListener);
        mSearchResultGrid.setOnTouchListener(mOnTouchListener);
        mListLoadMoreView.setMessageLoading(R.string.tip_loading_more);
        mListLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
        mGridLoadMoreView.setMessageLoading(R.string.tip_loading_more);
        mGridLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
        mListLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });
        mGridLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });
        // Each OnLoadMoreScrollListener takes its footer, the inner scroll listener it passes
        // events on to, and the adapter. PauseOnScrollListener wraps it, with the two flags set so
        // image loading pauses during flings but not ordinary scrolls.
        mListOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mListLoadMoreView, mListOnScrollListener,
                mSearchListAdapter);
        mGridOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mGridLoadMoreView, mGridOnScrollListener,
                mSearchGridAdapter);
        mSearchResultList.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
                mListOnLoadMoreScrollListener));
        mSearchResultGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
                mGridOnLoadMoreScrollListener));
        // The first load uses the default REQUEST_CODE_SEARCH, so its result goes to
        // doHandleSearchResponse.
        doFirstLoadDataTask(requestCode);
    }

    // 上滑超过阈值时隐藏标题栏和排序栏，显示回到顶部按钮
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false in all cases so the list still gets the touch and scrolls as usual;
            // this listener only watches the gesture.
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int curY = (int) event.getY();
                    // lastY minus curY is positive when the finger moved up: down at 400 and up at
                    // 380 gives 20, which hides the bars if touchSlop is below 20.
                    int diffY = lastY - curY;
                    if (diffY > touchSlop) {

                        navTitle.setVisibility(View.GONE);
                        llSort.setVisibility(View.GONE);
                        btnBackTop.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return false;
        }
    };

    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {

        // The adapter index of the last visible row, saved on each onScroll and read once
        // scrolling stops.
        private float lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The bars come back only after scrolling stops with the first row at position 0; the
            // page tip is shown on every stop.
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getFirstVisiblePosition() == 0) {
                    btnBackTop.setVisibility(View.GONE);
                    navTitle.setVisibility(View.VISIBLE);
                    llSort.setVisibility(View.VISIBLE);
                }
                showPageTip(lastVisibleIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // First visible 10 with 6 visible rows gives 15, the index of the last row on screen.
            lastVisibleIndex = (firstVisibleItem + visibleItemCount - 1);
        }
    };

    private AbsListView.OnScrollListener mGridOnScrollListener = new AbsListView.OnScrollListener() {

        private float lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                if (view.getFirstVisiblePosition() == 0) {
                    btnBackTop.setVisibility(View.GONE);
                    navTitle.setVisibility(View.VISIBLE);
                    llSort.setVisibility(View.VISIBLE);
                }
                showPageTip(lastVisibleIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Uses minus 2, one lower than the list listener, so the index passed to showPageTip
            // from the grid runs one position below its last visible cell.
            lastVisibleIndex = (firstVisibleItem + visibleItemCount - 2);
        }
    };

    /**
     * A fresh load always starts at page 1 and hides the visible result view;
     * notifyListDataSetChanged or the failure branch in onResponse shows it again.
     */
    private void doFirstLoadDataTask(int requestCode) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            pageNo = 1;
            showProgress("", getString(R.string.tip_dialog_load_search_result), true);
            if (isGridShow) {
                mSearchResultGrid.setVisibility(View.GONE);
            } else {
                mSearchResultList.setVisibility(View.GONE);
            }
            doLoadDataTask(requestCode);
        }
    }

    private void doLoadMoreTask(int requestCode) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // pageNo is advanced before the request and is rolled back if the request fails, so
            // the same page is asked for again on the next attempt.
            pageNo++;
            doLoadDataTask(requestCode);
        }
    }

    private void doLoadDataTask(final int requestCode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The advertisementId, the sort and the page fields are sent on every request, so one
        // method serves first loads, load-more and filter reloads.
        params.put("advertisementId", advertisementId);
        params.put("sortType", curSortType.ordinal() + 1);
        // The chosen filter codes go with the search; getFilterConditionCodes needs at least one.
        if (filterConditionCodes != null && !filterConditionCodes.isEmpty()) {
            params.put("screenTypes", getFilterConditionCodes());
        }
        String provinceCode = shoppingAddress.getProvinceCode();
        String cityCode = shoppingAddress.getCityCode();
        String regionCode = shoppingAddress.getAdCode();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        // regionCode is sent only when the address's ad code differs from its city code; when they
        // are equal the search is by province and city alone.
        if (!cityCode.equals(regionCode)) {
            params.put("regionCode", regionCode);
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // NetworkUtil turns the object map into the String map that the FastJsonRequest posts; the
        // two log lines only record the params and a readable URL.
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/drug/searchCommonDrug.do");
        LogUtil.d("com.velroza.kkmy", "常用药搜索：" + params.toString());
        LogUtil.d("com.velroza.kkmy", "常用药搜索url：" + HttpUrlConstant.getUrl(this, "/drug/searchCommonDrug.do", params));
        executeRequest(new FastJsonRequest<DrugsBean>(Method.POST, url, DrugsBean.class, new Response.Listener<DrugsBean>() {

            @Override
            public void onResponse(DrugsBean response) {
                // "000000" is the success code; the total from the body is stored before routing
                // so notifyListDataSetChanged can pass it to the load-more listeners.
                if ("000000".equals(response.getBody().getCode())) {
                    List<DrugInfo> results = response.getBody().getResult().getDataList();
                    total = response.getBody().getResult().getTotal();
                    if (requestCode == REQUEST_CODE_SEARCH) {
                        doHandleSearchResponse(results);
                    } else if (requestCode == REQUEST_CODE_LOAD_MORE) {
                        doHandleLoadMoreResponse(results);
                    } else if (requestCode == REQUEST_CODE_FILTER) {
                        doHandleFilterResponse(results);
                    }
                } else {
                    // A failed load-more undoes the increment from doLoadMoreTask, while a failed
                    // fresh load shows again the view that doFirstLoadDataTask hid.
                    if (requestCode == REQUEST_CODE_LOAD_MORE) {
                        pageNo--;
                    } else if (isGridShow) {
                        mSearchResultGrid.setVisibility(View.VISIBLE);
                    } else {
                        mSearchResultList.setVisibility(View.VISIBLE);
                    }
                    Toast.makeText(CommonDrugsResultActivity.this, response.getBody().getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                // Both footers are marked finished and the progress dialog is closed after every
                // response, success or not, so a footer can fire a new load-more.
                mListLoadMoreView.setLoadFinished(true);
                mGridLoadMoreView.setLoadFinished(true);
                dismissProgress();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error on load-more also rolls pageNo back; the shared error listener
                // then closes the dialog, shows the message and finishes the footers.
                if (requestCode == REQUEST_CODE_LOAD_MORE) {
                    pageNo--;
                }
                getErrorListener().onErrorResponse(error);
            }
        }).setParams(lastParams));
    }

    /**
     * Posts the name shown in tvDrugName, which showWantFindDrugView copied from the search key,
     * as a wanted drug for the logged-in user, and closes the screen on success.
     */
    private void doAddWantFindTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfoPreference.getUserID());
        params.put("nrName", tvDrugName.getText().toString());
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/user/insertUserFindDrug.do");
        showProgress("", "", true);
        executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                dismissProgress();
                if ("000000".equals(response.getBody().getCode())) {
                    Toast.makeText(CommonDrugsResultActivity.this, R.string.tip_add_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    String msg = response.getBody().getMessage();
                    Toast.makeText(CommonDrugsResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, getErrorListener()).setParams(lastParams));
    }

    private void doHandleSearchResponse(List<DrugInfo> results) {
        // Replaces the list on a hit. On an empty result, a digits-only search key shows the plain
        // no-data view, and any other key offers to add the name to the wanted list.
        if (results != null && !results.isEmpty()) {
            hideNoSearchData();
            datas.clear();
            datas.addAll(results);
            notifyListDataSetChanged();
        } else {
            String keyword = tvSearchKey.getText().toString();
            if (TextUtils.isDigitsOnly(keyword)) {
                showNoSearchData();
            } else {
                showWantFindDrugView();
            }
        }
    }

    /**
     * Appends the next page after the rows already loaded; an empty or null page leaves the list
     * and total-driven footers as they were.
     */
    private void doHandleLoadMoreResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            datas.addAll(results);
            notifyListDataSetChanged();
        }
    }

    /**
     * Same as the search handler except that an empty filter result always shows the plain no-data
     * view, never the add-to-wanted option.
     */
    private void doHandleFilterResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            hideNoSearchData();
            datas.clear();
            datas.addAll(results);
            notifyListDataSetChanged();
        } else {
            showNoSearchData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back reports RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_search_key:
                // Tapping the key opens the search screen with the current text and closes this
                // one, so a new search starts in a new instance.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("keyword", tvSearchKey.getText().toString());
                startActivity(searchIntent);
                finish();
                break;
            case R.id.tv_change_grid:
                // Flips between the two views; the icon shows the mode a next tap will switch to,
                // and the newly shown adapter is refreshed from the shared data list.
                if (isGridShow) {
                    isGridShow = false;
                    tvChangeGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid, 0, 0, 0);
                    mSearchResultList.setVisibility(View.VISIBLE);
                    mSearchResultGrid.setVisibility(View.GONE);
                    mSearchListAdapter.notifyDataSetChanged();
                } else {
                    isGridShow = true;
                    tvChangeGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list, 0, 0, 0);
                    mSearchResultList.setVisibility(View.GONE);
                    mSearchResultGrid.setVisibility(View.VISIBLE);
                    mSearchGridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_sort_all:
                // A repeat tap on the all tab does nothing; a first tap clears the price sort and
                // reloads from page 1.
                if (currentTab != TAB_SORT_ALL) {
                    currentTab = TAB_SORT_ALL;
                    curSortType = SortType.SORT_NONE;
                    setSelected();
                    pageNo = 1;
                    doFirstLoadDataTask(requestCode);
                }
                break;
            case R.id.ll_sort_price:
                // A first tap on the price tab passes SORT_PRICE_ASC, which changePriceSortType
                // turns into SORT_PRICE_DESC, so a first tap sorts high to low; each later tap
                // flips the direction and reloads.
                if (currentTab != TAB_SORT_PRICE) {
                    currentTab = TAB_SORT_PRICE;
                    curSortType = changePriceSortType(ivSortPrice, SortType.SORT_PRICE_ASC);
                } else {
                    curSortType = changePriceSortType(ivSortPrice, curSortType);
                }
                setSelected();
                pageNo = 1;
                doFirstLoadDataTask(requestCode);
                break;
            case R.id.btn_add_want_find:
                // Without a login, the login screen opens and no request is sent; the user must
                // tap again after logging in.
                if (userInfoPreference.getLoginState()) {
                    doAddWantFindTask();
                } else {
                    Intent loginIntent = new Intent(this, QuickLoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.btn_back_top:
                goBackTop();
                break;
        }
    }

    /**
     * Returns the opposite direction and sets the matching arrow: an ASC input gives DESC with the
     * down arrow, and any other input, SORT_NONE included, gives ASC with the up arrow.
     */
    private SortType changePriceSortType(ImageView ivSortPrice, SortType sortType) {
        SortType type;
        if (sortType == SortType.SORT_PRICE_ASC) {
            ivSortPrice.setImageResource(R.drawable.selector_arrow_down);
            type = SortType.SORT_PRICE_DESC;
        } else {
            ivSortPrice.setImageResource(R.drawable.selector_arrow_up);
            type = SortType.SORT_PRICE_ASC;
        }
        return type;
    }

    /**
     * Keeps exactly one of the two tab layouts selected, matching currentTab.
     */
    private void setSelected() {
        switch (currentTab) {
            case TAB_SORT_ALL:
                llSortAll.setSelected(true);
                llSortPrice.setSelected(false);
                break;
            case TAB_SORT_PRICE:
                llSortPrice.setSelected(true);
                llSortAll.setSelected(false);
                break;
        }
    }

    private void notifyListDataSetChanged() {
        // Both scroll listeners get the new total, even the hidden one, so after switching views
        // the new view knows when all rows are loaded.
        mListOnLoadMoreScrollListener.setTotalCount(total);
        mGridOnLoadMoreScrollListener.setTotalCount(total);
        if (isGridShow) {
            mSearchResultGrid.setVisibility(View.VISIBLE);
            mSearchGridAdapter.notifyDataSetChanged();
        } else {
            mSearchResultList.setVisibility(View.VISIBLE);
            mSearchListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the filter result is handled, and only with RESULT_OK. It stores the chosen
        // positions and codes, then switches to filter mode and reloads from page 1.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                    this.requestCode = REQUEST_CODE_FILTER;
                    selectedPositions = (ArrayList<SelectedPosition>) data.getSerializableExtra("selectedPositions");
                    filterConditionCodes = (HashMap<Integer, String>) data.getSerializableExtra("filterConditionCodes");
                    doFirstLoadDataTask(this.requestCode);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Joins the code values with semicolons and drops the last one: values "a" and "b" become
     * "a;b;" and then "a;b". The order follows HashMap iteration. With no values deleteCharAt(-1)
     * would throw, so callers check for an empty map first.
     */
    private String getFilterConditionCodes() {
        StringBuilder codes = new StringBuilder();
        for (String code : filterConditionCodes.values()) {
            codes.append(code).append(";");
        }
        codes.deleteCharAt(codes.length() - 1);
        return codes.toString();
    }

    /**
     * Scrolls the visible view to its first row and shows the bars again at once, without waiting
     * for the scroll listeners.
     */
    private void goBackTop() {
        if (isGridShow) {
            setSelection(mSearchResultGrid, 0);
        } else {
            setSelection(mSearchResultList, 0);
        }
        navTitle.setVisibility(View.VISIBLE);
        llSort.setVisibility(View.VISIBLE);
        btnBackTop.setVisibility(View.GONE);
    }

    private void setSelection(final AbsListView listView, final int position) {
        // The jump is posted with a 100 ms delay on the view's own handler, so it runs after the
        // current touch and layout work.
        listView.getHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
            }
        }, 100);
    }

    /**
     * The plain no-data view hides the add-to-wanted row and its tip and disables the list and
     * grid switch.
     */
    private void showNoSearchData() {
        tvChangeGrid.setEnabled(false);
        mNoSearchData.setVisibility(View.VISIBLE);
        tvTipNoFoundDrug.setText(R.string.lb_no_found_drug2);
        llAddWantFind.setVisibility(View.GONE);
        tvTipAddWantFind.setVisibility(View.GONE);
    }

    private void hideNoSearchData() {
        tvChangeGrid.setEnabled(true);
        mNoSearchData.setVisibility(View.GONE);
    }

    /**
     * Shows the no-data view with the add-to-wanted button and puts the search key into
     * tvDrugName, which doAddWantFindTask later sends.
     */
    private void showWantFindDrugView() {
        tvChangeGrid.setEnabled(false);
        mNoSearchData.setVisibility(View.VISIBLE);
        tvTipNoFoundDrug.setText(R.string.lb_no_found_drug1);
        llAddWantFind.setVisibility(View.VISIBLE);
        tvTipAddWantFind.setVisibility(View.VISIBLE);
        tvDrugName.setText(tvSearchKey.getText());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the page toast so it does not stay on screen after the activity leaves the
        // foreground.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared ImageLoader's pending loads when the screen is destroyed.
        imageLoader.stop();
    }

    /**
     * Used directly by doAddWantFindTask and wrapped by the load error handler. It closes the
     * dialog, shows Volley's error message and finishes both footers so load-more can be tried
     * again.
     */
    @Override
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(CommonDrugsResultActivity.this, message, Toast.LENGTH_LONG).show();
                mListLoadMoreView.setLoadFinished(true);
                mGridLoadMoreView.setLoadFinished(true);
            }
        };
    }

    private class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions past the last data row belong to the footer view and open nothing; a data
            // row opens the detail screen with its id and name.
            if (position <= datas.size() - 1) {
                Intent intent = new Intent(CommonDrugsResultActivity.this, MedicineDetailScrollActivity.class);
                intent.putExtra("drugId", datas.get(position).getNrId());
                intent.putExtra("drugName", datas.get(position).getNrName());
                startActivity(intent);
            }
        }
    }

    private void showPageTip(float lastVisibleIndex) {
        // Integer division gives the page count: a total of 25 with pageSize 10 gives 24 / 10 + 1
        // = 3, and a total of 0 gives 0 + 1 = 1 because Java truncates -1 / 10 toward zero.
        int totalPage = (total - 1) / pageSize + 1;
        // The float index is divided before rounding up, so index 14 gives ceil(1.4) = 2 and index
        // 10 gives ceil(1.0) = 1; this local pageNo shadows the field and does not change it.
        int pageNo = (int) Math.ceil(lastVisibleIndex / pageSize);
        tvCurrentPage.setText(String.valueOf(pageNo));
        tvTotalPage.setText(String.valueOf(totalPage));
        mToast.show();
    }
}
