/*
 * Runs the search screen, which offers keyword entry with suggestions, the recent-search history
 * and, for a logged-in user, a list of favourite pharmacies fetched from the server. The search
 * button, a history tag and the suggestion callback all end in toActivity. toActivity writes the
 * keyword into the stored history, opens the result screen and closes this one. The history is
 * kept in SearchPreference as one JSON string array, newest first and at most ten entries. Tapping
 * a favourite pharmacy opens that shop's page instead.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMerchantFavorite;
import com.velroza.kkmy.preferences.SearchPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.CollectDrugStoreAdapter;
import com.velroza.kkmy.ui.adapter.SearchAssociateAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.AdjustLayout;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
        SearchAssociateAdapter.OnSearchListener {

    private Button btn_back, btn_search, btn_clear_history, btn_closed;
    private MyListView gridview_collect_drugstore;
    private AutoCompleteTextView autocompletetextview;
    private LinearLayout linearlayout_collect_drugstore;
    private TextView tv_no_record, tv_line;
    /**
     * Points at this activity and is handed to SearchAssociateAdapter, so a tapped suggestion
     * comes back through onSearchClicked.
     */
    private SearchAssociateAdapter.OnSearchListener onSearchListener;
    /** 搜索关键词联想适配器 **/
    private SearchAssociateAdapter searchAssociateAdapter;
    // 收藏药店的List
    private ArrayList<GetMerchantFavorite.MerchantBean> merchantBeans;
    // 绑定收藏药店的适配器
    private CollectDrugStoreAdapter collectDrugStoreAdapter;

    /**
     * In-memory copy of the stored history as loaded by fillLastSearch; saveLastSearch builds the
     * new history from this list, not from the preference.
     */
    private ArrayList<String> recentList;

    private AdjustLayout layout;// 用于把最近搜索的数据显示出来

    private SearchPreference preference;

    private UserInfoPreference userInfoPreference;

    /**
     * Backing list handed to SearchAssociateAdapter for the suggestion dropdown.
     */
    private ArrayList<String> indexStrs;

    /**
     * Shared request parameter map, cleared at the start of each favourites request so keys from
     * an earlier call do not carry over.
     */
    private Map<String, Object> params;

    @Override
    protected void initData() {
        preference = new SearchPreference(this);
        userInfoPreference = new UserInfoPreference(this);
        indexStrs = new ArrayList<String>();
        // 存储最近的搜索记录
        recentList = new ArrayList<String>();
        merchantBeans = new ArrayList<GetMerchantFavorite.MerchantBean>();
        // 绑定收藏药店的适配器
        collectDrugStoreAdapter = new CollectDrugStoreAdapter(this, merchantBeans);
        onSearchListener = this;
        params = new HashMap<>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.search);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_search = (Button) findViewById(R.id.btn_search);
        btn_clear_history = (Button) findViewById(R.id.btn_clear_history);
        gridview_collect_drugstore = (MyListView) findViewById(R.id.gridview_collect_drugstore);
        autocompletetextview = (AutoCompleteTextView) findViewById(R.id.autocompletetextview);
        linearlayout_collect_drugstore = (LinearLayout) findViewById(R.id.linearlayout_collect_drugstore);
        tv_no_record = (TextView) findViewById(R.id.tv_no_record);
        layout = (AdjustLayout) findViewById(R.id.layout);
        tv_line = (TextView) findViewById(R.id.tv_line);
        btn_closed = (Button) findViewById(R.id.btn_closed);
        // 自动获得焦点
        autocompletetextview.requestFocus();
    }

    @Override
    protected void setAttribute() {
        /** 更换搜索关键词 **/
        String keyword = getIntent().getStringExtra("keyword");
        // A keyword passed in by the caller is prefilled with the cursor placed after its last
        // character, so the user can keep typing.
        if (!TextUtils.isEmpty(keyword)) {
            autocompletetextview.setText(keyword);
            autocompletetextview.setSelection(keyword.length());
        }
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);
        btn_clear_history.setOnClickListener(this);
        btn_closed.setOnClickListener(this);
        gridview_collect_drugstore.setAdapter(collectDrugStoreAdapter);
        searchAssociateAdapter = new SearchAssociateAdapter(this, indexStrs, onSearchListener);
        autocompletetextview.setAdapter(searchAssociateAdapter);
        // The dropdown hangs from the back button and spans the full device width, so suggestions
        // cover the screen below the search bar.
        autocompletetextview.setDropDownAnchor(R.id.btn_back);
        autocompletetextview.setDropDownWidth((int) AndroidUtils.getDeviceWidth(this));
        autocompletetextview.setDropDownBackgroundResource(R.color.white);
        // The text watcher is only attached further down, so it never sees the prefilled keyword;
        // the clear button's first state has to be set by hand here.
        if (!TextUtils.isEmpty(autocompletetextview.getText().toString())) {
            btn_closed.setVisibility(View.VISIBLE);
        } else {
            btn_closed.setVisibility(View.GONE);
        }

        autocompletetextview.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable arg0) {}

            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            // Any character, whitespace included, shows the clear button; only a fully empty field
            // hides it.
            public void onTextChanged(CharSequence str, int arg1, int arg2, int arg3) {
                if (str.length() > 0) {
                    btn_closed.setVisibility(View.VISIBLE);
                } else {
                    btn_closed.setVisibility(View.GONE);
                }
            }
        });
        /** 填充最近搜索 **/
        fillLastSearch();

        /** 收藏药店的点击跳转函数 **/
        gridview_collect_drugstore.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes merchantBeans, the same list the adapter displays, so rows
                // and shops stay matched.
                DrugShopInfoActivity.intoActivity(SearchActivity.this, merchantBeans
                        .get(position).getMerchantId());
                SearchActivity.this.finish();
            }

        });

        // Favourites are only requested for a logged-in user.
        if (userInfoPreference.getLoginState()) {
            doGetMerchantFavorite();
        }
    }

    /** 启动 搜索的结果页 **/
    private void toActivity(String keyword) {
        // The keyword is saved before leaving because this activity finishes right after starting
        // the result screen.
        saveLastSearch(keyword);
        Intent intent = new Intent(SearchActivity.this, ComprehensiveSearchResultActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("searchType", 1);
        startActivity(intent);
        SearchActivity.this.finish();
    }

    /**
     * Sets the field text and closes the suggestion dropdown, so the list is not left open over
     * the new text.
     */
    public void fillText(String text) {
        autocompletetextview.setText(text);
        autocompletetextview.dismissDropDown();
    }

    // 填充最近搜索
    private void fillLastSearch() {
        // A missing or empty stored value shows the "no record" hint; otherwise the JSON array is
        // parsed into recentList and one tag view is added per entry.
        String lastSearch = preference.getLastSearch();
        if (TextUtils.isEmpty(lastSearch)) {
            tv_no_record.setVisibility(View.VISIBLE);
        } else {
            recentList.clear();
            recentList.addAll(JSON.parseArray(lastSearch, String.class));
            for (final String str : recentList) {
                // Each tag is inflated from the city_item layout; its click listener captures the
                // entry's string and starts a search with it.
                View v = LayoutInflater.from(this).inflate(R.layout.city_item, null);
                TextView tv = (TextView) v.findViewById(R.id.btn_city);
                tv.setText(str);
                // 超过最大宽度会用...显示
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                tv.setPadding(20, 10, 20, 10);
                layout.addView(v);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toActivity(str);

                    }
                });
            }
        }
    }

    // 保存搜索结果
    private void saveLastSearch(String str) {
        // Removes every exact, case-sensitive match and then puts the keyword first. With history
        // [a, b, c] and keyword b, the list goes [a, c], then [b, a, c]. A new keyword on a
        // ten-entry history makes eleven, and the oldest is dropped.
        LinkedList<String> linkedList = new LinkedList<String>(recentList);
        Iterator<String> iterator = linkedList.iterator();
        while (iterator.hasNext()) {
            String string = iterator.next();
            if (string.equals(str)) {
                iterator.remove();
            }
        }
        linkedList.addFirst(str);
        if (linkedList.size() > 10) {
            linkedList.removeLast();
        }
        // Stored as a JSON string array, the same form fillLastSearch parses back.
        preference.saveLastSearch(JSON.toJSONString(linkedList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_clear_history:
                // Clears the history in memory, on screen and in storage, then shows the "no
                // record" hint.
                recentList.clear();
                layout.removeAllViews();
                preference.clearLastSearch();
                tv_no_record.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_search:
                // Whitespace-only input is rejected; the keyword passed on is the trimmed text.
                if (checkSearchContent()) {
                    // 保存搜索
                    toActivity(autocompletetextview.getText().toString().trim());
                }
                break;
            case R.id.btn_closed:
                // Emptying the field fires the text watcher, which hides this button again.
                autocompletetextview.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {

        // Request code 1 reloads the history and, if the user is logged in, shows the favourites
        // panel and refetches the list; the result code is not examined.
        switch (requestcode) {
            case 1:
                fillLastSearch();
                if (userInfoPreference.getLoginState()) {
                    linearlayout_collect_drugstore.setVisibility(View.VISIBLE);
                    doGetMerchantFavorite();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestcode, resultcode, intent);
    }

    /** 检查搜索内容是否为空 **/
    private boolean checkSearchContent() {
        // True only when the field text is non-empty after trimming.
        if (!TextUtils.isEmpty(autocompletetextview.getText().toString().trim())) {
            return true;
        }
        return false;
    }

    /**
     * Posts the user id to the favourite-merchants endpoint; parameters are built with NetworkUtil
     * and the reply is parsed into GetMerchantFavorite.
     */
    private void doGetMerchantFavorite() {
        params.clear();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        String url = HttpUrlConstant.getPostUrl(this, "/user/getLateMerchantFavorites.do");
        Map<String, String> map = NetworkUtil.generaterPostRequestParams(this, params);
        FastJsonRequest req = new FastJsonRequest(Request.Method.POST, url,
                GetMerchantFavorite.class, new Response.Listener<GetMerchantFavorite>() {

                    @Override
                    public void onResponse(GetMerchantFavorite bean) {
                        // Only code "000000" replaces the list; other codes are ignored here, and
                        // transport errors go to the base class error listener.
                        if ("000000".equals(bean.getBody().getCode())) {
                            merchantBeans.clear();
                            merchantBeans.addAll(bean.getBody().getResult().getDataList());
                            if (merchantBeans.size() > 0) {
                                // The panel is shown when the list is non-empty but is never
                                // hidden by this method.
                                linearlayout_collect_drugstore.setVisibility(View.VISIBLE);
                            }
                            collectDrugStoreAdapter.notifyDataSetChanged();
                        }
                    }

                }, getErrorListener());
        req.setParams(map);
        executeRequest(req, "doGetMerchantFavorite");
    }

    @Override
    public void onSearchClicked(String keyword) {
        toActivity(keyword);
    }
}
