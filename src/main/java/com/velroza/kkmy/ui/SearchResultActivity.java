/*
 * Shows drug search results for a keyword, category or brand search as a list or a grid that share
 * one data list, with paging, sort and category drop-downs, and a filter. initData reads the
 * intent extras and the stored shopping address and requests the category and sort options;
 * setAttribute wires the listeners and starts the first page load. Every result load goes through
 * doLoadDataTask, and its response is routed by request code to the search, load-more or filter
 * handler. Category picks, sort picks, the filter screen's result and the in-activity filter panes
 * all write shared fields (genreId, sortType, filterConditionCodes, brand and type filters) that
 * the next request sends. Scrolling by touch hides or shows the title and sort bars, and an idle
 * scroll shows a page-number toast.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.AllCategoryAndSortTypeBean;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.DrugsBean;
import com.velroza.kkmy.bean.FirstLevelCategoryBean;
import com.velroza.kkmy.bean.SecondLevelCategoryBean;
import com.velroza.kkmy.bean.SelectedPosition;
import com.velroza.kkmy.bean.SymptomBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.FirstLevelAdapter;
import com.velroza.kkmy.ui.adapter.SearchResultGridAdapter;
import com.velroza.kkmy.ui.adapter.SearchResultListAdapter;
import com.velroza.kkmy.ui.adapter.SecondLevelAdapter;
import com.velroza.kkmy.ui.adapter.SelectMoreAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.fragment.AllCategoryFilterByCategoryFragment;
import com.velroza.kkmy.ui.fragment.DrugsFilterByCategoryFragment;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.GridViewExtension;
import com.velroza.kkmy.ui.widget.LoadMoreView;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果页面
 */
public class SearchResultActivity extends BaseActivity implements OnClickListener {

    private Button btnBack, btnAddWantFind, btnBackTop;
    private RelativeLayout navTitle;
    private ImageLoader imageLoader;
    private AddressBean currentAddress;

    private ListView mSearchResultList;
    private GridViewExtension mSearchResultGrid;
    private SearchResultListAdapter mSearchListAdapter;
    private SearchResultGridAdapter mSearchGridAdapter;

    private LoadMoreView mListLoadMoreView, mGridLoadMoreView;
    private OnLoadMoreScrollListener mListOnLoadMoreScrollListener, mGridOnLoadMoreScrollListener;

    /**
     * Backs both the list adapter and the grid adapter, so switching views needs only a notify; a
     * search or filter response replaces its contents and a load-more response appends to them.
     */
    private ArrayList<DrugInfo> datas = new ArrayList<DrugInfo>();
    /**
     * True while the grid is the active view; loading, toggling, back-to-top, touch handling and
     * page-tip offsets all branch on it.
     */
    private boolean isGridShow = false;

    private TextView tvSearchKey, tvChangeGrid, tvFilter;
    private EmptyDataLayout mNoFilterData;
    private LinearLayout mNoSearchData;
    private TextView tvDrugName;

    private Toast mToast;

    private UserInfoPreference userInfoPreference;

    /**
     * Hit count from the last successful response; it is passed to both load-more scroll listeners
     * and used for the total-page figure in the page tip.
     */
    private int total = 0;

    private String keyword; // 搜索关键字
    private int genreId = 0; //参数（二级分类id）
    private int searchType = SEARCH_TYPE_KEYWORD; // 搜索的类型，1:搜索普通药品，2:搜索分类，3:品牌与商家
    private int sortType; // 排序类型

    /**
     * 请求码：过滤
     */
    public static final int REQUEST_CODE_FILTER = 0x01;
    /**
     * 请求码：搜索
     */
    public static final int REQUEST_CODE_SEARCH = 0x02;
    /**
     * 请求码：加载更多
     */
    public static final int REQUEST_CODE_LOAD_MORE = 0x03;

    /**
     * 搜索的类型，1:搜索普通药品，2:搜索分类，3:品牌与商家
     */
    public static final int SEARCH_TYPE_KEYWORD = 1;
    public static final int SEARCH_TYPE_CATEGORY = 2;
    public static final int SEARCH_TYPE_BRAND = 3;

    public static final int FROM_SEARCH = 1; // 从搜索页面进入搜索结果页面

    private int isFrom; // 0:从分类点击进入搜索结果页面， 1:从搜索页面进入搜索结果页面

    private TextView tvAllCategory, tvSmartSort; // 全部分类，智能排序
    private LinearLayout llSort; // 排序容器
    private LinearLayout llAllCategory, llSmartSort; // 全部分类，智能排序-左侧按钮

    /**
     * 一级分类
     */
    private ListView lvFirstCategory;
    /**
     * 二级分类
     */
    private ListView lvSecondCategory;


    private FirstLevelAdapter mFirstCategoryAdapter;
    private SecondLevelAdapter mSecondCategoryAdapter;
    private List<FirstLevelCategoryBean.CategoryResult> firstCategoryDatas = new ArrayList<FirstLevelCategoryBean.CategoryResult>();
    private List<SecondLevelCategoryBean> secondCategoryDatas = new ArrayList<SecondLevelCategoryBean>();

    /**
     * “全部分类”-popupwindow
     */
    private PopupWindow mAllCategory;

    private PopupWindow mSmartSort; // “智能排序”-popupwindow
    private ListView lvSmartSort; // 智能排序-列表
    private SelectMoreAdapter mSmartSortAdapter;
    private ArrayList<SymptomBean> smartSortDatas = new ArrayList<SymptomBean>();
    private int mSmartSortChoicePosition = 0; // 智能排序-选中的位置
    private int mAllCategoryCheckedPosition = 0; // 全部分类-选中的位置
    /**
     * -1 means no first-level category has been shown yet, so the first call to
     * showDrugSecondLevelCategory always fills the second-level list.
     */
    private int mAllCategoryShowPosition = -1; // 全部分类-显示在界面上的位置
    /**
     * x is the first-level index and y the second-level index of the category last chosen; (-1,
     * -1) means none, so no second-level row is marked.
     */
    private Point mSecondLevelCheckedPosition = new Point(-1, -1); // 全部分类-二级分类选中的状态

