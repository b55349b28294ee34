/*
 * Shows a paginated list of suit items for the drug and merchant ids passed in the launching
 * Intent, fetching each page from a POST endpoint. Pull-to-refresh sets pageNo back to 1 and
 * reloads, while scrolling to the end asks for the next page until the list holds total rows.
 * isReflesh keeps at most one list request running at a time. The adapter reports row actions
 * through callback, which either adds a suit to the shopping cart or opens product details. When
 * the login or cart screens return, the cart badge count is updated.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.SuitInfo;
import com.velroza.kkmy.bean.SuitListBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.SuitListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.ShoppingCartView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 说明：套装列表界面
 */
public class SuitListActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,RefreshLayout.OnLoadListener{

	private Button backBtn;
	private ListView suitList;
	private RefreshLayout swipeLy;
	/**
	 * Rows shown by the list; it is cleared when page 1 arrives and appended to for every later
	 * page.
	 */
	private ArrayList<SuitInfo> suitDatas;
	//统计分页
	private int total = 0;
	/**
	 * True while a list request is outstanding; getSuitDatas does nothing while it is set, and the
	 * success, error and no-network paths all clear it.
	 */
	private boolean isReflesh = false;
	/**
	 * Both ids default to -1 when the Intent lacks the extra, and are sent unchanged with every
	 * list request.
	 */
	private int merchantId;
	private int drugId;
	private SuitListAdapter suitAdapter;
	private ShoppingCartView mShoppingCart;
	private UserInfoPreference userInfoPf;
	
	@Override
	protected void initData() {
		userInfoPf = new UserInfoPreference(this);
		suitDatas = new ArrayList<SuitInfo>();
		suitAdapter = new SuitListAdapter(this, suitDatas, callback);
		getBundle();
		// The first page is loaded with a progress dialog shown; refresh and load-more reuse the
		// same call without one.
		getSuitDatas(true);
	}

	
	public static void intoActivity(Context mContext, int drugId, int merchantId) {
		Intent intent = new Intent(mContext, SuitListActivity.class);
		intent.putExtra("drugId", drugId);
		intent.putExtra("merchantId", merchantId);
		mContext.startActivity(intent);
	}
	
