/*
 * Shows the user's cart grouped by merchant in an expandable list and lets the user select items,
 * change quantities, delete items and go on to order confirmation. getShoppingCartList posts the
 * user id and the saved address coordinates. On success, getCartListSuccess records which item ids
 * were selected for each merchant, refills cartLists, reapplies those selections, and then updates
 * the adapter, price, checkbox and title. The adapter reports user actions through the
 * Handler.Callback by message code. Quantity changes go through syncDrugCount, and deletions go
 * through showDeleteDialog and deleteDrugs, which reload the list when they succeed. The isReflesh
 * field and the shared MyApplication.refleshShopCart flag decide when a load is skipped and when
 * onResume runs it again.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DeleteShopCartBean;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShoppingCartBean;
import com.velroza.kkmy.bean.ShoppingCartBean.Body.CartResult.ShoppingCartData;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.ConfirmOrderActivity;
import com.velroza.kkmy.ui.DrugShopInfoActivity;
import com.velroza.kkmy.ui.LocationActivity;
import com.velroza.kkmy.ui.ProductDetailsActivity;
import com.velroza.kkmy.ui.adapter.ShoppingCartAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;
import com.velroza.kkmy.ui.pulltoreflesh.MyExpandableListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.SettleConfirmDialog;
import com.velroza.kkmy.ui.widget.SettleConfirmDialog.SettleConfirmListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself in setAttribute as the click, group-click, child-click and pull-to-refresh
 * listener, so every event from its own views arrives at this one instance.
 */
