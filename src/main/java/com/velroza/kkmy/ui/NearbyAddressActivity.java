/*
 * Lets the user pick a nearby place. One AMap POI search runs around the stored location, limited
 * to the stored city code, and its results fill a list. Tapping a row returns the place as an
 * AddressBean under the "address" extra with RESULT_OK. setAttribute hands the adapter the same
 * searchResult list that onPoiSearched later refills, then starts the search.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.db.DBManager;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.adapter.AddressSearchAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;

import java.util.ArrayList;

public class NearbyAddressActivity extends BaseActivity implements View.OnClickListener, PoiSearch.OnPoiSearchListener,
		AdapterView.OnItemClickListener {

	public static final int PAGE_SIZE = 10;

	private Button backBtn;

	private TextView titleTxt;

	private AddressSearchAdapter nearbyAdapter;

	private ListView nearbyAddressList;

	private DBManager db;

	private AddressPreference addressPf;

	@Override
	protected void initData() {
		db = new DBManager(this);
		addressPf = new AddressPreference(this);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_nearby_address);
		titleTxt = (TextView) findViewById(R.id.txt_title);
		backBtn = (Button) findViewById(R.id.btn_back);

		nearbyAddressList = (ListView) findViewById(R.id.list_nearby_address);
	}

	@Override
	protected void setAttribute() {
		// searchResult is created in its field declaration, so it is already non-null here. The
		// object given to the adapter is the one later search results are copied into.
		nearbyAdapter = new AddressSearchAdapter(this, searchResult);
		nearbyAddressList.setAdapter(nearbyAdapter);
		nearbyAddressList.setOnItemClickListener(this);

		titleTxt.setText(R.string.title_nearby_address);

		backBtn.setOnClickListener(this);
		queryNearby();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void queryNearby() {
		LatLonPoint latLonPoint = addressPf.getLocationLatLon();

		// The empty keyword plus pipe-separated POI type names restricts results to those types
		// within the stored city code.
		PoiSearch.Query query = new PoiSearch.Query("", "地名地址信息|公司企业|商务住宅", addressPf.getLocationCityCode());
		query.setPageSize(PAGE_SIZE);
		// Only the first page of PAGE_SIZE (10) items is ever requested, since the screen has no
		// paging.
		query.setPageNum(0);

		PoiSearch poiSearch = new PoiSearch(this, query);
		// Results are bounded to a 1000-metre radius around the stored point.
		poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 1000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}

	private ArrayList<PoiItem> searchResult = new ArrayList<PoiItem>();

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		ArrayList<PoiItem> items = result == null ? null : result.getPois();
		// A null result or an empty page keeps the current list, and rCode is not examined.
		// Otherwise the list is replaced wholesale before the adapter is notified.
		if (items == null || items.size() == 0) {
			return;
		}
		searchResult.clear();
		searchResult.addAll(items);
		nearbyAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores a tap whose position is past the current result count.
		if (searchResult.size() > position) {
			Intent intent = new Intent();
			intent.putExtra("address", getAddress(position));
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Builds the bean from the POI's fields, except the city code, which comes from the preference
	 * rather than the POI. It reads item.getLatLonPoint() for coordinates, so the POI must carry a
	 * point.
	 */
	private AddressBean getAddress(int position) {
		PoiItem item = searchResult.get(position);
		String provinceCode = item.getProvinceCode();
		String cityCode = addressPf.getLocationCityCode();
		AddressBean addressBean = new AddressBean(0, item.getAdCode(), item.getAdName(), cityCode, item.getCityName(), provinceCode,
				item.getProvinceName(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(), item.getTitle(),
				item.getSnippet(), null, null, null);
		return addressBean;
	}

}
