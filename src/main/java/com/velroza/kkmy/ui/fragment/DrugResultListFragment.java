/*
 * Shows a paged drug search for one keyword as either a list or a grid, both backed by one data
 * list, with a category popup, a sort popup and a filter flow that each restart the search at page
 * one. onCreateView reads the arguments, requests the category and sort options, builds views and
 * listeners, and then sends the first page request. Every page request goes through
 * doLoadDataTask, whose request code decides whether the response replaces the data (search or
 * filter) or appends to it (load more). Popup selection, current page, sort type, category id and
 * filter values live in fields that each new request reads. Scroll and touch listeners hide or
 * show the host's navigation and a back-to-top button, and pop a page-number toast.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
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
import com.velroza.kkmy.listener.OnNavigationListener;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.MedicineDetailScrollActivity;
import com.velroza.kkmy.ui.QuickLoginActivity;
import com.velroza.kkmy.ui.SearchResultFilterActivity;
import com.velroza.kkmy.ui.adapter.FirstLevelAdapter;
import com.velroza.kkmy.ui.adapter.SearchResultGridAdapter;
import com.velroza.kkmy.ui.adapter.SearchResultListAdapter;
import com.velroza.kkmy.ui.adapter.SecondLevelAdapter;
import com.velroza.kkmy.ui.adapter.SelectMoreAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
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
 * 搜索结果-药品列表
 */
