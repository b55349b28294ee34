/*
 * Shows the drugs of one pushed activity, chosen by the activityId intent extra, in a list and an
 * alternate grid that share one drugList and are swapped by the grid button. bindListeners starts
 * the first page request once initView has built the adapters, headers and footers. requestDrugs
 * posts signed paging parameters, and its callback replaces or appends drugList according to the
 * mode. refreshViews then hands the new total to the load-more helpers and notifies the visible
 * adapter. Vertical finger movement hides or shows the top nav bar, and each time scrolling stops
 * a reused toast shows the current and total page.
 */
package com.velroza.kkmy.ui;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.DrugsBean;
import com.velroza.kkmy.data.AddressStore;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.utils.MessageStatistics;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.ui.adapter.SearchResultGridAdapter;
import com.velroza.kkmy.ui.adapter.DrugListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.velroza.kkmy.ui.widget.GridViewExtension;
import com.velroza.kkmy.ui.widget.LoadMoreView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送活动结果药品列表
 */
public class PushDrugDetailActivity extends BaseActivity implements View.OnClickListener {
    // 筛选模式--替换，刷新，加载
    public static final int MODE_REPLACE = 1;
    /**
     * REFRESH and REPLACE get the same handling in the callback: drugList is cleared and refilled,
     * or the empty layout is shown. LOAD_MORE appends to drugList and leaves it unchanged when the
     * page is empty.
     */
    public static final int MODE_REFRESH = 2;
    public static final int MODE_LOAD_MORE = 3;
    // 控件
    private Button backButton;
    private RelativeLayout navTitle;
    private Button backTopButton;// 返回顶部
    private ListView listView;
    private GridViewExtension gridView;
    private TextView searchKeyView;// 搜索关键字
    private TextView changeGridView;
    private TextView filterView;
    private EmptyDataLayout emptyLayout;
    private TextView currentPageView;
    private TextView totalPageView;
    private Toast toast;
    private LinearLayout loadingLayout;
    private LoadMoreView listLoadMore;// 加载更多控件
    private LoadMoreView gridLoadMore;
    /**
     * Each helper receives totalCount from refreshViews. bindListeners builds each one around its
     * view's load-more footer, page-indicator listener and adapter.
     */
    private OnLoadMoreScrollListener listScrollHelper;
    private OnLoadMoreScrollListener gridScrollHelper;
    private DrugListAdapter listAdapter;
    private SearchResultGridAdapter gridAdapter;
    private AddressStore addressDao;
    private AddressBean addressBean;
    private UserSession userInfo;
    private ImageLoader imageLoader;
    private TranslateAnimation showNavAnim;
    private TranslateAnimation showNavGridAnim;
    private TranslateAnimation hideNavAnim;
    private TranslateAnimation hideNavGridAnim;
    /**
     * Both adapters wrap this one list, so any clear or addAll must be followed by notifying the
     * visible adapter, as refreshViews does. The hidden adapter is notified when the mode
     * switches.
     */
    private ArrayList<DrugInfo> drugList = new ArrayList<DrugInfo>();// 所有的药品列表
    // 其他成员变量
    private int activityId;
    /**
     * Sent unchanged as the sortType parameter on every request.
     */
    private String sortType = "0";// 排序类型
    private boolean isGridMode = false;
    private int totalCount = 0;
    /**
     * Mode that bindListeners passes to the first request.
     */
    private int initialLoadMode = MODE_REFRESH;// 初次加载模式
    /**
     * Y position of the previous touch event; the list and the grid share it.
     */
    private int lastTouchY;
    /**
     * Smallest move in pixels per touch event that toggles the nav bar; initData sets it to 10.
     */
    private int scrollThreshold;
    /**
     * Shared by the list and the grid. It returns false, so the view still scrolls normally while
     * this listener only watches the finger to toggle the nav bar.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            int y = (int) event.getY();
            AbsListView listView = (AbsListView) v;
            View footerView;
            // getChildAt counts only attached children, while getCount counts every adapter
            // position including headers and footers. footerView is therefore non-null only when
            // that many children are attached; in grid mode the index is one lower.
            if (isGridMode) {
                footerView = listView.getChildAt(listView.getCount() - 2);
            } else {
                footerView = listView.getChildAt(listView.getCount() - 1);
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Save the current y position.
                    lastTouchY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Get the distance from the last touch y position.
                    int amountScrolled = lastTouchY - y;
                    // Save the current y position again.
                    lastTouchY = y;
                    // If we have touch scrolled more than the threshold...
                    if (amountScrolled > scrollThreshold) {
                        if (footerView == null && listView.getFirstVisiblePosition() > 0) {
                            // If the last child isn't in view and we aren't
                            // already at the top hide the nav bar.
                            hideNavBar();
                            backTopButton.setVisibility(View.VISIBLE);
                        }
                    } else if (amountScrolled < -scrollThreshold) {
                        // If we have touch scrolled back more than the
                        // threshold show the nav bar.
                        showNavBar();
                    }
                    break;
            }
            return false;
        }
    };
    /**
     * Page-indicator listener for the list. It is handed to the load-more helper, which sits
     * behind a PauseOnScrollListener set in bindListeners.
     */
    private AbsListView.OnScrollListener listScrollListener = new AbsListView.OnScrollListener() {
        private float scrollOffset;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The page toast appears only when scrolling settles, using the last offset recorded
            // by onScroll. The back-top button hides once the first child sits exactly at the top.
            if (scrollState == SCROLL_STATE_IDLE) {
                updatePageIndicator(scrollOffset);
                View firstChild = view.getChildAt(0);
                if (firstChild != null && firstChild.getTop() == 0) {
                    backTopButton.setVisibility(View.GONE);// 隐藏返回顶部
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Position just past the last visible row, minus 2 for the header and footer. For
            // example, first 0 with 12 visible rows gives 10, which updatePageIndicator turns into
            // page 1 when the page size is 10.
            scrollOffset = firstVisibleItem + visibleItemCount - 2;
        }
    };
    private AbsListView.OnScrollListener gridScrollListener = new AbsListView.OnScrollListener() {
        private float scrollOffset;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                updatePageIndicator(scrollOffset);
                View firstChild = view.getChildAt(0);
                if (firstChild != null && firstChild.getTop() == 0) {
                    backTopButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Same as the list but subtracting 4 instead of 2: first 0 with 14 visible cells gives
            // 10.
            scrollOffset = firstVisibleItem + visibleItemCount - 4;
        }
    };

    /**
     * 设置Nav显示状态
     */
    private void setNavVisibility(int visibility) {
        navTitle.setVisibility(visibility);
    }

    /**
     * Animates only from GONE, so repeated downward moves do not restart the slide. The view
     * becomes visible right after the animation starts.
     */
    private void showNavBar() {
        if (navTitle.getVisibility() == View.GONE) {
            navTitle.startAnimation(showNavAnim);
            setNavVisibility(View.VISIBLE);
        }
    }

    /**
     * Animates only from VISIBLE, so repeated upward moves do not restart the slide.
     */
    private void hideNavBar() {
        if (navTitle.getVisibility() == View.VISIBLE) {
            navTitle.startAnimation(hideNavAnim);
            setNavVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // A missing extra gives activityId 0, which is then sent to the server and passed to
        // MessageStatistics unchanged.
        activityId = getIntent().getIntExtra("activityId", 0);
        scrollThreshold = 10;
        addressDao = new AddressStore(this);
        addressBean = addressDao.getAddress("shopping_");
        // Supplies the userId sent by buildRequestParams.
        userInfo = new UserSession(this);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.push_drug_detail_result);
        // findViewById
        backButton = (Button) findViewById(R.id.btn_back);
        navTitle = (RelativeLayout) findViewById(R.id.nav_title);
        backTopButton = (Button) findViewById(R.id.btn_back_top);
        listView = (ListView) findViewById(R.id.lv_search_result);
        gridView = (GridViewExtension) findViewById(R.id.gv_search_result);
        searchKeyView = (TextView) findViewById(R.id.tv_search_key);
        changeGridView = (TextView) findViewById(R.id.tv_change_grid);
        filterView = (TextView) findViewById(R.id.tv_filter);
        loadingLayout = (LinearLayout) findViewById(R.id.loading_ll);
        emptyLayout = (EmptyDataLayout) findViewById(R.id.empty_layout);
        // 动态创建对象
        listLoadMore = new LoadMoreView(this);
        gridLoadMore = new LoadMoreView(this);
        // One toast is reused for the page indicator. Its custom page_tip view holds the current
        // page and total page texts.
        toast = Toast.makeText(PushDrugDetailActivity.this, "", Toast.LENGTH_SHORT);
        View view = LayoutInflater.from(this).inflate(R.layout.page_tip, null);
        currentPageView = (TextView) view.findViewById(R.id.tv_current_page);
        totalPageView = (TextView) view.findViewById(R.id.tv_total_page);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 5);
        // Both empty header rows take this height, so the first data row sits one nav-bar height
        // down. The slide animations move the nav by exactly this distance.
        int height = getResources().getDimensionPixelSize(R.dimen.nav_title_height);
        LinearLayout listHead = new LinearLayout(this);
        listHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        // The header becomes list position 0, which is why ListItemClickListener subtracts 1.
        listView.addHeaderView(listHead);
        LinearLayout gridHead = new LinearLayout(this);
        gridHead.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        // The grid header comes before the data, and GridItemClickListener treats positions below
        // 2 as non-data.
        gridView.addHeaderView(gridHead);
        showNavAnim = new TranslateAnimation(0.0F, 0.0F, -height, 0.0F);
        showNavAnim.setDuration(300L);
        showNavGridAnim = new TranslateAnimation(0.0F, 0.0F, -height, 0.0F);
        showNavGridAnim.setDuration(300L);
        hideNavAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
        hideNavAnim.setDuration(300L);
        hideNavGridAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, -height);
        hideNavGridAnim.setDuration(300L);
        // Both adapters receive the same drugList instance.
        listAdapter = new DrugListAdapter(PushDrugDetailActivity.this, drugList);
        gridAdapter = new SearchResultGridAdapter(PushDrugDetailActivity.this, drugList);
        // Footers and headers are added before setAdapter, which ListView requires on older
        // Android releases.
        listView.addFooterView(listLoadMore);
        gridView.addFooterView(gridLoadMore);
        listView.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        backTopButton.setOnClickListener(this);
        searchKeyView.setOnClickListener(this);
        changeGridView.setOnClickListener(this);
        filterView.setOnClickListener(this);
        listView.setOnItemClickListener(new ListItemClickListener());
        gridView.setOnItemClickListener(new GridItemClickListener());
        listView.setOnTouchListener(touchListener);
        gridView.setOnTouchListener(touchListener);
        listLoadMore.setMessageLoading(R.string.tip_loading_more);
        listLoadMore.setMessageLoadCompleted(R.string.tip_load_completed);
        gridLoadMore.setMessageLoading(R.string.tip_loading_more);
        gridLoadMore.setMessageLoadCompleted(R.string.tip_load_completed);
        listLoadMore.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage(MODE_LOAD_MORE);
            }
        });
        gridLoadMore.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Posting runs after the current layout pass and selects drugList.size()-1,
                // keeping the grid on the last loaded item while the next page loads.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        gridView.setSelection(drugList.size() - 1);
                    }
                });
                loadNextPage(MODE_LOAD_MORE);
            }
        });
        // 初始化滚动监听器，注入加载更多的处理代码
        listScrollHelper = new OnLoadMoreScrollListener(listLoadMore, listScrollListener, listAdapter);
        gridScrollHelper = new OnLoadMoreScrollListener(gridLoadMore, gridScrollListener, gridAdapter);
        // Image loading pauses during a fling but not during a slow scroll. Every scroll event
        // then goes on to the load-more helper.
        listView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, listScrollHelper));
        gridView.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, gridScrollHelper));
        // 加载第一页
        loadFirstPage(initialLoadMode);
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage(int mode) {
        // Without a network, the request is skipped and the views keep their current state; pageNo
        // is not reset.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(PushDrugDetailActivity.this, R.string.no_connector, Toast.LENGTH_LONG).show();
            return;
        } else {
            // Reset to 1 before the active view is hidden and the loading layout shown.
            // onCompleted or onError hides the loading layout again.
            pageNo = 1;// 初始页
            emptyLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
            if (isGridMode) {
                gridView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.GONE);
            }
            requestDrugs(mode);
        }
    }

    /**
     * 加载下一页
     */
    private void loadNextPage(int mode) {
        // When offline, pageNo stays the same, so the next attempt asks for the same page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(PushDrugDetailActivity.this, R.string.no_connector, Toast.LENGTH_LONG).show();
            return;
        }
        // Incremented before the request. onError in MODE_LOAD_MORE decrements it, so after a
        // failed load of page 3 the counter returns to 2.
        pageNo = pageNo + 1;// 加载下一页
        requestDrugs(mode);
    }

    /**
     * 请求药品信息
     */
    private void requestDrugs(final int mode) { // 构造Url
        // Every parameter goes through ParamSigner.sign, and only the entries it returns are sent.
        String url = UrlBuilder.buildUrl(this, "/merchant/getActivityDrugDetails.do");
        Map<String, String> params = new HashMap<String, String>();
        HashMap<String, Object> allParams = buildRequestParams();
        params.putAll(ParamSigner.sign(this, allParams));
        RequestCallback<DrugsBean> listener = new RequestCallback<DrugsBean>(this) {
            @Override
            public void onSuccess(DrugsBean obj) {
                handleDrugsBean(obj);
            }

            @Override
            public void onError(String code, String message) {
                // Undoes the increment made in loadNextPage. First-page modes leave pageNo at 1.
                if (mode == MODE_LOAD_MORE) {
                    pageNo = pageNo - 1;
                }
                PushDrugDetailActivity.this.dismissProgress();
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(PushDrugDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                // Both footers leave their loading state, whichever view is showing.
                listLoadMore.setLoadFinished(true);
                gridLoadMore.setLoadFinished(true);
            }

            @Override
            public void onCompleted() {
                listLoadMore.setLoadFinished(true);
                gridLoadMore.setLoadFinished(true);
                loadingLayout.setVisibility(View.GONE);
                PushDrugDetailActivity.this.dismissProgress();
            }

            public void handleDrugsBean(DrugsBean drugsBean) {
                // totalCount is stored before drugList changes. refreshViews, reached through each
                // mode's handler, then gives the new total to the load-more helpers.
                List<DrugInfo> newData = drugsBean.getBody().getResult().getDataList();
                totalCount = drugsBean.getBody().getResult().getTotal();
                if (mode == MODE_REFRESH) {
                    applyRefreshData(newData);
                } else if (mode == MODE_LOAD_MORE) {
                    appendDrugList(newData);
                } else if (mode == MODE_REPLACE) {
                    applyInitialData(newData);
                }
            }
        };
        // The same callback object is passed as both listener arguments of HttpRequest.
        executeRequest(new HttpRequest<DrugsBean>(1, url, DrugsBean.class, listener, listener).withParams(params));
    }

    /**
     * 构造请求参数
     * @return HashMap<String,Object>
     */
    private HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Search type 1, the empty keyword, the screenTypes string and genre 0 are fixed literals.
        // Only sortType, activityId, pageNo, pageSize and userId vary between requests.
        params.put("serchType", 1);
        params.put("keyWord", "");
        params.put("sortType", sortType);
        params.put("activityId", activityId);
        params.put("screenTypes", " ; ; ");
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("genreId", "0");
        params.put("userId", userInfo.getUserId());
        return params;
    }

    private class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position 0 is the header and position drugList.size()+1 is the load-more footer, so
            // only 1 to size map to a drug. Position 1 opens drugList.get(0).
            if (position >= 1 && position <= drugList.size()) {
                int realPos = position - 1;
                Intent intent = new Intent(PushDrugDetailActivity.this, MedicineDetailScrollActivity.class);
                intent.putExtra("drugId", drugList.get(realPos).getNrId());
                intent.putExtra("drugName", drugList.get(realPos).getNrName());
                startActivity(intent);
                // nrId must be a decimal integer string. Otherwise Integer.parseInt throws
                // NumberFormatException after the detail screen has already been started.
                MessageStatistics.report(PushDrugDetailActivity.this, activityId, Integer.parseInt(drugList.get(realPos).getNrId()), 0, 0, 4);
            }
        }
    }

    private class GridItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Grid data starts at position 2, so positions 2 to size+1 map to drugs. Position 2
            // opens drugList.get(0).
            if (position >= 2 && position <= drugList.size() + 1) {
                int realPos = position - 2;
                Intent intent = new Intent(PushDrugDetailActivity.this, MedicineDetailScrollActivity.class);
                intent.putExtra("drugId", drugList.get(realPos).getNrId());
                intent.putExtra("drugName", drugList.get(realPos).getNrName());
                startActivity(intent);
                MessageStatistics.report(PushDrugDetailActivity.this, activityId, Integer.parseInt(drugList.get(realPos).getNrId()), 0, 0, 4);
            }
        }
    }

    /**
     * 更新服务器返回的刷新数据
     */
    private void applyRefreshData(List<DrugInfo> newData) {
        // A null or empty page clears nothing: the old rows stay in drugList while the empty
        // layout is shown.
        if (newData != null && !newData.isEmpty()) {
            hideEmptyState();
            drugList.clear();
            drugList.addAll(newData);
            refreshViews();
        } else {
            showEmptyState();
        }
    }

    /**
     * 更新加载更多数据
     */
    private void appendDrugList(List<DrugInfo> newData) {
        // An empty page is ignored without touching the empty state, so requesting past the last
        // page leaves the list as it is.
        if (newData != null && !newData.isEmpty()) {
            drugList.addAll(newData);
            refreshViews();
        }
    }

    /**
     * 更新药品列表
     */
    private void applyInitialData(List<DrugInfo> newData) {
        // Same steps as applyRefreshData, reached through MODE_REPLACE.
        if (newData != null && !newData.isEmpty()) {
            hideEmptyState();
            drugList.clear();
            drugList.addAll(newData);
            refreshViews();
        } else {
            showEmptyState();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Returns RESULT_OK to the caller before closing.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.tv_search_key:
                // 跳转到搜索页
                Intent intent = new Intent(PushDrugDetailActivity.this, SearchActivity.class);
                intent.putExtra("keyword", searchKeyView.getText().toString());
                startActivity(intent);
                // This screen finishes after opening the search page, so going back from search
                // skips it.
                finish();
                break;
            case R.id.tv_change_grid:
                // The button shows the icon of the mode it switches to: the grid icon in list mode
                // and the list icon in grid mode.
                if (isGridMode) {
                    isGridMode = false;
                    changeGridView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_grid, 0, 0, 0);
                    // The list is shown only when drugList has data, while the grid below is shown
                    // even when drugList is empty.
                    if (!drugList.isEmpty()) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    gridView.setVisibility(View.GONE);
                    // Notifying on each switch updates the adapter that was hidden while drugList
                    // changed.
                    listAdapter.notifyDataSetChanged();
                } else {
                    isGridMode = true;
                    changeGridView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_list, 0, 0, 0);
                    listView.setVisibility(View.GONE);
                    gridView.setVisibility(View.VISIBLE);
                    gridAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_back_top:
                scrollToTop();
                break;
        }
    }

    /**
     * 刷新搜索结果页面
     */
    private void refreshViews() {
        // 通知加载更多模块数据总数
        listScrollHelper.setTotalCount(totalCount);
        gridScrollHelper.setTotalCount(totalCount);
        // Only the visible view's adapter is notified here; the other one updates when the mode
        // switches.
        if (isGridMode) {
            gridView.setVisibility(View.VISIBLE);
            gridAdapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.VISIBLE);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 滑动到顶部
     */
    private void scrollToTop() {
        // 延时执行
        if (isGridMode) {
            scrollListToTop(gridView);
        } else {
            scrollListToTop(listView);
        }
        // The nav becomes visible at once, without the slide animation, and the back-top button
        // hides before the delayed scroll runs.
        setNavVisibility(View.VISIBLE);
        backTopButton.setVisibility(View.GONE);
    }

    private void scrollListToTop(final AbsListView target) {
        // After 100 ms, setSelection jumps straight to position 0, and smoothScrollToPosition(0)
        // then targets the same row.
        target.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.setSelection(0);
                target.smoothScrollToPosition(0);
            }
        }, 100L);
    }

    /**
     * 显示空数据提醒
     */
    private void showEmptyState() {
        // The grid/list switch stays disabled until a non-empty refresh or replace calls
        // hideEmptyState.
        changeGridView.setEnabled(false);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空数据
     */
    private void hideEmptyState() {
        changeGridView.setEnabled(true);
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels the page toast so it does not stay up once the screen stops.
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ImageLoader singleton obtained in initData.
        imageLoader.stop();
    }

    /**
     * 更新页码小提示信息
     */
    private void updatePageIndicator(float offset) {
        // Rounds up using int division: totalCount 25 with pageSize 10 gives 24/10+1 = 3 pages.
        // totalCount 0 gives -1/10+1 = 1, because Java int division truncates toward zero.
        int totalPage = (totalCount - 1) / pageSize + 1;
        // offset is a float, so this divides in floating point. An offset of 15 over pageSize 10
        // is 1.5, rounded up to page 2, and an offset of 0 shows page 0.
        double tmp = offset / pageSize;
        int currentPage = (int) Math.ceil(tmp);
        currentPageView.setText(currentPage + "");
        totalPageView.setText(totalPage + "");
        // The same toast instance is shown again on every idle scroll.
        toast.show();
    }
}
