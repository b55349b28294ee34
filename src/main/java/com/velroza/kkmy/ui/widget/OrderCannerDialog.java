/*
 * Dialog for cancelling one order: it shows the cached cancel reasons as the single, always-open
 * group of an expandable list and lets the user pick one and type a specific reason. It then posts
 * the cancellation to the server. A child tap stores the reason's id, and the confirm button
 * checks it and calls cancerOrder. A successful response dismisses the dialog and notifies both
 * optional listeners. orderId identifies the order on the server, and position is only handed back
 * to the list listener.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.ReasonCancelOrder;
import com.velroza.kkmy.ui.adapter.OrderCannerAdapter;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCannerDialog extends Dialog implements
		android.view.View.OnClickListener {
	private Context context;
	private ExpandableListView list_canner_order;
	private EditText reason_edit;
	private Button sure_btn, canner_btn;
	private View convertView;
	private OrderCannerAdapter adapter;
	/**
	 * Holds one inner list of reason descriptions; index 0 is the only group the adapter receives.
	 */
	private ArrayList<List> grouplist = new ArrayList<List>();
	/**
	 * List index of the order, passed back unchanged to onCancerOrderListener after a successful
	 * cancel.
	 */
	private int position;
	private int orderId;
	/**
	 * Reason objects kept in the same order as the displayed descriptions, so one child position
	 * indexes both lists.
	 */
	private List<ReasonCancelOrder> listdata = new ArrayList<ReasonCancelOrder>();
	private onCancerOrderListener oncancerorderlistener;
	private onOrderInfoCancerListener onorderinfocancerlistener;
	/**
	 * Null until a reason is tapped; confirm refuses to submit while it is empty.
	 */
	private String cancelReason;
	private String specificReason;
	private final int STATUS = 1;

	public OrderCannerDialog(Context context, int orderId, int position) {
		super(context, R.style.ShareDialog);
		this.context = context;
		this.orderId = orderId;
		this.position = position;
		initView();
	}

	public void setonOrderInfoCancerListener(
			onOrderInfoCancerListener onorderinfocancerlistener) {
		this.onorderinfocancerlistener = onorderinfocancerlistener;
	}

	public void setOncancerorderlistener(
			onCancerOrderListener oncancerorderlistener) {
		this.oncancerorderlistener = oncancerorderlistener;
	}

	public void initView() {
		convertView = LayoutInflater.from(context).inflate(
				R.layout.dialog_canner_order, null);
		list_canner_order = (ExpandableListView) convertView
				.findViewById(R.id.list_canner_order);
		reason_edit = (EditText) convertView.findViewById(R.id.reason_edit);
		canner_btn = (Button) convertView.findViewById(R.id.canner_btn);
		sure_btn = (Button) convertView.findViewById(R.id.sure_btn);
		setContentView(convertView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		window.setWindowAnimations(R.style.shareAnimation);
		window.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = window.getAttributes();
		// The width is four fifths of the device width, for example 576 pixels on a screen 720
		// pixels wide.
		lp.width = (int) (AndroidUtils.getDeviceWidth(context) * 4.0f / 5.0f);
		window.setAttributes(lp);

		// initData has to run before setAdapter because it is what creates the adapter; without a
		// cached reason list, the adapter stays null and the list shows nothing.
		initData();
		list_canner_order.setAdapter(adapter);
		list_canner_order.setGroupIndicator(null);
		// Expands group 0 and ignores group clicks, so the reason list always stays open. This
		// is skipped when adapter is null, which depends on the cached cancel reason list.
		if (adapter != null) {
			list_canner_order.expandGroup(0);
		}
		list_canner_order
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						return true;
					}
				});
		list_canner_order.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				adapter.setSelectedPostion(childPosition);
				// Only the last reason in the group shows the free-text box; any other choice
				// hides it again.
				if (childPosition == grouplist.get(0).size() - 1) {
					reason_edit.setVisibility(View.VISIBLE);
				} else {
					reason_edit.setVisibility(View.GONE);
				}
				// The numeric id is kept as a string, and returning false leaves the list's
				// default child-click handling in place.
				cancelReason = listdata.get(childPosition).getViceStatusId()
						+ "";
				return false;
			}
		});

		canner_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
	}

	public void initData() {

		ArrayList<String> list = new ArrayList<String>();
		// When the cached list is null, listdata stays empty and no adapter is created.
		if (MyApplication.userData.getCancelReasonList() != null) {
			listdata = MyApplication.userData.getCancelReasonList();
			for (int i = 0; i < listdata.size(); i++) {
				list.add(listdata.get(i).getViceStatusDesc());
			}
			grouplist = new ArrayList<List>();
			grouplist.add(list);
			adapter = new OrderCannerAdapter(context, grouplist);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.canner_btn:
			dismiss();
			break;
		case R.id.sure_btn:
			specificReason = reason_edit.getText().toString();
			// Id "5" needs typed text; for any other id, the text is sent as typed, possibly
			// empty.
			if (TextUtils.isEmpty(cancelReason)) {
				Toast.makeText(context, "请选择取消订单理由", Toast.LENGTH_SHORT)
						.show();
			} else if ("5".equals(cancelReason)) {
				if (TextUtils.isEmpty(specificReason)) {
					Toast.makeText(context, "请填写取消订单理由",
							Toast.LENGTH_SHORT).show();
				} else {
					cancerOrder(cancelReason, specificReason);
				}
			} else {

				cancerOrder(cancelReason, specificReason);
			}

			break;
		}

	}

	public void cancerOrder(String cancelR, String specificR) {
		// With no network, the user only sees a toast and nothing is sent.
		if (!AndroidUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.no_connector, Toast.LENGTH_SHORT)
					.show();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("orderId", orderId);
			params.put("status", STATUS);// 1:取消订单
			params.put("cancelReason", cancelR);
			params.put("specificReason", specificR);

			String url = HttpUrlConstant.getPostUrl(context,
					"/order/updOrderStatus.do");
			// NetworkUtil turns the raw map into the string parameters that are actually posted;
			// the log line below shows the raw map as a query URL.
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(context, params);
			LogUtil.d("com.velroza.kkmy",
					"取消订单："
							+ HttpUrlConstant.getUrl(context,
									"/order/updOrderStatus.do",
									params));

			// The request is queued on the shared RequestManager and parsed into a BaseBean; both
			// callbacks show a toast, so the user sees the outcome once a request is sent.
			RequestManager.getInstance().addRequest(
					new FastJsonRequest<BaseBean>(Request.Method.POST, url,
							BaseBean.class, new Response.Listener<BaseBean>() {
								@Override
								public void onResponse(BaseBean dto) {
									// Only body code "000000" counts as success; the dialog then
									// closes and each listener that is set is notified, the list
									// listener with the saved position.
									if (dto != null && dto.getBody() != null
											&& "000000".equals(dto.getBody().getCode())) {
										Toast.makeText(context, "取消订单成功",
												Toast.LENGTH_SHORT).show();
										dismiss();
										if(oncancerorderlistener!=null){
											oncancerorderlistener.oncancerOder(position);
										}
										if(onorderinfocancerlistener!=null)
										{
										onorderinfocancerlistener
												.onorderinfocancer();
										}
									} else {
										// Any other code shows the server message, or a generic
										// failure text when there is no body.
										String msg = (dto != null && dto.getBody() != null)
												? dto.getBody().getMessage() : "取消订单失败";
										Toast.makeText(context, msg,
												Toast.LENGTH_SHORT).show();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Network and parse failures reported by Volley get the same
									// generic failure text.
									Toast.makeText(context, "取消订单失败",
											Toast.LENGTH_SHORT).show();
								}
							}).setParams(lastParams), context);
		}

	}

	public interface onCancerOrderListener {
		public abstract void oncancerOder(int position);
	}

	public interface onOrderInfoCancerListener {
		public abstract void onorderinfocancer();
	}

}
