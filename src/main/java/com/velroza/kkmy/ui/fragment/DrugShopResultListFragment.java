/*
 * Shows a paged list of merchants near the shopping address stored in AddressPreference, fetched
 * by POST with the keyword from the fragment arguments plus any sort, filter and activity codes.
 * onCreateView runs initView, initData and setListener in that order, and setListener starts the
 * first search. The load-more footer then requests the next page. Every response is sent by its
 * request code to the search, load-more or filter handler, and all three update the shared
 * mMerchantResultList that backs the adapter. Touch and scroll listeners hide or show the host's
 * navigation through OnNavigationListener and show a page-number toast when scrolling stops.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.FilterPosition;
import com.velroza.kkmy.bean.MerchantBean;
import com.velroza.kkmy.bean.MerchantResultList;
import com.velroza.kkmy.listener.OnNavigationListener;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.MapFilterActivity;
import com.velroza.kkmy.ui.adapter.SearchDrugShopResultAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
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

public class DrugShopResultListFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    private static final String TAG = DrugShopResultListFragment.class.getSimpleName();
    /**
     * These request codes pick which handler applies a successful response. REQUEST_CODE_FILTER
     * also serves as the startActivityForResult code for the filter screen.
     */
    public static final int REQUEST_CODE_FILTER = 1;
    public static final int REQUEST_CODE_SEARCH = 2;
    public static final int REQUEST_CODE_LOAD_MORE = 3;
    private OnNavigationListener mOnNavigationListener;
    private ListView lvDrugShop;
    private SearchDrugShopResultAdapter adapter;
    private Button btnBackTop;
    
    //总记录数
    private int total = 0;
    //当前页
    private int pageNo = 1;
    //分页大小
    private int pageSize = 20;
    
    private String keyword;
    private View emptyView;
    private EmptyDataLayout emptyLayout;
    private LoadMoreView mListLoadMoreView;
    private OnLoadMoreScrollListener mListOnLoadMoreScrollListener;
    private String sorts;
    private ArrayList<FilterPosition> selectedPosition;
    private ArrayList<MerchantBean> mMerchantResultList;
    private AddressBean currentAddress;
    /**
     * Starts as SEARCH, so the first load from setListener replaces the list and decides on the
     * empty header. onActivityResult and searchWithFilter both switch it to FILTER.
     */
    private int requestCode = REQUEST_CODE_SEARCH;
    /**
     * Stays -1 until the first successful response. It is sent back with every request, and after
     * a search response a value of 0 removes emptyView from the headers while any other value adds
     * it.
     */
    private int isHave=-1;
    // 筛选面板选中的条件："配送方式,距离" 和 促销活动
    private String filterCodes;
    private String activityCodes;
    
    /**
     * Compares the y position between successive touch events against touchSlop, which initData
     * sets to 10 px. An upward move hides the navigation and shows the back-to-top button, and a
     * downward move does the reverse.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            AbsListView view = (AbsListView)v;
            // getChildAt indexes only the attached child views and returns null past them, and the
            // hide branch depends on that null.
            View lastChild = view.getChildAt(view.getCount()-1);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = (int)event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int curY = (int)event.getY();
                    // Positive when the finger moves up, e.g. lastY 300 and curY 280 give 20,
                    // which exceeds 10 and counts as an upward swipe.
                    int disY = lastY - curY;
                    // Updating lastY on every move makes each test use the delta since the
                    // previous event, not since touch-down.
                    lastY = curY;
                    
                    if (disY > touchSlop) {
                        // 向上滑动，隐藏导航栏
                        if (lastChild == null && (view.getFirstVisiblePosition() > 0)) {
                            mOnNavigationListener.onNavigationHide();
                            btnBackTop.setVisibility(View.VISIBLE);
                        }
                        
                    } else if (disY < -touchSlop) {
                        // 向下滑动，显示导航栏
                        btnBackTop.setVisibility(View.GONE);
                        mOnNavigationListener.onNavigationShow(true);
                    }
                    break;
                default:
                    break;
            }
            // Returning false leaves the event to the ListView, so it still scrolls normally.
            return false;
        }
    };
    private LinearLayout llLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // keyword stays null when no arguments are given, and it is still put into every request.
        Bundle args=getArguments();
        if(args!=null&&!args.isEmpty()){
            keyword=args.getString("keyword");
        }
        // Inflated without a parent so it can be added as a list header later, when a search
        // response reports a non-zero isHave.
        emptyView = inflater.inflate(R.layout.drug_shop_result_list_empty,null);
        View view = inflater.inflate(R.layout.fragment_drug_shop_result_list, container, false);
        // initView must find the views before initData adds the header and footer. setListener
        // then sets the adapter and starts the first request.
        initView(view);
        initData();
        setListener();
        
        return view;
    }

    private void initView(View view) {
        lvDrugShop = (ListView)view.findViewById(R.id.lv_drug_shop);
        btnBackTop = (Button)view.findViewById(R.id.btn_back_top);
        emptyLayout = (EmptyDataLayout)view.findViewById(R.id.empty_layout);
        llLoading=(LinearLayout)view.findViewById(R.id.loading_ll);
        
        mListLoadMoreView = new LoadMoreView(getActivity());
        mListLoadMoreView.setMessageLoading(R.string.tip_loading_more);
        mListLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
        
        // A custom-view toast holding the current and total page numbers, filled in by
        // showPageTip.
        mToast = new Toast(getActivity());
        View pageTipView = LayoutInflater.from(getActivity()).inflate(R.layout.page_tip, null);
        tvCurrentPage = (TextView)pageTipView.findViewById(R.id.tv_current_page);
        tvTotalPage = (TextView)pageTipView.findViewById(R.id.tv_total_page);
        mToast.setView(pageTipView);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 5);
    }

    private void initData() {
        touchSlop = 10;
        addressPf = new AddressPreference(getActivity());
        // doLoadDataTask reads the coordinates and region codes from this address without a null
        // check.
        currentAddress = addressPf.getAddress("shopping_");

        // A blank header twice the nav title height sits above the rows. Because it counts as a
        // header, onItemClick must subtract it from positions.
        int totalTitleHeight = getResources().getDimensionPixelSize(R.dimen.nav_title_height)*2;
        LinearLayout viewHeader = new LinearLayout(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,totalTitleHeight);
        viewHeader.setLayoutParams(params);
        lvDrugShop.addHeaderView(viewHeader);	
        
        mMerchantResultList = new ArrayList<MerchantBean>();
        // The header and footer are both added here, before setListener calls setAdapter.
        lvDrugShop.addFooterView(mListLoadMoreView);
        
        adapter = new SearchDrugShopResultAdapter(getActivity(), mMerchantResultList);
    }

    private void setListener() {
        btnBackTop.setOnClickListener(this);
        lvDrugShop.setAdapter(adapter);
        lvDrugShop.setOnItemClickListener(this);
        lvDrugShop.setOnTouchListener(mOnTouchListener);
        mListLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                doLoadMoreTask(REQUEST_CODE_LOAD_MORE);
            }
        });
        // Wraps mListOnScrollListener, which drives the page tip. It receives the total count from
        // notifyListDataSetChanged.
        mListOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mListLoadMoreView, mListOnScrollListener,
                adapter);
        lvDrugShop.setOnScrollListener(mListOnLoadMoreScrollListener);
        
        doGetUserNearMerchantList(requestCode);
        
    }

    @Override
    public void onAttach(Activity activity) {
        // If the host does not implement the interface, the error is only logged and
        // mOnNavigationListener stays null.
        try {
            mOnNavigationListener = (OnNavigationListener)activity;
        } catch (ClassCastException e) {
            LogUtil.e(TAG, activity.getClass().getName() + " must be implement OnNavigationListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {// 返回顶部
            case R.id.btn_back_top:
                goBackTop();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the spacer header plus emptyView there are 2 headers, so a click at position 3 maps
        // to list index 1.
        int count = lvDrugShop.getHeaderViewsCount();
        if(count > 0){
            if (position < count) {
                // 头部不做跳转
                return;
            }
            // 减去头部数量，以便按照集合的索引取得相应的记录
            position-= count;
        }
        // Positions past the last merchant, such as the load-more footer, open nothing.
        if(position<=mMerchantResultList.size()-1){
            MerchantBean merchantBean=mMerchantResultList.get(position);
            String merchantId=merchantBean.getMerchantId();
            DrugShopInfoActivity.intoActivity(getActivity(), merchantId);
        }
        
    }
    
    /**
     * 用户附近的商户列表
     * 
     * @param requestCode
     */
    private void doGetUserNearMerchantList(int requestCode) {
        // When offline, only a toast is shown; pageNo and the visible list are left unchanged.
        if (!AndroidUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // A new search or filter always restarts at page 1 and hides the list until the
            // response arrives.
            pageNo = 1;
            lvDrugShop.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            llLoading.setVisibility(View.VISIBLE);
            doLoadDataTask(requestCode);
        }
    }
    
    /**
     * 上拉加载更多数据
     * 
     * @param requestCode
     */
    private void doLoadMoreTask(int requestCode){
    	// pageNo is advanced before the request goes out, and it is rolled back if the request
    	// fails on the network.
    	pageNo++;
    	doLoadDataTask(requestCode);
    }
    
    /**
     * 加载数据
     * 
     * @param requestCode
     */
    private void doLoadDataTask(final int requestCode) {
    	
    	// keyWord and sorts are put even when null, but filterCodes and activityCodes are added
    	// only when set.
    	HashMap<String, Object> params = new HashMap<>();
    	params.put("keyWord", keyword);
    	params.put("sorts", sorts);
    	if (filterCodes != null) {
    		params.put("filterCodes", filterCodes);
    	}
    	if (activityCodes != null) {
    		params.put("activityCodes", activityCodes);
    	}
    	params.put("isHave", isHave);
        params.put("longitude", currentAddress.getLon());
        params.put("latitude", currentAddress.getLat());
        adapter.setShowDistance(true);
        String provinceCode = currentAddress.getProvinceCode();
        String cityCode = currentAddress.getCityCode();
        String adCode = currentAddress.getAdCode();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        final String url = HttpUrlConstant.getPostUrl(getActivity(), "/merchant/getUserNearMerchantList.do");

        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
        executeRequest(new FastJsonRequest<MerchantResultList>(Request.Method.POST, url, MerchantResultList.class,
            new Response.Listener<MerchantResultList>() {
                @Override
                public void onResponse(MerchantResultList response) {
                    // Only this exact code string is treated as success. Any other code shows the
                    // server message and makes the list visible again without changing its data.
                    if ("000000".equals(response.getBody().getCode())) {
                    	// isHave and total are saved before dispatch so the handlers and
                    	// notifyListDataSetChanged read the new values.
                    	isHave=response.getBody().getResult().getIsHave();
                    	total = response.getBody().getResult().getTotal();
                    	List<MerchantBean> results = response.getBody().getResult().getDataList();
                    	if(requestCode == REQUEST_CODE_SEARCH){
                    		doHandleSearchResponse(results);
                    	}else if(requestCode == REQUEST_CODE_LOAD_MORE){
                    		doHandleLoadMoreResponse(results);
                    	}else if(requestCode == REQUEST_CODE_FILTER){
                    		doHandleFilterResponse(results);
                    	}
                    } else {
                        String message = response.getBody().getMessage();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        lvDrugShop.setVisibility(View.VISIBLE);
                    }
            		// For any server response, success or not, the footer is reset and the loading
            		// panel hidden.
            		mListLoadMoreView.setLoadFinished(true);
            		llLoading.setVisibility(View.GONE);
                }
            }, 
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // After its own step, this calls the shared listener from getErrorListener,
                    // which hides the loading panel and shows the error text.
                    if (requestCode == REQUEST_CODE_LOAD_MORE) {
                        pageNo--;
                    } else {
                        lvDrugShop.setVisibility(View.VISIBLE);
                    }
                    getErrorListener().onErrorResponse(error);
                }
            }).setParams(requestParams));
    }
    /**
     * 处理搜索返回的数据
     * 
     * @param results
     */
    private void doHandleSearchResponse(List<MerchantBean> results){
        // A search replaces the whole list, including with an empty result.
        if(isHave == 0){
        	lvDrugShop.removeHeaderView(emptyView);
        }else{
        	lvDrugShop.addHeaderView(emptyView);
        }
        mMerchantResultList.clear();
        mMerchantResultList.addAll(results);
        notifyListDataSetChanged();
    }
    
    /**
     * 处理加载更多返回的数据
     * 
     * @param results
     */
    private void doHandleLoadMoreResponse(List<MerchantBean> results){
    	// An empty or null page leaves the list as it is and skips the refresh.
    	if(results != null && !results.isEmpty()){
    		mMerchantResultList.addAll(results);
        	notifyListDataSetChanged();
    	}
    }
    
    /**
     * 处理筛选返回的数据
     * 
     * @param results
     */
    private void doHandleFilterResponse(List<MerchantBean> results){
    	// An empty filter result shows emptyLayout and hides the list, but the old rows stay in
    	// mMerchantResultList.
    	if(results != null && !results.isEmpty()){
        	emptyLayout.setVisibility(View.GONE);
    		mMerchantResultList.clear();
    		mMerchantResultList.addAll(results);
			notifyListDataSetChanged();
    	}else{
    		emptyLayout.setVisibility(View.VISIBLE);
			lvDrugShop.setVisibility(View.GONE);
    	}
    }
    
    private void notifyListDataSetChanged(){
    	// All three handlers pass through here, so the scroll listener gets the latest total
    	// before the adapter redraws.
    	mListOnLoadMoreScrollListener.setTotalCount(total);
        lvDrugShop.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }
    
    
    private void goBackTop() {
        // Waits 100 ms before jumping to row 0 and smooth-scrolling there, then restores the
        // navigation and hides the button.
        setSelection(lvDrugShop);
        mOnNavigationListener.onNavigationShow(false);
        btnBackTop.setVisibility(View.GONE);
    }

    /**
     * 设置选中项
     * 
     * @param listView
     */
    private void setSelection(final AbsListView listView) {
        listView.postDelayed(new Runnable() {
            public void run() {
                listView.setSelection(0);
                listView.smoothScrollToPosition(0);
            }
        }, 100L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled, and super.onActivityResult is also called only in that
        // case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_FILTER:
                	this.requestCode = REQUEST_CODE_FILTER;
                	// The returned "sorts" extra replaces the saved selection, which getSorts then
                	// turns into the sorts parameter and which is sent back out when the filter
                	// screen is opened again.
                	selectedPosition = data.getParcelableArrayListExtra("sorts");
                    sorts = getSorts();

                    doGetUserNearMerchantList(this.requestCode);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Example: three positions where the second has child position -1 give "A, ,C", so each slot
     * keeps its place.
     */
    private String getSorts() {
        // 将筛选条件拼接为逗号分隔的字符串，未选中的项以空格占位
        StringBuilder sb = new StringBuilder();
        for (FilterPosition mFilterPosition : selectedPosition) {
            if (mFilterPosition.getChildPosition() == -1) {
                sb.append(" ").append(",");
            } else {
                sb.append(mFilterPosition.getCode()).append(",");
            }
        }
        // Removes the trailing comma left by the loop.
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }
    
    // 页码提示
    private Toast mToast;
    private TextView tvCurrentPage;
    private TextView tvTotalPage;
    // 触摸事件
    private int lastY;
    private int touchSlop;

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling the page-tip toast here stops it from staying on screen after the fragment is
        // stopped.
        if (mToast != null) {
            mToast.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelRequest(this);
    }

	@Override
	protected Response.ErrorListener getErrorListener() {
		// Used both directly and through doLoadDataTask's error handler. Resetting the footer lets
		// load-more trigger again.
		return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	dismissProgress();
            	llLoading.setVisibility(View.GONE);
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(getActivity(), message , Toast.LENGTH_LONG).show();
                // On a network failure the footer is reset so the user can try loading more again.
                // doLoadDataTask rolls pageNo back for a failed load-more.
                mListLoadMoreView.setLoadFinished(true);
            }
        };
	}
    
    private AbsListView.OnScrollListener mListOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                showPageTip(lastVisibleIndex);
            }
        }

        // Kept as a float so showPageTip divides without integer truncation.
        private float lastVisibleIndex;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: firstVisibleItem 15 with 8 visible items gives 21.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
        }
    };

    private void showPageTip(float lastVisibleIndex) {
        // Example: total 45 and pageSize 20 give 44 / 20 + 1 = 3. A total of 0 gives -1 / 20 = 0
        // under truncating division, so 1.
        int totalPage = (total - 1) / pageSize + 1;
        // This local shadows the pageNo field. Example: ceil(21 / 20.0) = 2, so the toast shows
        // page 2 of 3.
        int pageNo = (int)Math.ceil(lastVisibleIndex / pageSize);
        tvCurrentPage.setText(String.valueOf(pageNo));
        tvTotalPage.setText(String.valueOf(totalPage));
        mToast.show();
    }
    private AddressPreference addressPf;

	/**
	 * 按筛选面板的条件从第一页重新加载；null 表示不限
	 */
	public void searchWithFilter(String filterCodes, String activityCodes) {
		// Both values are kept and sent with every later request, including load-more pages, until
		// this method is called again.
		this.filterCodes = filterCodes;
		this.activityCodes = activityCodes;
		requestCode = REQUEST_CODE_FILTER;
		doGetUserNearMerchantList(requestCode);
	}

	public void startDrugShopResultFilterActivity() {
        Intent intent = new Intent(getActivity(), MapFilterActivity.class);
        // Sends the current selection, which is null until the filter screen has first returned a
        // result.
        intent.putExtra("sorts", selectedPosition);
        intent.putExtra("isFromDrugDetail", true);
        intent.putExtra("currentCityCode", currentAddress.getCityCode());
        startActivityForResult(intent, REQUEST_CODE_FILTER);
    }
}
