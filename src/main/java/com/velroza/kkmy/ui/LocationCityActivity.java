/*
 * Screen for choosing a city. Its header shows the physically located city, up to three recently
 * browsed cities kept in search preferences, and hot cities fetched from the server; below it,
 * every city in the local database is listed, grouped by pinyin initial and reachable through a
 * letter sidebar. setAttribute relies on the collections created in initData and the views found
 * in initView. When fromChangeZone is set, a tapped city is returned straight to the caller.
 * Otherwise a zone dialog opens, and its selectCityZone callback records the recent city, writes
 * the location preferences and returns the choice.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddrItem;
import com.velroza.kkmy.bean.HotCityBean;
import com.velroza.kkmy.db.DBManager;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.SearchPreference;
import com.velroza.kkmy.sortlistview.CharacterParser;
import com.velroza.kkmy.sortlistview.PinyinComparator;
import com.sollavex.kkmy.sortlistview.SideBar;
import com.velroza.kkmy.sortlistview.SortModel;
import com.velroza.kkmy.ui.adapter.CityAdapter;
import com.velroza.kkmy.ui.adapter.CitySortAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.MyGridView;
import com.velroza.kkmy.ui.widget.SelectZoneDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements SelectZoneDialog.SelectCityZoneListener so that each zone dialog opened here reports
 * the picked zone back through selectCityZone.
 */
public class LocationCityActivity extends BaseActivity implements View.OnClickListener, SelectZoneDialog.SelectCityZoneListener {

    private TextView btn_back;

    private Button btn_current_city;

    private Button btn_location_failure;

    private ListView listview;

    private CityAdapter last_read_adapter;

    private CityAdapter hot_city_adapter;

    /**
     * Shown by the recent-cities grid; entry i is the display name of broswerCitys entry i, so a
     * grid position can index broswerCitys directly.
     */
    private ArrayList<String> last_read_list;

    /**
     * Shown by the hot-city grid; it is appended in the same loop as hotCitys, which keeps the two
     * lists aligned by position.
     */
    private ArrayList<String> hot_city_list;

    private MyGridView gridview_last_read;

    private MyGridView gridview_hot_city;

    private SelectZoneDialog selectZoneDialog;

    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    /**
     * Backs the full city list after pinyin sorting; ListView row n maps to index n - 1 because
     * row 0 is the header.
     */
    private List<SortModel> sortModels;

    private ArrayList<AddrItem> citys;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private SideBar sidebar;

    private TextView dialog;

    private CitySortAdapter adapter;

    private DBManager dbManager;

    private LocationPreference locationPf;

    private CustomDialog locationChangeDialog;

    private TextView title_tv;

    private SearchPreference preference;

    /**
     * Parsed from the JSON saved by saveLatestBroswer, most recent first and holding at most three
     * entries.
     */
    private ArrayList<AddrItem> broswerCitys;

    private ArrayList<AddrItem> hotCitys;

    private LocationReceiver locationReceiver;

    /**
     * 控制是不是从修改所在区域页面转跳过来，默认是直接从首页
     */
    private boolean fromChangeZone = false;

    private boolean isCityChange = false;