public class DrugResultListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Used as the activity request code for the filter screen and, like the two codes below, as
     * the mode that tells a page response how to update the data.
     */
    public static final int REQUEST_CODE_FILTER = 1;

    public static final int REQUEST_CODE_SEARCH = 2;

    public static final int REQUEST_CODE_LOAD_MORE = 3;

    private static final String TAG = DrugResultListFragment.class.getSimpleName();

    private OnNavigationListener mOnNavigationListener;

    /**
     * One backing list shared by the list and grid adapters, so switching layout needs only a
     * visibility change and a notify.
     */
    private ArrayList<DrugInfo> datas = new ArrayList<DrugInfo>();

    /**
     * True while the grid is the active layout. It decides which view is shown after a load, which
     * view back-to-top scrolls, and which child index the touch listener probes.
     */
    private boolean isGridShow = false;

    private TextView tvChangeGrid;

    private Button btnBackTop;

    private GridViewExtension mSearchResultGrid;

    private ListView mSearchResultList;

    private SearchResultListAdapter mSearchListAdapter;

    private SearchResultGridAdapter mSearchGridAdapter;

    private LoadMoreView mListLoadMoreView;

    private LoadMoreView mGridLoadMoreView;

    private LinearLayout llSort;

    private LinearLayout llAllCategory;

    private LinearLayout llSmartSort;

    private LinearLayout llChageGrid;

    private LinearLayout llLoading;

    private TextView tvAllCategory;

    private TextView tvSmartSort;

    private TextView tvCurrentPage;

    private TextView tvTotalPage;

    /** 全部分类弹出窗口 */
    private PopupWindow mAllCategory;

    /** 智能排序弹出窗口 */
    private PopupWindow mSmartSort;

    private TranslateAnimation animIn;

    private TranslateAnimation animOut;

    private ListView lvFirstCategory;

    private ListView lvSecondCategory;

    private ListView lvSmartSort;

    private FirstLevelAdapter mFirstCategoryAdapter;

    private SecondLevelAdapter mSecondCategoryAdapter;

    private SelectMoreAdapter mSmartSortAdapter;

    private List<FirstLevelCategoryBean.CategoryResult> firstCategoryDatas = new ArrayList<FirstLevelCategoryBean.CategoryResult>();

    private List<SecondLevelCategoryBean> secondCategoryDatas = new ArrayList<SecondLevelCategoryBean>();

    // 智能排序列表数据
    private ArrayList<SymptomBean> smartSortDatas = new ArrayList<SymptomBean>();

    /**
     * Sent as sortType. It is replaced by the first sort option's id when category data arrives,
     * and by the chosen option's id on each sort pick.
     */
    private int sortType = 0;

    // 排序选择位置，初始选择第一项：0
    private int mSmartSortChoicePosition = 0;

    /**
     * Index of the first-level category last tapped. Compared with mAllCategoryShowPosition so the
     * second-level list is rebuilt only when the tapped category changes.
     */
    private int mAllCategoryCheckedPosition = 0;

    /**
     * Index of the first-level category whose children are now in secondCategoryDatas. It starts
     * at -1, so the first call to showDrugSecondLevelCategory always fills the list.
     */
    private int mAllCategoryShowPosition = -1;

    /**
     * x is the first-level index and y the second-level index of the category applied to the
     * search; (-1, -1) means none has been applied, so no child is highlighted.
     */
    private Point mSecondLevelCheckedPosition = new Point(-1, -1);

    private LinearLayout mNoSearchData;

    private EmptyDataLayout mNoFilterData;

    private TextView tvDrugName;

    private Button btnAddWantFind;

    /**
     * Y of the previous touch event, so each MOVE is measured against the one before it.
     */
    private int lastY;

    /**
     * Minimum vertical movement in pixels between two MOVE events before the touch listener
     * reacts; it is set to 10 in initDatas.
     */
    private int touchSlop;

    /**
     * Total match count from the last successful response; it feeds both load-more listeners and
     * the page tip.
     */
    private int total = 0;

    /**
     * One-based page number sent with each request. It is reset to 1 for fresh searches and
     * incremented before each load-more request.
     */
    private int pageNo = 1;

    private String keyword;

    private int pageSize = 20;

    /**
     * Category id sent as genreId. It stays 0 until a second-level category or a filter category
     * is chosen.
     */
    private int genreId = 0;

    private int searchType = 1;

    /**
     * Mode for fresh loads. It starts as REQUEST_CODE_SEARCH and becomes REQUEST_CODE_FILTER for
     * good once a filter is applied, so later sort and category changes use the filter handling
     * and its empty view.
     */
    private int requestCode = REQUEST_CODE_SEARCH;

    private AddressBean currentAddress;

    /**
     * Selections returned by the filter screen and passed back to it on the next visit. A
     * second-level category pick sets this to null.
     */
    private ArrayList<SelectedPosition> selectedPositions;

    /**
     * Codes returned by the filter screen; their values are joined into the screenTypes parameter.
     * A second-level category pick sets this to null.
     */
    private HashMap<Integer, String> filterConditionCodes;

    private AddressPreference addressPf;

    private UserInfoPreference userInfoPreference;

    private ImageLoader imageLoader;

    private Toast mToast;

    private OnLoadMoreScrollListener mGridOnLoadMoreScrollListener;

    private OnLoadMoreScrollListener mListOnLoadMoreScrollListener;

    /** 宿主筛选面板用的全部分类，以及面板选中的品牌、类型（一个空格表示不限） */
    private ArrayList<ArugSortBean.Body.Result.DataList> categoryList;

    private String brandFilter;

    private String drugTypeFilter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // keyword and searchType must be set before initDatas, because the category request sent
        // there includes both.
        Bundle args = getArguments();
        if (args != null && !args.isEmpty()) {
            keyword = args.getString("keyword");
            searchType = args.getInt("searchType");
        }
        View rootView = inflater.inflate(R.layout.fragment_drug_result_list, container, false);
        // Order matters: initDatas creates the popup adapters, initView creates the views and
        // result adapters, and setAttribute wires them together and ends by sending the first page
        // request, which touches those views.
        initDatas();
        initView(rootView);
        setAttribute();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        // If the host does not implement OnNavigationListener, only an error is logged and
        // mOnNavigationListener stays null.
        try {
            mOnNavigationListener = (OnNavigationListener) activity;
        } catch (ClassCastException e) {
            LogUtil.e(TAG, activity.getClass().getName() + " must be implement OnNavigationListener");
        }
        super.onAttach(activity);
    }

    private void initDatas() {
        touchSlop = 10;
        addressPf = new AddressPreference(getActivity());
        // This shopping address supplies the province, city and region codes for every request, so
        // it is read before doGetSearchDrugCategory runs.
        currentAddress = addressPf.getAddress("shopping_");
        userInfoPreference = new UserInfoPreference(getActivity());
        imageLoader = ImageLoader.getInstance();
        mFirstCategoryAdapter = new FirstLevelAdapter(getActivity(), firstCategoryDatas);
        mSecondCategoryAdapter = new SecondLevelAdapter(getActivity(), secondCategoryDatas);
        mSmartSortAdapter = new SelectMoreAdapter(getActivity(), R.layout.select_more2_item, smartSortDatas);
        // The category request is asynchronous; until it succeeds both popup lists are empty and
        // their bar buttons do nothing.
        doGetSearchDrugCategory();
    }

    private void initView(View rootView) {
        btnBackTop = (Button) rootView.findViewById(R.id.btn_back_top);
        mSearchResultList = (ListView) rootView.findViewById(R.id.lv_search_result);
        mSearchResultGrid = (GridViewExtension) rootView.findViewById(R.id.gv_search_result);

        tvChangeGrid = (TextView) rootView.findViewById(R.id.tv_change_grid);
        llSort = (LinearLayout) rootView.findViewById(R.id.ll_sort);
        llAllCategory = (LinearLayout) rootView.findViewById(R.id.ll_all_category);
        llSmartSort = (LinearLayout) rootView.findViewById(R.id.ll_smart_sort);
        tvAllCategory = (TextView) rootView.findViewById(R.id.tv_all_category);
        tvSmartSort = (TextView) rootView.findViewById(R.id.tv_smart_sort);
        llChageGrid = (LinearLayout) rootView.findViewById(R.id.ll_chage_grid);
        llLoading = (LinearLayout) rootView.findViewById(R.id.loading_ll);

        // Popup contents are inflated without a parent. A tap on their root that no child consumes
        // dismisses the popup, through the click listeners set below.
        View viewAllCategory = LayoutInflater.from(getActivity()).inflate(R.layout.all_category, null, false);
        View viewSmartSort = LayoutInflater.from(getActivity()).inflate(R.layout.select_more2, null, false);
        lvFirstCategory = (ListView) viewAllCategory.findViewById(R.id.lv_first_category);
        lvSecondCategory = (ListView) viewAllCategory.findViewById(R.id.lv_second_category);
        lvSmartSort = (ListView) viewSmartSort.findViewById(R.id.lv_select_more);

        mAllCategory = createPopupWindow(viewAllCategory);
        mSmartSort = createPopupWindow(viewSmartSort);
        viewAllCategory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideAllCategoryWindow();
            }
        });
        viewSmartSort.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSmartSortWindow();
            }
        });

        mNoSearchData = (LinearLayout) rootView.findViewById(R.id.ll_no_search_data);
        mNoFilterData = (EmptyDataLayout) rootView.findViewById(R.id.empty_layout);
        tvDrugName = (TextView) rootView.findViewById(R.id.tv_drugs_name);
        btnAddWantFind = (Button) rootView.findViewById(R.id.btn_add_want_find);

        mListLoadMoreView = new LoadMoreView(getActivity());
        mGridLoadMoreView = new LoadMoreView(getActivity());
        // Custom toast showing the current and total page; showPageTip reuses it and onStop
        // cancels it.
        mToast = new Toast(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.page_tip, null);
        tvCurrentPage = (TextView) view.findViewById(R.id.tv_current_page);
        tvTotalPage = (TextView) view.findViewById(R.id.tv_total_page);
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 5);

        // Spacer header height is two navigation title heights plus the sort bar, so the first row
        // starts below the bars drawn over the results. For example, 48px titles and a 40px bar
        // give 136px. The same distance drives the sort bar's slide animations.
        int totalTitleHeight = getResources().getDimensionPixelSize(R.dimen.nav_title_height) * 2;
        int llSortHeight = getResources().getDimensionPixelSize(R.dimen.drug_result_list_sort_height);
        int totalHeight = totalTitleHeight + llSortHeight;
        LinearLayout viewHeader1 = new LinearLayout(getActivity());

        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                totalHeight);
        viewHeader1.setLayoutParams(params1);
        mSearchResultList.addHeaderView(viewHeader1);

        LinearLayout viewHeader2 = new LinearLayout(getActivity());
        AbsListView.LayoutParams params2 = new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                totalHeight);
        viewHeader2.setLayoutParams(params2);
        mSearchResultGrid.addHeaderView(viewHeader2);

        // Slides the sort bar in from fully above its resting place; animOut moves it up by the
        // same distance.
        animIn = new TranslateAnimation(0, 0, -totalHeight, 0);
        animIn.setDuration(300);

        animOut = new TranslateAnimation(0, 0, 0, -totalHeight);
        animOut.setDuration(300);

        mSearchListAdapter = new SearchResultListAdapter(getActivity(), datas);
        mSearchGridAdapter = new SearchResultGridAdapter(getActivity(), datas);

        // Footers go in before setAdapter, which ListView on older platform releases requires.
        mSearchResultList.addFooterView(mListLoadMoreView);
        mSearchResultGrid.addFooterView(mGridLoadMoreView);
        mSearchResultList.setAdapter(mSearchListAdapter);
        mSearchResultGrid.setAdapter(mSearchGridAdapter);

    }

    private void setAttribute() {
        btnBackTop.setOnClickListener(this);
        llAllCategory.setOnClickListener(this);
        llSmartSort.setOnClickListener(this);
        llChageGrid.setOnClickListener(this);
        lvFirstCategory.setAdapter(mFirstCategoryAdapter);
        // Row 0 is highlighted to match showDrugSecondLevelCategory(0), which runs when the
        // category data arrives.
        mFirstCategoryAdapter.setSelection(0);
        lvSecondCategory.setAdapter(mSecondCategoryAdapter);
        lvSmartSort.setAdapter(mSmartSortAdapter);

        // 一级分类条目点击监听器
        mFirstCategoryAdapter.setOnItemClickedListener(new FirstLevelAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // showDrugSecondLevelCategory skips the rebuild when this first-level category's
                // children are already shown.
                lvFirstCategory.setSelection(position);
                mFirstCategoryAdapter.setSelection(position);
                showDrugSecondLevelCategory(position);
            }
        });
        // 二级分类条目点击监听器
        mSecondCategoryAdapter.setOnItemClickedListener(new SecondLevelAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // Tapping the child that is already applied only closes the popup. A new child
                // sets genreId, records (first-level, child) in mSecondLevelCheckedPosition, drops
                // the filter screen's selections and reloads page one. brandFilter and
                // drugTypeFilter are kept.
                if (mSecondCategoryAdapter.getSelection() != position) {
                    SecondLevelCategoryBean secondLevelCategory = secondCategoryDatas.get(position);
                    genreId = secondLevelCategory.getId();
                    tvAllCategory.setText(secondLevelCategory.getName());
                    mSecondCategoryAdapter.setSelection(position);
                    mSecondLevelCheckedPosition.set(mAllCategoryCheckedPosition, position);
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
                // Tapping the selected option only closes the popup. Otherwise the selected flag
                // moves to the tapped row, its id becomes sortType, and page one is reloaded with
                // the current mode.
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

        mListLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });

        mGridLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // Posted, so the jump to position datas.size() - 1 runs after the current callback
                // and layout pass instead of inside the load-more notification.
                mSearchResultGrid.post(new Runnable() {

                    @Override
                    public void run() {
                        mSearchResultGrid.setSelection(datas.size() - 1);
                    }
                });

                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });

        // Each wrapper combines its footer, the page-tip scroll listener and its adapter;
        // notifyListDataSetChanged gives it the total count.
        mListOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mListLoadMoreView, mListOnScrollListener,
                mSearchListAdapter);
        mGridOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mGridLoadMoreView, mGridOnScrollListener,
                mSearchGridAdapter);

        // PauseOnScrollListener with pauseOnScroll false and pauseOnFling true pauses image
        // loading only during flings, and forwards scroll events to the load-more wrapper.
        mSearchResultList.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
                mListOnLoadMoreScrollListener));
        mSearchResultGrid.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true,
                mGridOnLoadMoreScrollListener));

        // First page request; requestCode is still REQUEST_CODE_SEARCH here.
        doFirstLoadDataTask(requestCode);
    }

    /**
     * 创建PopupWindow
     * 
     * @param contentView
     * @return
     */
    private PopupWindow createPopupWindow(View contentView) {
        // A background drawable, even a transparent one, lets a PopupWindow dismiss on outside
        // touches and the back key.
        ColorDrawable bg = new ColorDrawable(0);
        PopupWindow pw = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        pw.setBackgroundDrawable(bg);
        pw.setAnimationStyle(R.style.shareAnimation);
        return pw;
    }

    /**
     * 显示全部分类窗口
     */
    private void showAllCategoryWindow() {
        // The guards keep the bar button's selected state in step with whether the popup is
        // showing.
        if (mAllCategory != null && !mAllCategory.isShowing()) {
            llAllCategory.setSelected(true);
            mAllCategory.showAsDropDown(llAllCategory);
        }
    }

    /**
     * 隐藏全部分类窗口
     */
    private void hideAllCategoryWindow() {
        if (mAllCategory != null && mAllCategory.isShowing()) {
            llAllCategory.setSelected(false);
            mAllCategory.dismiss();
        }
    }

    /**
     * 显示智能排序窗口
     */
    private void showSmartSortWindow() {
        if (mSmartSort != null && !mSmartSort.isShowing()) {
            llSmartSort.setSelected(true);
            mSmartSort.showAsDropDown(llSmartSort);
        }
    }

    /**
     * 隐藏智能排序窗口
     */
    private void hideSmartSortWindow() {
        if (mSmartSort != null && mSmartSort.isShowing()) {
            llSmartSort.setSelected(false);
            mSmartSort.dismiss();
        }
    }

    /**
     * Public so the host can close both popups, for example before opening the filter screen.
     */
    public void hideAllWindow() {
        hideAllCategoryWindow();
        hideSmartSortWindow();
    }

    // 首次进入时加载数据，切换排序方式，筛选条件变化
    private void doFirstLoadDataTask(int requestCode) {
        // Without a network only a toast appears; pageNo, data and visible views stay as they
        // were.
        if (!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // The active result view and both empty views are hidden while loading shows;
            // notifyListDataSetChanged shows the result view again once data arrives.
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

    // 加载更多时加载数据
    private void doLoadMoreTask(int requestCode) {
        if (!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // pageNo advances before the request so it asks for the next page; after pages 1 and 2
            // it becomes 3.
            pageNo++;
            doLoadDataTask(requestCode);
        }
    }

    // 加载数据
    private void doLoadDataTask(final int requestCode) {
        // Every request rebuilds the whole parameter set from fields, so changing sortType,
        // genreId, filters or pageNo before the call is all a caller needs to do.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyword);
        params.put("sortType", sortType);
        params.put("genreId", genreId);
        params.put("serchType", searchType);
        // brand and drugType are sent together, and only after searchWithFilter has set a non-null
        // brand.
        if (brandFilter != null) {
            params.put("brand", brandFilter);
            params.put("drugType", drugTypeFilter);
        }
        // getFilterConditionCodes needs a non-empty map, which this check guarantees.
        if (filterConditionCodes != null && !filterConditionCodes.isEmpty()) {
            params.put("screenTypes", getFilterConditionCodes());
        }

        String provinceCode = currentAddress.getProvinceCode();
        String cityCode = currentAddress.getCityCode();
        String adCode = currentAddress.getAdCode();

        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);

        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        String url = HttpUrlConstant.getPostUrl(getActivity(), "/search/getDrugs.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
        executeRequest(new FastJsonRequest<DrugsBean>(Request.Method.POST, url, DrugsBean.class,
                new Response.Listener<DrugsBean>() {

            @Override
            public void onResponse(final DrugsBean response) {
                // Only a body code of "000000" is handled as data; any other code toasts the
                // server message and leaves datas unchanged.
                if ("000000".equals(response.getBody().getCode())) {
                    List<DrugInfo> results = response.getBody().getResult().getDataList();
                    total = response.getBody().getResult().getTotal();

                    // requestCode is the value captured when this request was built, so the
                    // response is handled as its request asked even if the field changed in the
                    // meantime.
                    if (requestCode == REQUEST_CODE_SEARCH) {
                        doHandleSearchResponse(results);

                    } else if (requestCode == REQUEST_CODE_LOAD_MORE) {
                        doHandleLoadMoreResponse(results);

                    } else if (requestCode == REQUEST_CODE_FILTER) {
                        doHandleFilterResponse(results);
                    }

                } else {
                    String message = response.getBody().getMessage();
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                // For success and for a server error code alike, both footers leave the loading
                // state, the loading panel hides and any progress dialog closes.
                mListLoadMoreView.setLoadFinished(true);
                mGridLoadMoreView.setLoadFinished(true);
                llLoading.setVisibility(View.GONE);
                dismissProgress();
            }
        }, getErrorListener()).setParams(requestParams));
    }

    // 添加想找的药品
    private void doAddWantFindTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the user id and the keyword shown in the empty-result panel; on success the host
        // activity finishes.
        params.put("userId", userInfoPreference.getUserID());
        params.put("nrName", tvDrugName.getText().toString());

        String url = HttpUrlConstant.getPostUrl(getActivity(), "/user/insertUserFindDrug.do");

        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
        // The progress dialog opened here is closed by both the success listener and the error
        // listener.
        showProgress("", "", true);
        executeRequest(new FastJsonRequest<BaseBean>(Request.Method.POST, url, BaseBean.class,
                new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                dismissProgress();
                if ("000000".equals(response.getBody().getCode())) {
                    Toast.makeText(getActivity(), R.string.tip_add_success, Toast.LENGTH_SHORT).show();
                    getActivity().finish();

                } else {
                    String msg = response.getBody().getMessage();
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            }
        }, getErrorListener()).setParams(requestParams));

    }

    /**
     * 获取智能排序以及全部分类数据
     */
    private void doGetSearchDrugCategory() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyword);
        params.put("serchType", searchType);

        String provinceCode = currentAddress.getProvinceCode();
        String cityCode = currentAddress.getCityCode();
        String adCode = currentAddress.getAdCode();

        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);

        String url = HttpUrlConstant.getPostUrl(getActivity(), "/search/getSearchDrugCategory.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
        executeRequest(new FastJsonRequest<AllCategoryAndSortTypeBean>(Request.Method.POST, url,
                AllCategoryAndSortTypeBean.class, new Response.Listener<AllCategoryAndSortTypeBean>() {

                    @Override
                    public void onResponse(AllCategoryAndSortTypeBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            List<FirstLevelCategoryBean.CategoryResult> firstCategoryDatasTemp = response.getBody()
                                    .getResult().getDataList();
                            List<SymptomBean> smartSortTemp = response.getBody().getResult().getDataTwoList();
                            // Both lists must be non-empty; otherwise the popup data and sortType
                            // keep their previous values.
                            if (firstCategoryDatasTemp != null && !firstCategoryDatasTemp.isEmpty()
                                    && smartSortTemp != null && !smartSortTemp.isEmpty()) {
                                firstCategoryDatas.clear();
                                // Setting categoryList to null makes getCategoryList rebuild it
                                // from the new first-level data.
                                categoryList = null;
                                smartSortDatas.clear();
                                firstCategoryDatas.addAll(firstCategoryDatasTemp);
                                smartSortDatas.addAll(smartSortTemp);
                                // The first sort option becomes the default, so its id is sent
                                // from the next page request on.
                                sortType = smartSortDatas.get(0).getId();
                                smartSortDatas.get(0).setSelected(true); // 默认选中第一项
                                mFirstCategoryAdapter.notifyDataSetChanged();
                                mSmartSortAdapter.notifyDataSetChanged();
                                // mAllCategoryShowPosition is -1 on the first load, so this fills
                                // the second-level list for category 0.
                                showDrugSecondLevelCategory(0); // 默认显示第一条一级分类的二级分类
                            }
                        }
                    }
                }, getErrorListener()).setParams(requestParams));

    }

    // 处理查询数据
    private void doHandleSearchResponse(List<DrugInfo> results) {
        // Non-empty results replace datas, and the result view is shown again. Empty results show
        // the want-find panel with the keyword; the result view stays hidden and datas keeps its
        // old contents.
        if (results != null && !results.isEmpty()) {
            hideWantFindDrugView();
            datas.clear();
            datas.addAll(results);
            notifyListDataSetChanged();

        } else {
            showWantFindDrugView();
        }

    }

    // 处理加载更多数据
    private void doHandleLoadMoreResponse(List<DrugInfo> results) {
        // Appends the page; an empty page changes nothing.
        if (results != null && !results.isEmpty()) {
            datas.addAll(results);
            notifyListDataSetChanged();
        }
    }

    // 处理筛选查询数据
    private void doHandleFilterResponse(List<DrugInfo> results) {
        // Same as a search response, except that empty results show the filter empty layout and
        // hide the want-find panel.
        if (results != null && !results.isEmpty()) {
            hideNoFilterData();
            datas.clear();
            datas.addAll(results);
            notifyListDataSetChanged();

        } else {
            showNoFilterData();
            mNoSearchData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_add_want_find:
            // Adding a wanted drug needs a login; otherwise the quick login screen opens, and the
            // user must tap again afterwards.
            if (userInfoPreference.getLoginState()) {
                doAddWantFindTask();

            } else {
                Intent loginIntent = new Intent(getActivity(), QuickLoginActivity.class);
                startActivity(loginIntent);
            }
            break;
        case R.id.btn_back_top:
            goBackTop();
            break;
        case R.id.ll_all_category:
            // Each bar button does nothing until its data has loaded. Opening one popup closes the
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
        case R.id.ll_chage_grid:
            // Closes both popups, swaps the icon and swaps the visible view. The list is shown
            // only when datas is non-empty, but the grid is shown regardless; the notify refreshes
            // the view that just became visible.
            hideAllWindow();
            if (isGridShow) {
                isGridShow = false;
                tvChangeGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid2, 0, 0, 0);
                if (!datas.isEmpty()) {
                    mSearchResultList.setVisibility(View.VISIBLE);
                }
                mSearchResultGrid.setVisibility(View.GONE);
                mSearchListAdapter.notifyDataSetChanged();

            } else {
                isGridShow = true;
                tvChangeGrid.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list2, 0, 0, 0);
                mSearchResultList.setVisibility(View.GONE);
                mSearchResultGrid.setVisibility(View.VISIBLE);
                mSearchGridAdapter.notifyDataSetChanged();
            }
            break;

        default:
            break;
        }
    }

    /** 显示当前一级分类的二级分类 */
    public void showDrugSecondLevelCategory(int position) {
        // The tapped index is always recorded, but the children are rebuilt only when a different
        // first-level category is shown.
        mAllCategoryCheckedPosition = position;
        if (mAllCategoryShowPosition != mAllCategoryCheckedPosition) {
            FirstLevelCategoryBean.CategoryResult category = firstCategoryDatas.get(position);
            List<SecondLevelCategoryBean> result = category.getChilds();
            secondCategoryDatas.clear();
            secondCategoryDatas.addAll(result);

            // The applied child is highlighted again only if it belongs to this first-level
            // category; otherwise -1 clears the highlight.
            if (mAllCategoryCheckedPosition == mSecondLevelCheckedPosition.x) {
                mSecondCategoryAdapter.setSelection(mSecondLevelCheckedPosition.y);

            } else {
                mSecondCategoryAdapter.setSelection(-1);
            }
            mAllCategoryShowPosition = position;
        }
    }

    private void notifyListDataSetChanged() {
        // Both wrappers receive the total on every data change, so the hidden layout already has
        // the current count after a switch.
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
     * 获取筛选条件参数拼接字符串
     * 
     * @return
     */
    private String getFilterConditionCodes() {
        // Joins the map's values with ";" in HashMap iteration order; for example {1:"a", 3:"b"}
        // gives "a;b". deleteCharAt drops the trailing separator, so the map must hold at least
        // one value.
        StringBuilder codes = new StringBuilder();
        for (String code : filterConditionCodes.values()) {
            codes.append(code).append(";");
        }
        codes.deleteCharAt(codes.length() - 1);
        return codes.toString();
    }

    /**
     * Scrolls the active view to the top, calls onNavigationShow with false, restores the sort bar
     * and hides the back-to-top button.
     */
    private void goBackTop() {
        if (isGridShow) {
            setSelection(mSearchResultGrid, 0);

        } else {
            setSelection(mSearchResultList, 0);
        }
        mOnNavigationListener.onNavigationShow(false);
        setLayoutSortVisibility(View.VISIBLE);
        btnBackTop.setVisibility(View.GONE);
    }

    private void setSelection(final AbsListView listView, final int position) {
        // After a 100 ms delay, setSelection jumps to the position and smoothScrollToPosition then
        // settles there.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                listView.setSelection(position);
                listView.smoothScrollToPosition(position);
            }
        }, 100);
    }

    private void showNoFilterData() {
        llChageGrid.setEnabled(false);
        mNoFilterData.setVisibility(View.VISIBLE);
    }

    private void hideNoFilterData() {
        llChageGrid.setEnabled(true);
        mNoFilterData.setVisibility(View.GONE);
    }

    private void showWantFindDrugView() {
        llChageGrid.setEnabled(false);
        mNoSearchData.setVisibility(View.VISIBLE);
        tvDrugName.setText(keyword);
    }

    private void hideWantFindDrugView() {
        llChageGrid.setEnabled(true);
        mNoSearchData.setVisibility(View.GONE);
    }

    /**
     * Returns false so the list or grid still receives the events and scrolls.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // getChildAt takes an index among laid-out children, while getCount counts every
            // adapter position including header and footer. lastChild is therefore non-null only
            // when nearly every position is on screen, so navigation hides only for content taller
            // than the view, scrolled past position 0. The grid probes one index earlier.
            final AbsListView listView = (AbsListView) v;
            View lastChild;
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
                // disY is positive when the finger moves up. With lastY 300, curY 280 gives 20 >
                // 10, which hides navigation and shows back-to-top; curY 320 gives -20, which
                // shows navigation and hides the button.
                int disY = lastY - curY;
                lastY = curY;
                if (disY > touchSlop) {
                    if (lastChild == null && listView.getFirstVisiblePosition() > 0) {
                        mOnNavigationListener.onNavigationHide();
                        btnBackTop.setVisibility(View.VISIBLE);
                    }

                } else if (disY < -touchSlop) {
                    mOnNavigationListener.onNavigationShow(true);
                    btnBackTop.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }

            return false;
        }
    };

    /**
     * Changes visibility directly with no animation, as goBackTop does.
     */
    public void setLayoutSortVisibility(int visibility) {
        llSort.setVisibility(visibility);
    }

    /**
     * Animates only on an actual state change, then sets the final visibility right after starting
     * the animation.
     */
    public void showLayoutSort() {
        if (llSort.getVisibility() == View.GONE) {
            llSort.startAnimation(animIn);
            setLayoutSortVisibility(View.VISIBLE);
        }
    }

    public void hideLayoutSort() {
        if (llSort.getVisibility() == View.VISIBLE) {
            llSort.startAnimation(animOut);
            setLayoutSortVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and super is called only for them.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_FILTER:
                // From here on, every fresh load uses filter handling. The returned codes replace
                // the old ones; brandFilter and drugTypeFilter stay as they were.
                this.requestCode = REQUEST_CODE_FILTER;
                selectedPositions = (ArrayList<SelectedPosition>) data.getSerializableExtra("selectedPositions");
                filterConditionCodes = (HashMap<Integer, String>) data.getSerializableExtra("filterConditionCodes");
                doFirstLoadDataTask(this.requestCode);
                break;
            default:
                break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStop() {
        // Cancels the page-tip toast so it does not linger after the screen leaves the foreground.
        super.onStop();
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending requests are cancelled and the shared ImageLoader is stopped once the fragment
        // is destroyed.
        cancelRequest(this);
        imageLoader.stop();
    }

    /**
     * One error listener serves all three requests. Like the success path, it closes the progress
     * dialog, hides the loading panel and finishes both footers, then toasts the message from
     * RequestManager.
     */
    @Override
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                llLoading.setVisibility(View.GONE);
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                mListLoadMoreView.setLoadFinished(true);
                mGridLoadMoreView.setLoadFinished(true);
            }
        };
    }

    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {

        // A float, so the division in showPageTip is not integer division.
        private float lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                showPageTip(lastVisibleIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Subtracts 2 from first plus visible. For example, first 0 and visible 12 give 10,
            // and ceil(10 / 20) shows page 1.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
        }
    };

    private AbsListView.OnScrollListener mGridOnScrollListener = new AbsListView.OnScrollListener() {

        private float lastVisibleIndex;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                showPageTip(lastVisibleIndex);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The grid subtracts 4. For example, first 30 and visible 14 give 40, and ceil(40 /
            // 20) shows page 2.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 4;
        }
    };

    private void showPageTip(float lastVisibleIndex) {
        // Rounds up without floating point: total 45 gives 44 / 20 + 1 = 3, total 40 gives 2, and
        // total 0 gives -1 / 20, which truncates to 0, plus 1 = 1.
        int totalPage = (total - 1) / pageSize + 1;
        // For example, index 25 gives ceil(1.25) = 2, index 20 gives 1, and index 0 gives 0.
        int pageNo = (int) Math.ceil(lastVisibleIndex / pageSize);
        tvCurrentPage.setText(String.valueOf(pageNo));
        tvTotalPage.setText(String.valueOf(totalPage));
        mToast.show();
    }

    private class MyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the spacer header and datas.size() + 1 is the footer. With 20 items,
            // positions 1 to 20 map to indexes 0 to 19.
            if (position < 1 || position > datas.size()) {
                return;
            }
            int realPosition = position - 1;
            Intent intent = new Intent(getActivity(), MedicineDetailScrollActivity.class);
            intent.putExtra("drugId", datas.get(realPosition).getNrId());
            intent.putExtra("drugName", datas.get(realPosition).getNrName());
            startActivity(intent);
        }

    }

    private class OnGridItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid treats positions 0 and 1 as header, so with 20 items it accepts positions 2
            // to 21 and maps them to indexes 0 to 19.
            if (position < 2 || position > datas.size() + 1) {
                return;
            }
            int realPosition = position - 2;
            Intent intent = new Intent(getActivity(), MedicineDetailScrollActivity.class);
            intent.putExtra("drugId", datas.get(realPosition).getNrId());
            intent.putExtra("drugName", datas.get(realPosition).getNrName());
            startActivity(intent);
        }

    }

    /**
     * 筛选面板的全部分类：由已加载的一级、二级分类转换而来（字段相同），转换一次后保留选中状态
     */
    public ArrayList<ArugSortBean.Body.Result.DataList> getCategoryList() {
        // Built once by a JSON round trip between the two bean types. The same list is returned
        // afterwards, so selections made in the filter panel persist until a new category response
        // sets it to null. It returns null while no category data has loaded.
        if (categoryList == null && !firstCategoryDatas.isEmpty()) {
            categoryList = new ArrayList<ArugSortBean.Body.Result.DataList>(JSON.parseArray(
                    JSON.toJSONString(firstCategoryDatas), ArugSortBean.Body.Result.DataList.class));
        }
        return categoryList;
    }

    /**
     * 按筛选面板的条件从第一页重新搜索；category 为 {id, name}，为 null 时分类不变
     */
    public void searchWithFilter(String[] category, String brand, String drugType) {
        // category[0] must parse as an int, or Integer.parseInt throws NumberFormatException. A
        // null category keeps genreId and the label unchanged.
        if (category != null) {
            genreId = Integer.parseInt(category[0]);
            tvAllCategory.setText(category[1]);
        }
        // A null brand means neither brand nor drugType is sent.
        brandFilter = brand;
        drugTypeFilter = drugType;
        // Switches this fragment to filter handling for all later fresh loads.
        requestCode = REQUEST_CODE_FILTER;
        doFirstLoadDataTask(requestCode);
    }

    /**
     * Passes the keyword, city code, search type, category id and previous selections so the
     * filter screen can restore its state. Its result arrives in onActivityResult under
     * REQUEST_CODE_FILTER.
     */
    public void startSearchResultFilterActivity() {
        hideAllWindow();
        Intent filterIntent = new Intent(getActivity(), SearchResultFilterActivity.class);
        filterIntent.putExtra("keyword", keyword);
        filterIntent.putExtra("areaCode", currentAddress.getCityCode());
        filterIntent.putExtra("searchType", searchType);
        filterIntent.putExtra("genreId", genreId);
        filterIntent.putExtra("selectedPositions", selectedPositions);
        filterIntent.putExtra("filterConditionCodes", filterConditionCodes);
        startActivityForResult(filterIntent, REQUEST_CODE_FILTER);
    }
}
