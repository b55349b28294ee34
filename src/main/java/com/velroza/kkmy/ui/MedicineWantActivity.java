/*
 * Shows the logged-in user's paged list of wanted drugs, fetched by POST from the server, and lets
 * the user delete an entry through a long-press menu. setAttribute wires up the pull-to-refresh
 * layout, the adapter and the menu, then starts the first load; it relies on initView having found
 * the views and initData having built menuDialog. Pull refresh resets the inherited pageNo to 1
 * and load-more advances it. doLoadDataTask then replaces or appends to datas depending on pageNo.
 * A successful delete resets to page 1 and reloads the whole list from the server.
 */
package com.velroza.kkmy.ui;

import android.support.v4.widget.SwipeRefreshLayout;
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
import com.velroza.kkmy.bean.WantFindDrug;
import com.velroza.kkmy.bean.WantFindDrugMessageBean;
import com.velroza.kkmy.ui.adapter.MedicineWantAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LongClickMenuDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 想要找到的药<br/>
 * 我的想找的药物
 * 
 */
public class MedicineWantActivity extends BaseActivity implements
		View.OnClickListener, MedicineWantAdapter.OnUpdateListener,
		SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
		LongClickMenuDialog.OnMenuItemClick {

	private Button backBtn; // 返回

	private TextView titleTv; // 标题

	private RefreshLayout swipeLy;

	private LeftSlipListView medicineWantLv; // 药物列表

	/**
	 * Backing list shared with the adapter; this class only clears and refills it in place and
	 * never reassigns it, so the adapter keeps seeing the same instance.
	 */
	private ArrayList<WantFindDrug> datas = new ArrayList<WantFindDrug>(); // 数据列表

	private MedicineWantAdapter medicineWantAdapter;

	private EmptyDataLayout empty_ll; // 没有没有想找的药物列表提示

	/**
	 * Total count reported by the server, updated on each successful load and compared with
	 * datas.size() to decide whether another page exists.
	 */
	private int total = 0;
	
	/** 菜单提示Dialog */
	private LongClickMenuDialog menuDialog;

	/**
	 * Builds a menu with a single item, so menu index 0 in onItemClick always means delete.
	 */
	@Override
	protected void initData() {
		ArrayList<String> menuStr = new ArrayList<String>();
		menuStr.add(getString(R.string.delete_want_drug_string));
		ArrayList<Integer> menuIcon = new ArrayList<Integer>();
		menuIcon.add(R.drawable.menu_delete_icon);
		menuDialog = new LongClickMenuDialog(this, menuStr, menuIcon);
	}

	@Override
	protected void initView() {
		setContentView(R.layout.medicine_want_search);
		backBtn = (Button) findViewById(R.id.back_btn);
		titleTv = (TextView) findViewById(R.id.title_tv);
		swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
		medicineWantLv = (LeftSlipListView) findViewById(R.id.medicine_want_lv);
		empty_ll = (EmptyDataLayout) findViewById(R.id.empty_ll);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.want_drug);
		backBtn.setOnClickListener(this);
		swipeLy.setListView(medicineWantLv);
		swipeLy.setOnRefreshListener(this);
		swipeLy.setOnLoadListener(this);
		medicineWantAdapter = new MedicineWantAdapter(this, datas);
		medicineWantAdapter.setOnUpdateListener(this);
		medicineWantLv.setAdapter(medicineWantAdapter);
		medicineWantLv.setOnItemClickListener(new MyItemListener());
		menuDialog.setMenuOnItemClick(this);
		// The initial load shows the progress dialog; pull refresh and load-more pass false and
		// rely on the layout's own indicators instead.
		doLoadDataTask(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: // 返回
			// Reports RESULT_OK to the caller from both the back button and the system back key.
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	private class MyItemListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

	}

	@Override
	public void onDelete(int position) {
		doDeleteTask(position);
	}

	@Override
	public void onLongClick(int position) {
		// The list position is handed to the dialog, which passes it back as selectPosition in
		// onItemClick.
		menuDialog.showMenu(position);
	}

	/** 加载数据 **/
	private void doLoadDataTask(boolean showProgress) {
		// With no network only a toast is shown. No request is sent and the refresh and load
		// indicators are stopped here.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
			// Undoes the page advance made by onLoadMore, so the next load-more asks for the same
			// page again; page 1 is never decremented.
			if (pageNo > 1) {
				pageNo--;
			}
			swipeLy.setRefreshing(false);
			swipeLy.setLoading(false);
		} else {
			if (showProgress) {
				showProgress("", this.getString(R.string.loading), true);
			}
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", AndroidUtils.getLoginUserID(this));
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);

			String postUrl = HttpUrlConstant.getPostUrl(MedicineWantActivity.this,
					"/user/getUserFindDrug.do");

			executeRequest(new FastJsonRequest<WantFindDrugMessageBean>(
					Request.Method.POST, postUrl, WantFindDrugMessageBean.class,
					new Response.Listener<WantFindDrugMessageBean>() {

						@Override
						public void onResponse(WantFindDrugMessageBean response) {
							// Only a body code equal to this fixed string counts as success; any
							// other code shows a toast and leaves the list unchanged.
							if ("000000".equals(response.getBody().getCode())) {
								total = response.getBody().getResult().getTotal();
								List<WantFindDrug> result = response.getBody().getResult().getDataList();
								// A successful response for the first page replaces the whole
								// list; later pages are appended to the entries already loaded.
								if (pageNo == 1) {
									datas.clear();
								}
								datas.addAll(result);
								medicineWantAdapter.notifyDataSetChanged();
								// The empty hint follows the list size after merging: a first page
								// with zero entries shows it, while an empty later page leaves it
								// hidden because earlier entries remain.
								if (datas.size() == 0) {
									empty_ll.setVisibility(View.VISIBLE);
								} else {
									empty_ll.setVisibility(View.GONE);
								}
							} else {
								Toast.makeText(MedicineWantActivity.this,
										R.string.get_data_request_failed,
										Toast.LENGTH_LONG).show();
								if (pageNo > 1) {
									pageNo--;
								}
							}
							// Progress and both indicators are stopped on every response, so a
							// later pull or load can start again.
							dismissProgress();
							swipeLy.setRefreshing(false);
							swipeLy.setLoading(false);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							// On a request error the list is left as it is and the page counter
							// rolls back, as in the no-network branch.
							if (pageNo > 1) {
								pageNo--;
							}
							dismissProgress();
							swipeLy.setRefreshing(false);
							swipeLy.setLoading(false);
						}
					}).setParams(
					NetworkUtil.generaterPostRequestParams(
							MedicineWantActivity.this, params)));
		}
	}

	/**
	 * position must be a valid index into datas, because the entry's findDrugId is read from it;
	 * that id is the only parameter sent.
	 */
	private void doDeleteTask(int position) {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
		} else {
			WantFindDrug mWantFindDrug = datas.get(position);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("findDrugId", mWantFindDrug.getFindDrugId());

			String postUrl = HttpUrlConstant.getPostUrl(MedicineWantActivity.this,
					"/user/deleteUserFindDrug.do");
			executeRequest(new FastJsonRequest<BaseBean>(Request.Method.POST, postUrl,
					BaseBean.class, new Response.Listener<BaseBean>() {

						@Override
						public void onResponse(BaseBean response) {
							if ("000000".equals(response.getBody().getCode())) {
								Toast.makeText(MedicineWantActivity.this,
										R.string.delete_success,
										Toast.LENGTH_LONG).show();
								// After a delete the list is refetched from page 1 instead of
								// removing the row locally, so both the entries and total come
								// fresh from the server.
								pageNo = 1;
								doLoadDataTask(true);
							} else {
								Toast.makeText(MedicineWantActivity.this,
										R.string.get_data_request_failed,
										Toast.LENGTH_LONG).show();
							}
						}
					}, getErrorListener()).setParams(
					NetworkUtil.generaterPostRequestParams(
							MedicineWantActivity.this, params)));
		}
	}

	/**
	 * positon is the menu row that was tapped and selectPosition is the list row that was given to
	 * showMenu.
	 */
	@Override
	public void onItemClick(int positon, int selectPosition) {
		switch (positon) {
		case 0: // 删除
			doDeleteTask(selectPosition);
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoadMore() {
		// Example: with total 25 and 20 entries loaded, pageNo advances and the next page is
		// requested; with 25 of 25 loaded, only the indicators are stopped.
		if (total <= datas.size()) {
			swipeLy.setRefreshing(false);
			swipeLy.setLoading(false);
		} else {
			pageNo++;
			doLoadDataTask(false);
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		doLoadDataTask(false);
	}

}
