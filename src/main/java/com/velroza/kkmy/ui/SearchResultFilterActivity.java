/*
 * Runs the search-result filter screen. It reads the keyword, area, search type, genre and any
 * earlier selection from the launching intent, then posts them to the server to get the filter
 * groups. The groups are shown in an expandable list. The brand group keeps only its first six
 * children; the rest are stored aside and tapping the group header adds or removes them. OK writes
 * the adapter's selection back into the same intent as the result; cancel returns RESULT_CANCELED.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.FilterCondition;
import com.velroza.kkmy.bean.SearchResultFilterConditionMessageBean;
import com.velroza.kkmy.bean.SecondFilterCondition;
import com.velroza.kkmy.bean.SelectedPosition;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.adapter.SearchResultFilterAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索结果筛选页面
 */
public class SearchResultFilterActivity extends BaseActivity implements View.OnClickListener {

    private Button btnOk;
    private TextView btnCancel;
    private ExpandableListView mListFilterCondition;

    private SearchResultFilterAdapter adapter;
    private ArrayList<SelectedPosition> selectedPositions;
    /**
     * Maps a group id to its selected code; a single space stands for "nothing selected".
     */
    private HashMap<Integer, String> filterConditionCodes;
    /**
     * Parallel to childDatas: index i in each list is the same group. Only groups with at least
     * one child are added, so group positions count over this filtered list.
     */
    private ArrayList<FilterCondition> groupDatas;
    private List<List<SecondFilterCondition>> childDatas;
    private Button btnClearSelected;
    private View clearView;
    /**
     * The launching intent, reused as the result intent so the caller gets its own extras back
     * along with the selection.
     */
    private Intent data;
    private String keyword;
    private int searchType = 1;
    private int genreId; // 分类ID
    private AddressPreference addressPf;
    private AddressBean currentAddress;
    private String areaCode;

    /**
     * Matched against the group name from the server to find the brand group.
     */
    public static final String BRAND_TAG = "品牌";
    /**
     * Number of brand children shown before the group is expanded; it is also the offset used to
     * map brand child positions into brandDatas2.
     */
    private static final int BRAND_SPLIT_TAG = 6;
    /**
     * Brand children from index six onward, taken out of the brand group's list and put back only
     * while it is expanded.
     */
    private ArrayList<SecondFilterCondition> brandDatas2;

