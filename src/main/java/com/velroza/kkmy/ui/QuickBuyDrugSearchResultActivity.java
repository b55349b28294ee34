/*
 * Lists drugs for one quick-buy category, with two filter popups above the list and paged loading
 * when the list is scrolled down. initData reads the category id and labels from the launching
 * intent and the saved "shopping_" address. initView builds both popup windows and requests the
 * category's sub-types, which fill a multi-select grid and a single-select list. Each filter
 * change or submit calls doSearchTask, which resets to page 1 and replaces the results; the
 * footer's load-more callback calls doLoadMoreTask, which appends the next page. Both paths end in
 * doLoadDataTask, which sends the category, both filter strings, the region codes and the paging
 * values in one POST and sends the reply to the replace or append handler.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.bean.DrugsBean;
import com.velroza.kkmy.bean.GetSubTypesMessageBean;
import com.velroza.kkmy.bean.SymptomBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.adapter.SearchResultListAdapter;
import com.velroza.kkmy.ui.adapter.SelectMoreAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LoadMoreView;
import com.velroza.kkmy.ui.widget.OnLoadMoreScrollListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuickBuyDrugSearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Passed through doLoadDataTask to its callbacks so that one request routine can either
     * replace the list on a search or append to it on load-more.
     */
    private static final int REQUEST_TYPE_SEARCH = 1;

    private static final int REQUEST_TYPE_LOAD_MORE = 2;

    private Button btnBack;

    private Button btnSubmit;

    private LinearLayout llSelectMore1;

    private LinearLayout llSelectMore2;

    private TextView tvKeyword;

    private TextView tvSelectMore1;

    private TextView tvSelectMore2;

    private ListView lvSearchResult;

    private GridView gvSelectMore;

    private ListView lvSelectMore;

    private LinearLayout llLoading;// 加载中

    private EmptyDataLayout mEmptyDataLayout;// 空数据时提示

    private LoadMoreView mLoadMoreView;// 加载更多

    private SelectMoreAdapter selectMore1Adapter;

    private SelectMoreAdapter selectMore2Adapter;

    /**
     * Backs the multi-select popup grid; each item's own selected flag holds the user's choice
     * until the submit button turns the selection into sorts.
     */
    private ArrayList<SymptomBean> selectMore1Datas = new ArrayList<SymptomBean>();

    /**
     * Backs the single-select popup list; choicePosition tracks which item in it is selected.
     */
    private ArrayList<SymptomBean> selectMore2Datas = new ArrayList<SymptomBean>();

    private AddressPreference addressPf;// 地址配置信息

    /**
     * Read once in initData; its province, city and area codes go into every search request.
     */
    private AddressBean currentAddress;

    private ImageLoader imageLoader;

    private ArrayList<DrugInfo> searchResultDatas = new ArrayList<DrugInfo>();

    private SearchResultListAdapter mSearchListAdapter;

    private OnLoadMoreScrollListener mOnLoadMoreScrollListener;

    /**
     * Index of the selected item in selectMore2Datas; it stays -1 until the sub-types load, and
     * while it is -1 a tap only closes the popup.
     */
    private int choicePosition = -1;

    private PopupWindow mSelectMore1Window;

    private PopupWindow mSelectMore2Window;

    /**
     * A comma-joined list of selected ids from the first popup, or "" when none is chosen; it is
     * sent unchanged as the sorts parameter.
     */
    private String sorts = "";// 用户选择的症状

    /**
     * The id of the single chosen item from the second popup, or "" before any change; it is sent
     * unchanged as the sortTwo parameter.
     */
    private String sortTwo = "";

    private int categoryId;

    private String setTypeName;

    private String sortName;

    @Override
    protected void initData() {
        addressPf = new AddressPreference(this);
        currentAddress = addressPf.getAddress("shopping_");
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        // When the launching intent has no "categoryId" extra, the value falls back to 1.
        categoryId = intent.getIntExtra("categoryId", 1);
        setTypeName = intent.getStringExtra("setTypeName");
        sortName = intent.getStringExtra("sortName");
        // Both popups use the same adapter class with different item layouts, and each adapter
        // holds its list by reference, so later clear/addAll calls are reflected after
        // notifyDataSetChanged.
        selectMore1Adapter = new SelectMoreAdapter(this, R.layout.select_more1_item, selectMore1Datas);
        selectMore2Adapter = new SelectMoreAdapter(this, R.layout.select_more2_item, selectMore2Datas);
        mSearchListAdapter = new SearchResultListAdapter(this, searchResultDatas);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_quick_buy_drug_search_result);
        btnBack = (Button) findViewById(R.id.btn_back);
        tvKeyword = (TextView) findViewById(R.id.tv_keyword);
        mEmptyDataLayout = (EmptyDataLayout) findViewById(R.id.empty_layout);
        llSelectMore1 = (LinearLayout) findViewById(R.id.ll_select_more1);
        llSelectMore2 = (LinearLayout) findViewById(R.id.ll_select_more2);
        tvSelectMore1 = (TextView) findViewById(R.id.tv_select_more1);
        tvSelectMore2 = (TextView) findViewById(R.id.tv_select_more2);
        lvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        llLoading = (LinearLayout) findViewById(R.id.loading_ll);
        mLoadMoreView = new LoadMoreView(this);

        // Each popup's content is inflated without a parent, and its controls are looked up inside
        // that view, because they are not part of the activity layout.
        View viewSelectMore1 = LayoutInflater.from(this).inflate(R.layout.select_more1, null);
        View viewSelectMore2 = LayoutInflater.from(this).inflate(R.layout.select_more2, null);
        gvSelectMore = (GridView) viewSelectMore1.findViewById(R.id.gv_select_more);
        btnSubmit = (Button) viewSelectMore1.findViewById(R.id.btn_submit);
        lvSelectMore = (ListView) viewSelectMore2.findViewById(R.id.lv_select_more);

        // A single fully transparent drawable is shared as the background of both popups.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mSelectMore1Window = new PopupWindow(viewSelectMore1, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSelectMore1Window.setBackgroundDrawable(dw);
        mSelectMore1Window.setAnimationStyle(R.style.shareAnimation);

        mSelectMore2Window = new PopupWindow(viewSelectMore2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mSelectMore2Window.setBackgroundDrawable(dw);
        mSelectMore2Window.setAnimationStyle(R.style.shareAnimation);

        tvSelectMore1.setText(setTypeName);
        tvSelectMore2.setText(sortName);
        // Requires categoryId from initData; until the reply arrives both popup lists are empty,
        // and taps on the filter headers do nothing.
        doGetSubTypesTask();

        gvSelectMore.setAdapter(selectMore1Adapter);
        lvSelectMore.setAdapter(selectMore2Adapter);

        // The footer is added with isSelectable false, so it takes no item clicks, and item
        // positions still match searchResultDatas.
        lvSearchResult.addFooterView(mLoadMoreView, null, false);
        lvSearchResult.setAdapter(mSearchListAdapter);

        // Each popup fills the screen, so a tap on its content view outside the child controls
        // closes it.
        viewSelectMore1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSelectMore1Widnow();
            }
        });

        viewSelectMore2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSelectMore2Window();
            }
        });
    }

    @Override
    protected void setAttribute() {
        btnBack.setOnClickListener(this);
        tvKeyword.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        llSelectMore1.setOnClickListener(this);
        llSelectMore2.setOnClickListener(this);
        lvSearchResult.setOnItemClickListener(this);
        selectMore1Adapter.setOnItemClickedListener(new SelectMoreAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // Toggling only flips the flag on the item; nothing is sent until the submit
                // button builds sorts from every item that is selected.
                SymptomBean mSymptomBean = selectMore1Datas.get(position);
                boolean isSelected = mSymptomBean.isSelected();
                mSymptomBean.setSelected(!isSelected);
                selectMore1Adapter.notifyDataSetChanged();
            }
        });
        selectMore2Adapter.setOnItemClickedListener(new SelectMoreAdapter.OnItemClickedListener() {

            @Override
            public void onItemClicked(int position, View itemView) {
                // A new search runs only when the choice actually changes. For example, with
                // choicePosition 0 and a tap on position 2, item 0 is cleared, item 2 is selected,
                // choicePosition becomes 2, the header shows item 2's name and sortTwo becomes
                // item 2's id.
                if (choicePosition != -1 && choicePosition != position) {
                    selectMore2Datas.get(choicePosition).setSelected(false);
                    SymptomBean currentSelected = selectMore2Datas.get(position);
                    currentSelected.setSelected(true);
                    choicePosition = position;
                    selectMore2Adapter.notifyDataSetChanged();
                    hideSelectMore2Window();
                    tvSelectMore2.setText(currentSelected.getName());
                    // Exactly one item is selected at this point, so getSingleSelected returns the
                    // id of the item just tapped.
                    sortTwo = getSingleSelected(selectMore2Datas);
                    doSearchTask();
                } else {
                    hideSelectMore2Window();
                }
            }
        });
        mLoadMoreView.setMessageLoading(R.string.tip_loading_more);
        mLoadMoreView.setMessageLoadCompleted(R.string.tip_load_completed);
        mLoadMoreView.setOnLoadMoreListener(new LoadMoreView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                doLoadMoreTask();
            }
        });
        // Receives totalCount from every successful response; it is also passed into the pause
        // listener below so that it gets the list's scroll events.
        mOnLoadMoreScrollListener = new OnLoadMoreScrollListener(mLoadMoreView, mSearchListAdapter);
        // Images keep loading during a slow drag and pause only during a fling; scroll events are
        // also forwarded to the load-more listener.
        lvSearchResult.setOnScrollListener(new PauseOnScrollListener(imageLoader, false, true, mOnLoadMoreScrollListener));
        doSearchTask();
    }

    private void doSearchTask() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // A new search always starts again from the first page. The list and empty view are
            // hidden until the response handler shows one of them.
            pageNo = 1;
            lvSearchResult.setVisibility(View.GONE);
            mEmptyDataLayout.setVisibility(View.GONE);
            llLoading.setVisibility(View.VISIBLE);
            doLoadDataTask(REQUEST_TYPE_SEARCH);
        }
    }

    private void doLoadMoreTask() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // pageNo is an inherited field, as is pageSize. It is advanced before the request and
            // stepped back if the request fails, so the next attempt asks for the same page.
            pageNo++;
            doLoadDataTask(REQUEST_TYPE_LOAD_MORE);
        }
    }

    private void doLoadDataTask(final int requestType) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Each request rebuilds its parameters from current field values, so a load-more request
        // uses the same filters as the search that came before it.
        params.put("sortId", categoryId);
        params.put("sorts", sorts);
        params.put("sortTwo", sortTwo);
        // currentAddress must be non-null here; its codes go into the request as they are,
        // including any null values.
        String provinceCode = currentAddress.getProvinceCode();
        String cityCode = currentAddress.getCityCode();
        String adCode = currentAddress.getAdCode();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        String url = HttpUrlConstant.getPostUrl(this, "/drug/searchFastDrug.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<DrugsBean>(Method.POST, url, DrugsBean.class, new Response.Listener<DrugsBean>() {
            @Override
            public void onResponse(DrugsBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    List<DrugInfo> results = response.getBody().getResult().getDataList();
                    int totalCount = response.getBody().getResult().getTotal();
                    // Updated on every successful page, whether it came from a search or from
                    // load-more.
                    mOnLoadMoreScrollListener.setTotalCount(totalCount);
                    if (requestType == REQUEST_TYPE_SEARCH) {
                        doHandleSearchResponse(results);
                    } else if (requestType == REQUEST_TYPE_LOAD_MORE) {
                        doHandleLoadMoreResponse(results);
                    }
                } else {
                    // A server-side failure on load-more steps the page back, just as the network
                    // error path below does, so a retry asks for the same page; a failed search
                    // keeps pageNo at 1.
                    if (requestType == REQUEST_TYPE_LOAD_MORE) {
                        pageNo--;
                    }
                    String message = response.getBody().getMessage();
                    Toast.makeText(QuickBuyDrugSearchResultActivity.this, message, Toast.LENGTH_LONG).show();
                }
                // Runs after both the success and the failure-code branches, so the footer and the
                // loading panel are always reset once a reply is parsed.
                mLoadMoreView.setLoadFinished(true);
                llLoading.setVisibility(View.GONE);
                dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (requestType == REQUEST_TYPE_LOAD_MORE) {
                    pageNo--;
                }
                // After the page rollback, the overridden error listener below hides the loading
                // state and resets the footer.
                getErrorListener().onErrorResponse(error);
            }
        }).setParams(requestParams));
    }

    private void doGetSubTypesTask() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("sortId", categoryId);
        String url = HttpUrlConstant.getPostUrl(this, "/drug/getSubTypes.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest<GetSubTypesMessageBean>(Method.POST, url, GetSubTypesMessageBean.class,
                new Response.Listener<GetSubTypesMessageBean>() {
                    @Override
                    public void onResponse(GetSubTypesMessageBean response) {
                        if ("000000".equals(response.getBody().getCode())) {
                            List<SymptomBean> subTypes1 = response.getBody().getResult().getDataList();
                            List<SymptomBean> subTypes2 = response.getBody().getResult().getDataTwoList();
                            // Both lists must be non-empty; otherwise neither popup list changes,
                            // and a non-success code is ignored without a message.
                            if (subTypes1 != null && !subTypes1.isEmpty() && subTypes2 != null && !subTypes2.isEmpty()) {
                                selectMore1Datas.clear();
                                selectMore2Datas.clear();
                                selectMore1Datas.addAll(subTypes1);
                                selectMore2Datas.addAll(subTypes2);

                                // The first item is marked selected on the object that was just
                                // added to selectMore2Datas, and choicePosition is set to match,
                                // so the second popup always opens with one item chosen.
                                subTypes2.get(0).setSelected(true);
                                choicePosition = 0;
                                selectMore1Adapter.notifyDataSetChanged();
                                selectMore2Adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, getErrorListener()).setParams(requestParams));
    }

    @Override
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                llLoading.setVisibility(View.GONE);
                String message = RequestManager.getInstance().getMessage(error);
                Toast.makeText(QuickBuyDrugSearchResultActivity.this, message, Toast.LENGTH_LONG).show();
                mLoadMoreView.setLoadFinished(true);
            }
        };
    }

    /**
     * An empty or null first page hides the list and shows the empty view; searchResultDatas is
     * not cleared in that case, but it stays hidden.
     */
    private void doHandleSearchResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            lvSearchResult.setVisibility(View.VISIBLE);
            mEmptyDataLayout.setVisibility(View.GONE);
            searchResultDatas.clear();
            searchResultDatas.addAll(results);
            mSearchListAdapter.notifyDataSetChanged();
        } else {
            lvSearchResult.setVisibility(View.GONE);
            mEmptyDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null page appends nothing, and pageNo stays advanced.
     */
    private void doHandleLoadMoreResponse(List<DrugInfo> results) {
        if (results != null && !results.isEmpty()) {
            searchResultDatas.addAll(results);
            mSearchListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Setting the header selected lets its layout show an open state; the hide method clears it
     * again, and these calls run only when the popup's showing state actually changes.
     */
    private void showSelectMore1Window() {
        if (mSelectMore1Window != null && !mSelectMore1Window.isShowing()) {
            llSelectMore1.setSelected(true);
            mSelectMore1Window.showAsDropDown(llSelectMore1);
        }
    }

    private void hideSelectMore1Widnow() {
        if (mSelectMore1Window != null && mSelectMore1Window.isShowing()) {
            llSelectMore1.setSelected(false);
            mSelectMore1Window.dismiss();
        }
    }

    private void showSelectMore2Window() {
        if (mSelectMore2Window != null && !mSelectMore2Window.isShowing()) {
            llSelectMore2.setSelected(true);
            mSelectMore2Window.showAsDropDown(llSelectMore2);
        }
    }

    private void hideSelectMore2Window() {
        if (mSelectMore2Window != null && mSelectMore2Window.isShowing()) {
            llSelectMore2.setSelected(false);
            mSelectMore2Window.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            hideSelectMore1Widnow();
            hideSelectMore2Window();
            finish();
            break;
        case R.id.tv_keyword:
            Intent searchIntent = new Intent(this, SearchActivity.class);
            startActivity(searchIntent);
            break;
        case R.id.ll_select_more1:
            if (selectMore1Datas != null && !selectMore1Datas.isEmpty()) {
                // Each header toggles its own popup, and opening one closes the other, so at most
                // one popup is visible.
                if (mSelectMore1Window.isShowing()) {
                    hideSelectMore1Widnow();
                } else {
                    showSelectMore1Window();
                    hideSelectMore2Window();
                }
            }
            break;
        case R.id.ll_select_more2:
            if (selectMore2Datas != null && !selectMore2Datas.isEmpty()) {
                if (mSelectMore2Window.isShowing()) {
                    hideSelectMore2Window();
                } else {
                    showSelectMore2Window();
                    hideSelectMore1Widnow();
                }
            }
            break;
        case R.id.btn_submit:
            // Builds sorts from the current flags every time; with no items selected it becomes ""
            // and the search runs without that filter.
            sorts = getMultipleSelected(selectMore1Datas);
            hideSelectMore1Widnow();
            doSearchTask();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes searchResultDatas directly, which works because the list has a footer but no
        // header.
        DrugInfo mDrugInfo = searchResultDatas.get(position);
        Intent intent = new Intent(this, MedicineDetailScrollActivity.class);
        intent.putExtra("drugId", mDrugInfo.getNrId());
        intent.putExtra("drugName", mDrugInfo.getNrName());
        startActivity(intent);
    }

    /**
     * Returns the id of the first selected item as text, or "" when none is selected.
     */
    private String getSingleSelected(ArrayList<SymptomBean> datas) {
        String selected = "";
        for (SymptomBean mSymptomBean : datas) {
            if (mSymptomBean.isSelected()) {
                selected = String.valueOf(mSymptomBean.getId());
                break;
            }
        }
        return selected;
    }

    /**
     * 获取多选后的字符串，id以,隔开，如：1123,45,3
     */
    private String getMultipleSelected(ArrayList<SymptomBean> datas) {
        StringBuilder sb = new StringBuilder();
        for (SymptomBean mSymptomBean : datas) {
            if (mSymptomBean.isSelected()) {
                sb.append(mSymptomBean.getId()).append(",");
            }
        }
        // Removes the trailing comma. For example, ids 7 and 12 give "7,12," and then "7,12"; with
        // nothing selected the builder stays empty and "" is returned.
        if (sb.length() != 0)
            sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean returnValue = true;
        // Only the first back press event is handled here: both popups are closed and the activity
        // finishes, and true marks the key as consumed. Repeated back events and other keys go to
        // the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            hideSelectMore1Widnow();
            hideSelectMore2Window();
            finish();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared loader's running display tasks once this screen is destroyed.
        imageLoader.stop();
    }

}