    @Override
    protected void initData() {
        // Every list is created here, before setAttribute binds adapters to these same instances,
        // so later additions appear once notifyDataSetChanged is called.
        locationPf = new LocationPreference(this);
        dbManager = new DBManager(this);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        preference = new SearchPreference(this);
        broswerCitys = new ArrayList<AddrItem>();
        last_read_list = new ArrayList<String>();
        hot_city_list = new ArrayList<String>();
        hotCitys = new ArrayList<AddrItem>();
        initReceiver();
        getBundle();
    }

    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            // Stays false when there is no intent or the extra is absent, which selects the
            // zone-dialog path.
            fromChangeZone = intent.getBooleanExtra("fromChangeZone", false);
        }
    }

    private class LocationReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For an ordered broadcast, aborting stops delivery to receivers ranked below this
            // one.
            abortBroadcast();
        }

    }

    private void initReceiver() {
        locationReceiver = new LocationReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority orders this receiver among receivers of an ordered broadcast; higher values
        // receive it earlier.
        filter.setPriority(2);
        registerReceiver(locationReceiver, filter);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.location_city);
        title_tv = (TextView) this.findViewById(R.id.title_tv);
        btn_back = (TextView) this.findViewById(R.id.btn_back);
        listview = (ListView) this.findViewById(R.id.listview_city);
        // The header is added here, before fillPinyin sets the list adapter, so it occupies
        // ListView position 0.
        View headView = LayoutInflater.from(this).inflate(R.layout.location_head_view, null);
        listview.addHeaderView(headView);
        gridview_last_read = (MyGridView) headView.findViewById(R.id.gridview_last_read);
        gridview_hot_city = (MyGridView) headView.findViewById(R.id.gridview_hot_city);
        btn_location_failure = (Button) headView.findViewById(R.id.btn_location_failure);
        btn_current_city = (Button) headView.findViewById(R.id.btn_current_city);
        sidebar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        sidebar.setTextView(dialog);
    }

    @Override
    protected void setAttribute() {
        btn_back.setOnClickListener(this);
        btn_current_city.setOnClickListener(this);
        btn_location_failure.setOnClickListener(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_current_city.getLayoutParams();
        // Three buttons share the width left after 90dp of margins, and the height is half the
        // width. For example, if the screen is 1080px and 90dp is 270px, the width is (1080 - 270)
        // / 3 = 270px and the height is 135px.
        layoutParams.width = (int) ((AndroidUtils.getDeviceWidth(this) - AndroidUtils.dip2px(this, 90.0F)) / 3.0F);
        layoutParams.height = layoutParams.width / 2;
        // doGetHotCity runs last because its asynchronous response calls notifyDataSetChanged on
        // the adapter that fillHotCity creates.
        showLocation();
        fillLastRead();
        fillHotCity();
        fillPinyin();
        setRecentItemClick();
        setHotCityItemClick();
        setAllCityClick();
        setRightMenuClick();
        doGetHotCity();
    }

    private void showLocation() {
        btn_location_failure.setText(R.string.relocate);
        if (locationPf != null) {
            // The button shows the physically located city, while the title shows the city
            // currently chosen in preferences.
            String cityStr = locationPf.getPhysicalLocationCity();
            btn_current_city.setText(AndroidUtils.getCityStr(cityStr));
            title_tv.setText(String.format(getString(R.string.current_city), AndroidUtils.getCityStr(locationPf.getLocationCity())));
            // A missing latitude or longitude replaces the located city name with the failure
            // text.
            if (TextUtils.isEmpty(locationPf.getLocationLat()) || TextUtils.isEmpty(locationPf.getLocationLon())) {
                btn_current_city.setText(R.string.location_failure);
            }
        }
    }

    private void setRecentItemClick() {
        gridview_last_read.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In change-zone mode the city is returned at once. Otherwise the city's child
                // areas are loaded by its addrId and offered in the zone dialog, whose choice
                // arrives in selectCityZone.
                if (fromChangeZone) {
                    selectCity(broswerCitys.get(position).getAddrName(), broswerCitys.get(position).getAddrCode(), broswerCitys.get(position).getParentId());
                } else {
                    ArrayList<AddrItem> addrItems = dbManager.getAddrs(broswerCitys.get(position).getAddrId());
                    selectZoneDialog = new SelectZoneDialog(LocationCityActivity.this, 0, AndroidUtils.getCityZones(addrItems, broswerCitys.get(position).getAddrId(), broswerCitys.get(position).getAddrCode(), broswerCitys.get(
                            position).getParentId()), broswerCitys.get(position).getAddrCode(), "");
                    selectZoneDialog.setSelectListener(LocationCityActivity.this);
                    selectZoneDialog.show();
                }
            }
        });
    }

    private void setHotCityItemClick() {
        gridview_hot_city.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the recent grid; the position indexes hotCitys, which is filled in
                // step with hot_city_list.
                if (fromChangeZone) {
                    selectCity(hotCitys.get(position).getAddrName(), hotCitys.get(position).getAddrCode(), hotCitys.get(position).getParentId());
                } else {
                    ArrayList<AddrItem> addrItems = dbManager.getAddrs(hotCitys.get(position).getAddrId());
                    selectZoneDialog = new SelectZoneDialog(LocationCityActivity.this, 0, AndroidUtils.getCityZones(addrItems, hotCitys.get(position).getAddrId(), hotCitys.get(position).getAddrCode(), hotCitys.get(position).getParentId()),
                            hotCitys.get(position).getAddrCode(), "");
                    selectZoneDialog.setSelectListener(LocationCityActivity.this);
                    selectZoneDialog.show();
                }
            }
        });
    }

    private void setAllCityClick() {
        listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the header view
                if (position < 1) {
                    return;
                }
                // The header shifts positions by one; for example, tapping position 5 reads
                // sortModels[4]. The model's addrId serves as the parent id of the city's zones.
                int parentId = sortModels.get(position - 1).getAddId();
                int cityCode = sortModels.get(position - 1).getCodeId();
                // The lookup happens before branching but is used only by the dialog path. If the
                // item or its zones are null, the tap does nothing.
                AddrItem addrItem = dbManager.getAddrItem(parentId);
                if (fromChangeZone) {
                    selectCity(sortModels.get(position - 1).getName(), cityCode, parentId);
                } else {
                    ArrayList<AddrItem> addrItems = dbManager.getAddrs(parentId);
                    if (addrItem != null && addrItems != null) {
                        selectZoneDialog = new SelectZoneDialog(LocationCityActivity.this, 0, AndroidUtils.getCityZones(addrItems, addrItem.getAddrId(), addrItem.getAddrCode(), addrItem.getParentId()), cityCode, "");
                        selectZoneDialog.setSelectListener(LocationCityActivity.this);
                        selectZoneDialog.show();
                    }
                }
            }
        });
    }

    private void setRightMenuClick() {
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // The adapter returns -1 when no city starts with the touched letter, and the list
                // then stays where it is.
                if (position != -1) {
                    listview.setSelection(position);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_current_city:
                // The physically located city name is passed as both the city and the zone name.
                changeCity(locationPf.getPhysicalLocationCityCode(), locationPf.getPhysicalLocationAreaCode(), locationPf.getPhysicalLocationCity(), locationPf.getPhysicalLocationCity(), locationPf.getPhysicalLocationProviceCode());
                break;
            case R.id.btn_location_failure:
                // Only the label changes; nothing here starts a new location fix.
                btn_location_failure.setText(R.string.locating_string);
                break;
            default:
                break;
        }
    }

    /**
     * 放入最近浏览的城市
     */
    private void fillLastRead() {
        // last_read_list is filled synchronously before the adapter wraps it, so the grid renders
        // filled without a notify call.
        doGetLastBroswer();
        last_read_adapter = new CityAdapter(this, last_read_list);
        gridview_last_read.setAdapter(last_read_adapter);
    }

    private void fillHotCity() {
        hot_city_adapter = new CityAdapter(this, hot_city_list);
        gridview_hot_city.setAdapter(hot_city_adapter);
    }

    private void fillPinyin() {
        // Uses a separate DBManager instance rather than the dbManager field.
        citys = new DBManager(this).getAllCitys();

        sortModels = filledData();
        // Sorting keeps cities with the same initial together, which the sidebar's first-position
        // lookup depends on.
        Collections.sort(sortModels, pinyinComparator);
        adapter = new CitySortAdapter(this, sortModels);
        listview.setAdapter(adapter);

    }

    private List<SortModel> filledData() {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        for (int i = 0; i < citys.size(); i++) {
            // Skips the placeholder entry for province-administered county-level divisions, since
            // it is not a city.
            if (!"省直辖县级行政区划".equals(citys.get(i).getAddrName())) {
                SortModel sortModel = new SortModel();
                sortModel.setName(AndroidUtils.getCityStr(citys.get(i).getAddrName()));
                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(citys.get(i).getAddrName());
                // Takes the first pinyin character and uppercases it. For example, pinyin starting
                // "bei" gives "B", while a non-letter start is filed under "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                sortModel.setAddId(citys.get(i).getAddrId());
                sortModel.setCodeId(citys.get(i).getAddrCode());
                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    private void doGetHotCity() {
        // The progress dialog is dismissed in onResponse; the error path is handled by the
        // listener from getErrorListener.
        showProgress("", getString(R.string.loading), true);
        // No business parameters are sent; NetworkUtil builds the POST parameters from this empty
        // map.
        Map<String, Object> map = new HashMap<String, Object>();
        String tag = "hotCity";
        String url = HttpUrlConstant.getPostUrl(this, "/homePage/getHotCity.do");
        Map<String, String> params = NetworkUtil.generaterPostRequestParams(this, map);
        executeRequest(new FastJsonRequest<HotCityBean>(Request.Method.POST, url, HotCityBean.class, new Response.Listener<HotCityBean>() {

            @Override
            public void onResponse(HotCityBean response) {
                dismissProgress();
                // "000000" is the success code checked here; any other code leaves the hot-city
                // lists empty.
                if (response != null && "000000".equals(response.getBody().getCode())) {
                    ArrayList<HotCityBean.CityBean> list = response.getBody().getResult().getDataList();
                    for (HotCityBean.CityBean cityBean : list) {
                        hot_city_list.add(AndroidUtils.getCityStr(cityBean.getCityName()));
                        // Maps the server's city code to a local addrId, then to an AddrItem, so a
                        // tapped hot city can be handled like a database city.
                        int addrId = dbManager.getAddrId(cityBean.getCityCode());
                        hotCitys.add(dbManager.getAddrItem(addrId));
                        // Called inside the loop, so the grid refreshes once per added city.
                        hot_city_adapter.notifyDataSetChanged();
                    }
                }
            }
        }, getErrorListener()).setParams(params), tag);
    }

    private void doGetLastBroswer() {
        String lastBroswer = preference.getLastBroswerCity();
        if (!TextUtils.isEmpty(lastBroswer)) {
            // Appends to the list created in initData; nothing is added when the preference is
            // empty.
            broswerCitys.addAll((ArrayList<AddrItem>) JSON.parseArray(lastBroswer, AddrItem.class));
            for (AddrItem addrItem : broswerCitys) {
                last_read_list.add(AndroidUtils.getCityStr(addrItem.getAddrName()));
            }
        }
    }

    @Override
    public void selectCityZone(AddrItem item, int cityCode) {
        String zoneName = item.getAddrName();
        String city = null;
        AddrItem addrItem = null;
        // The whole-city entry ("全城") carries the city's own addrId, so the city is looked up
        // directly and its name becomes the zone name. For any other zone, the city is the zone's
        // parent.
        if ("全城".equals(zoneName)) {
            addrItem = dbManager.getAddrItem(item.getAddrId());
            zoneName = addrItem.getAddrName();
        } else {
            int parentID = item.getParentId();
            addrItem = dbManager.getAddrItem(parentID);
        }
        city = addrItem.getAddrName();
        // The city's parent is its province, and the province's code is passed on to changeCity.
        AddrItem provinceItem = dbManager.getAddrItem(addrItem.getParentId());
        String provinceCode = String.valueOf(provinceItem.getAddrCode());
        // The recent-city list is saved before finishing, so the next visit shows this city first.
        saveLatestBroswer(addrItem);
        changeCity(String.valueOf(cityCode), String.valueOf(item.getAddrCode()), city, zoneName, provinceCode);
    }

    private void changeCity(String cityCodeStr, String areaCode, String city, String zoneName, String provinceCode) {
        // Falls back to 0 when the code string is not numeric; the raw string is still stored in
        // preferences.
        int cityCode = 0;
        try {
            cityCode = Integer.parseInt(cityCodeStr);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // In change-zone mode no preferences are written, and the caller receives only the result
        // intent.
        if (!fromChangeZone) {
            locationPf.setLocationAreaCode(areaCode);
            locationPf.setLocationCity(city, zoneName);
            locationPf.setLocationCityCode(cityCodeStr);
            locationPf.setLocationProvinceCode(provinceCode);
        }
        Intent intent = new Intent();
        intent.putExtra("city_zone", zoneName);
        intent.putExtra("cityStr", city);
        intent.putExtra("cityCode", cityCode);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void saveLatestBroswer(AddrItem addrItem) {
        // Works on a copy so broswerCitys is left unchanged. Entries with the same name are
        // removed, the new city goes first, and the list is trimmed to three. For example, [A,B,C]
        // plus B gives [B,A,C], and plus D gives [D,A,B].
        LinkedList<AddrItem> temp = new LinkedList<AddrItem>(broswerCitys);
        Iterator<AddrItem> iterator = temp.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getAddrName().equals(addrItem.getAddrName())) {
                iterator.remove();
            }
        }
        temp.addFirst(addrItem);
        if (temp.size() > 3) {
            temp.removeLast();
        }
        // Only the stored JSON changes; the grid on screen keeps its current order.
        preference.saveLastBroswerCity(JSON.toJSONString(temp));
    }

    private void showLocationChangeDialog() {
        btn_location_failure.setText(R.string.relocate);
        // The dialog is built once and reused on later calls.
        if (locationChangeDialog == null) {
            locationChangeDialog = new CustomDialog(this, true);
            locationChangeDialog.setCancelable(true);
            locationChangeDialog.setTitleContent(getResources().getString(R.string.tishi_string), getResources().getString(R.string.location_change_string));
            locationChangeDialog.setPositiveButton(getResources().getString(R.string.change_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Copies every physical-location field into the chosen-location fields, then
                    // showLocation refreshes the title.
                    locationPf.setLocationCity(locationPf.getPhysicalLocationCity(), locationPf.getPhysicalLocationCity());
                    locationPf.setLocationCityCode(locationPf.getPhysicalLocationCityCode());
                    locationPf.setLocationAreaCode(locationPf.getPhysicalLocationAreaCode());
                    locationPf.setLocationProvinceCode(locationPf.getPhysicalLocationProviceCode());
                    locationChangeDialog.dismiss();
                    showLocation();
                }
            });
            locationChangeDialog.setNagetiveButton(getResources().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    locationChangeDialog.dismiss();
                }
            });
        }
        locationChangeDialog.show();
    }

    /**
     * Result for change-zone mode: it returns the city name, code and parent id without touching
     * preferences.
     */
    private void selectCity(String cityStr, int cityCode, int parentId) {
        Intent intent = new Intent();
        intent.putExtra("cityStr", cityStr);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("parentId", parentId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is created in initData; the null check covers the case where that never
        // ran.
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
        }
    }
}