    @Override
    protected void initData() {
        data = getIntent();
        keyword = data.getStringExtra("keyword");
        areaCode = data.getStringExtra("areaCode");
        searchType = data.getIntExtra("searchType", 1);
        genreId = data.getIntExtra("genreId", 0);
        addressPf = new AddressPreference(this);
        currentAddress = addressPf.getAddress("shopping_");

        groupDatas = new ArrayList<>();
        childDatas = new ArrayList<>();
        brandDatas2 = new ArrayList<>();
        // Selection state from an earlier visit to this screen; both values may be null, and
        // onResponse calls initMap only when filterConditionCodes is null.
        selectedPositions = (ArrayList<SelectedPosition>) data.getSerializableExtra("selectedPositions");
        filterConditionCodes = (HashMap<Integer, String>) data.getSerializableExtra("filterConditionCodes");
        // The adapter is given these same list objects, so filling them after the response and
        // notifying it is enough to show the data.
        adapter = new SearchResultFilterAdapter(this, groupDatas, childDatas);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_search_result_filter);
        clearView = LayoutInflater.from(this).inflate(R.layout.clear_layout, null);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        mListFilterCondition = (ExpandableListView) findViewById(R.id.elv_filter_condition);
        btnClearSelected = (Button) clearView.findViewById(R.id.btn_clear_selected);
        // Adding the footer before setAdapter makes the list wrap its adapter for footers, which
        // older Android versions need for the later addFooterView in onResponse to succeed.
        mListFilterCondition.addFooterView(clearView);
    }

    @Override
    protected void setAttribute() {
        mListFilterCondition.setAdapter(adapter);
        // Removed straight away so the clear button stays hidden until conditions have loaded.
        mListFilterCondition.removeFooterView(clearView);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnClearSelected.setOnClickListener(this);
        // 拦截分组点击，品牌分组点击时展开或收起更多品牌
        mListFilterCondition.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView arg0, View arg1,
                                        int groupPosition, long arg3) {
                FilterCondition mFilterCondition = groupDatas.get(groupPosition);
                String name = mFilterCondition.getName();
                // Returning true cancels the default expand and collapse for every group. Only the
                // brand group reacts: it appends or removes brandDatas2 and flips its expand flag.
                if (BRAND_TAG.equals(name)) {
                    if (mFilterCondition.isExpand()) {
                        mFilterCondition.getChilds().removeAll(brandDatas2);
                        mFilterCondition.setExpand(false);
                    } else {
                        mFilterCondition.getChilds().addAll(brandDatas2);
                        mFilterCondition.setExpand(true);
                    }
                    adapter.notifyDataSetChanged(mListFilterCondition);
                }
                return true;
            }
        });
        doLoadDataTask();
    }

    /**
     * 初始化每一项的数据，设置为空选中的项
     */
    private void initMap(List<FilterCondition> firstFilterConditions) {
        // Starts from an empty selection and maps the id of every group, including groups with no
        // children, to the "nothing selected" space.
        selectedPositions = new ArrayList<SelectedPosition>();
        filterConditionCodes = new HashMap<Integer, String>();

        int len = firstFilterConditions.size();
        for (int i = 0; i < len; i++) {
            FilterCondition filterCondition = firstFilterConditions.get(i);
            filterConditionCodes.put(filterCondition.getId(), " ");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_ok:
                // Reads the selection from the adapter, not from this activity's fields, since the
                // user changes it through the adapter.
                data.putExtra("selectedPositions", adapter.getSelectedPositions());
                data.putExtra("filterConditionCodes", adapter.getSelectedItem());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_clear_selected:
                // Resets the selection and redraws the list; the activity stays open.
                clearSelectedPosition();
                adapter.notifyDataSetChanged(mListFilterCondition);
            default:
                break;
        }
    }

    /**
     * 加载网络数据
     */
    private void doLoadDataTask() {
        // Without a network a toast is shown and no request is sent, so the list stays empty and
        // the OK button keeps its layout visibility.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            return;
        }
        showProgress("", getString(R.string.tip_dialog_load_filter_conditions), true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("keyWord", keyword);
        params.put("areaCode", areaCode);
        params.put("serchType", searchType);
        params.put("genreId", genreId);
        // The address comes from the "shopping_" preference entry; its province, city and region
        // codes are posted along with the search fields.
        String provinceCode = currentAddress.getProvinceCode();
        String cityCode = currentAddress.getCityCode();
        String adCode = currentAddress.getAdCode();
        params.put("provinceCode", provinceCode);
        params.put("cityCode", cityCode);
        params.put("regionCode", adCode);

        String url = HttpUrlConstant.getPostUrl(this, "/search/getSieveChooseList.do");
        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        FastJsonRequest request = new FastJsonRequest(Request.Method.POST, url,
                SearchResultFilterConditionMessageBean.class,
                new Response.Listener<SearchResultFilterConditionMessageBean>() {
                    @Override
                    public void onResponse(SearchResultFilterConditionMessageBean response) {
                        // On code "000000" the list is built. Code "101300" ends without a
                        // message, and any other code shows the server's message. The progress
                        // dialog is dismissed on every path, including the early return.
                        if ("000000".equals(response.getBody().getCode())) {
                            // 第一组数据
                            List<FilterCondition> firstFilterCondition = response.getBody().getResult().getDataList();
                            if (firstFilterCondition == null || firstFilterCondition.isEmpty()) {
                                SearchResultFilterActivity.this.dismissProgress();
                                return;
                            }
                            int groupSize = firstFilterCondition.size();
                            // 初始化筛选条件, 全部都没有选中
                            if (SearchResultFilterActivity.this.filterConditionCodes == null) {
                                initMap(firstFilterCondition);
                            }
                            // 看是否拥有品牌数据，有就把多出的部分拆出来，做 “更多item数据”
                            initBrandDatas(firstFilterCondition);
                            // 过滤掉空 的 子filte， 然后放入缓存
                            for (int i = 0; i < groupSize; i++) {
                                List<SecondFilterCondition> childs = firstFilterCondition
                                        .get(i).getChilds();
                                // Groups with no children are dropped, so saved group positions
                                // refer to the filtered list, not to the server's order.
                                if (!childs.isEmpty()) {
                                    childDatas.add(childs);
                                    groupDatas.add(firstFilterCondition.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged(mListFilterCondition);
                            adapter.setSelectedItem(filterConditionCodes);
                            adapter.setSelectedPositions(selectedPositions);
                            // Marks the restored selections on the condition objects themselves.
                            updateSelectedPositionState(selectedPositions);
                            mListFilterCondition.addFooterView(clearView);
                            btnOk.setVisibility(View.VISIBLE);
                        } else if (!"101300".equals(response.getBody().getCode())) {
                            String message = response.getBody().getMessage();
                            Toast.makeText(SearchResultFilterActivity.this, message, Toast.LENGTH_LONG)
                                    .show();
                        }
                        dismissProgress();
                    }

                }, getErrorListener());
        request.setParams(requestParams);
        executeRequest(request);
    }

    /**
     * 根据selectedPositions集合更新selectd=true值
     */
    private void updateSelectedPositionState(ArrayList<SelectedPosition> selectedPositions) {
        // For the brand group, child positions from six up point into brandDatas2. With the brand
        // group at position 2, childPosition 8 picks brandDatas2.get(2), while childPosition 3
        // picks childDatas.get(2).get(3).
        for (SelectedPosition selectedPosition : selectedPositions) {
            int groupPosition = selectedPosition.getGroupPosition();
            int childPosition = selectedPosition.getChildPosition();
            SecondFilterCondition filterCondition;
            if (BRAND_TAG.equals(groupDatas.get(groupPosition).getName()) &&
                    childPosition >= BRAND_SPLIT_TAG) {
                filterCondition = brandDatas2.get(childPosition - BRAND_SPLIT_TAG);
            } else {
                filterCondition = childDatas.get(groupPosition).get(childPosition);
            }
            filterCondition.setSelected(true);
        }
    }

    private void clearSelectedPosition() {
        FilterCondition mFilterCondition;
        // Walks the current selections with the same brand offset rule as
        // updateSelectedPositionState, unmarks each item and resets its group's code to a single
        // space.
        for (SelectedPosition selectedPosition : selectedPositions) {
            int groupPosition = selectedPosition.getGroupPosition();
            int childPosition = selectedPosition.getChildPosition();
            mFilterCondition = groupDatas.get(groupPosition);
            SecondFilterCondition filterCondition;
            if (BRAND_TAG.equals(mFilterCondition.getName()) &&
                    childPosition >= BRAND_SPLIT_TAG) {
                filterCondition = brandDatas2.get(childPosition - BRAND_SPLIT_TAG);
            } else {
                filterCondition = childDatas.get(groupPosition).get(childPosition);
            }
            filterCondition.setSelected(false);
            filterConditionCodes.put(mFilterCondition.getId(), " ");
        }
        // Empties the list in place, so any holder of this same list object sees it empty too.
        selectedPositions.clear();
    }

    /**
     * Finds the first group named BRAND_TAG. If it has more than six children, those from index
     * six onward are moved into brandDatas2; for example, ten brands leave six in the group and
     * put four in brandDatas2.
     */
    private void initBrandDatas(List<FilterCondition> firstFilterCondition) {
        FilterCondition mFilterCondition;
        FilterCondition brandFilterCondition = null;
        int len = firstFilterCondition.size();
        for (int i = 0; i < len; i++) {
            mFilterCondition = firstFilterCondition.get(i);
            if (BRAND_TAG.equals(mFilterCondition.getName())) {
                brandFilterCondition = mFilterCondition;
                break;
            }
        }
        if (brandFilterCondition != null) {
            List<SecondFilterCondition> childs = brandFilterCondition.getChilds();
            if (childs.size() > BRAND_SPLIT_TAG) {
                brandDatas2.addAll(childs.subList(BRAND_SPLIT_TAG, childs.size()));
                childs.removeAll(brandDatas2);
            }
        }

    }
}