	private void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			drugId = intent.getIntExtra("drugId", -1);
			merchantId = intent.getIntExtra("merchantId", -1);
		}
	}
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_suit_list);
		backBtn = (Button) findViewById(R.id.back_btn);
		suitList = (ListView) findViewById(R.id.list_suit);
		swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
		mShoppingCart = (ShoppingCartView) findViewById(R.id.shopping_cart);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		mShoppingCart.setOnClickListener(this);
		swipeLy.setListView(suitList);
		swipeLy.setOnRefreshListener(this);
		swipeLy.setOnLoadListener(this);
		// The footer is added before setAdapter and puts 48dp of blank space below the last row.
		suitList.addFooterView(getFootView());
		suitList.setAdapter(suitAdapter);
	}
	
	private View getFootView() {
		LinearLayout lLayout = new LinearLayout(this);
		lLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AndroidUtils.dip2px(SuitListActivity.this, 48.0F)));
		return lLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.shopping_cart:
			// Logged-in users open the cart with request code 3; others go to login with request
			// code 1, and onActivityResult refreshes the cart count for either code.
			if (userInfoPf.getLoginState()) {
				Intent shoppingCartIntent = new Intent(this, ShoppingCartActivity.class);
				startActivityForResult(shoppingCartIntent, 3);
			} else {
				Intent intent = new Intent(this, QuickLoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 说明：获取套装数据列表
	 * @param isNeedPro 是否需要显示progressDialog
	 */
	private void getSuitDatas(boolean isNeedPro) {
		if (!AndroidUtils.isNetworkAvailable(SuitListActivity.this)) {
			Toast.makeText(SuitListActivity.this, R.string.no_connector,
					Toast.LENGTH_SHORT).show();
			isReflesh = false;
			onLoadComplete();
			return;
		}
		// A call made while a request is running is dropped entirely rather than queued.
		if (!isReflesh) {
			if (isNeedPro) {
				showProgress("", getString(R.string.loading), true);
			}
			isReflesh = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("drugId", drugId);
			params.put("merchantId", merchantId);
			// pageNo is the next page to fetch; getDataSuccess advances it after each successful
			// response.
			params.put("pageNo", pageNo);
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(SuitListActivity.this, params);
			String url = HttpUrlConstant.getPostUrl(SuitListActivity.this, "/drug/getDrugSuitList.do");
			LogUtil.i("com.velroza.kkmy", "params =" + params.toString());
			LogUtil.i("com.velroza.kkmy", "套装列表：" + HttpUrlConstant.getUrl(SuitListActivity.this, "/drug/getDrugSuitList.do", params));
			executeRequest(new FastJsonRequest(1, url, SuitListBean.class, new Response.Listener<SuitListBean>() {

				@Override
				public void onResponse(SuitListBean response) {
					getDataSuccess(response);
					// onLoadComplete runs after getDataSuccess so it compares the updated total
					// with the updated list size.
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
					Toast.makeText(SuitListActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
				}
			}).setParams(lastParams));
		}
	}
	
	/**
	 * 说明：获取套装列表数据成功，更新列表
	 */
	private void getDataSuccess(SuitListBean suitListResult) {
		if (suitListResult != null
				&& suitListResult.getBody() != null
				&& "000000".equals(suitListResult
						.getBody().getCode())) {
			ArrayList<SuitInfo> cList = suitListResult.getBody().getResult().getDataList();
			// A null data list still updates total and advances pageNo.
			if (null != cList) {
				// Page 1 replaces the list, so a pull-to-refresh drops the old rows instead of
				// duplicating them.
				if (pageNo == 1) {// 刷新
					suitDatas.clear();
				}
				suitDatas.addAll(cList);
			}
			// If total is 25 and each page returns 10 rows, the list holds 20 after pages 1 and 2,
			// pageNo is 3 and load-more stays enabled; after page 3 it holds 25 and onLoadComplete
			// disables it.
			total = suitListResult.getBody().getResult().getTotal();
			pageNo++;
			suitAdapter.notifyDataSetChanged();
		} else {
			Toast
					.makeText(SuitListActivity.this, R.string.request_failed_string,
							Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRefresh() {
		// pageNo is reset only when no request is running; otherwise getSuitDatas ignores the call
		// and the running request continues.
		if (!isReflesh) {
			pageNo = 1;
		}
		getSuitDatas(false);
	}

	@Override
	public void onLoadMore() {
		// Once the list holds total rows or more, no request is sent and only the loading
		// indicator is stopped.
		if (total <= suitDatas.size()) {// 加载完成
			onLoadComplete();
		} else {
			getSuitDatas(false);
		}
	}
	
	/**
	 * 下拉加载更多完成
	 */
	private void onLoadComplete() {
		// Runs after every list attempt, whether it succeeded or failed, and stops both the
		// refresh and the load-more indicators.
		swipeLy.setRefreshing(false);
		swipeLy.setLoading(false);
		if (total > suitDatas.size()) { // 还可加载更多
			swipeLy.setCanLoadMore(true);
		} else { // 数据全部被加载，取消footView
			swipeLy.setCanLoadMore(false);
		}
	}
	
	
	/**
	 * 说明：添加到购物车
	 * @param drugId 套装id
	 */
	private void doAddToShoppingCartTask(int drugId) {
		showProgress(null, null, true);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		params.put("merchantId", merchantId);
		// The suit id is sent as nrId with a quantity of 1.
		params.put("nrId", drugId);
		params.put("num", 1);
		params.put("type", 2);
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synSingleShopCart1.do");
		executeRequest(new FastJsonRequest(1, url, BaseBean.class, new Response.Listener<BaseBean>() {

			@Override
			public void onResponse(BaseBean response) {
				// A non-success code shows the server's message; a failed request is handled by
				// the listener from getErrorListener.
				if ("000000".equals(response.getBody().getCode())) {
					mShoppingCart.playAnimation();
				} else {
					String message = response.getBody().getMessage();
					Toast.makeText(SuitListActivity.this, message, Toast.LENGTH_SHORT).show();
				}
				dismissProgress();
			}
		}, getErrorListener()).setParams(requestParams));
	}
	
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// For what 0, arg1 indexes suitDatas and that row's suit id is added to the cart, or
			// login opens first; for what 1, arg1 and obj go to the product details screen along
			// with merchantId.
			switch (msg.what) {
			case 0:
				if (userInfoPf.getLoginState()) {
					doAddToShoppingCartTask(suitDatas.get(msg.arg1).getSuitId());
				} else {
					Intent intent = new Intent(SuitListActivity.this, QuickLoginActivity.class);
					startActivityForResult(intent, 1);
				}
				break;
			case 1:
				ProductDetailsActivity.intoProductDetailsActivty(SuitListActivity.this, msg.arg1, merchantId, String.valueOf(msg.obj));
				break;
			default:
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both request codes read the count from MyApplication.userData, and only when the started
		// screen returned RESULT_OK.
		switch (requestCode) {
		case 1:
			if (Activity.RESULT_OK == resultCode) {
				int num = MyApplication.userData.getShopCartNum();
				mShoppingCart.setShoppingCartNum(num);
			}
			break;
		case 3:
			if (Activity.RESULT_OK == resultCode) {
				int num = MyApplication.userData.getShopCartNum();
				mShoppingCart.setShoppingCartNum(num);
			}
			break;
		default:
			break;
		}
	}

}