    private ArrayList<SelectedPosition> selectedPositions; // 上次选中的筛选位置
    private HashMap<Integer, String> filterConditionCodes; // 上次选中的筛选条件

    /**
     * Picks the response handler for first-page loads. It starts as search and switches to filter
     * after a filter result or applyFilter, and stays so, so later sort and category reloads also
     * go through the filter handler.
     */
    private int requestCode = REQUEST_CODE_SEARCH;

    /**
     * Slide-in and slide-out animations for the title bar and the sort bar, each moving by their
     * combined height.
     */
    private TranslateAnimation animIn1, animOut1, animIn2, animOut2;

    private LinearLayout llLoading; // 数据加载中

    private TextView tvCurrentPage, tvTotalPage;

    private AddressPreference addressPf;

    /**
     * 筛选面板（DrugsFilterByCategoryFragment、AllCategoryFilterByCategoryFragment）的数据和选中的条件，
     * applyFilter 时带入搜索请求；品牌、类型为一个空格表示不限
     */
    private ArrayList<ArugSortBean.Body.Result.DataList> categoryList;
    private ArrayList<ArugSortBean.Body.Result.DataList> filterDataList;
    private String[] selectedCategory; // {id, name}
    private boolean categoryFilterChanged;
    /**
     * brand and drugType are sent with the search only when brandFilter is non-null, so setting
     * drugTypeFilter alone changes nothing in the request.
     */
    private String brandFilter;
    private String drugTypeFilter;


    @Override
    protected void initData() {
        // A missing searchType falls back to keyword search, and a missing isFrom to 0, the
        // category entry.
        Intent intent = getIntent();
        keyword = intent.getStringExtra("keyword");
        searchType = intent.getIntExtra("searchType", SEARCH_TYPE_KEYWORD);
        isFrom = intent.getIntExtra("isFrom", 0);
        // Pixels that a single ACTION_MOVE step must exceed before the touch listener shows or
        // hides the bars.
        touchSlop = 10;
        addressPf = new AddressPreference(this);
        // Province, city and region codes from this address go into every request built here, and
        // its city code is handed to the filter screen.
        currentAddress = addressPf.getAddress("shopping_");
        userInfoPreference = new UserInfoPreference(this);
        imageLoader = ImageLoader.getInstance();
        // These adapters hold references to the lists that doGetSearchDrugCategory and
        // showDrugSecondLevelCategory refill in place, so a notify is enough to refresh them.
        mFirstCategoryAdapter = new FirstLevelAdapter(this, firstCategoryDatas);
        mSecondCategoryAdapter = new SecondLevelAdapter(this, secondCategoryDatas);
        mSmartSortAdapter = new SelectMoreAdapter(this, R.layout.select_more2_item, smartSortDatas);
        // The category and sort options load asynchronously; until the response arrives, the two
        // drop-down buttons do nothing because their lists are empty.
        doGetSearchDrugCategory();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.search_result);
        btnBack = (Button) findViewById(R.id.btn_back);
        navTitle = (RelativeLayout) findViewById(R.id.nav_title);
        btnBackTop = (Button) findViewById(R.id.btn_back_top);

        mSearchResultList = (ListView) findViewById(R.id.lv_search_result);
        mSearchResultGrid = (GridViewExtension) findViewById(R.id.gv_search_result);
        tvSearchKey = (TextView) findViewById(R.id.tv_search_key);
        tvChangeGrid = (TextView) findViewById(R.id.tv_change_grid);
        tvFilter = (TextView) findViewById(R.id.tv_filter);

        llSort = (LinearLayout) findViewById(R.id.ll_sort);
        llAllCategory = (LinearLayout) findViewById(R.id.ll_all_category);
        llSmartSort = (LinearLayout) findViewById(R.id.ll_smart_sort);
        tvAllCategory = (TextView) findViewById(R.id.tv_all_category);
        tvSmartSort = (TextView) findViewById(R.id.tv_smart_sort);

        llLoading = (LinearLayout) findViewById(R.id.loading_ll);

