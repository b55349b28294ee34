/*
 * Loads a paged list of nearby coupons into a pull-to-refresh list. onAttach creates the reusable
 * parameter map and the location preference; onCreateView reads the sort clause, resets paging and
 * sends the first request. Each request carries the login account, the location, the region, city
 * and province codes and the current page. A successful page either replaces the list on refresh
 * or is appended on load more, and it advances pageNo. onLoad stops both indicators and allows
 * load more only while fewer items are held than the server total, while onRefresh and onLoadMore
 * steer the shared pageNo, total and isRefreshing state.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DiscountAroundBean;
import com.velroza.kkmy.db.DBManager;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.ui.adapter.DiscountAroundAdapter;
import com.velroza.kkmy.ui.pulltoreflesh.XListView;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description : 领券
 */
public class DiscountAroundFragment extends Fragment implements XListView.IXListViewListener {

	/**
	 * pageNo starts at 1 and only advances after a successful non-empty page. total holds the
	 * server's item count and is compared with dataList's size to decide whether more pages exist.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private int total = 0;

	private DiscountAroundAdapter adAroundAdapter;
	private Activity activity;
	private XListView upRefreshListView;
	private EmptyDataLayout linearlayout_no_data;
	private LinearLayout progressLayout;
	/**
	 * The adapter receives this same list, so every change here needs notifyDataSetChanged to show
	 * up.
	 */
	private ArrayList<DiscountAroundBean.Body.Result.DiscountBean> dataList = new ArrayList<DiscountAroundBean.Body.Result.DiscountBean>();
	private String orderByClause;
	/**
	 * Starts true so the first response replaces the list rather than appending to it; onLoadMore
	 * sets it false and onRefresh sets it back.
	 */
	private boolean isRefreshing = true;
	private Map<String, Object> params;
	private LocationPreference locationPreference;

	@Override
	public void onAttach(Activity activity) {
		// Runs before onCreateView, so the parameter map and location preference exist when the
		// first request is built.
		this.activity = activity;
		initData();
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.discount_around_fragment, null);
		Bundle bundle = getArguments();
		if (bundle != null) {
			orderByClause = bundle.getString("orderByClause");
		}

		// Paging is reset before setAttribute, which sends the first request using pageNo.
		resetData();
		initView(view);
		setAttribute();
		return view;
	}

	// 更新数据
	public void resetData() {
		pageNo = 1;
		total = 0;
		dataList.clear();
	}

	private void initData() {
		params = new HashMap<String, Object>();
		locationPreference = new LocationPreference(activity);
	}

	private void initView(View view) {
		upRefreshListView = (XListView) view.findViewById(R.id.upRefreshListView);
		progressLayout = (LinearLayout) view.findViewById(R.id.reserve_process);// 请求服务器之前，进度条
		linearlayout_no_data = (EmptyDataLayout) view.findViewById(R.id.linearlayout_no_data);
	}

	private void setAttribute() {
		adAroundAdapter = new DiscountAroundAdapter(activity, dataList);

		upRefreshListView.setAdapter(adAroundAdapter);
		upRefreshListView.setXListViewListener(this);
		// Load more stays off until onLoad has a server total to compare with.
		upRefreshListView.setPullLoadEnable(false);

		doGetAroundCouponList();
	}

	private void dismissProgressDialog() {
		progressLayout.setVisibility(View.GONE);
	}

	private void doGetAroundCouponList() {
		params.put("account", AndroidUtils.getLoginUserNo(activity));
		params.put("longitude", locationPreference.getLocationLon());
		params.put("latitude", locationPreference.getLocationLat());

		// 判断是否是专区，专区传递额外参数regionCode
		String areadCode = locationPreference.getLocationAreaCode();
		String cityCode = locationPreference.getLocationCityCode();
		// regionCode is sent only for a non-empty area code that differs from the city code; an
		// area code equal to the city code sends none.
		if (!TextUtils.isEmpty(areadCode) && !areadCode.equals(cityCode)) {
			params.put("regionCode", areadCode);
		}
		// 获取省份code
		params.put("cityCode", cityCode);
		// Everything from the database lookup to sending the request, including the offline
		// branch, runs only while the fragment is added; otherwise the call does nothing.
		if (isAdded()) {
			DBManager manager = new DBManager(getActivity());
			// The province code is found in two steps: the city code gives its parent id, and that
			// id gives the parent's address code.
			int parentId = manager.getParentId(cityCode);
			String provinceCode = manager.getAddrCode(parentId);

		
		params.put("provinceCode", provinceCode);
		params.put("orderByClause", orderByClause);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);

		if (AndroidUtils.isNetworkAvailable(activity)) {
			String postUrl = HttpUrlConstant.getPostUrl(getActivity(), "/coupon/getAroundCouponList.do");
			RequestManager.getInstance().addRequest(
					new FastJsonRequest<DiscountAroundBean>(1, postUrl, DiscountAroundBean.class, new Response.Listener<DiscountAroundBean>() {

						@Override
						public void onResponse(DiscountAroundBean response) {

							dismissProgressDialog();

							// Any other code leaves the list unchanged but still reaches onLoad
							// below, so the indicators stop.
							if ("000000".equals(response.getBody().getCode())) {

								DiscountAroundBean.Body.Result result = response.getBody().getResult();

								// Stops the refresh or load-more indicator before returning.
								if (null == result) {
									onLoad();
									return;
								}

								// 获取服务器数据总条数
								total = TextUtils.isEmpty(result.getTotal()) ? 0 : Integer.parseInt(result.getTotal());
								// An empty result shows the empty view, clears the old items and
								// stops the indicators.
								if (total == 0) {
									linearlayout_no_data.setVisibility(View.VISIBLE);
									dataList.clear();
									adAroundAdapter.notifyDataSetChanged();
									onLoad();
									return;
								}
								linearlayout_no_data.setVisibility(View.GONE);
								// 页数加1
								pageNo++;
								if (isRefreshing) {
									dataList.clear();
								}

								// A null page adds nothing.
								if (result.getDataList() != null) {
									dataList.addAll(result.getDataList());
								}

								adAroundAdapter.notifyDataSetChanged();

							}
							onLoad();

						}
					}, getErrorListener()).setParams(NetworkUtil.generaterPostRequestParams(getActivity(), params)), "getAroundCoupon");

		} else {
			if (isAdded()) {
				Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_LONG).show();
			}
			dismissProgressDialog();
			onLoad();
		}
		}
	}
	
	protected Response.ErrorListener getErrorListener() {
		return (new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismissProgressDialog();
				onLoad();
				String message = RequestManager.getInstance().getMessage(error);
				if (isAdded()) {
					Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void onLoad() {
		upRefreshListView.stopRefresh();
		upRefreshListView.stopLoadMore();
		// Load more is enabled on any mismatch. With total 45 and 40 items held it stays on, and
		// at 45 items it turns off.
		if (total == dataList.size()) {
			upRefreshListView.setPullLoadEnable(false);
		} else {
			upRefreshListView.setPullLoadEnable(true);
		}
	}

	@Override
	public void onRefresh() {
		// dataList is not cleared here, so the old items stay visible until the refreshed first
		// page replaces them.
		pageNo = 1;
		total = 0;
		isRefreshing = true;
		doGetAroundCouponList();
	}

	@Override
	public void onLoadMore() {
		// When every item is already held, no request is sent and onLoad only stops the indicator.
		if (total > dataList.size()) {
			isRefreshing = false;
			doGetAroundCouponList();
		} else {
			onLoad();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		RequestManager.getInstance().cancelAll(this);
	}
}
