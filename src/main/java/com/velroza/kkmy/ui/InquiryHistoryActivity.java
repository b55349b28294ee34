/*
 * Shows the signed-in user's consultation history as a paged pull-to-refresh list, where a
 * long-press menu deletes a row and a tap opens a detail screen. getConsultList posts userId,
 * pageNo and pageSize. getDataSuccess merges the response, and onLoadComplete then sets the
 * refresh spinner, the load-more flag and the empty view from total and the list size. The
 * isReflesh flag lets only one list request run at a time, and pageNo is reset to 1 before each
 * full reload. A delete goes through deleteConsult and deleteSuccess, which trims the row locally
 * and reloads; a matching broadcast also triggers a full reload through the handler field.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.ConsultListBean;
import com.velroza.kkmy.ui.adapter.ConsultListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LongClickMenuDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 咨询历史列表
 */
public class InquiryHistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, LongClickMenuDialog.OnMenuItemClick {
	/**
	 * Both handlers use msg.what 0: the adapter callback reads it as delete the row at arg1, and
	 * the broadcast handler reads it as reload the list.
	 */
	private final static int REFLESH_TAG = 0;
	/**
	 * Tag passed with the delete request to executeRequest.
	 */
	private static final String DELETE_TAG = "delete_tag";
	private static final int DETAIL_REQUEST_CODE =1;
	private Button backBtn;
	private TextView titleTv;
	private EmptyDataLayout emptyLl;
	private LeftSlipListView consultLv;
	private ConsultListAdapter consultListAdapter;
	/**
	 * Row count reported by the server for all history entries; compared with consultList size to
	 * decide whether more pages exist.
	 */
	private int total = 0;
	private ArrayList<ConsultListBean.Body.Result.ConsultList> consultList = new ArrayList<ConsultListBean.Body.Result.ConsultList>();
	private LongClickMenuDialog menuDialog;
	private RefreshLayout swipeLy;
	private ResponseReciver responseReciver;
	/**
	 * True while a list request is in flight; getConsultList sends nothing while it is set, and
	 * every response path clears it.
	 */
	private boolean isReflesh = false;

