/*
 * Presents a filter screen with two grids, one for shop attributes and one for distance, filled
 * from a server list of sort groups, and returns the user's choice to the caller. The caller's
 * earlier choice arrives as a "sorts" list of FilterPosition entries, one per group index. That
 * list is updated on every grid tap and reapplied to the grids once the server list loads. Group
 * index 0 maps to the attribute grid and dataList.get(0), and index 1 maps to the distance grid
 * and dataList.get(1). Confirm sends sorts back with RESULT_OK, cancel just closes, and clear
 * resets both grids and sorts.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FilterPosition;
import com.velroza.kkmy.bean.ShopSortListBean;
import com.velroza.kkmy.bean.ShopSortListBean.Body.Result.SortList;
import com.velroza.kkmy.bean.ShopSortListBean.Body.Result.SortList.ChildList;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MapFilterGridAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MapFilterActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "com.velroza.kkmy";

    /**
     * Also the group index of the attribute grid, so it must match that group's position in
     * dataList and its slot in sorts.
     */
    private static final int STYLE_TYPE = 0;

    /**
     * Likewise the group index of the distance grid; setSortPosition reads dataList.get(1) and
     * sorts slot 1 for it.
     */
    private static final int DISTANCE_TYPE = 1;

    /**
     * Request code passed with the login screen that opens when a signed-out user taps the member
     * item.
     */
    private static final int LOGIN_REQUEST_CODE = 0;
    // 分类排序列表
    private ArrayList<SortList> dataList = new ArrayList<SortList>();

    /**
     * Children of the first server group; this same list instance backs typeAdapter, so it is
     * filled in place and followed by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<ChildList> attributeList = new ArrayList<ChildList>();

    /**
     * Children of the second group, backing distanceAdapter; it stays empty when the distance
     * section is hidden.
     */
    private ArrayList<ChildList> distanceList = new ArrayList<ChildList>();

    /**
     * Indexed by group position, with slot 0 for attributes and slot 1 for distance; a child
     * position of -1 means nothing is picked in that group.
     */
    private ArrayList<FilterPosition> sorts; // gridview 选中的排序

    private TextView titleTv;

    private Button cancelBtn;

    private GridView typeGv;

    private GridView distanceGv;

    private MapFilterGridAdapter typeAdapter;

    private MapFilterGridAdapter distanceAdapter;

    private TextView attributeNameTv;

    private TextView distanceNameTv;

    private Button clearBtn;

    private Button confirmBtn;

    private LinearLayout loadingLl;

    private LinearLayout distanceLL;

    private UserInfoPreference userInfoPf;

    private LocationPreference locationPf;

    /**
     * Together with currentCityCode, decides in getDatasSuccess whether the distance section is
     * shown.
     */
    private boolean isFromDrugDetail = false;

    private String currentCityCode = "";

    @Override
    protected void initData() {
        // Its login state is checked when the member item is tapped.
        userInfoPf = new UserInfoPreference(this);
        Intent intent = getIntent();
        if (null != intent) {
            // The caller's previous selection if it sent one; when absent this is null and
            // initSorts builds the default.
            sorts = intent.getParcelableArrayListExtra("sorts");
            isFromDrugDetail = intent.getBooleanExtra("isFromDrugDetail", false);
            currentCityCode = intent.getStringExtra("currentCityCode");
            // Ensures sorts holds two entries before any tap reaches setSortPosition.
            initSorts();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.map_filter);
        titleTv = (TextView)findViewById(R.id.title_tv);
        cancelBtn = (Button)findViewById(R.id.filter_cancel_btn);
        typeGv = (GridView)findViewById(R.id.typeGv);
        distanceLL = (LinearLayout)findViewById(R.id.distanceLL);
        distanceGv = (GridView)findViewById(R.id.distanceGv);
        loadingLl = (LinearLayout)findViewById(R.id.loading_ll);
        attributeNameTv = (TextView)findViewById(R.id.attribute_name_tv);
        distanceNameTv = (TextView)findViewById(R.id.distance_name_tv);
        clearBtn = (Button)findViewById(R.id.clear_btn);
        confirmBtn = (Button)findViewById(R.id.confirm_btn);

    }

    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.filter_string);

        cancelBtn.setOnClickListener(this);
        clearBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // Both adapters wrap lists that are still empty; the lists fill after getSortsList
        // succeeds.
        typeAdapter = new MapFilterGridAdapter(this, attributeList);
        typeGv.setAdapter(typeAdapter);
        // The listener receives the group index, which later selects both the dataList group and
        // the sorts slot.
        typeGv.setOnItemClickListener(new MyItemClickListener(STYLE_TYPE));

        distanceAdapter = new MapFilterGridAdapter(this, distanceList);
        distanceGv.setAdapter(distanceAdapter);
        distanceGv.setOnItemClickListener(new MyItemClickListener(DISTANCE_TYPE));

        // Must run after both adapters are set, because the response handler updates them.
        getSortsList();
    }

    /**
     * Builds the default list: two FilterPosition entries for groups 0 and 1, each with child -1,
     * id -1 and empty code and name. A non-null sorts, such as one taken from the intent, is kept
     * as it is.
     */
    private void initSorts() {
        if (null == sorts) {
            sorts = new ArrayList<FilterPosition>();
            for (int i = 0; i < 2; i++) {
                sorts.add(new FilterPosition(i, -1, -1, "", ""));
            }
        } else {
            return;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_cancel_btn:
                // Finishes without setResult, so the caller gets Android's default RESULT_CANCELED
                // and no data.
                finish();
                break;

            case R.id.confirm_btn:
                Intent intent = new Intent();
                // Sends the list as setSortPosition left it, including -1 entries for groups with
                // no choice.
                intent.putParcelableArrayListExtra("sorts", sorts);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.clear_btn:
                // Only redraws a grid that had a selection.
                if (-1 != distanceAdapter.getSelection()) {
                    distanceAdapter.setSelection(-1);
                    distanceAdapter.notifyDataSetChanged();
                }
                if (-1 != typeAdapter.getSelection()) {
                    typeAdapter.setSelection(-1);
                    typeAdapter.notifyDataSetChanged();
                }

                // Nulling the list first makes initSorts rebuild the two unselected entries
                // instead of keeping the old list.
                sorts = null;
                initSorts();
                break;
            default:
                break;
        }
    }

    /**
     * Handles taps in both grids; type selects which grid, and tapping the cell that is already
     * selected unselects it.
     */
    private class MyItemClickListener implements AdapterView.OnItemClickListener {
        private int type;

        public MyItemClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (type) {
                case STYLE_TYPE:
                    // the "我是会员" item requires login
                    if ("我是会员".equals(attributeList.get(position).getName())) {
                        // A signed-out user is sent to login, and the method returns before
                        // setSortPosition, so neither the grid nor sorts changes.
                        if (!userInfoPf.getLoginState()) {                     
                                Intent loginIntent = new Intent(MapFilterActivity.this, QuickLoginActivity.class);
                                startActivityForResult(loginIntent,
                                        LOGIN_REQUEST_CODE); 
                            return;
                        }
                    }
                    
                    // Toggle example: with selection 2, tapping cell 2 clears it and position
                    // becomes -1; tapping cell 3 moves the selection to 3.
                    if (typeAdapter.getSelection() == position) {
                        typeAdapter.setSelection(-1);
                        position = -1;
                    } else {
                        typeAdapter.setSelection(position);
                    }
                    break;

                case DISTANCE_TYPE:
                    if (distanceAdapter.getSelection() == position) {
                        distanceAdapter.setSelection(-1);
                        position = -1;
                    } else {
                        distanceAdapter.setSelection(position);
                    }
                    break;

                default:
                    break;
            }
            // Runs for both grids with the final position, either -1 or the tapped cell.
            setSortPosition(type, position);
        }
    }

    /**
     * Loads the sort groups; without a network it shows a toast and returns, leaving the grids
     * empty.
     */
    private void getSortsList() {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingLl.setVisibility(View.VISIBLE);

        Map<String, Object> params = new HashMap<String, Object>();
        // No request-specific parameters are added; the map holds only what
        // generaterPostRequestParams supplies.
        Map<String, String> paramsMap = NetworkUtil.generaterPostRequestParams(this, params);

        String url = HttpUrlConstant.getPostUrl(this, "/drug/getMerchantChooseSort.do");
        LogUtil.d(TAG, "附近药店筛选url = " + url);
        FastJsonRequest request = new FastJsonRequest(Request.Method.POST, url, ShopSortListBean.class,
                new Response.Listener<ShopSortListBean>() {

                    @Override
                    public void onResponse(ShopSortListBean response) {
                        loadingLl.setVisibility(View.GONE);
                        // A null response, a null body or a code other than "000000" counts as
                        // failure; the spinner is hidden before this check, so it disappears in
                        // every case.
                        if (null == response || null == response.getBody()
                                || !"000000".equals(response.getBody().getCode())) {
                            Toast.makeText(MapFilterActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        getDatasSuccess(response);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the spinner is hidden with no message, and the grids
                        // stay empty.
                        loadingLl.setVisibility(View.GONE);
                    }
                });
        request.setParams(paramsMap);
        executeRequest(request);
    }

    @SuppressWarnings("unchecked")
    private void getDatasSuccess(ShopSortListBean response) {
        if (null == response.getBody().getResult()) {
            Toast.makeText(this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<SortList> list = (ArrayList<SortList>)response.getBody().getResult().getDataList();
            if (null != list) {
                dataList.addAll(list);
            }
            if (dataList.size() > 0) {
                attributeList.addAll(dataList.get(0).getChilds());
                typeAdapter.notifyDataSetChanged();

                if (null != sorts && sorts.size() > 0) {
                    for (int i = 0; i < sorts.size(); i++) {
                        if (sorts.get(i).getGroupPosition() == 0) {
                            // Reapplies the caller's earlier attribute choice; a stored child
                            // position of -1 restores no selection.
                            typeAdapter.setSelection(sorts.get(i).getChildPosition());
                            break;
                        }
                    }
                }
            }

            // When opened from the drug detail screen with a city code that differs from the
            // stored "location_" address city, the distance section is hidden and left empty, so
            // no distance choice can be made.
            if (isFromDrugDetail && !currentCityCode.equals(new AddressPreference(this).getAddress("location_")
                    .getCityCode())) {
                distanceLL.setVisibility(View.GONE);
                return;
            }
            distanceLL.setVisibility(View.VISIBLE);

            // Only a second group fills the distance grid; with one group the section is shown
            // empty.
            if (dataList.size() > 1) {
                distanceList.addAll(dataList.get(1).getChilds());
                distanceAdapter.notifyDataSetChanged();

                if (null != sorts && sorts.size() > 0) {
                    for (int i = 0; i < sorts.size(); i++) {
                        if (sorts.get(i).getGroupPosition() == 1) {
                            distanceAdapter.setSelection(sorts.get(i).getChildPosition());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the FilterPosition for a tap and stores it at index groupId. A child of -1 gives id
     * -1 with empty code and name; otherwise id, code and name come from
     * dataList.get(groupId).getChilds().get(childId). For example, tapping distance cell 2 stores
     * FilterPosition(1, 2, id, code, name) in slot 1. sorts must already hold at least groupId + 1
     * entries.
     */
    private void setSortPosition(int groupId, int childId) {
        FilterPosition fp = null;
        if (-1 == childId) {
            fp = new FilterPosition(groupId, childId, -1, "", "");
        } else {
            fp = new FilterPosition(groupId, childId, dataList.get(groupId).getChilds().get(childId).getId(), dataList
                    .get(groupId).getChilds().get(childId).getCode(), dataList.get(groupId).getChilds().get(childId)
                    .getName());
        }

        if (sorts.size() != 0) {
            for (int i = 0; i < sorts.size(); i++) {
                if (sorts.get(i).getGroupPosition() == groupId) {
                    sorts.set(groupId, fp);
                }
            }
        }
        // Replaces slot groupId regardless of the loop, so the slot is set even when no entry
        // carries that group position.
        sorts.set(groupId, fp);
    }
}