public class ShoppingCartFragment extends BaseFragment implements OnClickListener, OnGroupClickListener,
		OnChildClickListener, OnRefreshListener {

	private UserInfoPreference userInfoPf;
	/**
	 * 标题
	 */
	private TextView titleTxt;

	/**
	 * 编辑按钮
	 */
	private Button editBtn;

	/**
	 * 购物车商品列表
	 */
	private MyExpandableListView cartLv;

	/**
	 * ui刷新
	 */
	private RefreshLayout swipeLy;

	/**
	 * 全选按钮
	 */
	private CheckBox selectAllChk;

	/**
	 * 总价
	 */
	private TextView totalPriceTxt;

	/**
	 * 底部结算按钮
	 */
	private Button settleAccountsBtn;

	/**
	 * 底部合计价格容器
	 */
	private LinearLayout totalPriceLlayout;

	/**
	 * 底部操作栏容器
	 */
	private RelativeLayout bottomRlayout;

	/**
	 * 编辑状态下底部删除按钮
	 */
	private Button deleteBtn;

	/**
	 * 购物车为空时的容器
	 */
	private LinearLayout emptyLlayout;

	/**
	 * Built in setAttribute over cartLists. getCartListSuccess clears and refills that same list
	 * object and then calls notifyDataSetChanged; it never assigns a new list to the field.
	 */
	private ShoppingCartAdapter cartAdapter;

	/**
	 * 购物车商品信息
	 */
	private ArrayList<ShoppingCartData> cartLists = new ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData>();

	/**
	 * Inflated only once. Later onCreateView calls detach it from its old parent and return the
	 * same view, so the fields found in initView stay valid.
	 */
	private View view;
	/**
	 * Set in onAttach, which runs before onCreate, so the preferences built in onCreate already
	 * have a context.
	 */
	private Activity activity;
	/**
	 * True while a cart-list request is in flight, and getShoppingCartList sends nothing new while
	 * it is set. The request's listeners clear it, and onStop and onDestroyView clear it as well.
	 */
	private boolean isReflesh = false;
	/**
	 * Created the first time it is needed and reused after that. Its buttons get new listeners on
	 * each show, so the delete type and positions they capture belong to the latest request.
	 */
	private CustomDialog deleteDialog;

	/**删除单个商品**/
	public static final int TYPE_DELETE_DRUG = 1;
	/**点击删除按钮**/
	public static final int TYPE_CLICK_DELETE = 2;
	/**
	 * Formats the float total shown in totalPriceTxt.
	 */
	private FormatNumberUtil mFormatNumberUtil;
	/**
	 * HashMap<商家id,ArrayList<选中药品id>>
	 **/
	public HashMap<Integer, ArrayList<Integer>> selectedDrugsMap = new HashMap<Integer, ArrayList<Integer>>();
	/**
	 * Same shape as selectedDrugsMap, but holds the ids ticked in edit (delete) mode.
	 * saveSelectStatus fills both maps from the old list, and the set methods read them back after
	 * a reload.
	 */
	public HashMap<Integer, ArrayList<Integer>> selectedDeleteDrugsMap = new HashMap<Integer, ArrayList<Integer>>();

	/** 提交订单 **/
	private SettleConfirmDialog confirmDialog;
	private TextView addressTxt;
	private LinearLayout addressLLayout;
	private AddressPreference addressPf;
	/**
	 * Request codes that onActivityResult uses to tell the location result from the
	 * order-confirmation result.
	 */
	private static final int LOCATION_CITY_REQUESTCODE = 0;
	private static final int SETTLE_REQUESTCODE = 1;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both preference helpers are built from the attached activity; they read the user id and
		// the saved cart address.
		userInfoPf = new UserInfoPreference(activity);
		addressPf = new AddressPreference(activity);
		// 格式化钱数
		mFormatNumberUtil = FormatNumberUtil.getInstance(1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On the first call, inflates the layout and looks up the views. On later calls, it reuses
		// the view and clears a refresh spinner left over from before.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_cart, container, false);
			initView(view);
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			if (swipeLy != null && swipeLy.isRefreshing()) {
				swipeLy.setRefreshing(false);
			}
		}
		// Runs on every onCreateView. Each time the view is shown again, it rewires the listeners,
		// builds a new adapter and requests the cart again.
		setAttribute();
		return view;
	}

	private void initView(View view) {
		titleTxt = (TextView) view.findViewById(R.id.txt_title);
		editBtn = (Button) view.findViewById(R.id.btn_edit);
		cartLv = (MyExpandableListView) view.findViewById(R.id.cart_lv);
		swipeLy = (RefreshLayout) view.findViewById(R.id.swipe_ly);
		selectAllChk = (CheckBox) view.findViewById(R.id.chk_select_all);
		totalPriceLlayout = (LinearLayout) view.findViewById(R.id.llayout_total_price);
		totalPriceTxt = (TextView) view.findViewById(R.id.txt_total_price);
		settleAccountsBtn = (Button) view.findViewById(R.id.btn_settle_accounts);
		deleteBtn = (Button) view.findViewById(R.id.btn_delete);
		emptyLlayout = (LinearLayout) view.findViewById(R.id.llayout_empty);
		bottomRlayout = (RelativeLayout) view.findViewById(R.id.rlayout_bottom);

		// Added only once, because initView runs only for a newly inflated view. The header
		// carries the address row that opens LocationActivity.
		cartLv.addHeaderView(getHeadView());
	}

	private View getHeadView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.headview_shopping_cart, null);
		addressLLayout = ((LinearLayout) view.findViewById(R.id.llayout_address));
		addressTxt = ((TextView) view.findViewById(R.id.txt_address));

		return view;
	}

	private void setAttribute() {
		// Pull-to-refresh only; loading more at the bottom is turned off.
		swipeLy.setListView(cartLv);
		swipeLy.setOnRefreshListener(this);
		swipeLy.setCanLoadMore(false);

		editBtn.setOnClickListener(this);
		addressLLayout.setOnClickListener(this);
		settleAccountsBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		cartLv.setOnGroupClickListener(this);
		cartLv.setOnChildClickListener(this);
		selectAllChk.setOnClickListener(this);

		// callback is the channel through which the adapter reports quantity, selection, delete
		// and suite-item events back to this fragment.
		cartAdapter = new ShoppingCartAdapter(activity, cartLv, cartLists, callback);
		cartLv.setAdapter(cartAdapter);
		editBtn.setText(R.string.shopping_edit_string);
		deleteBtn.setVisibility(View.GONE);
		settleAccountsBtn.setVisibility(View.VISIBLE);
		totalPriceLlayout.setVisibility(View.VISIBLE);
		// Resets the adapter to non-edit mode so it matches the button label and the visibility
		// set just above.
		cartAdapter.setEditState(false);
		getShoppingCartList(true);
		// The cart address is stored under the "shopping_" key, which is the same key written when
		// LocationActivity returns an address.
		showHomeAddress(addressPf.getAddress("shopping_"));

	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop sets this flag when it cancels a load that was in flight. Code elsewhere in the
		// app may also set it to ask for a reload.
		if (MyApplication.refleshShopCart) {
			getShoppingCartList(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_edit:
			editStatus();
			break;
		case R.id.chk_select_all:
			// 点击全选按钮
			if (cartLists.size() != 0 && cartAdapter != null) {
				// The new value comes from the adapter's isAllSelected, not from the checkbox's
				// own state; with an empty cart the click does nothing.
				cartAdapter.setAllSelected(!cartAdapter.isAllSelected());
			}
			break;
		case R.id.btn_delete:
			deleteClick();
			break;
		case R.id.btn_settle_accounts:
			settleAccounts();
			break;
		case R.id.llayout_address:
			Intent locationintent = new Intent(getActivity(), LocationActivity.class);
			// The chosen address comes back in onActivityResult under LOCATION_CITY_REQUESTCODE.
			startActivityForResult(locationintent, LOCATION_CITY_REQUESTCODE);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Opens the merchant's page, passing its id as a string. Returning true consumes the
		// click, so tapping a merchant header never collapses or expands its group.
		DrugShopInfoActivity.intoActivity(activity, cartLists.get(groupPosition).getMerchantObj().getMerchantId() + "");
		return true;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		ShopCartDrugsInfo drugInfo = cartLists.get(groupPosition).getDrugList().get(childPosition);
		// Only type 1 entries open details, and only when their up/down value is not 1 and their
		// stock is non-zero. Type 2 (suite) entries open their inner items through callback
		// message 4 instead.
		if (drugInfo.getType() == 1 && drugInfo.getDrugObj().getDrugUpDown() != 1 && drugInfo.getDrugObj().getStock() != 0) {
			int merchantId = cartLists.get(groupPosition).getMerchantObj().getMerchantId();
			int drugId = drugInfo.getDrugObj().getNrId();
			String drugName = drugInfo.getDrugObj().getNrName();
			ProductDetailsActivity.intoProductDetailsActivty(activity, drugId, merchantId, drugName);
		}
		return false;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every request tagged with this fragment. Their listeners never run, so a load in
		// flight is cleared here and marked to run again in onResume.
		RequestManager.getInstance().cancelAll(this);
		if (isReflesh) {
			isReflesh = false;
			MyApplication.refleshShopCart = true;
		}
		// Clears the spinner and the progress dialog that the cancelled request would otherwise
		// have closed.
		swipeLy.setRefreshing(false);
		dismissProgress();
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh shows its own spinner, so no progress dialog is asked for.
		getShoppingCartList(false);
	}

	/**
	 * 获取用户购物车药品信息列表
	 */
	private void getShoppingCartList(boolean showProgress) {
		// Cleared first, so onResume does not start a second load; it is cleared even when the
		// device is offline.
		MyApplication.refleshShopCart = false;
		// When offline, only a toast is shown and the spinner stopped; isReflesh is left
		// unchanged.
		if (!AndroidUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), R.string.no_connector, Toast.LENGTH_SHORT).show();
			swipeLy.setRefreshing(false);
		} else {
			// A call made while a load is already running does nothing, including showing its
			// progress dialog.
			if (!isReflesh) {
				isReflesh = true;
				if (showProgress) {
					showProgress(null, null, true);
				}
				LatLonPoint latLon = addressPf.getAddressLatLon();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userId", userInfoPf.getUserID());
				params.put("addressLatitude", latLon.getLatitude());
				params.put("addressLongitude", latLon.getLongitude());
				// The Object-valued map is turned into the String map that is set as the POST
				// parameters below.
				Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(getActivity(), params);
				String url = HttpUrlConstant.getPostUrl(getActivity(), "/shopCart/getShopCartList2.do");
				LogUtil.i("com.velroza.kkmy", "获取购物车数据：" + HttpUrlConstant.getUrl(getActivity(), "/shopCart/getShopCartList2.do", params));
				executeRequest(new FastJsonRequest(Method.POST, url, ShoppingCartBean.class, new Listener<ShoppingCartBean>() {
					@Override
					public void onResponse(ShoppingCartBean bean) {
						// Progress, spinner and the busy flag are all reset before the response is
						// applied, so a load started from getCartListSuccess's callers is not
						// blocked.
						dismissProgress();
						swipeLy.setRefreshing(false);
						isReflesh = false;
						getCartListSuccess(bean);
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissProgress();
						isReflesh = false;
						swipeLy.setRefreshing(false);
						// On failure, the current cart stays on screen. The edit button is hidden
						// only when nothing has been loaded, so edit mode cannot be entered on an
						// empty list.
						if (cartLists.size() == 0) {
							editBtn.setVisibility(View.GONE);
						}
						// A response can arrive after the fragment is detached, and then
						// getActivity may be null; the isAdded check avoids that.
						if (isAdded()) {
							Toast.makeText(getActivity(), R.string.request_failed_string, Toast.LENGTH_SHORT).show();
						}
					}
				}).setParams(lastParams));

			}
		}
	}

	/**
	 * 获取购物车列表成功，更新UI
	 * 
	 * @param bean
	 */
	private void getCartListSuccess(ShoppingCartBean bean) {
		// Only the code "000000" counts as success. Anything else, or a missing body, shows a
		// toast and leaves cartLists and the UI exactly as they were.
		if (bean == null || bean.getBody() == null || !"000000".equals(bean.getBody().getCode())) {
			showToast(getResources().getString(R.string.request_failed_string));
			return;
		}
		//保存当前选择状态
		saveSelectStatus();

		// saveSelectStatus must run before the clear, because it reads the flags off the old
		// items. For example, if merchant 7 had ids 12 and 30 selected and the new list gives
		// merchant 7 the items 12, 30 and 45, setSelectStatus marks 12 and 30 but not the
		// merchant, since 2 ids do not equal 3 items.
		ArrayList<ShoppingCartData> datas = bean.getBody().getResult().getDataList();
		cartLists.clear();
		if (datas != null) {
			cartLists.addAll(datas);
		}
		setSelectStatus();
		setEditSelectStatus();
		cartAdapter.notifyDataSetChanged();
		countPrice();
		// The select-all checkbox follows the adapter's isAllSelected and is set only when the two
		// differ.
		boolean allChecked = cartAdapter.isAllSelected();
		if (allChecked != selectAllChk.isChecked()) {
			selectAllChk.setChecked(allChecked);
		}
		// An empty cart hides the list, the edit button and the bottom bar and shows the empty
		// layout. Because swipeLy is hidden too, pull-to-refresh cannot be used until something
		// reloads the cart.
		if (cartLists.size() == 0) {
			swipeLy.setVisibility(View.GONE);
			editBtn.setVisibility(View.GONE);
			bottomRlayout.setVisibility(View.GONE);
			emptyLlayout.setVisibility(View.VISIBLE);
		} else {
			swipeLy.setVisibility(View.VISIBLE);
			editBtn.setVisibility(View.VISIBLE);
			bottomRlayout.setVisibility(View.VISIBLE);
			emptyLlayout.setVisibility(View.GONE);
		}
		//刷新title数量
		showTitleCount();
	}

	/**
	 * 刷新title数量
	 */
	private void showTitleCount() {
		// With false, the adapter's count covers the whole cart, not only the selected items. The
		// same number is stored in MyApplication.userData.
		int totalCount = cartAdapter.getShoppingCartCount(false);
		String formatStr = getString(R.string.title_shopping_cart);
		titleTxt.setText(String.format(formatStr, totalCount));
		MyApplication.userData.setShopCartNum(totalCount);
	}

	/**
	 * 药品数量改变
	 * 
	 * @param changeCount
	 *            修改后药品数量
	 * @param groupPosition
	 *            商家position
	 * @param childPosition
	 *            药品position
	 */
	private void drugCountChange(int changeCount, int groupPosition, int childPosition) {
		// Called only after the server has accepted the change, so the local count never runs
		// ahead of the server's.
		cartAdapter.changeCount(groupPosition, childPosition, changeCount);
		showTitleCount();
	}

	/**
	 * 刷新合计价格
	 */
	private void countPrice() {
		// 改变结算
		int selectedCount = cartAdapter.getShoppingCartCount(true);
		// With true, only selected items are counted, and that count is shown in the settle
		// button's text.
		settleAccountsBtn.setText(String.format(getResources().getString(R.string.txt_settle_accounts), selectedCount));
		// 计算选中药品价格
		float totalPrice = cartAdapter.getTotalPrice();
		// The "合计:" prefix is followed by the total formatted by mFormatNumberUtil.
		totalPriceTxt.setText("合计:" + mFormatNumberUtil.format(totalPrice));
	}

	/**
	 * 结算
	 */
	private void settleAccounts() {
		// With nothing selected, a warning toast is shown. Otherwise the adapter supplies the
		// selected merchant groups, and if that list is null or empty the method returns without a
		// dialog.
		int selectedCount = cartAdapter.getShoppingCartCount(true);
		if (selectedCount == 0) {
			Toast.makeText(activity, R.string.txt_settle_warn, Toast.LENGTH_SHORT).show();
		} else {
			ArrayList<ShoppingCartData> selectedCartDatas = cartAdapter.getSelectedDrugs();
			if (selectedCartDatas == null || selectedCartDatas.size() == 0) {
				return;
			}
			showSettleConfirmDialog(selectedCartDatas);
		}
	}

	/**
	 * 切换编辑状态与非编辑状态
	 */
	private void editStatus() {
		// Edit mode shows the delete button, hides the settle button and the total, and relabels
		// the edit button; leaving edit mode reverses all of this.
		if (!cartAdapter.isEditState()) {
			deleteBtn.setVisibility(View.VISIBLE);
			settleAccountsBtn.setVisibility(View.GONE);
			totalPriceLlayout.setVisibility(View.GONE);
			editBtn.setText(R.string.shopping_complete_string);
			cartAdapter.setEditState(true);
		} else {
			deleteBtn.setVisibility(View.GONE);
			settleAccountsBtn.setVisibility(View.VISIBLE);
			totalPriceLlayout.setVisibility(View.VISIBLE);
			editBtn.setText(R.string.shopping_edit_string);
			cartAdapter.setEditState(false);
		}
	}

	@Override
	public boolean onBackPress() {
		// Returns true only when the back press was used to leave edit mode.
		return cancelEdit();

	}

	public boolean cancelEdit() {
		// Acts only when edit mode is on and the edit button is visible; that button is hidden
		// when the cart is empty or nothing has been loaded.
		if (cartAdapter.isEditState() && editBtn.getVisibility() == View.VISIBLE) {
			deleteBtn.setVisibility(View.GONE);
			settleAccountsBtn.setVisibility(View.VISIBLE);
			totalPriceLlayout.setVisibility(View.VISIBLE);
			editBtn.setText(R.string.shopping_edit_string);
			cartAdapter.setEditState(false);
			return true;
		}
		return false;
	}

	/**
	 * 显示删除提示对话框
	 */
	private void showDeleteDialog(final int deleteType, final int groupPosition, final int childPosition) {
		if (deleteDialog == null) {
			deleteDialog = new CustomDialog(activity, true);
		}
		deleteDialog.setTitleContent(null, getResources().getString(R.string.txt_shopcart_delete));
		// getDeleteDrug runs when the button is tapped, not when the dialog opens, so it reads
		// cartLists as it is at that moment.
		deleteDialog.setPositiveButton(getResources().getString(R.string.txt_delete), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteDrugs(getDeleteDrug(deleteType, groupPosition, childPosition));
				deleteDialog.dismiss();
			}
		});

		deleteDialog.setNagetiveButton(getResources().getString(R.string.cancel_string), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteDialog.dismiss();
			}
		});

		deleteDialog.show();
	}

	private void deleteDrugs(ArrayList<DeleteShopCartBean> deleteBeans) {
		
		if (!AndroidUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.no_connector, Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, null, true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userInfoPf.getUserID());
			// fastjson turns the list of merchant id, id and type beans into a JSON array sent as
			// shopCartArray.
			params.put("shopCartArray", JSON.toJSON(deleteBeans));
			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(activity, params);
			String url = HttpUrlConstant.getPostUrl(activity, "/shopCart/delUserShopCart.do");
			LogUtil.d("com.velroza.kkmy", "删除购物车药品params：" + params.toString());
			LogUtil.d("com.velroza.kkmy", "删除购物车药品：" + HttpUrlConstant.getUrl(activity, "/shopCart/delUserShopCart.do", params));

			executeRequest(new FastJsonRequest(Method.POST, url, BaseBean.class, new Listener<BaseBean>() {
				@Override
				public void onResponse(BaseBean bean) {
					// On success, onRefresh reloads without asking for a dialog. The dialog shown
					// for the delete is closed by that reload's listener, or by onStop.
					if ("000000".equals(bean.getBody().getCode())) {
						onRefresh();
					} else {
						dismissProgress();
						// On other codes, the dialog is closed and the response code string itself
						// is shown as the toast.
						showToast(bean.getBody().getCode());
					}

				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error only closes the dialog; no toast is shown.
					dismissProgress();
				}
			}).setParams(lastParams));

		}

	}

	/**
	 * 获取要删除的药品
	 * 
	 * @param type
	 * @param groupPosition
	 * @param childPosition
	 * @return
	 */
	private ArrayList<DeleteShopCartBean> getDeleteDrug(int type, int groupPosition, int childPosition) {
		// Returns null when the cart is empty. TYPE_DELETE_DRUG builds one bean from the given
		// positions. TYPE_CLICK_DELETE ignores the positions (deleteClick passes -1) and collects
		// every item whose edit flag is set. Any other type gives an empty list.
		ArrayList<DeleteShopCartBean> deleteShopCartBeans;
		if (cartLists.size() == 0) {
			deleteShopCartBeans = null;
		} else {
			deleteShopCartBeans = new ArrayList<DeleteShopCartBean>();
			switch (type) {
			case TYPE_DELETE_DRUG:
				ShopCartDrugsInfo drugInfo = cartLists.get(groupPosition).getDrugList().get(childPosition);
				// 删除单个药品信息
				DeleteShopCartBean bean = new DeleteShopCartBean(cartLists.get(groupPosition).getMerchantObj().getMerchantId(),
						getNrId(drugInfo), drugInfo.getType());
				deleteShopCartBeans.add(bean);
				break;
			case TYPE_CLICK_DELETE:
				for (int i = 0; i < cartLists.size(); i++) {
					for (int j = 0; j < cartLists.get(i).getDrugList().size(); j++) {
						if (cartLists.get(i).getDrugList().get(j).isEditSelected()) {
							DeleteShopCartBean bean1 = new DeleteShopCartBean();
							bean1.setMerchantId(cartLists.get(i).getMerchantObj().getMerchantId());
							bean1.setNrId(getNrId(cartLists.get(i).getDrugList().get(j)));
							bean1.setType(cartLists.get(i).getDrugList().get(j).getType());
							deleteShopCartBeans.add(bean1);
						}
					}
				}
				break;
			default:
				break;
			}
		}
		return deleteShopCartBeans;
	}

	/**
	 * 点击删除按钮
	 */
	private void deleteClick() {
		// A count of zero shows the same warning string that settling with nothing selected shows.
		if (cartAdapter.getDeleteCount() == 0) {
			Toast.makeText(activity, R.string.txt_settle_warn, Toast.LENGTH_SHORT).show();
		} else {
			showDeleteDialog(TYPE_CLICK_DELETE, -1, -1);
		}
	}

	/**
	 * 修改数量
	 * 
	 * @param changeCount
	 * @param groupPosition
	 * @param childPosition
	 */
	private void syncDrugCount(final int changeCount, final int groupPosition, final int childPosition) {
		ShopCartDrugsInfo drugInfo = cartLists.get(groupPosition).getDrugList().get(childPosition);
		// The server is sent a change in quantity, not the new total. For example, if the adapter
		// reads 3 and the new count is 5, num is 2; if the new count is 1, num is -2; if the new
		// count is 3, nothing is sent.
		int syncCount = changeCount - ShoppingCartAdapter.getShopDrugInfoCount(drugInfo);
		if (syncCount == 0) {
			return;
		}
		if (!AndroidUtils.isNetworkAvailable(activity)) {
			Toast.makeText(activity, R.string.no_connector, Toast.LENGTH_SHORT).show();
		} else {
			showProgress(null, null, true);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userInfoPf.getUserID());
			params.put("merchantId", cartLists.get(groupPosition).getMerchantObj().getMerchantId());
			params.put("nrId", getNrId(drugInfo));
			params.put("num", syncCount);
			params.put("type", drugInfo.getType());

			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(activity, params);
			String url = HttpUrlConstant.getPostUrl(activity, "/shopCart/synSingleShopCart1.do");
			LogUtil.d("com.velroza.kkmy", "同步购物车药品params：" + params.toString());
			LogUtil.d("com.velroza.kkmy", "删除购物车药品：" + HttpUrlConstant.getUrl(activity, "/shopCart/synSingleShopCart1.do", params));
			executeRequest(new FastJsonRequest(Method.POST, url, SyncShopCartBean.class, new Listener<SyncShopCartBean>() {

				@Override
				public void onResponse(SyncShopCartBean bean) {
					dismissProgress();
					// On success, the local count, title and price change only at this point, and
					// the cart total from the response is stored in userData. On failure, the
					// server's message is shown and the displayed count is left as it was.
					if ("000000".equals(bean.getBody().getCode())) {
						// 刷新数量
						drugCountChange(changeCount, groupPosition, childPosition);
						countPrice();
						MyApplication.userData.setShopCartTotalPrice(bean.getBody().getResult().getShopCartTotalPrice());
					} else {
						showToast(bean.getBody().getMessage());
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgress();
					showToast(getResources().getString(R.string.request_failed_string));
				}
			}).setParams(lastParams));
		}
	}

	/**
	 * Does nothing when the fragment is detached or the message is null or empty.
	 */
	private void showToast(String msg) {
		if (isAdded() && !TextUtils.isEmpty(msg)) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Message codes from the adapter: 0 means a quantity change, with the new count in obj; 2
	 * means the selection changed; 3 means delete one item; 4 means an item inside a suite was
	 * tapped, with its index in obj. arg1 and arg2 hold the group and child positions. Returning
	 * false lets the Handler's own handleMessage run as well.
	 */
	private Handler.Callback callback = new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			int what = msg.what;
			int groupPosition = msg.arg1;
			int childPosition = msg.arg2;
			switch (what) {
			case 0:
				syncDrugCount((Integer) msg.obj, groupPosition, childPosition);
				break;
			case 2:
				countPrice();
				// 全选状态修改
				boolean allChecked = cartAdapter.isAllSelected();
				if (allChecked != selectAllChk.isChecked()) {
					selectAllChk.setChecked(allChecked);
				}
				break;
			case 3:
				showDeleteDialog(TYPE_DELETE_DRUG, groupPosition, childPosition);
				break;
			case 4:
				//套餐内商品点击跳转详情
				try {
					// Any failure here is printed and the tap is ignored. That covers a bad
					// position or index, a missing suite, or a suite item id string that
					// Integer.parseInt cannot read.
					ShopCartDrugsInfo drugInfo = cartLists.get(groupPosition).getDrugList()
							.get(childPosition);
					int merchantId = cartLists.get(groupPosition).getMerchantObj().getMerchantId();
					int drugId = Integer.parseInt(drugInfo.getSuitObj().getSuitDrugList().get((Integer) msg.obj).getNrId());
					String drugName = drugInfo.getSuitObj().getSuitDrugList().get((Integer) msg.obj).getNrName();
					ProductDetailsActivity.intoProductDetailsActivty(activity, drugId, merchantId, drugName);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * 显示提交订单dialog
	 */
	private void showSettleConfirmDialog(ArrayList<ShoppingCartData> selectedCartDatas) {

		// A new dialog is built for each settle. The list it hands to settleConfirm is put in the
		// intent as a Serializable extra, so ConfirmOrderActivity's result returns under
		// SETTLE_REQUESTCODE.
		confirmDialog = new SettleConfirmDialog(activity, selectedCartDatas);
		confirmDialog.setConfirmListener(new SettleConfirmListener() {

			@Override
			public void settleConfirm(ArrayList<ShoppingCartData> selectedCartDatas) {
				confirmDialog.dismiss();
				Intent intent = new Intent(activity, ConfirmOrderActivity.class);
				intent.putExtra("drugsData", selectedCartDatas);
				startActivityForResult(intent, SETTLE_REQUESTCODE);
			}
		});
		confirmDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case LOCATION_CITY_REQUESTCODE: // 返回地址
			// A returned address is saved under "shopping_", shown, and used for a reload. Without
			// one, the stored address is reread and the cart reloaded only if the app-wide
			// refleshAddress flag is set, and that flag is then cleared.
			if (resultCode == Activity.RESULT_OK && data != null) {
				AddressBean address = (AddressBean) data.getSerializableExtra("address");
				addressPf.setAddress("shopping_", address);
				showHomeAddress(address);
				getShoppingCartList(true);
			} else if (MyApplication.refleshAddress) {
				showHomeAddress(addressPf.getAddress("shopping_"));
				getShoppingCartList(true);
				MyApplication.refleshAddress = false;
			}
			break;

		case SETTLE_REQUESTCODE:
			// -1 is the value of Activity.RESULT_OK, so the cart reloads only when the
			// confirmation screen reports success.
			if (resultCode == -1) {
				getShoppingCartList(true);
			}
			break;

		default:
			break;
		}

	}

	private void showHomeAddress(AddressBean bean) {
		// Shows the first non-empty field among title, snippet and address. A null bean, or one
		// with all three empty, leaves the previous text.
		if (bean != null) {
			if (!TextUtils.isEmpty(bean.getTitle())) {
				addressTxt.setText(bean.getTitle());
			} else if (!TextUtils.isEmpty(bean.getSnippet())) {
				addressTxt.setText(bean.getSnippet());
			} else if (!TextUtils.isEmpty(bean.getAddress())) {
				addressTxt.setText(bean.getAddress());
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that the next onCreateView, which reuses the stored view, can start a load.
		isReflesh = false;
	}

	/**
	 * 保存所有商家选中药品信息
	 */
	private void saveSelectStatus() {
		// With an empty current list, the maps are kept as they are, so selections from an earlier
		// non-empty list can still be applied after the next load. The containsKey branch lets a
		// merchant that appears in two groups add to one id list, and the contains checks keep ids
		// unique.
		if (cartLists.size() != 0) {
			selectedDrugsMap.clear();
			selectedDeleteDrugsMap.clear();
			for (int i = 0; i < cartLists.size(); i++) {
				// 获取保存商家信息
				ArrayList<Integer> arrayList = null;
				ArrayList<Integer> arrayDeleteList = null;
				if (selectedDrugsMap.containsKey(cartLists.get(i).getMerchantObj().getMerchantId())) {
					arrayList = selectedDrugsMap.get(cartLists.get(i).getMerchantObj().getMerchantId());
					arrayDeleteList = selectedDeleteDrugsMap.get(cartLists.get(i).getMerchantObj().getMerchantId());
				} else {
					arrayList = new ArrayList<Integer>();
					arrayDeleteList = new ArrayList<Integer>();
				}
				for (int j = 0; j < cartLists.get(i).getDrugList().size(); j++) {
					// 获取保存选中药品信息
					int id = getNrId(cartLists.get(i).getDrugList().get(j));
					if (cartLists.get(i).getDrugList().get(j).isSelected() && !arrayList.contains(id)) {
						arrayList.add(id);
					}
					if (cartLists.get(i).getDrugList().get(j).isEditSelected() && !arrayDeleteList.contains(id)) {
						arrayDeleteList.add(id);
					}
				}
				selectedDrugsMap.put(cartLists.get(i).getMerchantObj().getMerchantId(), arrayList);
				selectedDeleteDrugsMap.put(cartLists.get(i).getMerchantObj().getMerchantId(), arrayDeleteList);
			}
		}
	}

	/**
	 * 设置选中
	 */
	private void setSelectStatus() {
		// A saved id marks an item only if ShoppingCartAdapter.getUpDown returns false for it. The
		// merchant is marked when the number of saved ids equals its item count, even if some of
		// those items were skipped.
		if (selectedDrugsMap.size() != 0 && cartLists.size() != 0) {
			for (int i = 0; i < cartLists.size(); i++) {
				if (selectedDrugsMap.containsKey(cartLists.get(i).getMerchantObj().getMerchantId())) {
					// 获取选中药品列表
					ArrayList<Integer> arrayList = selectedDrugsMap.get(cartLists.get(i).getMerchantObj().getMerchantId());
					if (arrayList.size() == 0) {
						continue;
					}
					for (int j = 0; j < cartLists.get(i).getDrugList().size(); j++) {
						// 设置药品
						if (arrayList.contains(getNrId(cartLists.get(i).getDrugList().get(j)))) {
							if (!ShoppingCartAdapter.getUpDown(cartLists.get(i).getDrugList().get(j))) {
								cartLists.get(i).getDrugList().get(j).setSelected(true);
							}
						}
					}
					if (arrayList != null) {
						if (arrayList.size() == cartLists.get(i).getDrugList().size()) {
							// 设置选中商家
							cartLists.get(i).setSelected(true);
						}
					}
				}
			}
		}
	}

	/**
	 * 设置编辑选中
	 */
	private void setEditSelectStatus() {
		// Works like setSelectStatus for delete-mode flags, except that there is no up/down check,
		// so every item with a saved id is marked.
		if (selectedDeleteDrugsMap.size() != 0 && cartLists.size() != 0) {
			for (int i = 0; i < cartLists.size(); i++) {
				if (selectedDeleteDrugsMap.containsKey(cartLists.get(i).getMerchantObj().getMerchantId())) {
					// 获取选中药品列表
					ArrayList<Integer> arrayList = selectedDeleteDrugsMap.get(cartLists.get(i).getMerchantObj().getMerchantId());
					if (arrayList.size() == 0) {
						continue;
					}
					for (int j = 0; j < cartLists.get(i).getDrugList().size(); j++) {
						// 设置药品
						if (arrayList.contains(getNrId(cartLists.get(i).getDrugList().get(j)))) {
							cartLists.get(i).getDrugList().get(j).setEditSelected(true);
						}
					}
					if (arrayList != null) {
						if (arrayList.size() == cartLists.get(i).getDrugList().size()) {
							// 设置选中商家
							cartLists.get(i).setEditSelected(true);
						}
					}
				}
			}
		}
	}

	/**
	 * 获取nrId
	 * 
	 * @param drugInfo
	 * @return
	 */
	private int getNrId(ShopCartDrugsInfo drugInfo) {
		// Type 1 entries use the drug id and type 2 entries use the suite id. Any other type gives
		// 0, so all such entries share that id in the selection maps.
		int id = 0;
		switch (drugInfo.getType()) {
		case 1:
			id = drugInfo.getDrugObj().getNrId();
			break;
		case 2:
			id = drugInfo.getSuitObj().getSuitId();
			break;
		}
		return id;
	}
}