	/**
	 * Given to the adapter: what 0 deletes the row at arg1 directly and what 1 opens the
	 * long-press menu for that row; returning false lets the Handler's own handling run as well.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int position = msg.arg1;
			switch (msg.what) {
			case REFLESH_TAG:
				deleteConsult(position);
				break;
			case 1:
				menuDialog.showMenu(position);
				break;
			}
			return false;
		}
	};
	
	@Override
	protected void initData() {
		// The receiver registered here is unregistered in onDestroy.
		initReceiver();
		// 每一个条目长按弹出的菜单内容
		ArrayList<String> menuStr = new ArrayList<String>();
		menuStr.add(getString(R.string.delete_inquiry_string));
		ArrayList<Integer> menuIcon = new ArrayList<Integer>();
		menuIcon.add(R.drawable.menu_delete_icon);
		// The single menu entry sits at index 0, which onItemClick(int, int) maps to delete.
		menuDialog = new LongClickMenuDialog(this, menuStr, menuIcon);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.consult_list);
		backBtn = (Button) findViewById(R.id.back_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		emptyLl = (EmptyDataLayout) findViewById(R.id.empty_ll);
		swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
		consultLv = (LeftSlipListView) findViewById(R.id.consult_lv);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.history_inquiry);
		backBtn.setOnClickListener(this);
		swipeLy.setListView(consultLv);
		swipeLy.setOnRefreshListener(this);
		swipeLy.setOnLoadListener(this);
		consultListAdapter = new ConsultListAdapter(this, consultList, callback);
		consultLv.setAdapter(consultListAdapter);
		consultLv.setOnItemClickListener(this);
		menuDialog.setMenuOnItemClick(this);
		// Only this initial load and refleshList show the progress dialog; pulls and load-more
		// rely on the layout's own indicators.
		getConsultList(true);
	}

	private void initReceiver() {
		responseReciver = new ResponseReciver();
		IntentFilter filter = new IntentFilter("com.velroza.kkmy.getresponse");
		filter.setPriority(2);
		// Priority 2 sets this receiver's place among other receivers of the same action when the
		// broadcast is ordered.
		registerReceiver(responseReciver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// While a request runs, pageNo is left alone so that the running response advances it;
		// getConsultList then only resets the indicators if the network is down.
		if (!isReflesh) {
			pageNo = 1;
		}
		getConsultList(false);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 25 and 25 rows loaded, only the indicators are reset; with 20
		// loaded, the next page is requested.
		if (total <= consultList.size()) {
			onLoadComplete();
		} else {
			getConsultList(false);
		}
	}

	private void onLoadComplete() {
		swipeLy.setRefreshing(false);
		swipeLy.setLoading(false);
		if (total > consultList.size()) {
			swipeLy.setCanLoadMore(true);
		} else {
			swipeLy.setCanLoadMore(false);
		}
		if (consultList.size() == 0) {
			emptyLl.setVisibility(View.VISIBLE);
		} else {
			emptyLl.setVisibility(View.GONE);
		}
	}

	private void getConsultList(boolean showProgress) {
		// Without network the busy flag is cleared so that a later pull can retry.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			isReflesh = false;
			onLoadComplete();
		} else if (!isReflesh) {
			if (showProgress) {
				showProgress("", getString(R.string.loading), true);
			}
			// Set before sending so that overlapping refresh and load-more calls are dropped until
			// a response arrives.
			isReflesh = true;
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", AndroidUtils.getLoginUserID(this));
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);
			// NetworkUtil turns the raw map into the string map that is actually posted.
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this, "/user/getHistoryInquiry.do");
			LogUtil.d("com.velroza.kkmy", "params =" + params.toString());
			// Logs a GET-style URL for debugging only; the request uses url and lastParams.
			LogUtil.d("com.velroza.kkmy", HttpUrlConstant.getUrl(this, "/user/getHistoryInquiry.do", params));
			Request<ConsultListBean> messageRequest = new FastJsonRequest<ConsultListBean>(Request.Method.POST, url, ConsultListBean.class, new Response.Listener<ConsultListBean>() {

				@Override
				public void onResponse(ConsultListBean bean) {
					// getDataSuccess runs before onLoadComplete so that the indicators see the new
					// total and list size.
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
					Toast.makeText(InquiryHistoryActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
				}
			}).setParams(lastParams);
			executeRequest(messageRequest);
		}
	}

	private void getDataSuccess(ConsultListBean bean) {
		// A body code of "000000" marks success; any other code, or a missing bean or body, only
		// shows a toast and leaves pageNo and the list unchanged.
		if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
			ArrayList<ConsultListBean.Body.Result.ConsultList> arrayList = bean.getBody().getResult().getDataList();
			if (arrayList != null) {
				// Page 1 replaces the list so that a refresh does not duplicate rows, and later
				// pages append.
				if (pageNo == 1) {
					consultList.clear();
				}
				consultList.addAll(arrayList);
			}
			total = bean.getBody().getResult().getTotal();
			// pageNo advances even when the data list is null, so the next load asks for the
			// following page.
			pageNo++;
			consultListAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position at or past the list size is ignored.
		if(consultList.size() > position) {
			int serviceId = consultList.get(position).getServiceId();
			int dialogId = consultList.get(position).getDialogId();
			int serviceStatus = consultList.get(position).getServiceStatus();
			Intent intent = new Intent(this, ConsultationDetailsActivity.class);
			intent.putExtra("serviceId", serviceId);
			intent.putExtra("dialogId", dialogId);
			intent.putExtra("serviceStatus", serviceStatus);
			// onActivityResult only calls super, so returning from the detail screen does not
			// reload the list.
			startActivityForResult(intent, DETAIL_REQUEST_CODE);
		}
	}

	private void deleteConsult(final int position) {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, null, true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("serviceId", consultList.get(position).getServiceId());
			params.put("userId", AndroidUtils.getLoginUserID(this));
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
			String url = HttpUrlConstant.getPostUrl(this, "/user/delHistoryInquiry.do");
			Request<BaseBean> deleteRequest = new FastJsonRequest<BaseBean>(Request.Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean bean) {
					// deleteSuccess checks the server code and the row index before removing the
					// row captured when the request was made.
					deleteSuccess(bean, position);
					dismissProgress();
					onLoadComplete();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the row stays and no toast is shown.
					dismissProgress();
					onLoadComplete();
				}
			}).setParams(lastParams);
			executeRequest(deleteRequest, DELETE_TAG);
		}
	}

	private void deleteSuccess(BaseBean bean, int position) {
		if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode()) && consultList.size() > position) {
			// total is decremented with the row so the load-more test in onLoadComplete stays in
			// step with the server count. The server's pages shift by one, so the list is loaded
			// again from page 1.
			total--;
			consultList.remove(position);
			consultListAdapter.notifyDataSetChanged();
			onRefresh();
		}
	}

	private void refleshList() {
		// Resetting to page 1 makes getDataSuccess clear the list before adding the new page.
		pageNo = 1;
		getConsultList(true);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	private class ResponseReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.velroza.kkmy.getresponse".equals(action)) {
				// Any broadcast with this action reloads the list from page 1 with the progress
				// dialog.
				handler.sendEmptyMessage(REFLESH_TAG);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (responseReciver != null) {
			unregisterReceiver(responseReciver);
		}
	}

	/**
	 * Separate from callback: here what 0 means reload, not delete.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFLESH_TAG:
				refleshList();
				break;
			}
		}
	};
	private void back() {
		// CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward instead of stacking a
		// new one, and the simple class name goes under "from".
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", InquiryHistoryActivity.class.getSimpleName());
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event, not repeats, is turned into back(), and it is consumed so
		// the default handling does not run too.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(int positon, int selectPosition) {
		// positon is the menu entry index, where 0 is the only entry and means delete, and
		// selectPosition is the list row.
		switch (positon) {
		case 0:
			if (consultList.size() > selectPosition) {
				deleteConsult(selectPosition);
			}
			break;
		}
	}
}
