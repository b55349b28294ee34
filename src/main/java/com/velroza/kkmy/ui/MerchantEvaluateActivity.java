/*
 * Shows a paged list of evaluations for one pharmacy, named by the "merchantId" Intent extra, with
 * pull-to-refresh, load-more and a per-item "useful" vote. doGetMerhantEvaluate posts the
 * inherited pageNo and pageSize and advances pageNo itself on success, so load-more only has to
 * call it again. onRefresh resets pageNo to 1 and sets isRefreshing, so the next success clears
 * dataList first. onLoad is the shared finishing step: it stops the indicators and enables
 * load-more only while total exceeds the loaded count. A vote updates one item's count locally
 * instead of reloading the list.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.GetMerchantEvaluatesBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MerchantEvaluateAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 药店评价
 * 
 */
public class MerchantEvaluateActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
		MerchantEvaluateAdapter.OnUserfulClickListener,
		View.OnClickListener {

	private ListView lv_evaluate;
	private Button btn_back;

	private ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate> dataList;
	/** 有用点击回调监听 */
	private MerchantEvaluateAdapter.OnUserfulClickListener listener;
	private MerchantEvaluateAdapter adapter;

	private RefreshLayout swipeLy;

	/**
	 * Evaluation count from the last successful response, compared with dataList.size() in
	 * onLoadMore and onLoad.
	 */
	private int total;

	private String merchantId;

	/**
	 * When true, the next successful response replaces dataList instead of appending to it; it
	 * starts true, so the first load begins from an empty list.
	 */
	private boolean isRefreshing = true;

	@Override
	protected void initData() {
		dataList = new ArrayList<GetMerchantEvaluatesBean.MerchantEvaluate>();
		// The activity itself is the adapter's useful-click callback, and those clicks arrive in
		// onUserfulClick.
		listener = this;
		adapter = new MerchantEvaluateAdapter(this, dataList, listener);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.merchantevaluate);
		lv_evaluate = (ListView) findViewById(R.id.lv_evaluate);
		btn_back = (Button) findViewById(R.id.btn_back);
		swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
	}

	@Override
	protected void setAttribute() {
		btn_back.setOnClickListener(this);
		lv_evaluate.setAdapter(adapter);
		swipeLy.setListView(lv_evaluate);
		swipeLy.setOnRefreshListener(this);
		swipeLy.setOnLoadListener(this);
		Intent intent = getIntent();
		if (intent != null) {
			// Without the extra, merchantId is null and is still sent as a parameter.
			merchantId = intent.getStringExtra("merchantId");
		}
		showProgress("", "", true);
		doGetMerhantEvaluate();
	}

	/** 获取药店评价列表 */
	private void doGetMerhantEvaluate() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("merchantId", merchantId);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		String postUrl = HttpUrlConstant
				.getPostUrl(this, "/merchant/getMerhantEvaluates.do");

		// Logs the full URL with its parameters; the request itself posts the parameters built by
		// NetworkUtil to postUrl.
		Log.i("com.velroza.kkmy.MerchantEvaluateActivity", "获取药店评价列表url:"
                + HttpUrlConstant.getUrl(this, "/merchant/getMerhantEvaluates.do", params));

		executeRequest((new FastJsonRequest<GetMerchantEvaluatesBean>(
				Request.Method.POST, postUrl, GetMerchantEvaluatesBean.class,
				new Response.Listener<GetMerchantEvaluatesBean>() {

					@Override
					public void onResponse(GetMerchantEvaluatesBean bean) {
						if (bean.getBody().getCode().equals("000000")) {
							GetMerchantEvaluatesBean.Result result = bean.getBody().getResult();
							// A success with no result stops the indicators and the progress
							// dialog but leaves the list, total and pageNo unchanged.
							if (result == null) {
								onLoad();
								dismissProgress();
								return;
							}
							if (isRefreshing) {
								dataList.clear();
							}
							total = result.getTotal();
							dataList.addAll(result.getDataList());
							adapter.notifyDataSetChanged();
							// pageNo now points at the next page to fetch. For example, after page
							// 1 loads pageNo is 2 and load-more requests page 2; a failed request
							// leaves pageNo as it was, so a retry asks for the same page.
							pageNo++;
							onLoad();
						} else {
							onLoad();
							Toast.makeText(MerchantEvaluateActivity.this,
									bean.getBody().getMessage(),
									Toast.LENGTH_SHORT).show();
						}
						dismissProgress();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						onLoad();
						dismissProgress();
						Toast.makeText(MerchantEvaluateActivity.this,
								R.string.error_data_string, Toast.LENGTH_SHORT)
								.show();
					}
				})).setParams(NetworkUtil.generaterPostRequestParams(this, params)));

	}

	/**
	 * 药店评价有用点赞
	 * 
	 * @param id
	 *            药店评价id
	 */
	private void doPlusUserful(final int id, final int position) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// Logged-in users vote with their user id and others with the device IMEI.
		UserInfoPreference userInfoPf = new UserInfoPreference(this);
		if (userInfoPf.getLoginState()) {
			params.put("userId", userInfoPf.getUserID());
		} else {
			params.put("userId", AndroidUtils.getImei(this));
		}

		String postUrl = HttpUrlConstant.getPostUrl(this,
				"/merchant/plusMerchantUseful.do");

		Log.i("com.velroza.kkmy.MerchantEvaluateActivity", "药店内容评价点赞url:"
                + HttpUrlConstant.getUrl(this, "/merchant/plusMerchantUseful.do", params));

		executeRequest(new FastJsonRequest<BaseBean>(Request.Method.POST, postUrl,
				BaseBean.class, new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean bean) {
						if (bean.getBody().getCode().equals("000000")) {
							Toast.makeText(MerchantEvaluateActivity.this,
									R.string.dianzan_success_string,
									Toast.LENGTH_SHORT).show();
							// The count is raised by one locally at position, which must still
							// index the same item when the response arrives.
							int num = dataList.get(position).getEffectiveNum();
							dataList.get(position).setEffectiveNum(num + 1);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MerchantEvaluateActivity.this,
									bean.getBody().getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(MerchantEvaluateActivity.this,
								R.string.dianzan_failed_string,
								Toast.LENGTH_SHORT).show();
					}
				}).setParams(NetworkUtil.generaterPostRequestParams(this, params)));

	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		pageNo = 1;
		doGetMerhantEvaluate();
	}

	@Override
	public void onLoadMore() {
		// More is requested only while fewer entries are loaded than total; with 10 of 10 loaded,
		// it just calls onLoad.
		if (dataList.size() < total) {
			isRefreshing = false;
			this.doGetMerhantEvaluate();
		} else {
			onLoad();
		}
	}

	/**
	 * Called on every outcome of a list request, so the refresh and load indicators do not stay
	 * spinning.
	 */
	private void onLoad() {
		swipeLy.setRefreshing(false);
		swipeLy.setLoading(false);
		if (total > dataList.size()) {
			swipeLy.setCanLoadMore(true);
		} else {
			swipeLy.setCanLoadMore(false);
		}
	}

	@Override
	public void onUserfulClick(int id, int positon) {
		doPlusUserful(id, positon);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Reports RESULT_OK to the caller from both the back button and the system back key.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

}
