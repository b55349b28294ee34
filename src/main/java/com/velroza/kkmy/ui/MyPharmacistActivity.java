/*
 * Shows the logged-in user's pharmacists as a paged pull-to-refresh list. getMyPharmacists posts
 * the user id and the current page number. On success, DataSuccessed replaces or appends rows,
 * stores the server total and advances pageNo. Both response paths then call onLoadComplete, which
 * stops the list spinners, enables load-more only while rows are missing, and toggles the
 * empty-state layout. isReflesh keeps a second request from starting while one is in flight.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MyPharmacistBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MyPharmacistAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.XListView;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 我的药师
 * 
 */
public class MyPharmacistActivity extends  BaseActivity  implements View.OnClickListener, XListView.IXListViewListener {
	public final static String TAG = "MyPharmacistActivity";
	Button returnBtn;
	TextView title_txt;
	XListView mlistview;
	/**
	 * The adapter is given this list and reads it directly, so rows are changed in place and then
	 * announced with notifyDataSetChanged.
	 */
	List<MyPharmacistBean.Pharmacist> listDatas = new ArrayList<MyPharmacistBean.Pharmacist>();
	MyPharmacistAdapter listAdapter;
	UserInfoPreference userInfoPreference;
	private EmptyDataLayout emptyLl;
	@Override
	protected void initData() {
		userInfoPreference = new UserInfoPreference(this);
	}
	/**
	 * This is the server's total row count, compared with the loaded row count to decide whether
	 * more pages exist.
	 */
	private int total=0;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_mypharmacist);
		returnBtn = (Button) findViewById(R.id.back_hd);
		title_txt = (TextView) findViewById(R.id.title_txt);
		emptyLl = (EmptyDataLayout) findViewById(R.id.empty_ll);
		mlistview = (XListView) findViewById(R.id.activity_mypharmacist_listview);

		listAdapter = new MyPharmacistAdapter(this, listDatas);
		mlistview.setAdapter(listAdapter);
		// Load-more stays off until a response shows that the total is larger than the rows
		// loaded.
		mlistview.setPullLoadEnable(false);
		mlistview.setAutoLoadEnable(true);
	}

	@Override
	protected void setAttribute() {
		returnBtn.setOnClickListener(this);
		title_txt.setText(R.string.mypharmacist);
		mlistview.setXListViewListener(this);
		((TextView)emptyLl.findViewById(R.id.tv_line_1)).setText(getString(R.string.nopharmacist));
		((TextView)emptyLl.findViewById(R.id.tv_line_2)).setText(getString(R.string.nopharmacist_01));
		// The first page is loaded with a progress dialog; refresh and load-more pass false
		// instead.
		getMyPharmacists(true);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_hd:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * This is set just before a request is sent and cleared in both the success and error
	 * listeners.
	 */
	private boolean isReflesh=false;
	public void getMyPharmacists(boolean isProgressShow) {
		if (!AndroidUtils.isNetworkAvailable(MyPharmacistActivity.this)) {
			Toast.makeText(MyPharmacistActivity.this, R.string.no_connector, Toast.LENGTH_LONG).show();
			return;
		}
		// A call made while a request is in flight returns without calling onLoadComplete; the
		// running request will finish the spinners.
		if(isReflesh){
			return;
		}
		if(isProgressShow){
			showProgress(null, null, true);
		}
		isReflesh=true;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPreference.getUserID());
		params.put("pageNo", pageNo);
		final Map<String, String> lastParams = NetworkUtil
				.generaterPostRequestParams(MyPharmacistActivity.this, params);
		String url = HttpUrlConstant.getPostUrl(
				MyPharmacistActivity.this,
				"/merchantStaff/getMyPharmacist.do");
		LogUtil.e(TAG, "获取我的药师列表接口URL:" + url);
		LogUtil.e(TAG, "获取我的药师列表接口参数:" + params);
		FastJsonRequest<MyPharmacistBean> request = new FastJsonRequest<MyPharmacistBean>(
				Request.Method.POST, url, MyPharmacistBean.class,
				new Response.Listener<MyPharmacistBean>() {
					@Override
					public void onResponse(MyPharmacistBean response) {
						LogUtil.e(TAG, "获取我的药师列表接口成功返回结果：" + response);
						// The order matters: DataSuccessed updates the rows and total before
						// onLoadComplete reads them.
						DataSuccessed(response);
						dismissProgress();
						onLoadComplete();
						isReflesh=false;
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, "获取我的药师列表接口失败返回结果：" + error);
						Toast.makeText(MyPharmacistActivity.this,
								getString(R.string.error_data_string),
								Toast.LENGTH_SHORT).show();
						dismissProgress();
						onLoadComplete();
						isReflesh=false;
					}
				}).setParams(lastParams);
		executeRequest(request, null);
	}


	/**
	 * 处理接口返回的数据
	 * 
	 * @param bean
	 *            接口返回实体bean
	 */
	public void DataSuccessed(MyPharmacistBean bean) {
		// For a failure code, the rows, total and pageNo stay as they were, so the same page is
		// asked for again next time.
		if (bean == null || bean.getBody() == null
				|| !"000000".equals(bean.getBody().getCode())) {
			Toast.makeText(MyPharmacistActivity.this,
					R.string.request_failed_string, Toast.LENGTH_SHORT).show();
			return;
		}
		List<MyPharmacistBean.Pharmacist> arrayList = bean.getBody().getResult().getDataList();
		// A null data list adds no rows, but the total is still updated and pageNo still advances.
		if (arrayList != null) {
			// Page 1 replaces the rows, while later pages append. For example, 10 rows on page 1
			// give 10 rows and pageNo 2, and the next load-more gives 20 rows and pageNo 3.
			if (pageNo == 1) {
				listDatas.clear();
			}
			listDatas.addAll(arrayList);
		}
		total = bean.getBody().getResult().getTotal();
		pageNo++;
		listAdapter.notifyDataSetChanged();
	}

	private void onLoadComplete() {
		mlistview.stopRefresh();
		mlistview.stopLoadMore();
		// For example, a total of 25 with 20 rows loaded enables load-more, while 25 of 25
		// disables it.
		if (total > listDatas.size())
			mlistview.setPullLoadEnable(true);
		else
			mlistview.setPullLoadEnable(false);
		if (listDatas.size() == 0) {
			emptyLl.setVisibility(View.VISIBLE);
		} else {
			emptyLl.setVisibility(View.GONE);
		}
	}
	@Override
	public void onRefresh() {
		// Reset to the first page so DataSuccessed clears the old rows before adding new ones;
		// while a request is in flight nothing is sent and pageNo is left as it is.
		if(!isReflesh){
			pageNo = 1;
		}
		getMyPharmacists(false);
	}
	@Override
	public void onLoadMore() {
		// Once every row is loaded, no request is sent and only the footer is stopped.
		if(total>listDatas.size()){
		    getMyPharmacists(false);
		}else {
			onLoadComplete();
		}
	}
}
