/*
 * Lists discount merchants near a saved shopping address, with pull-to-refresh and load-more
 * paging. The address is read from AddressPreference under the "shopping_" prefix, and
 * LocationActivity can replace it; the new address is saved and the list reloads from page 1.
 * getConponDatas posts the city, coordinates and paging fields, and isReflesh blocks overlapping
 * requests. getDataSuccess replaces or appends rows and advances pageNo, and onLoadComplete resets
 * the refresh widgets, enables load-more while total exceeds the loaded count, and toggles the
 * empty view. Tapping a row opens DrugShopInfoActivity with that row's merchant ID.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.NeabyCoupoActivity;
import com.velroza.kkmy.bean.NearbyCouponBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.adapter.NearbyCouponAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearbyCouponsActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {

	private static final int LOCATION_CITY_REQUESTCODE = 2;

	private EmptyDataLayout emptyLl;

	private ListView couponList;

	private NearbyCouponAdapter couponAdapter;

	private RefreshLayout swipeLy;

	private Button btn_back;

	/**
	 * Row count reported by the server, compared against the loaded list size. It starts at 0, so
	 * load-more stays off until a successful reply arrives.
	 */
	private int total = 0;

	/**
	 * True while a request is in flight. It is set before sending and cleared on both the response
	 * and the error path.
	 */
	private boolean isReflesh = false;

	private LinearLayout addressLayout;

	private TextView addressTxt;

	private AddressBean currentAddress = null;

	private AddressPreference addressPf;

	private ArrayList<NeabyCoupoActivity> coupoActivities = new ArrayList<NeabyCoupoActivity>();

	public static void intoActivity(Context mContext) {
		Intent intent = new Intent(mContext, NearbyCouponsActivity.class);
		mContext.startActivity(intent);
	}

	@Override
	protected void initData() {
		addressPf = new AddressPreference(this);
		// Read with the same "shopping_" prefix that onActivityResult writes under.
		currentAddress = addressPf.getAddress("shopping_");
	}

	@Override
	protected void initView() {

		setContentView(R.layout.activity_local_discount);
		btn_back = (Button) findViewById(R.id.btn_back);
		emptyLl = (EmptyDataLayout) findViewById(R.id.linearlayout_no_data);
		couponList = (ListView) findViewById(R.id.discount_list);
		swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
		addressTxt = (TextView) findViewById(R.id.txt_address);
		addressLayout = (LinearLayout) findViewById(R.id.llayout_address);
	}

	@Override
	protected void setAttribute() {
		btn_back.setOnClickListener(this);
		addressLayout.setOnClickListener(this);

		swipeLy.setListView(couponList);
		swipeLy.setOnRefreshListener(this);
		swipeLy.setOnLoadListener(this);
		couponAdapter = new NearbyCouponAdapter(this, coupoActivities);

		couponList.setAdapter(couponAdapter);
		couponList.setOnItemClickListener(this);

		showShopAddress(currentAddress);
		// The first load shows a progress dialog, while later refreshes and load-mores pass false.
		getConponDatas(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.llayout_address:
			Intent locationintent = new Intent(NearbyCouponsActivity.this, LocationActivity.class);
			startActivityForResult(locationintent, LOCATION_CITY_REQUESTCODE);
			break;
		default:
			break;
		}
	}

	private void getConponDatas(boolean showProgress) {
		// Without network, the flag and widgets are reset at once so no refresh or loading
		// indicator stays active.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			isReflesh = false;
			onLoadComplete();
		} else if (!isReflesh) {
			if (showProgress)
				showProgress("", getString(R.string.loading), true);
			isReflesh = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cityCode", currentAddress.getCityCode());
			params.put("myLatitude", currentAddress.getLat());
			params.put("myLongitude", currentAddress.getLon());
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);

			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this, "/merchant/getNearDiscountMerchants.do");

			LogUtil.e("com.velroza.kkmy", "params =" + params.toString());
			LogUtil.e("com.velroza.kkmy", HttpUrlConstant.getUrl(this, "/merchant/getNearDiscountMerchants.do", params));

			FastJsonRequest<NearbyCouponBean> request = new FastJsonRequest<NearbyCouponBean>(Request.Method.POST, url, NearbyCouponBean.class,
					new Response.Listener<NearbyCouponBean>() {
						@Override
						public void onResponse(NearbyCouponBean bean) {
							// getDataSuccess runs before the flag is cleared and onLoadComplete
							// runs, so the load-more decision sees the updated total and list
							// size.
							getDataSuccess(bean);
							isReflesh = false;
							dismissProgress();
							onLoadComplete();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isReflesh = false;
							dismissProgress();
							onLoadComplete();

							Toast.makeText(NearbyCouponsActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
						}
					});

			request.setParams(lastParams);
			executeRequest(request);
		}
	}

	private void getDataSuccess(NearbyCouponBean bean) {
		if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
			ArrayList<NeabyCoupoActivity> arrayList = bean.getBody().getResult().getDataList();
			if (arrayList != null) {
				// Page 1 replaces the list and later pages append to it. pageNo advances after
				// every successful reply, even when dataList is null. For example, with total 25
				// and pages of 10, 10 and 5 rows, the list reaches 25 after page 3 and
				// onLoadComplete turns load-more off.
				if (pageNo == 1) {
					coupoActivities.clear();
				}
				coupoActivities.addAll(arrayList);
			}
			// Total is refreshed on each successful reply, so a changed server count changes when
			// paging stops.
			total = bean.getBody().getResult().getTotal();
			pageNo++;
			couponAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(NearbyCouponsActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onRefresh() {
		// pageNo resets only when no request is pending, so a pull during a load-more leaves the
		// in-flight page number alone, and getConponDatas then ignores the pull.
		if (!isReflesh) {
			pageNo = 1;
		}
		getConponDatas(false);
	}

	@Override
	public void onLoadMore() {

		// With total 25 and 25 rows loaded, load-more only resets the widgets and sends nothing.
		if (total <= coupoActivities.size()) {
			onLoadComplete();
			return;
		}
		getConponDatas(false);
	}

	private void onLoadComplete() {
		swipeLy.setRefreshing(false);
		swipeLy.setLoading(false);
		// Load-more is enabled only while fewer rows are loaded than the server total. The empty
		// view appears whenever the list has no rows, including after a failed first load.
		if (total > coupoActivities.size()) {
			swipeLy.setCanLoadMore(true);
		} else {
			swipeLy.setCanLoadMore(false);
		}

		if (coupoActivities.size() == 0) {
			emptyLl.setVisibility(View.VISIBLE);
		} else {
			emptyLl.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DrugShopInfoActivity.intoActivity(this, coupoActivities.get(position).getMerchantId() + "");
	}

	private void showShopAddress(AddressBean bean) {
		// Falls back from title to snippet to address, and finally to a string built by
		// AndroidUtils.getAddressStr. A null bean leaves the text unchanged.
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getTitle())) {
				addressTxt.setText(bean.getTitle());
			} else if (!TextUtils.isEmpty(bean.getSnippet())) {
				addressTxt.setText(bean.getSnippet());
			} else if (!TextUtils.isEmpty(bean.getAddress())) {
				addressTxt.setText(bean.getAddress());
			} else {
				addressTxt.setText(AndroidUtils.getAddressStr(bean, false));
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result that carries an intent replaces the address. It is saved under
		// "shopping_" and shown before pageNo resets to 1 and the reload goes through the same
		// isReflesh guard.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOCATION_CITY_REQUESTCODE:
				if (data != null) {
					AddressBean address = (AddressBean) data.getSerializableExtra("address");
					addressPf.setAddress("shopping_", address);
					currentAddress = address;
					showShopAddress(currentAddress);
					pageNo = 1;
					getConponDatas(true);
				}
				break;
			default:
				break;
			}
		}
	}
}
