/*
 * Shows the signed-in user's services in two tabs, immediate services and reserved services, each
 * with its own list, adapter, total, page index and refresh flag. Every request goes through
 * getMyServiceList, which chooses a listener by service category. Each listener turns the outcome
 * into a message for myServiceHandler, and handleMessage then updates the matching list and views.
 * Pull-to-refresh resets the page to 0 and marks the list to be cleared when results arrive.
 * Load-more asks for the next page only while the server total exceeds the rows held. setAttribute
 * relies on the adapters built in initData and the views found in initView.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MyServicesAdpter;
import com.velroza.kkmy.bean.MyServicesBean;
import com.velroza.kkmy.bean.MyServicesBean.Body.Result.UserServices;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.MyServicesTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MyServicesActivity extends BaseActivityGroup implements TabHost.OnTabChangeListener {
	private TabHost tabHost;
	private UpRefreshListView promptly_listview, reserve_listview;
	private LinearLayout promptly_ll, reserve_ll;
	private View promptly_process, reserve_process;
	private ViewStub promptly_empty, reserve_empty;
	private TextView promptly_tv, reserve_tv, promptly_line, reserve_line;
	private MyServicesAdpter promptly_adpter, reserve_adpter;
	/**
	 * Index of the tab to open, read from the "tab_index" extra; it stays 0 when the intent
	 * carries no extras.
	 */
	private int currentTab;
	private boolean isFirst = true;

	List<UserServices> promptly_list = null;
	List<UserServices> reserve_list = null;
	/**
	 * Last total reported by the server for this tab; onMore compares it with the list size to
	 * decide whether another page exists.
	 */
	private int promptly_total;
	/**
	 * Zero-based page index, advanced by onMore and moved back by one when a request fails.
	 */
	private int promptly_pageNo = 0;
	/**
	 * Page size sent with every request; with 8 per page, a total of 20 is covered by pages 0, 1
	 * and 2.
	 */
	private int pageCount = 8;
	/**
	 * Set by pull-to-refresh so the next successful result clears the list before appending; the
	 * old rows stay visible until then.
	 */
	private boolean promptly_isRefreshing = false;

	private int reserve_total;
	private int reserve_pageNo = 0;
	private boolean reserve_isRefreshing = false;

	private KkmyParameters params;

	/**
	 * Codes 1 and 2 carry immediate-service outcomes and codes 3 and 4 reserved-service outcomes,
	 * so each result reaches the right list.
	 */
	private static final int GET_PROSERVICE_SUCCESS = 1;
	private static final int GET_PROSERVICE_FAILED = 2;
	private static final int GET_RESSERVICE_SUCCESS = 3;
	private static final int GET_RESSERVICE_FAILED = 4;

	/**
	 * Its callbacks only post messages, so every list and view change for the immediate tab
	 * happens inside handleMessage.
	 */
	private KkmyRequestListener<MyServicesBean> promptly_requestListener = new KkmyRequestListener<MyServicesBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			dismissProgress();
			if (e == null) {
				myServiceHandler.obtainMessage(GET_PROSERVICE_FAILED, getString(R.string.submit_failed)).sendToTarget();
			} else {
				// Exception codes 1 to 4 show the exception's own error text; a null exception or
				// any other code falls back to the submit_failed string.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					myServiceHandler.obtainMessage(GET_PROSERVICE_FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					myServiceHandler.obtainMessage(GET_PROSERVICE_FAILED, getString(R.string.submit_failed)).sendToTarget();
				}
			}
		}

		@Override
		public void OnPaserComplete(MyServicesBean result) {
			dismissProgress();
			try {
				// Success only when the body code, turned into a string, equals "000000"; any
				// other code shows the server's message, and an exception while reading the body
				// falls back to submit_failed.
				if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
					myServiceHandler.obtainMessage(GET_PROSERVICE_SUCCESS, result).sendToTarget();
				} else {
					myServiceHandler.obtainMessage(GET_PROSERVICE_FAILED, result.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				myServiceHandler.obtainMessage(GET_PROSERVICE_FAILED, getString(R.string.submit_failed)).sendToTarget();
			}
		}
	};

	/**
	 * Same handling as the immediate listener, but it posts codes 3 and 4 so results land in the
	 * reserved list.
	 */
	private KkmyRequestListener<MyServicesBean> reserve_requestListener = new KkmyRequestListener<MyServicesBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			dismissProgress();
			if (e == null) {
				myServiceHandler.obtainMessage(GET_RESSERVICE_FAILED, getString(R.string.submit_failed)).sendToTarget();
			} else {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					myServiceHandler.obtainMessage(GET_RESSERVICE_FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					myServiceHandler.obtainMessage(GET_RESSERVICE_FAILED, getString(R.string.submit_failed)).sendToTarget();
				}
			}
		}

		@Override
		public void OnPaserComplete(MyServicesBean result) {
			dismissProgress();
			try {
				if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
					myServiceHandler.obtainMessage(GET_RESSERVICE_SUCCESS, result).sendToTarget();
				} else {
					myServiceHandler.obtainMessage(GET_RESSERVICE_FAILED, result.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				myServiceHandler.obtainMessage(GET_RESSERVICE_FAILED, getString(R.string.submit_failed)).sendToTarget();
			}
		}
	};

	/**
	 * Created with no Looper argument, so it is bound to the Looper of the thread that constructs
	 * the activity.
	 */
	private Handler myServiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				dismissProgress();
				return;
			}
			Object obj = msg.obj;
			MyServicesBean result = null;
			switch (msg.what) {
			case GET_PROSERVICE_SUCCESS:
				dismissProgress();
				promptly_process.setVisibility(View.GONE);
				promptly_listview.hideAutoLoadFooterView();
				promptly_listview.onRefreshComplete();
				// 如果是刷新获取的数据，当前链表就先清除数据
				if (promptly_isRefreshing) {
					promptly_list.clear();
					promptly_isRefreshing = false;
				}
				result = (MyServicesBean) obj;
				if (result != null) {
					// The total arrives as a string and must be numeric for Integer.parseInt.
					promptly_total = Integer.parseInt(result.getBody().getResult().getTotal());
					List<UserServices> proList = result.getBody().getResult().getUserServices();
					// A null or empty page adds nothing, but the adapter is still notified so the
					// empty view can show.
					if ((proList != null) && (proList.size() > 0)) {
						promptly_list.addAll(proList);
					}
					promptly_adpter.notifyDataSetChanged();
				}

				break;
			case GET_PROSERVICE_FAILED:
				dismissProgress();
				promptly_isRefreshing = false;
				// Undoes the increment made by onMore, so the next load-more asks for the same
				// page again: page 2 fails, the index drops to 1, and the next onMore requests 2.
				// The guard keeps a failed first page at 0.
				if (promptly_pageNo > 0) {
					promptly_pageNo--;
				}
				promptly_process.setVisibility(View.GONE);
				promptly_listview.hideAutoLoadFooterView();
				promptly_listview.onRefreshComplete();
				promptly_adpter.notifyDataSetChanged();
				// obj is the message string here; a null server message prints as "null".
				Toast.makeText(MyServicesActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
			case GET_RESSERVICE_SUCCESS:
				dismissProgress();
				reserve_process.setVisibility(View.GONE);
				reserve_listview.hideAutoLoadFooterView();
				reserve_listview.onRefreshComplete();
				// Same clear-on-refresh rule as the immediate list.
				if (reserve_isRefreshing) {
					reserve_list.clear();
					reserve_isRefreshing = false;
				}
				result = (MyServicesBean) obj;
				if (result != null) {
					reserve_total = Integer.parseInt(result.getBody().getResult().getTotal());
					List<UserServices> reserveList = result.getBody().getResult().getUserServices();
					if ((reserveList != null) && (reserveList.size() > 0)) {
						reserve_list.addAll(reserveList);
					}
					reserve_adpter.notifyDataSetChanged();
				}
				break;
			case GET_RESSERVICE_FAILED:
				dismissProgress();
				reserve_isRefreshing = false;
				if (reserve_pageNo > 0) {
					reserve_pageNo--;
				}
				reserve_process.setVisibility(View.GONE);
				reserve_listview.hideAutoLoadFooterView();
				reserve_listview.onRefreshComplete();
				reserve_adpter.notifyDataSetChanged();
				Toast.makeText(MyServicesActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				break;
			}

		}

	};

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// getIntExtra is read only when extras exist; otherwise currentTab keeps its default of 0.
		if (intent.getExtras() != null) {
			currentTab = intent.getIntExtra("tab_index", 0);
		}
		// One parameter object is shared by all requests and cleared before each use.
		params = new KkmyParameters();
		promptly_list = new ArrayList<UserServices>();
		reserve_list = new ArrayList<UserServices>();
		promptly_adpter = new MyServicesAdpter(MyServicesActivity.this, promptly_list);
		reserve_adpter = new MyServicesAdpter(MyServicesActivity.this, reserve_list);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.my_services);
		tabHost = (TabHost) findViewById(R.id.published_tabhost);
		tabHost.setup();
		promptly_listview = (UpRefreshListView) findViewById(R.id.promptly_lv);
		reserve_listview = (UpRefreshListView) findViewById(R.id.reserve_lv);
		promptly_ll = (LinearLayout) findViewById(R.id.promptly_ll);
		promptly_process = (View) findViewById(R.id.promptly_process);
		promptly_empty = (ViewStub) findViewById(R.id.promptly_empty);
		reserve_ll = (LinearLayout) findViewById(R.id.reserve_ll);
		reserve_process = (View) findViewById(R.id.reserve_process);
		reserve_empty = (ViewStub) findViewById(R.id.reserve_empty);

		// The layout is inflated once per tab so each tab owns its own title and underline views.
		View mytasksTabspec1 = LayoutInflater.from(this).inflate(R.layout.myservice_tabspec, null);
		View mytasksTabspec2 = LayoutInflater.from(this).inflate(R.layout.myservice_tabspec, null);
		promptly_tv = (TextView) mytasksTabspec1.findViewById(R.id.myService_tabspec_title);
		reserve_tv = (TextView) mytasksTabspec2.findViewById(R.id.myService_tabspec_title);
		promptly_line = (TextView) mytasksTabspec1.findViewById(R.id.myService_tabspec_line);
		reserve_line = (TextView) mytasksTabspec2.findViewById(R.id.myService_tabspec_line);
		// Tab ids "0" and "1" are parsed back to indices in onTabChanged, so they must stay
		// numeric.
		tabHost.addTab(tabHost.newTabSpec("0").setIndicator(mytasksTabspec1).setContent(R.id.promptly_ll));
		tabHost.addTab(tabHost.newTabSpec("1").setIndicator(mytasksTabspec2).setContent(R.id.reserve_ll));
	}

	@Override
	protected void setAttribute() {
		// The listener must be set before setCurrentTab. TabHost calls it only when the index
		// changes, so opening on tab 1 goes through onTabChanged, which styles the tab and loads
		// its data.
		tabHost.setOnTabChangedListener(this);
		promptly_tv.setText(getResources().getString(R.string.immediateservice));
		reserve_tv.setText(getResources().getString(R.string.beforehandservice));
		// Styles tab 0 as selected at the start; a switch to tab 1 is restyled by tabSpecChange.
		promptly_tv.setTextColor(Color.parseColor("#006d54"));
		reserve_line.setVisibility(View.GONE);
		tabHost.setCurrentTab(currentTab);
		promptly_listview.setAdapter(promptly_adpter);
		reserve_listview.setAdapter(reserve_adpter);
		// The list views show these stubs while their adapters are empty.
		promptly_listview.setEmptyView(promptly_empty);
		reserve_listview.setEmptyView(reserve_empty);

		// 及时服务链表
		promptly_listview.setItemsCanFocus(false);
		promptly_listview.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {

			/**
			 * 下拉刷新数据
			 */
			@Override
			public void onRefresh() {
				promptly_isRefreshing = true;
				promptly_pageNo = 0;
				getMyServiceList(0, promptly_pageNo);
			}
		});
		promptly_listview.setonMoreListener(new UpRefreshListView.onMoreListener() {

			@Override
			public void onMore() {
				// Asks for more only while rows remain: with a total of 20 and 16 rows held, page
				// 2 is requested; at 20 rows nothing happens.
				if (promptly_total > promptly_list.size()) {
					promptly_pageNo++;
					promptly_listview.addAutoLoadFooterView(MyServicesActivity.this);
					getMyServiceList(0, promptly_pageNo);
				}
			}

		});

		// 预约服务链表
		reserve_listview.setItemsCanFocus(false);
		reserve_listview.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {

			/**
			 * 下拉刷新数据
			 */
			@Override
			public void onRefresh() {
				reserve_isRefreshing = true;
				reserve_pageNo = 0;
				getMyServiceList(1, reserve_pageNo);
			}
		});
		reserve_listview.setonMoreListener(new UpRefreshListView.onMoreListener() {

			@Override
			public void onMore() {
				if (reserve_total > reserve_list.size()) {
					reserve_pageNo++;
					reserve_listview.addAutoLoadFooterView(MyServicesActivity.this);
					getMyServiceList(1, reserve_pageNo);
				}
			}

		});
		// Tab 0 is already current after addTab, so setCurrentTab(0) fires no change event and the
		// first page has to be loaded here.
		if (currentTab == 0) {
			getMyServiceList(currentTab, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen with a custom exit animation; all other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MyServicesActivity.this.finish();
			overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public void onTabChanged(String tabId) {
		Log.e("xx", "onTabChanged " + tabId);
		// Each switch restyles the tabs and reloads the chosen tab from page 0, discarding what it
		// held before.
		int tab_index = Integer.parseInt(tabId);
		tabSpecChange(tab_index);
		if (tab_index == 0) {
			promptly_list.clear();
			promptly_adpter.notifyDataSetChanged();
			promptly_pageNo = 0;
			// The progress view stays visible until handleMessage hides it on success or failure.
			promptly_process.setVisibility(View.VISIBLE);
		} else if (tab_index == 1) {
			reserve_list.clear();
			reserve_adpter.notifyDataSetChanged();
			reserve_pageNo = 0;
			reserve_process.setVisibility(View.VISIBLE);
		}
		getMyServiceList(tab_index, 0);
	}

	private void tabSpecChange(int current_index) {
		// Any index other than 0 highlights the reserved tab.
		if (current_index == 0) {
			promptly_tv.setTextColor(Color.parseColor("#006d54"));
			promptly_line.setVisibility(View.VISIBLE);
			reserve_tv.setTextColor(Color.BLACK);
			reserve_line.setVisibility(View.GONE);
		} else {
			reserve_tv.setTextColor(Color.parseColor("#006d54"));
			reserve_line.setVisibility(View.VISIBLE);
			promptly_tv.setTextColor(Color.BLACK);
			promptly_line.setVisibility(View.GONE);
		}

	}

	/**
	 * 
	 * @param serviceCator
	 *            服务类型 0 及时服务 1预约服务
	 * @param pageNo
	 *            页索引 从0开始
	 */
	private void getMyServiceList(int serviceCator, int pageNo) {
		// A new task is built for each call; clearing params keeps keys from an earlier request
		// out of this one.
		MyServicesTask task = new MyServicesTask();
		params.clear();
		params.add("userId", AndroidUtils.getLoginUserID(MyServicesActivity.this));
		params.add("serviceCator", String.valueOf(serviceCator));
		params.add("pageNo", String.valueOf(pageNo));
		params.add("pageCount", String.valueOf(pageCount));

		// Category 0 is routed to the immediate listener and any other value to the reserved
		// listener, which decides which message codes the result produces.
		if (serviceCator == 0) {
			task.request(this, KkmyServerConstant.getMyServiceListURL(), "JSON", params, promptly_requestListener);
		} else {
			task.request(this, KkmyServerConstant.getMyServiceListURL(), "JSON", params, reserve_requestListener);
		}
	}
}