        // Contents of the two drop-downs; the list views are looked up here so the adapters can be
        // set on them in setAttribute.
        View viewAllCategory = LayoutInflater.from(this).inflate(R.layout.all_category, null, false);
        View viewSmartSort = LayoutInflater.from(this).inflate(R.layout.select_more2, null, false);
        lvFirstCategory = (ListView) viewAllCategory.findViewById(R.id.lv_first_category);
        lvSecondCategory = (ListView) viewAllCategory.findViewById(R.id.lv_second_category);
        lvSmartSort = (ListView) viewSmartSort.findViewById(R.id.lv_select_more);
        mAllCategory = createPopupWindow(viewAllCategory);
        mSmartSort = createPopupWindow(viewSmartSort);
        // The popups fill the screen, so a tap that lands on the root view rather than on a list
        // row closes the drop-down.
        viewAllCategory.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideAllCategoryWindow();
            }
        });
        viewSmartSort.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSmartSortWindow();
            }
        });


        mNoSearchData = (LinearLayout) findViewById(R.id.ll_no_search_data);

        mNoFilterData = (EmptyDataLayout) findViewById(R.id.empty_layout);
        tvDrugName = (TextView) findViewById(R.id.tv_drugs_name);
        btnAddWantFind = (Button) findViewById(R.id.btn_add_want_find);

        mListLoadMoreView = new LoadMoreView(this);
        mGridLoadMoreView = new LoadMoreView(this);

        // One toast with the page_tip layout is reused for every page tip, so a new tip updates
        // the same view instead of queuing another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(this).inflate(R.layout.page_tip, null);
        tvCurrentPage = (TextView) view.findViewById(R.id.tv_current_page);
        tvTotalPage = (TextView) view.findViewById(R.id.tv_total_page);
        mToast.setView(view);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 5);

        // The blank headers are as tall as the title bar plus the sort bar, the same distance the
        // slide animations move those bars.
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.nav_title_height);
        int llSortHeight = getResources().getDimensionPixelSize(R.dimen.drug_result_list_sort_height);
        int totalHeight = titleHeight + llSortHeight;
        LinearLayout viewHeader1 = new LinearLayout(this);
        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight);
        viewHeader1.setLayoutParams(params1);
        mSearchResultList.addHeaderView(viewHeader1);
        LinearLayout viewHeader2 = new LinearLayout(this);
        AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight);
        viewHeader2.setLayoutParams(params2);
        mSearchResultGrid.addHeaderView(viewHeader2);

        animIn1 = new TranslateAnimation(0, 0, -totalHeight, 0);
        animIn1.setDuration(300);
        animIn2 = new TranslateAnimation(0, 0, -totalHeight, 0);
        animIn2.setDuration(300);
        animOut1 = new TranslateAnimation(0, 0, 0, -totalHeight);
        animOut1.setDuration(300);
        animOut2 = new TranslateAnimation(0, 0, 0, -totalHeight);
        animOut2.setDuration(300);

        // Both adapters wrap the same datas list.
        mSearchListAdapter = new SearchResultListAdapter(this, datas);
        mSearchGridAdapter = new SearchResultGridAdapter(this, datas);

        // Footers are added before the adapters are set; on older Android versions a ListView
        // accepts header and footer views only before setAdapter.
        mSearchResultList.addFooterView(mListLoadMoreView);
        mSearchResultGrid.addFooterView(mGridLoadMoreView);

        mSearchResultList.setAdapter(mSearchListAdapter);
        mSearchResultGrid.setAdapter(mSearchGridAdapter);
    }

    @Override
    protected void setAttribute() {
        // Only an entry from the search page shows the keyword in the search field; a category
        // entry leaves it as laid out.
        if (isFrom == FROM_SEARCH) {
            tvSearchKey.setText(keyword);
        }

        btnBack.setOnClickListener(this);
        btnBackTop.setOnClickListener(this);
        tvSearchKey.setOnClickListener(this);
        tvChangeGrid.setOnClickListener(this);
        tvFilter.setOnClickListener(this);
        llAllCategory.setOnClickListener(this);
        llSmartSort.setOnClickListener(this);

        lvFirstCategory.setAdapter(mFirstCategoryAdapter);
        // Marks the first first-level row to match showDrugSecondLevelCategory(0), which runs when
        // the categories arrive.
        mFirstCategoryAdapter.setSelection(0);
        lvSecondCategory.setAdapter(mSecondCategoryAdapter);
        lvSmartSort.setAdapter(mSmartSortAdapter);

        mFirstCategoryAdapter.setOnItemClickedListener(new FirstLevelAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // Moves the row into view, marks it and swaps in its second-level list; the popup
                // stays open so a second-level row can be picked.
                lvFirstCategory.setSelection(position);
                mFirstCategoryAdapter.setSelection(position);
                showDrugSecondLevelCategory(position);
            }
        });

        mSecondCategoryAdapter.setOnItemClickedListener(new SecondLevelAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // Tapping the already selected second-level row only closes the popup, without
                // reloading.
                if (mSecondCategoryAdapter.getSelection() != position) {
                    SecondLevelCategoryBean secondLevelCategory = secondCategoryDatas.get(position);
                    genreId = secondLevelCategory.getId();
                    tvAllCategory.setText(secondLevelCategory.getName());
                    mSecondCategoryAdapter.setSelection(position);
                    // Records which first-level row this choice belongs to, so the mark comes back
                    // when that row is shown again.
                    mSecondLevelCheckedPosition.set(mAllCategoryCheckedPosition, position);
                    // A new category drops the filter screen's earlier picks, so screenTypes is
                    // not sent and the filter screen opens with nothing restored.
                    selectedPositions = null;
                    filterConditionCodes = null;
                    hideAllCategoryWindow();
                    doFirstLoadDataTask(requestCode);
                } else {
                    hideAllCategoryWindow();
                }
            }
        });

        mSmartSortAdapter.setOnItemClickedListener(new SelectMoreAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // A tap on the current sort only closes the popup; otherwise the old row is
                // unmarked, the new one marked, its id becomes sortType and page one is reloaded.
                if (mSmartSortChoicePosition != -1 && mSmartSortChoicePosition != position) {
                    smartSortDatas.get(mSmartSortChoicePosition).setSelected(false);
                    SymptomBean currentSelected = smartSortDatas.get(position);
                    currentSelected.setSelected(true);
                    mSmartSortChoicePosition = position;
                    mSmartSortAdapter.notifyDataSetChanged();
                    hideSmartSortWindow();
                    tvSmartSort.setText(currentSelected.getName());
                    pageNo = 1;
                    sortType = currentSelected.getId();
                    doFirstLoadDataTask(requestCode);
                } else {
                    hideSmartSortWindow();
                }
            }
        });

        btnAddWantFind.setOnClickListener(this);
        mSearchResultList.setOnItemClickListener(new MyItemClickListener());
        mSearchResultGrid.setOnItemClickListener(new OnGridItemClickListener());
        mSearchResultList.setOnTouchListener(mOnTouchListener);
        mSearchResultGrid.setOnTouchListener(mOnTouchListener);

        mListLoadMoreView.setMessageLoading(R.string.tip_loading_more);
        mListLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
        mGridLoadMoreView.setMessageLoading(R.string.tip_loading_more);
        mGridLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
        // Reaching the footer of either view requests the next page as a load-more, whose response
        // appends rather than replaces.
        mListLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });
        mGridLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // Scrolls the grid to the last loaded item on the next UI pass, before the next
                // page is requested.
                mSearchResultGrid.post(new Runnable() {

                    @Override
                    public void run() {
                        mSearchResultGrid.setSelection(datas.size() - 1);
                    }
                });
                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });
        // The load-more listeners wrap the page-tip scroll listeners and get the total count from
        // notifyListDataSetChanged.
        mListOnLoadMoreScrollListener =
                new OnLoadMoreScrollListener(mListLoadMoreView, mListOnScrollListener, mSearchListAdapter);
        mGridOnLoadMoreScrollListener =
                new OnLoadMoreScrollListener(mGridLoadMoreView, mGridOnScrollListener, mSearchGridAdapter);

        // Universal Image Loader's PauseOnScrollListener pauses image loading during a fling but
        // not during a normal scroll, and forwards scroll events to the load-more listener.
        mSearchResultList.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
                mListOnLoadMoreScrollListener));
        mSearchResultGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
                mGridOnLoadMoreScrollListener));

        // First load of page one, using the search request code.
        doFirstLoadDataTask(requestCode);
    }

    /**
     * A full-screen popup with a transparent background and the shared popup animation style;
     * closing is left to the root click listeners, the header buttons and the back key.
     */
    private PopupWindow createPopupWindow(View contentView) {
        ColorDrawable bg = new ColorDrawable(0x00000000);
        PopupWindow pw = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pw.setBackgroundDrawable(bg);
        pw.setAnimationStyle(R.style.shareAnimation);
        return pw;
    }

    /**
     * The show and hide helpers check isShowing first, so calling them twice is harmless, and they
     * keep the button's selected state in step with the popup.
     */
    private void showAllCategoryWindow() {
        if (mAllCategory != null && !mAllCategory.isShowing()) {
            llAllCategory.setSelected(true);
            mAllCategory.showAsDropDown(llAllCategory);
        }
    }

    private void hideAllCategoryWindow() {
        if (mAllCategory != null && mAllCategory.isShowing()) {
            llAllCategory.setSelected(false);
            mAllCategory.dismiss();
        }
    }

    private void showSmartSortWindow() {
        if (mSmartSort != null && !mSmartSort.isShowing()) {
            llSmartSort.setSelected(true);
            mSmartSort.showAsDropDown(llSmartSort);
        }
    }

    private void hideSmartSortWindow() {
        if (mSmartSort != null && mSmartSort.isShowing()) {
            llSmartSort.setSelected(false);
            mSmartSort.dismiss();
        }
    }

    private void hideAllWindow() {
        hideAllCategoryWindow();
        hideSmartSortWindow();
    }

    /**
     * Starts a fresh first-page load: with no network it only shows a toast and leaves pageNo and
     * all views untouched. Otherwise it hides both empty views and the active result view and
     * shows the loading indicator; the response handler or the error listener hides the indicator
     * again.
     */
    private void doFirstLoadDataTask(int requestCode) {
        if (!(AndroidUtils.isNetworkAvailable(this))) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            pageNo = 1;
            mNoFilterData.setVisibility(View.GONE);
            mNoSearchData.setVisibility(View.GONE);
            llLoading.setVisibility(View.VISIBLE);
            if (isGridShow) {
                mSearchResultGrid.setVisibility(View.GONE);
            } else {
                mSearchResultList.setVisibility(View.GONE);
            }
            doLoadDataTask(requestCode);
        }
    }

    /**
     * pageNo is incremented before sending. A failed request steps it back, so the next
     * load-more asks for the same page.
     */
    private void doLoadMoreTask(int requestCode) {
        if (!(AndroidUtils.isNetworkAvailable(this))) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            pageNo++;
            doLoadDataTask(requestCode);
        }
    }

    /**
     * Builds the search request from the current fields, so every caller must set keyword,
     * sortType, genreId, filters and pageNo first. Note that "serchType" is the key the server
     * reads for searchType.
     */
    private void doLoadDataTask(final int requestCode) {
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyword);
        params.put("sortType", sortType);
        params.put("genreId", genreId);
        params.put("serchType", searchType);
        // brand and drugType go out together, gated only on brandFilter; the panes use a single
        // space for "any", which is still sent.
        if (brandFilter != null) {
            params.put("brand", brandFilter);
            params.put("drugType", drugTypeFilter);
        }

        // screenTypes is sent only when the filter screen returned at least one condition.
        if (filterConditionCodes != null && !filterConditionCodes.isEmpty()) {
            params.put("screenTypes", getFilterConditionCodes());
        }
        final String provinceCode = currentAddress.getProvinceCode();
        final String cityCode = currentAddress.getCityCode();
        final String adCode = currentAddress.getAdCode();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        String url = HttpUrlConstant.getPostUrl(this, "/search/getDrugs.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.POST, url, DrugsBean.class, new Listener<DrugsBean>() {

                    @Override
                    public void onResponse(DrugsBean response) {
                        // "000000" is the success code used by every request in this activity; any
                        // other code is treated as a failure and its message is shown.
                        if ("000000".equals(response.getBody().getCode())) {
                            List<DrugInfo> results = response.getBody().getResult().getDataList();
                            total = response.getBody().getResult().getTotal();
                            // A request code other than these three updates total but leaves the
                            // data and views unchanged.
                            if (requestCode == REQUEST_CODE_SEARCH) {
                                doHandleSearchResponse(results);
                            } else if (requestCode == REQUEST_CODE_LOAD_MORE) {
                                doHandleLoadMoreResponse(results);
                            } else if (requestCode == REQUEST_CODE_FILTER) {
                                doHandleFilterResponse(results);
                            }
                        } else {
                            // On a failed load-more the page number steps back; on a failed first
                            // load, restoreResultView brings back the previous results if any.
                            if (requestCode == REQUEST_CODE_LOAD_MORE) {
                                pageNo--;
                            }
                            restoreResultView();
                            String message = response.getBody().getMessage();
                            Toast.makeText(SearchResultActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                        // Runs on success and failure alike: both footers leave the loading state,
                        // the loading indicator hides and any progress dialog closes.
                        mListLoadMoreView.setLoadFinished(true);
                        mGridLoadMoreView.setLoadFinished(true);
                        llLoading.setVisibility(View.GONE);
                        dismissProgress();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (requestCode == REQUEST_CODE_LOAD_MORE) {
                            pageNo--;
                        }
                        // The shared error listener restores the views and shows the message after
                        // pageNo is stepped back.
                        getErrorListener().onErrorResponse(error);
                    }
                }).setParams(requestParams);
        executeRequest(request);
    }

    /**
     * Records the shown drug name as wanted for the logged-in user; tvDrugName holds the search
     * text set by showWantFindDrugView. On success the activity finishes.
     */
    private void doAddWantFindTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfoPreference.getUserID());
        params.put("nrName", tvDrugName.getText().toString());
        String url = HttpUrlConstant.getPostUrl(this, "/user/insertUserFindDrug.do");
        final Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.POST, url, BaseBean.class, new Listener<BaseBean>() {

                    @Override
                    public void onResponse(BaseBean response) {
                        // The progress dialog opened before sending is closed first on success; on
                        // failure the overridden error listener closes it.
                        dismissProgress();
                        if ("000000".equals(response.getBody().getCode())) {
                            Toast.makeText(SearchResultActivity.this, R.string.tip_add_success, Toast.LENGTH_SHORT)
                                    .show();
                            SearchResultActivity.this.finish();
                        } else {
                            String msg = response.getBody().getMessage();
                            Toast.makeText(SearchResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, getErrorListener()).setParams(requestParams);
        showProgress("", "", true);
        executeRequest(request);
    }

    /**
     * Loads the first-level categories with their second-level children and the sort options for
     * this search. An empty or missing list leaves the current one and its selection unchanged.
     */
    private void doGetSearchDrugCategory() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyword);
        params.put("serchType", searchType);
        final String provinceCode = currentAddress.getProvinceCode();
        final String cityCode = currentAddress.getCityCode();
        final String adCode = currentAddress.getAdCode();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);
        String url = HttpUrlConstant.getPostUrl(this, "/search/getSearchDrugCategory.do");
        final Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.POST, url, AllCategoryAndSortTypeBean.class,
                        new Listener<AllCategoryAndSortTypeBean>() {

                            @Override
                            public void onResponse(AllCategoryAndSortTypeBean response) {
                                if ("000000".equals(response.getBody().getCode())) {
                                    List<FirstLevelCategoryBean.CategoryResult> firstCategoryDatasTemp =
                                            response.getBody().getResult().getDataList();
                                    List<SymptomBean> smartSortTemp = response.getBody().getResult().getDataTwoList();
                                    if (firstCategoryDatasTemp != null && !firstCategoryDatasTemp.isEmpty()) {
                                        firstCategoryDatas.clear();
                                        // Dropping the cached converted list makes getCategoryList
                                        // rebuild it from the new categories.
                                        categoryList = null;
                                        firstCategoryDatas.addAll(firstCategoryDatasTemp);
                                        mFirstCategoryAdapter.notifyDataSetChanged();
                                        // Shows the children of the first category, matching the
                                        // selection set in setAttribute.
                                        showDrugSecondLevelCategory(0);
                                    }
                                    if (smartSortTemp != null && !smartSortTemp.isEmpty()) {
                                        smartSortDatas.clear();
                                        smartSortDatas.addAll(smartSortTemp);
                                        // The first sort option becomes the active sort and is
                                        // marked, matching mSmartSortChoicePosition of 0.
                                        sortType = smartSortDatas.get(0).getId();
                                        smartSortDatas.get(0).setSelected(true);
                                        mSmartSortAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }, getErrorListener()).setParams(requestParams);
        executeRequest(request);
    }

    /**
     * Handles a first-page search: results replace datas and the view is shown. With no results, a
     * search-page entry shows the "want to find" view with the typed name, and a category entry
     * shows the no-data view; datas keeps its old contents but the result view stays hidden from
     * doFirstLoadDataTask.
     */
    private void doHandleSearchResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            if (isFrom == FROM_SEARCH) {
                hideWantFindDrugView();
            } else {
                hideNoFilterData();
            }
            datas.clear();
            datas.addAll(results);
            notifyListDataSetChanged();
        } else {
            if (isFrom == FROM_SEARCH) {
                showWantFindDrugView();
            } else {
                showNoFilterData();
            }
        }
    }

    /**
     * An empty page adds nothing and shows no message; the footer is still marked finished by the
     * caller.
     */
    private void doHandleLoadMoreResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            datas.addAll(results);
            notifyListDataSetChanged();
        }
    }

    /**
     * Like the search handler, but an empty result always shows the no-data view, whatever the
     * entry point.
     */
    private void doHandleFilterResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            hideNoFilterData();
            datas.clear();
            datas.addAll(results);
            notifyListDataSetChanged();
        } else {
            showNoFilterData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Closes any open drop-down and returns RESULT_OK to the caller.
                hideAllWindow();
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_filter:
                hideAllWindow();
                // Earlier selections and condition codes are passed along so the filter screen can
                // restore them; its result arrives in onActivityResult with REQUEST_CODE_FILTER.
                Intent filterIntent = new Intent(this, SearchResultFilterActivity.class);
                filterIntent.putExtra("keyword", keyword);
                filterIntent.putExtra("areaCode", currentAddress.getCityCode());
                filterIntent.putExtra("searchType", searchType);
                filterIntent.putExtra("genreId", genreId);
                filterIntent.putExtra("selectedPositions", selectedPositions);
                filterIntent.putExtra("filterConditionCodes", filterConditionCodes);
                startActivityForResult(filterIntent, REQUEST_CODE_FILTER);
                break;
            case R.id.tv_search_key:
                // Goes back to the search page with the current text and closes this screen rather
                // than stacking a new result page.
                Intent searchIntent = new Intent(this, SearchActivity.class);
                searchIntent.putExtra("keyword", tvSearchKey.getText().toString());
                startActivity(searchIntent);
                finish();
                break;
            case R.id.tv_change_grid:
                hideAllWindow();
                // Switching to the list shows it only when there is data, so an empty-result view
                // stays clear; switching to the grid shows it whatever the data.
                if (isGridShow) {
                    isGridShow = false;
                    tvChangeGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid, 0, 0, 0);
                    if (!datas.isEmpty()) {
                        mSearchResultList.setVisibility(View.VISIBLE);
                    }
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
            case R.id.btn_add_want_find:
                // Logged-out users are sent to quick login and the wish is not recorded.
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
            case R.id.ll_all_category:
                // The drop-downs open only once their lists are loaded, and opening one closes the
                // other.
                if (firstCategoryDatas != null && !firstCategoryDatas.isEmpty()) {
                    if (mAllCategory.isShowing()) {
                        hideAllCategoryWindow();
                    } else {
                        showAllCategoryWindow();
                        hideSmartSortWindow();
                    }
                }
                break;
            case R.id.ll_smart_sort:
                if (smartSortDatas != null && !smartSortDatas.isEmpty()) {
                    if (mSmartSort.isShowing()) {
                        hideSmartSortWindow();
                    } else {
                        showSmartSortWindow();
                        hideAllCategoryWindow();
                    }
                }
                break;
        }
    }

    /**
     * 筛选面板的全部分类：由已加载的一级、二级分类转换而来（字段相同），转换一次后保留选中状态
     */
    public ArrayList<ArugSortBean.Body.Result.DataList> getCategoryList() {
        // Converts the loaded first-level categories to the filter panes' type by a fastjson round
        // trip, which works because both types have the same fields. The result is cached so
        // selection state set on it survives, and it is rebuilt only after doGetSearchDrugCategory
        // clears it; before categories load, it returns null.
        if (categoryList == null && !firstCategoryDatas.isEmpty()) {
            categoryList = new ArrayList<ArugSortBean.Body.Result.DataList>(JSON.parseArray(
                    JSON.toJSONString(firstCategoryDatas), ArugSortBean.Body.Result.DataList.class));
        }
        return categoryList;
    }

    /**
     * 筛选面板的品牌、类型分组
     */
    public ArrayList<ArugSortBean.Body.Result.DataList> getFilterDataList() {
        // Null until the first successful doGetSearchDrugCategory response for the filter pane.
        return filterDataList;
    }

    public void setSelectedCategory(String[] selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public void setCategoryFilterChanged(boolean categoryFilterChanged) {
        this.categoryFilterChanged = categoryFilterChanged;
    }

    public void setBrandFilter(String brandFilter) {
        this.brandFilter = brandFilter;
    }

    public void setDrugTypeFilter(String drugTypeFilter) {
        this.drugTypeFilter = drugTypeFilter;
    }

    /**
     * 按筛选面板的条件从第一页重新搜索；面板选了分类时按该分类搜索
     */
    public void applyFilter() {
        // selectedCategory[0] must be a numeric id string, since it is parsed as an int; without a
        // chosen category the current genreId is kept.
        if (selectedCategory != null) {
            genreId = Integer.parseInt(selectedCategory[0]);
            tvAllCategory.setText(selectedCategory[1]);
        }
        // The filter code is kept for later loads too, so empty results from then on show the
        // no-data view.
        requestCode = REQUEST_CODE_FILTER;
        doFirstLoadDataTask(requestCode);
    }

    /**
     * 关闭筛选面板（隐藏，选中状态保留到下次打开）
     */
    public void hideFilter() {
        // Hides both filter panes without removing them, so their state is kept for the next time
        // they are shown.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment pane : getSupportFragmentManager().getFragments()) {
            if (pane instanceof DrugsFilterByCategoryFragment || pane instanceof AllCategoryFilterByCategoryFragment) {
                ft.hide(pane);
            }
        }
        ft.commit();
    }

    /**
     * 筛选面板在筛选页和分类页之间切换；回到筛选页时显示选中的分类，分类变了重新加载品牌、类型
     */
    public void showCategoryPanel(boolean show) {
        // Does nothing until the filter pane exists. With show true, the category pane is added
        // into the filter pane's container the first time and only shown after that, and the
        // filter pane is hidden; with show false, the reverse, and the filter pane is told the
        // chosen category name.
        Fragment filterPane = findFilterPane(DrugsFilterByCategoryFragment.class);
        if (filterPane == null) {
            return;
        }
        Fragment categoryPane = findFilterPane(AllCategoryFilterByCategoryFragment.class);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (show) {
            if (categoryPane == null) {
                ft.add(filterPane.getId(), AllCategoryFilterByCategoryFragment.newInstance());
            } else {
                ft.show(categoryPane);
            }
            ft.hide(filterPane);
        } else {
            if (categoryPane != null) {
                ft.hide(categoryPane);
            }
            ft.show(filterPane);
            ((DrugsFilterByCategoryFragment) filterPane).setCategoryName(selectedCategory);
            // The flag is cleared before refetching, so brand and type are reloaded once for each
            // category change.
            if (categoryFilterChanged) {
                categoryFilterChanged = false;
                doGetFilterData();
            }
        }
        ft.commit();
    }

    /**
     * Returns the first attached fragment of the given class, or null if none is attached.
     */
    private Fragment findFilterPane(Class<? extends Fragment> paneClass) {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (paneClass.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * 筛选面板加入时加载它的品牌、类型
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Fetches the brand and type groups as soon as the filter pane attaches, before it is
        // shown.
        if (fragment instanceof DrugsFilterByCategoryFragment) {
            doGetFilterData();
        }
    }

    /**
     * 按关键字和选中的分类获取筛选面板的品牌、类型，加载后交给筛选页
     */
    private void doGetFilterData() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyword);
        params.put("serchType", searchType);
        // The panes' chosen category wins over the category picked from the drop-down, and both
        // are sent as strings.
        params.put("genreId", selectedCategory != null ? selectedCategory[0] : String.valueOf(genreId));
        params.put("provinceCode", currentAddress.getProvinceCode());
        params.put("cityCode", currentAddress.getCityCode());
        params.put("regionCode", currentAddress.getAdCode());
        String url = HttpUrlConstant.getPostUrl(this, "/search/getSieveChooseList.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        FastJsonRequest request =
                new FastJsonRequest(Request.Method.POST, url, ArugSortBean.class, new Listener<ArugSortBean>() {

                    @Override
                    public void onResponse(ArugSortBean response) {
                        // A response without a result leaves filterDataList as it was.
                        if ("000000".equals(response.getBody().getCode()) && response.getBody().getResult() != null) {
                            filterDataList = response.getBody().getResult().getDataList();
                            Fragment filterPane = findFilterPane(DrugsFilterByCategoryFragment.class);
                            // A pane without a view yet is not called; it gets only the updated
                            // field through getFilterDataList.
                            if (filterPane != null && filterPane.getView() != null) {
                                ((DrugsFilterByCategoryFragment) filterPane).loadFilterData();
                            }
                        }
                    }
                }, getErrorListener()).setParams(requestParams);
        executeRequest(request);
    }

    /**
     * Records the checked first-level position and refills the second-level list only when it
     * differs from the one already shown. Example: picking second-level row 3 under first-level
     * row 1 stores (1, 3); showing row 2 clears the mark, and showing row 1 again marks row 3.
     */
    public void showDrugSecondLevelCategory(int position) {
        mAllCategoryCheckedPosition = position;
        if (mAllCategoryShowPosition != mAllCategoryCheckedPosition) {
            FirstLevelCategoryBean.CategoryResult category = firstCategoryDatas.get(position);
             List<SecondLevelCategoryBean> result = category.getChilds();
            secondCategoryDatas.clear();
            secondCategoryDatas.addAll(result);
            if (mAllCategoryCheckedPosition == mSecondLevelCheckedPosition.x) {
                mSecondCategoryAdapter.setSelection(mSecondLevelCheckedPosition.y);
            } else {
                mSecondCategoryAdapter.setSelection(AdapterView.INVALID_POSITION);
            }
            mAllCategoryShowPosition = position;
        }
    }

    /**
     * Passes the total to both load-more listeners before notifying, then shows only the active
     * view, which is the one doFirstLoadDataTask hid.
     */
    private void notifyListDataSetChanged() {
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

    /**
     * Joins the condition codes with ";", e.g. values "a" and "b" give "a;b;" and then "a;b" once
     * the last separator is removed. The order follows the HashMap's iteration. The caller sends
     * it only for a non-empty map; with no codes, deleteCharAt(-1) would throw.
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
     * Scrolls the active view to the top and shows the bars at once, without the slide animation.
     */
    private void goBackTop() {
        if (isGridShow) {
            setSelection(mSearchResultGrid, 0);
        } else {
            setSelection(mSearchResultList, 0);
        }
        setNavigationVisibility(View.VISIBLE);
        btnBackTop.setVisibility(View.GONE);
    }

    /**
     * Jumps to the first row and then smooth-scrolls there after a 100 ms delay, which lets a
     * pending layout finish first.
     */
    private void setSelection(final AbsListView listView, final int position) {
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(0);
                listView.smoothScrollToPosition(0);
            }
        }, 100);
    }

    private void setNavigationVisibility(int visibility) {
        navTitle.setVisibility(visibility);
        llSort.setVisibility(visibility);
    }

    /**
     * Both bars are checked through the title bar's visibility only, since they are always shown
     * and hidden together.
     */
    private void showNavigation() {
        if (navTitle.getVisibility() == View.GONE) {
            navTitle.startAnimation(animIn1);
            llSort.startAnimation(animIn2);
            setNavigationVisibility(View.VISIBLE);
        }
    }

    private void hideNavigation() {
        if (navTitle.getVisibility() == View.VISIBLE) {
            navTitle.startAnimation(animOut1);
            llSort.startAnimation(animOut2);
            setNavigationVisibility(View.GONE);
        }
    }

    /**
     * The grid toggle is disabled while an empty view is showing and re-enabled when results are
     * shown.
     */
    private void showNoFilterData() {
        tvChangeGrid.setEnabled(false);
        mNoFilterData.setVisibility(View.VISIBLE);
    }

    private void hideNoFilterData() {
        tvChangeGrid.setEnabled(true);
        mNoFilterData.setVisibility(View.GONE);
    }

    /**
     * Copies the search field's text into the "want to find" view; doAddWantFindTask sends this
     * text.
     */
    private void showWantFindDrugView() {
        tvChangeGrid.setEnabled(false);
        mNoSearchData.setVisibility(View.VISIBLE);
        tvDrugName.setText(tvSearchKey.getText());
    }

    private void hideWantFindDrugView() {
        tvChangeGrid.setEnabled(true);
        mNoSearchData.setVisibility(View.GONE);
    }

    /**
     * Re-shows the active view only when a first-page load failed (the loading indicator is still
     * visible) and earlier results exist; after a failed load-more the indicator is hidden, so
     * nothing changes.
     */
    private void restoreResultView() {
        if (llLoading.getVisibility() == View.VISIBLE && !datas.isEmpty()) {
            if (isGridShow) {
                mSearchResultGrid.setVisibility(View.VISIBLE);
            } else {
                mSearchResultList.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply is handled; a filter reply switches to the filter code, stores
        // the selections and the codes that doLoadDataTask turns into screenTypes, and reloads
        // page one.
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

    @Override
    protected void onStop() {
        // Cancels the page tip so it does not stay on screen after the activity stops.
        super.onStop();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared image loader's pending tasks when this screen is destroyed.
        imageLoader.stop();
    }

    private class MyItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List position 0 is the blank header and position datas.size() + 1 is the footer, so
            // only 1 to datas.size() open a drug, at index position - 1.
            if (position >= 1 && position <= datas.size()) {
                int p = position - 1;
                Intent intent = new Intent(SearchResultActivity.this, MedicineDetailScrollActivity.class);
                intent.putExtra("drugId", datas.get(p).getNrId());
                intent.putExtra("drugName", datas.get(p).getNrName());
                startActivity(intent);
            }
        }
    }

    private class OnGridItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // In the grid, positions below 2 are skipped and the data index is position - 2;
            // position 2 opens datas[0] and anything past datas.size() + 1 is ignored.
            if (position >= 2 && position <= datas.size() + 1) {
                int p = position - 2;
                Intent intent = new Intent(SearchResultActivity.this, MedicineDetailScrollActivity.class);
                intent.putExtra("drugId", datas.get(p).getNrId());
                intent.putExtra("drugName", datas.get(p).getNrName());
                startActivity(intent);
            }
        }
    }

    /**
     * Y of the previous touch event, used to work out the per-event movement.
     */
    private int lastY;
    private int touchSlop;
    private OnTouchListener mOnTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // lastChild is looked up by child index count - 1 (count - 2 in the grid); getChildAt
            // returns null when that index is beyond the attached children.
            int action = event.getAction();
            final AbsListView listView = (AbsListView) v;
            View lastChild = null;
            if (isGridShow) {
                lastChild = listView.getChildAt(listView.getCount() - 2);
            } else {
                lastChild = listView.getChildAt(listView.getCount() - 1);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = (int) event.getY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    int curY = (int) event.getY();
                    int disY = lastY - curY;
                    lastY = curY;
                    // disY is positive when the finger moves up. Moving up by more than touchSlop
                    // hides the bars and shows back-to-top, but only when scrolled past the first
                    // row and lastChild is null.
                    if (disY > touchSlop) {
                        if (lastChild == null && listView.getFirstVisiblePosition() > 0) {
                            hideNavigation();
                            btnBackTop.setVisibility(View.VISIBLE);
                        }
                    } else if (disY < -touchSlop) {
                        showNavigation();
                        btnBackTop.setVisibility(View.GONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
            }
            // Returns false so the list still handles the touch and scrolls normally.
            return false;
        }
    };

    /**
     * Used as the error listener for every request in this activity, and called directly by
     * doLoadDataTask's own error listener after it steps back the page. It closes the progress
     * dialog, restores earlier results if a first-page load failed, hides the loading indicator,
     * shows the error message and marks both footers finished.
     */
    @Override
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                restoreResultView();
                llLoading.setVisibility(View.GONE);
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(SearchResultActivity.this, message, Toast.LENGTH_LONG).show();
                mListLoadMoreView.setLoadFinished(true);
                mGridLoadMoreView.setLoadFinished(true);
            }
        };
    }

    private OnScrollListener mListOnScrollListener = new OnScrollListener() {

        private float lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                showPageTip(lastVisibleIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Counts rows up to the last visible one minus the header and the footer offset; e.g.
            // first 15 and 8 visible give 21.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
        }
    };

    private OnScrollListener mGridOnScrollListener = new OnScrollListener() {

        private float lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                showPageTip(lastVisibleIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The grid offset is 4 instead of 2, matching its two-position header; e.g. first 20
            // and 10 visible give 26.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 4;
        }
    };

    /**
     * Shows "current / total" pages in the reused toast; the local pageNo hides the paging field
     * and only feeds the tip.
     */
    private void showPageTip(float lastVisibleIndex) {
        // Rounds up by integer division; e.g. with a pageSize of 20, total 45 gives 44 / 20 + 1 =
        // 3 and total 40 gives 2. A total of 0 gives 1.
        int totalPage = (total - 1) / pageSize + 1;
        // The division is in float because lastVisibleIndex is a float; e.g. 21 / 20 = 1.05 rounds
        // up to page 2, and 20 / 20 stays page 1.
        int pageNo = (int) Math.ceil(lastVisibleIndex / pageSize);
        tvCurrentPage.setText(String.valueOf(pageNo));
        tvTotalPage.setText(String.valueOf(totalPage));
        mToast.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press of back closes any drop-down and finishes, consuming the key; unlike the
        // back button it sets no result. Held-key repeats go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            hideAllWindow();
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
