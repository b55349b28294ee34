/*
 * Lets the user search for places in one city through AMap's POI search and returns the chosen
 * place as an AddressBean. A single list, searchResult, backs the adapter and holds either saved
 * history or the latest search results. Typing fills it with results. Tapping a row stores it in
 * history and returns the address with RESULT_OK. Tapping the title opens a city picker, and the
 * city it returns is used by later searches.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.db.AddressHistoryManager;
import com.velroza.kkmy.db.DBManager;
import com.velroza.kkmy.ui.adapter.AddressSearchAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class AddressSearchActivity extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener, AdapterView.OnItemClickListener {

    /**
     * Shared by the adapter, the history loader and the search callback. It is always cleared and
     * refilled in place, then the adapter is notified, so the adapter never needs a new list.
     */
    private ArrayList<PoiItem> searchResult = new ArrayList<PoiItem>();
    private EditText searchEdt;
    private MyListView searchResultList;
    private Button backBtn;
    private ImageView clearImg;
    private TextView titleTxt;
    private String cityCodeStr, cityNameStr;
    private AddressHistoryManager dbManager;
    private DBManager db;
    private AddressSearchAdapter addrSearchAdapter;
    private Button clearHistoryBtn;
    private TextView searchHistoryTxt;

    /**
     * Matched in onActivityResult to recognise the city picker's reply.
     */
    public static final int CITYLIST_REQUEST_CODE = 3;

    /**
     * Compared with the keyword after spaces are removed, so with 1 any non-empty keyword starts a
     * query.
     */
    public static final int KEYWORD_SIZE = 1;// 关键字至少输入几个才发送请求

    /**
     * Only page 0 is requested, so at most this many results are shown.
     */
    public static final int PAGE_SIZE = 20;

    @Override
    protected void initData() {
        dbManager = AddressHistoryManager.getInstance(this);

        db = new DBManager(this);
        // Fills the city fields before setAttribute copies the name into the title.
        getBundle();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_address_search);
        titleTxt = (TextView) findViewById(R.id.txt_title);
        backBtn = (Button) findViewById(R.id.btn_back);
        searchResultList = (MyListView) findViewById(R.id.list_search_result);
        searchEdt = (EditText) findViewById(R.id.edt_keystr);
        clearImg = (ImageView) findViewById(R.id.img_clear);
        clearHistoryBtn = (Button) findViewById(R.id.btn_clear_history);
        searchHistoryTxt = (TextView) findViewById(R.id.txt_history_string);
    }

    @Override
    protected void setAttribute() {
        // Uses views from initView and the city name from initData, so both must have run first.
        addrSearchAdapter = new AddressSearchAdapter(this, searchResult);
        searchResultList.setAdapter(addrSearchAdapter);
        titleTxt.setText(cityNameStr);

        backBtn.setOnClickListener(this);
        clearImg.setOnClickListener(this);
        titleTxt.setOnClickListener(this);
        clearHistoryBtn.setOnClickListener(this);
        searchEdt.addTextChangedListener(searchEditWatcher);
        searchResultList.setOnItemClickListener(this);
        // Runs after the adapter is attached so the history rows reach the list.
        getHistory();
        searchEdt.requestFocus();
    }

    /**
     * If the intent lacks these extras, the city code and name stay null.
     */
    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            cityCodeStr = intent.getStringExtra("cityCode");
            cityNameStr = intent.getStringExtra("cityName");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.txt_title:
                Intent intent = new Intent(this, LocationCityActivity.class);
                startActivityForResult(intent, CITYLIST_REQUEST_CODE);
                break;
            case R.id.img_clear:
                // Setting the text fires the watcher, which hides this icon and empties the list.
                searchEdt.setText(null);
                break;
            case R.id.btn_clear_history:
                // Wipes stored history and the list, and hides the history label and button.
                dbManager.clearAllDatas();
                searchResult.clear();
                addrSearchAdapter.notifyDataSetChanged();
                clearHistoryBtn.setVisibility(View.GONE);
                searchHistoryTxt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fires on every change, including setText calls made from code.
     */
    private TextWatcher searchEditWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkEditable(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * The clear icon follows the raw text, but the query uses the text with spaces stripped. For
     * example "   " shows the icon yet empties the list without searching.
     */
    private void checkEditable(CharSequence s) {
        String keyword = s.toString();
        if (TextUtils.isEmpty(keyword)) {
            clearImg.setVisibility(View.GONE);
        } else {
            clearImg.setVisibility(View.VISIBLE);
        }

        if (keyword != null && keyword.contains(" ")) {
            // Removes every plain space, so "cafe  bar" becomes "cafebar". Tabs and other
            // whitespace are kept.
            keyword = keyword.replaceAll(" ", "");
        }

        if (!TextUtils.isEmpty(keyword) && keyword.length() >= KEYWORD_SIZE) {
            mapQuery(keyword);

        } else {
            searchResult.clear();
            addrSearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each call builds a new query limited to three POI categories, separated by "|", in the
     * current city code. The results arrive in onPoiSearched.
     */
    private void mapQuery(String keyWord) {
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "地名地址信息|公司企业|商务住宅", cityCodeStr);
        query.setPageSize(PAGE_SIZE);
        query.setPageNum(0);

        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        ArrayList<PoiItem> items = result == null ? null : result.getPois();
        if (items == null || items.size() == 0 || TextUtils.isEmpty(searchEdt.getText().toString().trim())) {
            return;
        }
        clearHistoryBtn.setVisibility(View.GONE);
        searchHistoryTxt.setVisibility(View.GONE);
        searchResult.clear();
        searchResult.addAll(items);
        addrSearchAdapter.notifyDataSetChanged();
    }

    /**
     * If no history is stored, the list and the history label and button are left as they are.
     */
    private void getHistory() {
        ArrayList<PoiItem> items = dbManager.getHistoryAddress();
        if (items == null || items.size() == 0) {
            return;
        }
        clearHistoryBtn.setVisibility(View.VISIBLE);
        searchHistoryTxt.setVisibility(View.VISIBLE);
        searchResult.clear();
        searchResult.addAll(items);
        addrSearchAdapter.notifyDataSetChanged();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The history manager is closed once the screen is destroyed.
        if (dbManager != null) {
            dbManager.closeDB();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Ignores taps at positions the list no longer holds.
        if (searchResult.size() > position) {
            Intent intent = new Intent();
            intent.putExtra("address", getAddress(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Records the chosen place in history before building the result, so every selection is saved,
     * whether it came from search or from history.
     */
    private AddressBean getAddress(int position) {

        // 将点击的地址写到历史数据库中
        dbManager.insert(searchResult.get(position));

        PoiItem item = searchResult.get(position);

        // 省code
        String provinceCode = item.getProvinceCode();

        // 市code
        String cityCode = AndroidUtils.getCityCodeByAdcode(item.getAdCode());
        // Latitude and longitude both come from the item's LatLonPoint.
        AddressBean addressBean = new AddressBean(0, item.getAdCode(), item.getAdName(), cityCode,
                item.getCityName(), provinceCode, item.getProvinceName(), item.getLatLonPoint().getLatitude(),
                item.getLatLonPoint().getLongitude(), item.getTitle(), item.getSnippet(), null, null, null);
        return addressBean;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CITYLIST_REQUEST_CODE:
                    if (intent != null) {
                        // The picker returns the name under "cityStr" and the code as an int,
                        // which is turned into a string for later queries. The list on screen is
                        // not refreshed.
                        cityNameStr = intent.getExtras().getString("cityStr");
                        cityCodeStr = String.valueOf(intent.getExtras().getInt("cityCode"));
                        titleTxt.setText(cityNameStr);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus, empties the list and hides the history label and button.
            if (hasFocus) {
                clearHistoryBtn.setVisibility(View.GONE);
                searchHistoryTxt.setVisibility(View.GONE);
                searchResult.clear();
                addrSearchAdapter.notifyDataSetChanged();
            }
        }
    };
}
