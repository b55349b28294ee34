/*
 * Lists the signed-in user's delivery addresses from the server and lets the user pick one, set a
 * default, edit, add or delete. Picking an address returns it to the caller as the
 * "deliveryAddress" extra with RESULT_OK. Adding or editing opens AddNewDeliveryAddressActivity
 * for a result and reloads the list when it comes back with RESULT_OK. The in-memory list datas
 * backs the adapter: each successful load refills it, and each deletion removes one entry after
 * its row animation. Default changes and deletions are mirrored into the addresses kept in
 * AddressPreference under the "shopping_" and "default_" prefixes.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.DeliveryAddressMessageBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.ui.adapter.DeliveryAddressAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收获地址列表
 * 
 * 
 */
public class DeliveryAddressListActivity extends BaseActivity implements View.OnClickListener, DeliveryAddressAdapter.OnUpdateItemListener,
		AdapterView.OnItemClickListener {

	private Button btnBack;
	private Button btnAddNewAddress;

	private ListView mDeliveryAddressList;
	/**
	 * The list handed to the adapter. Loads refill it in place and deletions remove entries from
	 * it; the field is never reassigned.
	 */
	private ArrayList<DeliveryAddress> datas = new ArrayList<DeliveryAddress>();
	private DeliveryAddressAdapter adapter;

	private String userId;
	/**
	 * Request codes for starting AddNewDeliveryAddressActivity. Any RESULT_OK from it triggers a
	 * reload, whichever code it was started with.
	 */
	public final static int REQUEST_CODE_ADD = 1;
	public final static int REQUEST_CODE_EDIT = 2;
	public final static int REQUEST_CODE_SEARCH = 3;

	private String cityName;
	private String cityCode;

	/**
	 * Id of the address the caller passed in, or -1 if none was passed. It is compared with the id
	 * of each deleted address.
	 */
	private int addrId;

	private EmptyDataLayout noAddressData;// 提示添加地址的视图
	private AddressPreference addressPf;
	/**
	 * Code the caller passed as an extra, or -1 if none; only the value 6 changes what back()
	 * returns.
	 */
	private int requestCode;

	@Override
	protected void initData() {
		userId = AndroidUtils.getLoginUserID(this);
		addressPf = new AddressPreference(this);
		Intent intent = getIntent();
		// Without an intent the fields keep their Java defaults: addrId and requestCode stay 0,
		// and the city fields stay null.
		if (intent != null) {
			addrId = intent.getIntExtra("addrId", -1);
			requestCode = intent.getIntExtra("requestCode", -1);
			cityName = intent.getStringExtra("cityName");
			cityCode = intent.getStringExtra("cityCode");
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_delivery_address_list);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnAddNewAddress = (Button) findViewById(R.id.btn_add_new_address);
		mDeliveryAddressList = (ListView) findViewById(R.id.lv_delivery_address);
		noAddressData = (EmptyDataLayout) findViewById(R.id.empty_layout);
	}

	@Override
	protected void setAttribute() {
		adapter = new DeliveryAddressAdapter(DeliveryAddressListActivity.this, datas);
		adapter.setOnUpdateItemListener(this);
		mDeliveryAddressList.setAdapter(adapter);
		mDeliveryAddressList.setOnItemClickListener(this);
		btnBack.setOnClickListener(this);
		btnAddNewAddress.setOnClickListener(this);
		// The first load starts as soon as the list and buttons are wired up.
		doLoadDataTask();
	}

	private void doLoadDataTask() {

		// When offline, only a toast is shown; the current list and views stay as they are.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {
			// The success listener dismisses the progress dialog, whatever the response code.
			showProgress("", getString(R.string.tip_loading_delivery_address), true);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			// pageNo and pageSize are inherited. Only that page is requested, and its rows replace
			// the current list.
			params.put("pageNo", pageNo);
			params.put("pageSize", pageSize);

			String url = HttpUrlConstant.getPostUrl(this, "/user/getUserAddresses.do");
			Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
			executeRequest(new FastJsonRequest<DeliveryAddressMessageBean>(Method.POST, url, DeliveryAddressMessageBean.class,
					new Response.Listener<DeliveryAddressMessageBean>() {
						@Override
						public void onResponse(DeliveryAddressMessageBean response) {
							dismissProgress();
							// Only a "000000" code updates the views; any other code leaves them
							// unchanged.
							if ("000000".equals(response.getBody().getCode())) {
								DeliveryAddressMessageBean.DeliveryAddressListResult result = response.getBody().getResult();

								List<DeliveryAddress> deliveryAddresses = result.getDataList();

								// A null or empty page shows the empty-state view instead of the
								// list.
								if (deliveryAddresses != null && !deliveryAddresses.isEmpty()) {
									mDeliveryAddressList.setVisibility(View.VISIBLE);
									noAddressData.setVisibility(View.GONE);
									// Refilled in place rather than reassigned, so the list object
									// the adapter was built with is the one that changes.
									datas.clear();
									datas.addAll(deliveryAddresses);
									adapter.notifyDataSetChanged();
								} else {
									noAddressData.setVisibility(View.VISIBLE);
									mDeliveryAddressList.setVisibility(View.GONE);
								}

							}
						}
					}, getErrorListener()).setParams(requestParams));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				back();
				break;
			case R.id.btn_add_new_address:
				Intent intent = null;
				intent = new Intent(this, AddNewDeliveryAddressActivity.class);
				// The city passed to this screen is forwarded to the add screen.
				intent.putExtra("cityName", cityName);
				intent.putExtra("cityCode", cityCode);
				startActivityForResult(intent, REQUEST_CODE_ADD);
				break;
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a row ends the screen with that address as its result.
		DeliveryAddress mDeliveryAddress = datas.get(position);
		Intent intent = new Intent();
		intent.putExtra("deliveryAddress", mDeliveryAddress);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, from an add or an edit, reloads the whole list from the server; other
		// result codes leave the list as it is.
		if (resultCode == RESULT_OK) {
			doLoadDataTask();
		}
	}

	/**
	 * 接口。 设为默认
	 */
	@Override
	public void onSetDefault(int position, View itemView) {
		doSetDefaultTask(position);
	}

	/**
	 * 接口。 编辑
	 */
	@Override
	public void onEdit(int position, View itemView) {
		Intent intent = new Intent(this, AddNewDeliveryAddressActivity.class);
		// Besides the address itself, the edit screen gets the request code and the row position
		// as extras.
		intent.putExtra("requestCode", REQUEST_CODE_EDIT);
		intent.putExtra("cityName", cityName);
		intent.putExtra("cityCode", cityCode);
		intent.putExtra("position", position);
		intent.putExtra("deliveryAddress", datas.get(position));
		startActivityForResult(intent, REQUEST_CODE_EDIT);
	}

	/**
	 * 接口。 删除
	 */
	@Override
	public void onDelete(int position, View itemView) {
		// Deletion starts only after the user confirms in the dialog.
		showWarningDialog(position, itemView);
	}

	private void doSetDefaultTask(final int position) {

		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {

			// Status 1 is written onto the local object before the request and sent as the new
			// status. The whole record is resent with insOrUpd "U".
			final DeliveryAddress mDeliveryAddress = datas.get(position);
			mDeliveryAddress.setStatus(1);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			params.put("deliveryAddressId", mDeliveryAddress.getDeliveryAddressId());
			params.put("name", mDeliveryAddress.getName());
			params.put("phone", mDeliveryAddress.getPhone());
			params.put("address", mDeliveryAddress.getAddress());
			params.put("provinceCode", mDeliveryAddress.getProvinceCode());
			params.put("cityCode", mDeliveryAddress.getCityCode());
			params.put("areaCode", mDeliveryAddress.getAreaCode());
			params.put("provinceName", mDeliveryAddress.getProvinceName());
			params.put("cityName", mDeliveryAddress.getCityName());
			params.put("areaName", mDeliveryAddress.getAreaName());

			params.put("addressLongitude", mDeliveryAddress.getAddressLongitude());
			params.put("addressLatitude", mDeliveryAddress.getAddressLatitude());
			params.put("addressName", mDeliveryAddress.getAddressName());

			params.put("insOrUpd", "U");
			params.put("status", mDeliveryAddress.getStatus());

			params.put("addressLongitude", mDeliveryAddress.getAddressLongitude());
			params.put("addressLatitude", mDeliveryAddress.getAddressLatitude());
			params.put("addressName", mDeliveryAddress.getAddressName());

			String url = HttpUrlConstant.getPostUrl(this, "/user/insOrUpdUserRecive.do");
			Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
			executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean response) {
					if ("000000".equals(response.getBody().getCode())) {
						// On success the list is reloaded, and this address is also saved locally
						// as the default.
						doLoadDataTask();
						Toast.makeText(DeliveryAddressListActivity.this, "设置默认地址成功", Toast.LENGTH_LONG).show();
						refleshDefaultAddress(mDeliveryAddress);
					} else {
						Toast.makeText(DeliveryAddressListActivity.this, R.string.get_data_request_failed, Toast.LENGTH_LONG).show();
					}
				}
			}, getErrorListener()).setParams(requestParams));

		}
	}

	private void showWarningDialog(final int position, final View itemView) {
		CustomDialog dialog = new CustomDialog(this, true);
		dialog.setTitleContent("", getString(R.string.msg_dialog_tip));
		dialog.setPositiveButton(getString(R.string.lb_btn_delete), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The delete request goes out before the dialog closes; the cancel button only
				// dismisses the dialog.
				doDeleteTask(position, itemView);
				dialog.dismiss();
			}
		});
		dialog.setNagetiveButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void doDeleteTask(final int position, final View itemView) {

		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
		} else {

			// The address object and its id are captured now, so the response handler acts on this
			// address even if the list changes in the meantime.
			final DeliveryAddress deliveryAddress = datas.get(position);
			final int deliveryAddressId = deliveryAddress.getDeliveryAddressId();

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("deliveryAddressId", deliveryAddressId);

			String url = HttpUrlConstant.getPostUrl(this, "/user/delUserRecive.do");
			Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
			executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

				@Override
				public void onResponse(BaseBean response) {
					if ("000000".equals(response.getBody().getCode())) {
						// The row's current position is looked up again, since earlier removals
						// may have shifted it.
						int currentPosition = datas.indexOf(deliveryAddress);
						if (currentPosition >= 0) {
							playDeleteAnimation(currentPosition, itemView);
						}
						// Deleting the address the caller passed in sets isDelete.
						if (addrId == deliveryAddressId) {
							isDelete = true;
						}
						// Stored copies of the deleted address are cleared, whether or not its row
						// was still in the list.
						refleshShoping(deliveryAddressId);
					} else {

						Toast.makeText(DeliveryAddressListActivity.this, R.string.get_data_request_failed, Toast.LENGTH_LONG).show();
					}
				}
			}, getErrorListener()).setParams(requestParams));

		}
	}

	private boolean isDelete = false;

	public void playDeleteAnimation(final int position, final View itemView) {
		// The address is captured by reference, so onAnimationEnd removes that exact object even
		// if positions shift before the animation ends.
		final DeliveryAddress removedAddress = datas.get(position);
		// The row slides left by its own width while fading out. For example, a 720px row moves to
		// -720px over 500 ms.
		float distance = itemView.getWidth();
		TranslateAnimation ta = new TranslateAnimation(0, -distance, 0, 0);
		AlphaAnimation aa = new AlphaAnimation(1, 0);
		AnimationSet as = new AnimationSet(true);
		as.setInterpolator(new AccelerateDecelerateInterpolator());
		as.addAnimation(ta);
		as.addAnimation(aa);
		as.setDuration(500);
		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// Removal of the animated address happens after the animation. When the last address
				// goes, the empty-state view replaces the list.
				datas.remove(removedAddress);
				adapter.notifyDataSetChanged();
				if (datas.isEmpty()) {
					noAddressData.setVisibility(View.VISIBLE);
					mDeliveryAddressList.setVisibility(View.GONE);

				}
			}
		});
		itemView.startAnimation(as);
	}

	private void back() {
		// Only a caller that passed requestCode 6 gets RESULT_OK on back. Other callers get no
		// explicit result, which Android reports as RESULT_CANCELED.
		if (requestCode == 6) {
			setResult(RESULT_OK);
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and routed through back(), so it gives the same result
		// as the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void refleshShoping(final int addressId) {
		int shoppingAddressId = addressPf.getAddressId("shopping_");
		int defaultAddressId = addressPf.getAddressId("default_");
		// A stored id of 0 means no address is stored. If the deleted address was the shopping
		// address, that stored address is reset and MyApplication.refleshAddress is raised.
		if (shoppingAddressId != 0 && shoppingAddressId == addressId) {
			addressPf.resetShoppingAddress();
			MyApplication.refleshAddress = true;
		}
		// A matching stored default is cleared too. The two checks are independent, so one deleted
		// address can clear both.
		if (defaultAddressId != 0 && defaultAddressId == addressId) {
			addressPf.relsetInfo("default_");
		}
	}

	private void refleshDefaultAddress(DeliveryAddress mDeliveryAddress) {
		int defaultAddressId = addressPf.getAddressId("default_");
		// Overwrites the stored default address with the newly chosen one.
		AndroidUtils.saveAddressBean(DeliveryAddressListActivity.this, mDeliveryAddress, "default_");
	}
}
