/*
 * Drives the order confirmation screen for cart items passed in the launching Intent, grouping
 * them per merchant into home-delivery and in-store pickup lists that share one coupon selection
 * map. setConfirmDatas builds the lists, the per-merchant drug payload and the undiscounted
 * totals; getCouponDatas then fetches each merchant's activities and coupons, and getCouponSuccess
 * and reflestCouponPrice fold the discounts into the payable amount. Coupon toggles and remark
 * edits come back from the list adapters through the Handler callback. On submit, a delivery order
 * with no saved address first posts the form address; the returned id then feeds doSubmit, and a
 * successful order shrinks the app-wide cart totals before leaving the screen.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddNewAddrBean;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.ConfirmDrugsBean;
import com.velroza.kkmy.bean.CouponInfo;
import com.velroza.kkmy.bean.CouponInfoBean;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.MerchantCouponInfo;
import com.velroza.kkmy.bean.OrderSubmitSuccessBean;
import com.velroza.kkmy.bean.PlatformCouponInfo;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.ShoppingCartBean;
import com.velroza.kkmy.bean.SubmitParamsBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.PlatformCouponAdapter;
import com.velroza.kkmy.ui.adapter.SendOrderAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.ui.widget.SetRemarkDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.utils.SendTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 确认订单页面
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 新增地址页面返回码
	 */
	public static final int ADD_ADDR_CODE = 0;

	/**
	 * 从配送地址列表页面返回时候的requestCode
	 */
	public final static int REQUEST_CODE_DELIVERY_LIST = 1;
	private Button backBtn;
	private MyListView sendList;
	private MyListView zitiList;
	private MyListView platformCouponList;
	private TextView phoneTxt;
	/**
	 * 地址
	 */
	private TextView addressTxt;
	/**
	 * 收货人
	 */
	private TextView linkManTxt;
	private TextView totalPriceTxt;
	private TextView couponPriceTxt;
	private TextView sendPriceTxt;
	private TextView finalPriceTxt;

	/**
	 * 底部应付金额
	 */
	private TextView finalPriceBottomTxt;

	private Button submitBtn;
	/**
	 * Both adapters are handed the same sendDatas or zitiDatas list, the shared selectCoupons map
	 * and the callback, so changes made here appear after notifyDataSetChanged.
	 */
	private SendOrderAdapter sendAdapter;
	private SendOrderAdapter zitiAdapter;

	/**
	 * Address loaded from preferences under the "shopping_" prefix; an id of 0 means no saved
	 * address, which switches the delivery header to an input form and makes submit save that
	 * address first.
	 */
	private AddressBean shoppingAddress;

	private UserInfoPreference userInfoPf;
	private AddressPreference addressPf;
	/**
	 * 填写地址数据实例
	 */
	private DeliveryAddress mDeliveryAddress;
	/**
	 * 新增或修改地址标志 I:新增
	 */
	private String insOrUpdTag = "I";

	/**
	 * 送货上门的EditText
	 */
	private EditText etDeliveryPerson, etTelephone, etAddressDetails;

	/**
	 * 输入地址
	 */
	private TextView tvDeliveryAddress;

	/**
	 * 是否设置为默认地址
	 */
	private CheckBox cbSetDefaultAddress;

	private SetRemarkDialog remarkDialog;

	/**
	 * One entry per merchant, read from the "drugsData" Intent extra; it stays null if the Intent
	 * is missing, and the price helpers index into it by position.
	 */
	private ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> shopCartDatas;
	/**
	 * Holds the same ShoppingCartData objects as shopCartDatas, so a remark set through this list
	 * is the one getSubmitParams later reads with getRemark.
	 */
	private ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> sendDatas = new ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData>();
	private ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData> zitiDatas = new ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData>();
	/**
	 * Request payload for the coupon query: one bean per merchant with its drug and suit entries,
	 * built in setConfirmDatas and sent by getCouponDatas.
	 */
	private ArrayList<ConfirmDrugsBean> confirmDrugsBeans = new ArrayList<ConfirmDrugsBean>();
	/**
	 * Per-merchant coupon and activity data from the server; getCoupons looks merchants up here
	 * and returns null until it is filled.
	 */
	private ArrayList<CouponInfoBean.Body.Result.CouponsData> couponsDatas;
	private ArrayList<PlatformCouponInfo> platformCoupons;
	/** 记录当前选中的优惠券 */
	private HashMap<Integer, Integer> selectCoupons = new HashMap<Integer, Integer>();

	/**
	 * Created on the first failure and then reused, with only its message replaced on later
	 * failures.
	 */
	private CustomDialog submitFailureDialog;

	/**
	 * 订单总金额
	 */
	private float totalPrice = 0;
	/**
	 * 配送费
	 */
	private float sendPrice = 0;
	/**
	 * 店铺优惠券总金额
	 */
	private float merchantCouponPrice = 0;
	/**
	 * 是否有送货上门的订单
	 */
	private boolean hasSendOrder = false;

	/** 数量格式化类 */
	private FormatNumberUtil numberUtil;

	/** 购物车中商品的总数量 */
	private int totalCount;

	/**
	 * Runs before setAttribute uses shoppingAddress, userInfoPf and shopCartDatas, so those fields
	 * must be set here.
	 */
	@Override
	protected void initData() {
		userInfoPf = new UserInfoPreference(this);
		addressPf = new AddressPreference(this);
		// The same "shopping_" prefix is used when a newly saved address is written back in
		// doSaveDeliveryAddressTask, so re-reading it there picks up the new id.
		shoppingAddress = addressPf.getAddress("shopping_");
		numberUtil = FormatNumberUtil.getInstance(1);
		getBundle();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_submit_order);
		backBtn = (Button) findViewById(R.id.btn_back);
		sendList = (MyListView) findViewById(R.id.list_send);
		zitiList = (MyListView) findViewById(R.id.list_ziti);
		platformCouponList = (MyListView) findViewById(R.id.list_platform_coupon);
		totalPriceTxt = (TextView) findViewById(R.id.txt_total_price);
		couponPriceTxt = (TextView) findViewById(R.id.txt_coupon_price);
		sendPriceTxt = (TextView) findViewById(R.id.txt_paymoney);
		finalPriceTxt = (TextView) findViewById(R.id.txt_final_money);
		finalPriceBottomTxt = (TextView) findViewById(R.id.total_price_tv);
		submitBtn = (Button) findViewById(R.id.btn_submit);
	}

	/**
	 * Relies on initData and initView having run: the header choice reads shoppingAddress, and the
	 * views found in initView are configured here.
	 */
	@Override
	protected void setAttribute() {
		sendList.addHeaderView(getSendListHeadView());
		zitiList.addHeaderView(getZitiListHeadView());
		platformCouponList.addHeaderView(getPlatformHeadView());
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		// 送货上门订单商品列表适配器
		sendAdapter = new SendOrderAdapter(this, 0, sendDatas, selectCoupons, callback);
		// The adapter is attached while sendDatas is still empty; setConfirmDatas fills the list
		// afterwards and notifies both adapters.
		sendList.setAdapter(sendAdapter);
		// 门店自提订单商品列表适配器
		zitiAdapter = new SendOrderAdapter(this, 1, zitiDatas, selectCoupons, callback);
		zitiList.setAdapter(zitiAdapter);
		// Must run before getCouponDatas, which posts confirmDrugsBeans, and that list is only
		// filled here.
		setConfirmDatas();
		getCouponDatas();
	}

	/**
	 * 获取Intent传递的数据
	 */
	private void getBundle() {
		// The extra is cast to the cart list type without a check; without the extra,
		// shopCartDatas stays null and setConfirmDatas shows nothing.
		Intent intent = getIntent();
		if (intent != null) {
			shopCartDatas = (ArrayList<ShoppingCartBean.Body.CartResult.ShoppingCartData>) intent
					.getSerializableExtra("drugsData");
		}
	}

	@Override
	public void onClick(View v) {
		// Back just closes the screen; submit goes through checkSubmitInfo, which may save an
		// address before posting the order.
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_submit:
			checkSubmitInfo();
			break;
		default:
			break;
		}
	}

	/**
	 * 送货上门订单 商品列表 头部
	 * 
	 * @return
	 */
	private View getSendListHeadView() {
		View view = null;
		// With no saved address (id 0), the form header is used and its fields are bound; only in
		// this branch do etDeliveryPerson and the other inputs exist, and saveDeliveryAddress
		// depends on them.
		if (shoppingAddress.getId() == 0) {
			view = getLayoutInflater().inflate(R.layout.headview_send_order_address, null);
			etDeliveryPerson = (EditText) view.findViewById(R.id.et_delivery_person);
			etTelephone = (EditText) view.findViewById(R.id.et_telephone);
			tvDeliveryAddress = (TextView) view.findViewById(R.id.tv_delivery_address);
			etAddressDetails = (EditText) view.findViewById(R.id.et_address_details);
			cbSetDefaultAddress = (CheckBox) view.findViewById(R.id.cb_set_default_address);
			// 加载地址
			tvDeliveryAddress.setText((AndroidUtils.getAddressStr(shoppingAddress, false)));
			// Prefills the phone with the account name stored for the user and ticks the
			// default-address box, so a new address is saved as default unless the user unticks
			// it.
			etTelephone.setText(userInfoPf.getUserAccount());
			cbSetDefaultAddress.setChecked(true);
			// Copies the region and location of the stored address into mDeliveryAddress, so the
			// form only needs the name, phone and street details.
			initDeliveryAddress();
		} else {
			view = getLayoutInflater().inflate(R.layout.headview_send_order, null);
			addressTxt = (TextView) view.findViewById(R.id.txt_address);
			linkManTxt = (TextView) view.findViewById(R.id.txt_linkman);
			phoneTxt = (TextView) view.findViewById(R.id.txt_link_phone);
			addressTxt.setText(getResources().getString(R.string.lb_ordersubmit_success_delivery_address)
					+ AndroidUtils.getAddressStr(shoppingAddress, true));
			linkManTxt.setText(getResources().getString(R.string.lb_ordersubmit_success_delivery_person)
					+ shoppingAddress.getName());
			phoneTxt.setText("联系电话：" + shoppingAddress.getPhone());
		}
		return view;
	}

	/**
	 * 初始化收货地址
	 */
	private void initDeliveryAddress() {
		// A fresh DeliveryAddress is built with the insert flag "I"; name, phone, detail and
		// status are filled later in saveDeliveryAddress from the form.
		mDeliveryAddress = new DeliveryAddress();
		insOrUpdTag = "I";
		mDeliveryAddress.setProvinceName(shoppingAddress.getProvinceName());
		mDeliveryAddress.setCityName(shoppingAddress.getCityName());
		mDeliveryAddress.setAreaName(shoppingAddress.getAdName());
		mDeliveryAddress.setProvinceCode(shoppingAddress.getProvinceCode());
		mDeliveryAddress.setCityCode(shoppingAddress.getCityCode());
		mDeliveryAddress.setAreaCode(shoppingAddress.getAdCode());
		mDeliveryAddress.setAddressLongitude(shoppingAddress.getLon());
		mDeliveryAddress.setAddressLatitude(shoppingAddress.getLat());
		mDeliveryAddress.setAddressName(shoppingAddress.getTitle());

	}

	/**
	 * 门店订单商品列表 头部
	 * 
	 * @return
	 */
	private View getZitiListHeadView() {
		// Pickup header is a plain inflated layout with no bound data.
		View view = getLayoutInflater().inflate(R.layout.headview_ziti_order, null);
		return view;
	}

	/**
	 * 平台优惠券 头部
	 * 
	 * @return
	 */
	private View getPlatformHeadView() {
		// Reuses the pickup header layout for the platform coupon list.
		View view = getLayoutInflater().inflate(R.layout.headview_ziti_order, null);
		return view;
	}

	/**
	 * 获取确认订单所需数据
	 */
	private void setConfirmDatas() {
		// An empty or missing cart leaves every total at 0 and the price views untouched.
		if (shopCartDatas != null && shopCartDatas.size() != 0) {
			// List中的药品/套餐转换为相对应的bean
			ConfirmDrugsBean.DrugData drugData = null;
			for (int i = 0; i < shopCartDatas.size(); i++) {
				// Merchants whose sendType is 1 go to the home-delivery list; every other value
				// goes to the pickup list.
				if (shopCartDatas.get(i).getMerchantObj().getSendType() == 1) {
					sendDatas.add(shopCartDatas.get(i));
				} else {
					zitiDatas.add(shopCartDatas.get(i));
				}
				// Each merchant gets its own payload bean, in the same order as shopCartDatas,
				// whatever its delivery type.
				ConfirmDrugsBean bean = new ConfirmDrugsBean(shopCartDatas.get(i).getMerchantObj().getMerchantId());
				ArrayList<ConfirmDrugsBean.DrugData> drugDatas = new ArrayList<ConfirmDrugsBean.DrugData>();
				for (int j = 0; j < shopCartDatas.get(i).getDrugList().size(); j++) {
					ShopCartDrugsInfo drug = shopCartDatas.get(i).getDrugList().get(j);
					// Type 1 is a single drug, priced at salePrice when isTe is 1 and at price
					// otherwise; type 2 is a suit, priced at suitPrice. Both add their quantity to
					// totalCount.
					switch (drug.getType()) {
					case 1:
						// 药品
						drugData = new ConfirmDrugsBean.DrugData(drug.getDrugObj().getNrId(), drug.getDrugObj().getNum(), drug
								.getDrugObj().getIsTe() == 1 ? drug.getDrugObj().getSalePrice() : drug.getDrugObj().getPrice(), drug
								.getType());
						// 获得购物车中商品的总数量
						totalCount += drug.getDrugObj().getNum();
						break;
					case 2:
						// 套餐
						drugData = new ConfirmDrugsBean.DrugData(drug.getSuitObj().getSuitId(), drug.getSuitObj().getSuitNum(), drug
								.getSuitObj().getSuitPrice(), drug.getType());
						// 获得购物车中商品的总数量
						totalCount += drug.getSuitObj().getSuitNum();
						break;
					default:
						break;
					}
					// drugData is declared outside the loop, so an item whose type is neither 1
					// nor 2 adds whatever the previous item left in it.
					drugDatas.add(drugData);
				}
				bean.setDrugData(drugDatas);
				confirmDrugsBeans.add(bean);
				// 获得订单总金额
				float shopTotalPrice = getTotalPrice(i);
				// totalPrice sums undiscounted merchant subtotals; for example, a drug with num 3,
				// isTe 1 and salePrice 5 plus a suit with suitNum 1 and price 20 gives 35 for that
				// merchant.
				totalPrice += shopTotalPrice;
				// 获得配送费
				sendPrice += SendTypeUtils.getSendPrice(shopCartDatas.get(i).getMerchantObj().getSendType(), shopCartDatas.get(i)
						.getMerchantObj().getPayMoney(), shopCartDatas.get(i).getMerchantObj().getLimitMoney(), shopCartDatas.get(i)
						.getMerchantObj().getFreeSendMoney(), shopCartDatas.get(i).getMerchantObj().getIsFreeLimit(), shopTotalPrice);
			}
			// 获得是否有送货上门的商品
			if (sendDatas.size() == 0) {
				// With no delivery merchants the delivery list, and the address header inside it,
				// is hidden.
				sendList.setVisibility(View.GONE);
				hasSendOrder = false;
			} else {
				// hasSendOrder decides in checkSubmitInfo whether an address must be saved before
				// submitting.
				hasSendOrder = true;
			}

			if (zitiDatas.size() == 0) {
				zitiList.setVisibility(View.GONE);
			}
			// Both adapters wrap the lists filled above, so they are refreshed once the split is
			// done.
			sendAdapter.notifyDataSetChanged();
			zitiAdapter.notifyDataSetChanged();
			totalPriceTxt.setText(numberUtil.format(totalPrice));
			// 配送费
			sendPriceTxt.setText(numberUtil.format(sendPrice));
			// 商家优惠券
			couponPriceTxt.setText("-" + numberUtil.format(merchantCouponPrice));
			// 应付金额 = 总金额+配送费-商家优惠券
			finalPriceBottomTxt.setText(numberUtil.format(totalPrice + sendPrice - merchantCouponPrice));
			// Coupons are not loaded yet at this point, so merchantCouponPrice is still 0 and the
			// payable amount is subtotal plus delivery fees.
			finalPriceTxt.setText(numberUtil.format(totalPrice + sendPrice - merchantCouponPrice));
		}
	}

	/**
	 * 重新计算价格
	 */
	private void reflestCouponPrice() {
		// 优惠券金额
		float couponPrice = 0;
		// 重新计算配送费
		sendPrice = 0;
		// Recomputes the selected-coupon total and every merchant's delivery fee from scratch on
		// each call, using undiscounted subtotals from getTotalPrice; merchantCouponPrice is kept
		// as already summed. Example: total 100, fees 5, activities 10 and coupons 3 give a
		// payable 92.
		for (int i = 0; i < shopCartDatas.size(); i++) {
			// 优惠券折扣价
			float shopCouponPrice = getCouponsPrice(i);
			couponPrice += shopCouponPrice;
			// 计算配送费
			sendPrice += SendTypeUtils.getSendPrice(shopCartDatas.get(i).getMerchantObj().getSendType(), shopCartDatas.get(i)
					.getMerchantObj().getPayMoney(), shopCartDatas.get(i).getMerchantObj().getLimitMoney(), shopCartDatas.get(i)
					.getMerchantObj().getFreeSendMoney(), shopCartDatas.get(i).getMerchantObj().getIsFreeLimit(),
					getTotalPrice(i));
		}
		// 应付总金额
		String finalPrice = numberUtil.format(totalPrice + sendPrice - (merchantCouponPrice + couponPrice));
		// The bottom bar and the summary show the same formatted payable amount.
		finalPriceBottomTxt.setText(finalPrice);
		finalPriceTxt.setText(finalPrice);
		// 配送费
		sendPriceTxt.setText(numberUtil.format(sendPrice));
		// 优惠券使用金额
		couponPriceTxt.setText("-" + numberUtil.format(merchantCouponPrice + couponPrice));
	}

	/**
	 * 获取优惠券列表
	 */
	private void getCouponDatas() {
		// Without a network the request is skipped, so no coupon data loads and the screen keeps
		// the undiscounted prices.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
			return;
		}
		showProgress(null, null, true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		// merchantDrugData is the per-merchant drug list from setConfirmDatas serialised by
		// fastjson.
		params.put("merchantDrugData", JSON.toJSON(confirmDrugsBeans));
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
		String url = HttpUrlConstant.getPostUrl(this, "/order/getActivitiesAndCouponsInfo.do");
		LogUtil.d("com.velroza.kkmy", "获取优惠券列表params：" + params.toString());
		LogUtil.i("com.velroza.kkmy", "获取优惠券列表：" + HttpUrlConstant.getUrl(this, "/order/getActivitiesAndCouponsInfo.do", params));
		// The response is parsed into CouponInfoBean; on success the progress is hidden before the
		// discounts are applied.
		FastJsonRequest<CouponInfoBean> request = new FastJsonRequest<CouponInfoBean>(Method.POST, url, CouponInfoBean.class,
				new Response.Listener<CouponInfoBean>() {
					@Override
					public void onResponse(CouponInfoBean bean) {
						dismissProgress();
						getCouponSuccess(bean);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A failed coupon request only hides the progress, so prices stay
						// undiscounted.
						dismissProgress();
					}
				}).setParams(lastParams);
		executeRequest(request);
	}

	/**
	 * 优惠券列表返回
	 * 
	 * @param bean
	 */
	private void getCouponSuccess(CouponInfoBean bean) {
		// Any missing level in the response skips every discount update.
		if (bean == null || bean.getBody() == null || bean.getBody().getResult() == null) {
			return;
		}
		couponsDatas = bean.getBody().getResult().getDataList();
		if (platformCoupons == null || platformCoupons.size() == 0) {
			platformCouponList.setVisibility(View.GONE);
		} else {
			platformCouponList.setVisibility(View.VISIBLE);
			PlatformCouponAdapter adapter = new PlatformCouponAdapter(this, platformCoupons);
			platformCouponList.setAdapter(adapter);
		}
		if (couponsDatas == null || couponsDatas.size() == 0) {
			return;
		}
		// Both adapters get the coupon data so each merchant row can offer its own coupons.
		sendAdapter.setCouponsDatas(couponsDatas);
		zitiAdapter.setCouponsDatas(couponsDatas);
		// Activity discounts are added onto merchantCouponPrice rather than assigned, and
		// getDiscountPrice also stores each discounted drug's price, which reflestCouponPrice then
		// reads through getCouponsPrice.
		for (int i = 0; i < shopCartDatas.size(); i++) {
			// 满减优惠折扣
			merchantCouponPrice += getMerchantCouponPrice(i);
		}
		// 重新计算价格
		reflestCouponPrice();
	}

	/**
	 * 在集合中记录选中或者取消的优惠券
	 * 
	 * @param merchantId
	 *            店铺id
	 * @param couponId
	 *            优惠券id
	 */
	private void setSelectCoupons(int merchantId, int couponId) {
		// 如果集合中包含同样店铺id与优惠券id
		if (selectCoupons.containsKey(merchantId) && selectCoupons.get(merchantId) == couponId) {
			// Selecting the coupon already chosen for a merchant clears it; the map holds at most
			// one coupon per merchant id.
			selectCoupons.remove(merchantId);
		} else {
			// A different coupon for the same merchant replaces the earlier one.
			selectCoupons.put(merchantId, couponId);
		}
		LogUtil.d("com.velroza.kkmy", "selectCoupons = " + selectCoupons.toString());
		// Both adapters share selectCoupons, so both redraw to show the new selection.
		sendAdapter.notifyDataSetChanged();
		zitiAdapter.notifyDataSetChanged();
	}

	/**
	 * 检验提交信息
	 */
	private void checkSubmitInfo() {
		// A saved address is only needed when a delivery merchant exists; with id 0 the form is
		// validated and saved, and that save calls doSubmit on success.
		if (hasSendOrder && shoppingAddress.getId() == 0) {
			saveDeliveryAddress();
		} else {
			doSubmit();
		}
	}

	/**
	 * 提交订单
	 */
	private void doSubmit() {
		// Network check first, as in the other requests; nothing is posted offline.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
			return;
		}
		showProgress(null, null, true);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		// For pickup-only orders this id can still be 0, since no address is saved in that case.
		params.put("addressId", shoppingAddress.getId());
		// orderArray is built from the current selections and remarks at the moment of submit.
		params.put("orderArray", JSON.toJSON(getSubmitParams()));
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
		String url = HttpUrlConstant.getPostUrl(this, "/order/submitOrder1.do");
		LogUtil.i("com.velroza.kkmy", "提交订单params：" + params.toString());
		LogUtil.i("com.velroza.kkmy", "提交订单：" + HttpUrlConstant.getUrl(this, "/order/submitOrder1.do", params));
		FastJsonRequest<OrderSubmitSuccessBean> request = new FastJsonRequest<OrderSubmitSuccessBean>(Method.POST, url,
				OrderSubmitSuccessBean.class, new Response.Listener<OrderSubmitSuccessBean>() {
					@Override
					public void onResponse(OrderSubmitSuccessBean bean) {
						dismissProgress();
						submitOrderSuccess(bean);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						dismissProgress();
						// Transport errors show a toast and keep the screen open so the user can
						// retry.
						Toast.makeText(ConfirmOrderActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
					}
				}).setParams(lastParams);
		executeRequest(request);
	}

	/**
	 * 提交订单成功返回
	 * 
	 * @param bean
	 */
	private void submitOrderSuccess(OrderSubmitSuccessBean bean) {
		// A null body is ignored with no feedback; the progress has already been dismissed.
		if (bean == null || bean.getBody() == null) {
			return;
		}
		// Only code "000000" counts as success; any other code shows its message in the failure
		// dialog.
		if (!"000000".equals(bean.getBody().getCode())) {
			showSubmitFailedDialog(bean.getBody().getMessage());
		} else {
			// 下单成功后，重新计算购物车中商品的总数量和总价
			// 之前购物车中商品的总数量
			int currentCount = MyApplication.userData.getShopCartNum();
			// 之前购物车中商品的总价
			float currentPrice = MyApplication.userData.getShopCartTotalPrice();
			// 需要减去在购物车中已经购物的数量
			currentCount -= totalCount;
			// Subtracts the ordered quantity and undiscounted total from the app-wide cart
			// figures; e.g. 10 items before and 4 ordered leaves 6, while 12 ordered would clamp
			// the count to 0.
			currentPrice -= totalPrice;
			// 保证数量不为负数
			currentCount = currentCount < 0 ? 0 : currentCount;
			MyApplication.userData.setShopCartNum(currentCount);
			MyApplication.userData.setShopCartTotalPrice(currentPrice);
			// 下单成功刷新购物车
			MyApplication.refleshShopCart = true;
			// Opens the success screen with the order list and the address as it stands after any
			// save, then closes this one.
			NewOrderSubmitSuccessActivity.intoActivity(this, bean.getBody().getResult().getDataList(),
					AndroidUtils.getAddressStr(shoppingAddress, true), shoppingAddress.getName(), shoppingAddress.getPhone());
			finish();
		}
	}
	
	/**
	 * 获得提交订单所需请求参数
	 * 
	 * @return
	 */
	private ArrayList<SubmitParamsBean> getSubmitParams() {
		// One SubmitParamsBean per merchant, in the same order as shopCartDatas, with the same
		// item rules as setConfirmDatas plus the drug name and unit, while suits get an empty
		// unit.
		ArrayList<SubmitParamsBean> submitParams = new ArrayList<SubmitParamsBean>();
		SubmitParamsBean.SubmitDrugData submiDrugData = null;
		for (int i = 0; i < shopCartDatas.size(); i++) {
			ShoppingCartBean.Body.CartResult.ShoppingCartData shoppingCartData = shopCartDatas.get(i);
			// The sendType is passed per merchant, which lets the server tell delivery from
			// pickup.
			SubmitParamsBean bean = new SubmitParamsBean(shoppingCartData.getMerchantObj().getMerchantId(), shoppingCartData
					.getMerchantObj().getSendType());
			ArrayList<SubmitParamsBean.SubmitDrugData> drugDatas = new ArrayList<SubmitParamsBean.SubmitDrugData>();
			for (int j = 0; j < shoppingCartData.getDrugList().size(); j++) {
				ShopCartDrugsInfo shopDrugData = shoppingCartData.getDrugList().get(j);
				switch (shopDrugData.getType()) {
				case 1:
					// 药品
					submiDrugData = new SubmitParamsBean.SubmitDrugData(shopDrugData.getDrugObj().getNrId(), shopDrugData
							.getDrugObj().getNum(), shopDrugData.getDrugObj().getNrName(), shopDrugData.getDrugObj()
							.getNrProduceUnit(), shopDrugData.getDrugObj().getIsTe() == 1 ? shopDrugData.getDrugObj().getSalePrice()
							: shopDrugData.getDrugObj().getPrice(), shopDrugData.getType());
					break;
				case 2:
					// 套餐
					submiDrugData = new SubmitParamsBean.SubmitDrugData(shopDrugData.getSuitObj().getSuitId(), shopDrugData
							.getSuitObj().getSuitNum(), shopDrugData.getSuitObj().getSuitName(), "",
							shopDrugData.getSuitObj().getSuitPrice(), shopDrugData.getType());
					break;
				}
				// An item type other than 1 or 2 reuses the previous submiDrugData.
				drugDatas.add(submiDrugData);
			}
			bean.setDrugData(drugDatas);
			// 订单总价
			float shopTotalPrice = getTotalPrice(i);
			// Subtotal before any discount, as computed by getTotalPrice.
			bean.setTotalPrice(shopTotalPrice);
			// 配送费
			float shopSendMoney = SendTypeUtils.getSendPrice(shoppingCartData.getMerchantObj().getSendType(), shoppingCartData.getMerchantObj()
					.getPayMoney(), shoppingCartData.getMerchantObj().getLimitMoney(), shoppingCartData.getMerchantObj()
					.getFreeSendMoney(), shoppingCartData.getMerchantObj().getIsFreeLimit(), shopTotalPrice);
			// The merchant's delivery fee is computed with the same SendTypeUtils call as on
			// screen, from the undiscounted subtotal.
			bean.setPayMoney(shopSendMoney);
			// 优惠券
			if (selectCoupons.containsKey(shoppingCartData.getMerchantObj().getMerchantId())) {
				// Only merchants with a selected coupon get couponIds and couponName; the name
				// comes from looking the coupon up in the loaded coupon data.
				bean.setCouponIds(selectCoupons.get(shoppingCartData.getMerchantObj().getMerchantId()));
				bean.setCouponName(getMerchantCoupon(shoppingCartData.getMerchantObj().getMerchantId(), bean.getCouponIds()).getContent());
			}
			// Every activity of the merchant is sent, empty when none were loaded.
			bean.setMerchantCoupons(getMerchantActivity(shoppingCartData.getMerchantObj().getMerchantId()));
			// 买家留言
			bean.setMessage(shoppingCartData.getRemark());
			// 折扣金额
			float shopCouponPrice = getMerchantCouponPrice(i) + getCouponsPrice(i);
			// getMerchantCouponPrice is evaluated first, so getDiscountPrice sets the discounted
			// drug prices before getCouponsPrice reads them.
			bean.setCouponPrice(shopCouponPrice);
			// Example: subtotal 50, fee 5 and discount 8 give a finalPrice of 47 for that
			// merchant.
			bean.setFinalPrice(shopTotalPrice + shopSendMoney - shopCouponPrice);
			submitParams.add(bean);
		}
		return submitParams;
	}

	/**
	 * 根据店铺id和优惠券id获取优惠券内容
	 * 
	 * @param merchantId
	 *            店铺id
	 * @param couponId
	 *            优惠券id
	 * @return
	 */
	private CouponInfo getMerchantCoupon(int merchantId, int couponId) {
		// Finds the merchant's coupon data, then scans its coupon list linearly for a matching id.
		CouponInfoBean.Body.Result.CouponsData couponsData = getCoupons(merchantId);
		CouponInfo coupon = null;
		for (int i = 0; i < couponsData.getMerchantCouponsList().size(); i++) {
			if (couponId == couponsData.getMerchantCouponsList().get(i).getId()) {
				coupon = couponsData.getMerchantCouponsList().get(i);
				break;
			}
		}
		// Null when the id is not in the list.
		return coupon;
	}

	/**
	 * 根据店铺id 获取对应的活动
	 * 
	 * @param merchantId
	 *            店铺id
	 */
	private ArrayList<SubmitParamsBean.MerchantCoupon> getMerchantActivity(int merchantId) {
		// Converts the merchant's activities into submit entries holding id, title and type.
		CouponInfoBean.Body.Result.CouponsData couponsData = getCoupons(merchantId);
		ArrayList<SubmitParamsBean.MerchantCoupon> coupons = new ArrayList<SubmitParamsBean.MerchantCoupon>();
		if (couponsData == null) {
			return coupons;
		}
		// Returns an empty list, not null, when the merchant has no data or no activities.
		ArrayList<MerchantCouponInfo> merchantActivityList = couponsData.getMerchantActivityList();
		if (merchantActivityList == null || merchantActivityList.size() <= 0) {
			return coupons;
		}
		for (int i = 0; i < merchantActivityList.size(); i++) {
			SubmitParamsBean.MerchantCoupon coupon = new SubmitParamsBean.MerchantCoupon(merchantActivityList.get(i).getActivityId(), merchantActivityList.get(i)
					.getActivityTitle(), merchantActivityList.get(i).getActivityType());
			coupons.add(coupon);
		}
		return coupons;
	}

	/**
	 * 获得单个店铺下的优惠价格
	 * 
	 * @param position
	 *            第几个店铺
	 * @return
	 */
	private float getMerchantCouponPrice(int position) {
		// Sums the activity discount for the merchant at this position; 0 when no coupon data or
		// activities exist for it.
		float price = 0;
		ShoppingCartBean.Body.CartResult.ShoppingCartData drugsData = shopCartDatas.get(position);
		CouponInfoBean.Body.Result.CouponsData couponsData = getCoupons(drugsData.getMerchantObj().getMerchantId());
		if (couponsData == null) {
			return price;
		}
		ArrayList<MerchantCouponInfo> merchantActivityList = couponsData.getMerchantActivityList();
		if (merchantActivityList == null || merchantActivityList.size() == 0) {
			return price;
		}
		// Type 1 takes the activity's couponMoney as the price; type 2 adds the per-drug discount
		// from getDiscountPrice.
		for (int i = 0; i < merchantActivityList.size(); i++) {
			if (merchantActivityList.get(i).getActivityType() == 1) {
				// 满减活动
				price = merchantActivityList.get(i).getCouponMoney();
			} else if (merchantActivityList.get(i).getActivityType() == 2) {
				// 折扣优惠活动
				price += getDiscountPrice(position, merchantActivityList.get(i));
			}
		}
		return price;
	}

	/**
	 * 根据商品Id匹配活动
	 * 
	 * @param couponInfo
	 *            活动Bean
	 * @return
	 */
	private float getDiscountPrice(int position, MerchantCouponInfo couponInfo) {
		// Returns the amount saved by a discount activity on this merchant's drugs; suits are not
		// discounted, and each matched drug's discounted unit price is stored on it as a side
		// effect.
		float price = 0;
		ShoppingCartBean.Body.CartResult.ShoppingCartData drugsData = shopCartDatas.get(position);
		ArrayList<Integer> activityDrugList = couponInfo.getActivityDrugList();
		// For each drug id in the activity, only the first matching cart drug is used, because of
		// the break.
		for (int i = 0; i < activityDrugList.size(); i++) {
			for (int j = 0; j < drugsData.getDrugList().size(); j++) {
				if (drugsData.getDrugList().get(j).getType() == 2) {
					// 跳过套餐
					continue;
				}
				// Ids are matched against the drug's nrId.
				if (activityDrugList.get(i) == drugsData.getDrugList().get(j).getDrugObj().getNrId()) {
					float currentPrice;
					if (drugsData.getDrugList().get(j).getDrugObj().getIsTe() == 1) {
						currentPrice = drugsData.getDrugList().get(j).getDrugObj().getSalePrice();
					} else {
						currentPrice = drugsData.getDrugList().get(j).getDrugObj().getPrice();
					}
					// offPercent is read in tenths: num 2, unit price 10 and offPercent 8 give a
					// saving of 2 * 10 * 0.2 = 4 and a stored current price of 8.
					price += drugsData.getDrugList().get(j).getDrugObj().getNum() * currentPrice * (1 - couponInfo.getOffPercent() / 10.0F);
					// 记录药品的折后价格
					drugsData.getDrugList().get(j).getDrugObj().setCurrentPrice(couponInfo.getOffPercent() / 10.0F * currentPrice);
					// Stops after the first matching drug and moves on to the next activity drug
					// id.
					break;
				}
			}
		}
		return price;
	}

	/**
	 * 根据选中的优惠券获得优惠金额
	 * 
	 * @param position
	 *            第几个店铺
	 * @return
	 */
	private float getCouponsPrice(int position) {
		// Returns the saving from the coupon selected for this merchant, or 0 when none is
		// selected.
		float price = 0;
		if (selectCoupons.size() == 0) {
			return price;
		}
		ShoppingCartBean.Body.CartResult.ShoppingCartData drugsData = shopCartDatas.get(position);
		if (!selectCoupons.containsKey(drugsData.getMerchantObj().getMerchantId())) {
			return price;
		}
		CouponInfo couponInfo = getMerchantCoupon(drugsData.getMerchantObj().getMerchantId(), selectCoupons.get(drugsData
				.getMerchantObj().getMerchantId()));
		// A coupon with no drug list yields 0 here, whatever its type.
		if (couponInfo == null || couponInfo.getCouponsDrugList() == null || couponInfo.getCouponsDrugList().size() == 0) {
			return 0;
		}
		// Type 1 subtracts the fixed discountAmount; type 4 treats discountAmount as tenths of the
		// price; any other type yields 0.
		if (couponInfo.getCouponType() == 1) {
			// 代金卷，不需要修改商品价格
			price = couponInfo.getDiscountAmount();
		} else if (couponInfo.getCouponType() == 4) {
			// 折扣优惠卷
			for (int i = 0; i < couponInfo.getCouponsDrugList().size(); i++) {
				for (int j = 0; j < drugsData.getDrugList().size(); j++) {
					// 跳过套餐
					if (drugsData.getDrugList().get(j).getType() == 2) {
						continue;
					}
					// A drug already discounted by an activity carries a non-zero current price,
					// so the coupon discount stacks on that price instead of the list price.
					if (couponInfo.getCouponsDrugList().get(i) == drugsData.getDrugList().get(j).getDrugObj().getNrId()) {
						float currentPrice;
						// A current price of 0 means no activity discount was stored, so the list
						// price is chosen by isTe as in getTotalPrice.
						if (drugsData.getDrugList().get(j).getDrugObj().getCurrentPrice() == 0) {
							if (drugsData.getDrugList().get(j).getDrugObj().getIsTe() == 1) {
								currentPrice = drugsData.getDrugList().get(j).getDrugObj().getSalePrice();
							} else {
								currentPrice = drugsData.getDrugList().get(j).getDrugObj().getPrice();
							}
						} else {
							currentPrice = drugsData.getDrugList().get(j).getDrugObj().getCurrentPrice();
						}
						// Example: current price 8, num 2 and discountAmount 9 give 2 * 8 * 0.1 =
						// 1.6.
						price += drugsData.getDrugList().get(j).getDrugObj().getNum() * currentPrice
								* (1 - couponInfo.getDiscountAmount() / 10.0F);
						break;
					}
				}
			}
		}
		return price;
	}

	/**
	 * 获取某个商家下的总金额
	 * 
	 * @param position
	 *            某一个商家
	 * @return
	 */
	private float getTotalPrice(int position) {
		// The local totalPrice shadows the field, so this returns one merchant's subtotal and
		// leaves the screen total untouched.
		float totalPrice = 0;
		ShoppingCartBean.Body.CartResult.ShoppingCartData drugsData = shopCartDatas.get(position);
		for (int i = 0; i < drugsData.getDrugList().size(); i++) {
			// Drugs use salePrice when isTe is 1 and price otherwise, times num; suits use
			// suitPrice times suitNum; other types add nothing.
			switch (drugsData.getDrugList().get(i).getType()) {
			case 1:
				float f = drugsData.getDrugList().get(i).getDrugObj().getNum();
				// Example: a drug with isTe 0, price 12 and num 2 adds 24.
				totalPrice += (drugsData.getDrugList().get(i).getDrugObj().getIsTe() == 1 ? drugsData.getDrugList().get(i)
						.getDrugObj().getSalePrice() : drugsData.getDrugList().get(i).getDrugObj().getPrice())
						* f;
				break;
			case 2:
				float f2 = drugsData.getDrugList().get(i).getSuitObj().getSuitNum();
				totalPrice += drugsData.getDrugList().get(i).getSuitObj().getSuitPrice() * f2;
				break;
			}
		}
		return totalPrice;
	}

	/**
	 * 保存用户填写的地址数据
	 */
	private void saveDeliveryAddress() {
		// Closes the keyboard, then validates; on any error a toast is shown and no request is
		// sent.
		hideKeyboard(etAddressDetails);
		// 对数据的合理性进行检验
		String errorMessage = isDataValid();
		// isDataValid returns "" when every check passes, and a message otherwise.
		if (!"".equals(errorMessage)) {
			Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		} else {
			mDeliveryAddress.setName(etDeliveryPerson.getText().toString());
			mDeliveryAddress.setPhone(etTelephone.getText().toString());
			mDeliveryAddress.setAddress(etAddressDetails.getText().toString());
			// Status 1 saves the address as default and 0 as a normal address.
			if (cbSetDefaultAddress.isChecked()) {
				mDeliveryAddress.setStatus(1);
			} else {
				mDeliveryAddress.setStatus(0);
			}
			// 保存收货地址
			doSaveDeliveryAddressTask();
		}
	}

	/**
	 * 检验用户输入地址的合理性
	 * 
	 * @return
	 */
	private String isDataValid() {
		// Checks run in order and only the first failing field's message is returned, so the user
		// sees one error at a time.
		String errorMessage = "";
		// Each field is trimmed first, so whitespace-only input counts as empty; the phone must
		// also pass isMobileNO.
		if (TextUtils.isEmpty(etDeliveryPerson.getText().toString().trim())) {
			errorMessage = getString(R.string.tip_no_delivery_person_name);
		} else if (TextUtils.isEmpty(etTelephone.getText().toString().trim())) {
			errorMessage = getString(R.string.tip_no_phone_num);
		} else if (!AndroidUtils.isMobileNO(etTelephone.getText().toString().trim())) {
			errorMessage = getString(R.string.tip_phone_format_error);
		} else if (TextUtils.isEmpty(tvDeliveryAddress.getText().toString().trim())) {
			errorMessage = getString(R.string.tip_no_address_area);
		} else if (TextUtils.isEmpty(etAddressDetails.getText().toString().trim())) {
			errorMessage = getString(R.string.tip_no_address_details);
		}
		return errorMessage;
	}

	/**
	 * 保存收货地址
	 */
	private void doSaveDeliveryAddressTask() {
		// Offline, no address is saved and no order is submitted.
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
			return;
		}
		// Not cancelable, unlike the other requests' progress.
		showProgress(null, getString(R.string.is_submitted), false);

		HashMap<String, Object> params = new HashMap<String, Object>();
		// 用户ID
		params.put("userId", AndroidUtils.getLoginUserID(this));
		// 地址ID
		params.put("deliveryAddressId", mDeliveryAddress.getDeliveryAddressId());
		// 收件人姓名
		params.put("name", mDeliveryAddress.getName());
		// 收件人电话
		params.put("phone", mDeliveryAddress.getPhone());
		// 收件人详细地址
		params.put("address", mDeliveryAddress.getAddress());
		// 省份CODE
		params.put("provinceCode", mDeliveryAddress.getProvinceCode());
		// 城市CODE
		params.put("cityCode", mDeliveryAddress.getCityCode());
		// 区/县CODE
		params.put("areaCode", mDeliveryAddress.getAreaCode());
		// 省份名称
		params.put("provinceName", mDeliveryAddress.getProvinceName());
		// 城市名称
		params.put("cityName", mDeliveryAddress.getCityName());
		// 区/县名称
		params.put("areaName", mDeliveryAddress.getAreaName());
		// 新增或修改地址标志 I:新增
		params.put("insOrUpd", insOrUpdTag);
		// 是否设置为默认 1：默认地址 0：非默认地址
		params.put("status", mDeliveryAddress.getStatus());
		// 经纬度
		params.put("addressLongitude", mDeliveryAddress.getAddressLongitude());
		params.put("addressLatitude", mDeliveryAddress.getAddressLatitude());
		params.put("addressName", mDeliveryAddress.getAddressName());
		// The flag sent here is the "I" set in initDeliveryAddress, and the id is whatever the
		// fresh DeliveryAddress holds.
		String url = HttpUrlConstant.getPostUrl(this, "/user/insOrUpdUserRecive.do");
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		// Network failures go to the base class error listener; a non-success code shows a toast
		// and the order is not submitted.
		FastJsonRequest<AddNewAddrBean> request = new FastJsonRequest<AddNewAddrBean>(Method.POST, url,
				AddNewAddrBean.class, new Response.Listener<AddNewAddrBean>() {
					@Override
					public void onResponse(AddNewAddrBean response) {
						dismissProgress();
						// 此处返回记录的地址ID
						if ("000000".equals(response.getBody().getCode())) {
							// The server returns the new address id, which is stored on
							// mDeliveryAddress before it is saved.
							int id = response.getBody().getResult().getDeliveryAddressId();
							mDeliveryAddress.setDeliveryAddressId(id);
							// Writes the address to preferences under the "shopping_" prefix and
							// reads it back, so shoppingAddress gets a non-zero id and later
							// submits skip the address form.
							AndroidUtils.saveAddressBean(ConfirmOrderActivity.this, mDeliveryAddress, "shopping_");
							shoppingAddress = addressPf.getAddress("shopping_");
							// 开始提交订单
							doSubmit();
						} else {
							// A rejected save keeps the form so the user can edit and retry.
							Toast.makeText(ConfirmOrderActivity.this, R.string.get_data_request_failed, Toast.LENGTH_LONG).show();
						}
					}
				}, getErrorListener()).setParams(requestParams);
		executeRequest(request);
	}

	/**
	 * 提交失败Dialog
	 * 
	 * @param content
	 *            提示内容
	 */
	private void showSubmitFailedDialog(String content) {
		// Built once and not cancelable, so the user must press confirm, which sets RESULT_OK and
		// closes the screen.
		if (submitFailureDialog == null) {
			submitFailureDialog = new CustomDialog(this, false);
			submitFailureDialog.setCancelable(false);
			submitFailureDialog.setPositiveButton(getString(R.string.confirm_string), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					submitFailureDialog.dismiss();
					setResult(RESULT_OK);
					finish();
				}
			});
		}
		// An empty server message falls back to the default failure text.
		content = TextUtils.isEmpty(content) ? getString(R.string.txt_submit_order_fail) : content;
		submitFailureDialog.setTitleContent(null, content);
		submitFailureDialog.show();
	}

	/**
	 * 根据商家id获取对应的优惠券
	 * 
	 * @param merchantId
	 *            商家id
	 */
	private CouponInfoBean.Body.Result.CouponsData getCoupons(int merchantId) {
		// Returns null when coupons are not loaded or the merchant has no entry, and callers must
		// check for that.
		if (couponsDatas == null || couponsDatas.size() == 0) {
			return null;
		}
		CouponInfoBean.Body.Result.CouponsData data = null;
		for (int i = 0; i < couponsDatas.size(); i++) {
			// The first entry with a matching merchantId wins.
			if (merchantId == couponsDatas.get(i).getMerchantId()) {
				data = couponsDatas.get(i);
				break;
			}
		}
		return data;
	}

	/**
	 * Messages from the adapters: what 0 toggles a coupon with arg1 as merchant id and arg2 as
	 * coupon id; what 1 edits a remark with arg1 as list type, arg2 as position and obj as the
	 * current text.
	 */
	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				/** 选择或者取消优惠券 */
				// 记录当前选中的优惠券
				setSelectCoupons(msg.arg1, msg.arg2);
				reflestCouponPrice();
				break;
			case 1:
				/** 设置备注 */
				showSetRemarkDialog(msg.arg1, msg.arg2, (String) msg.obj);
				break;
			}
			// Returns false, reporting the message as not handled.
			return false;
		}
	};

	/**
	 * 设置备注
	 * 
	 * @param type
	 *            0:送货上门 1:门店自提
	 * @param position
	 *            设置哪一个店铺
	 * @param remarkStr
	 *            备注的内容
	 */
	private void showSetRemarkDialog(final int type, final int position, String remarkStr) {
		// A new dialog is made each time, prefilled with the current remark.
		remarkDialog = new SetRemarkDialog(this);
		remarkDialog.setConfirmListen(remarkStr, new SetRemarkDialog.ConfirmListener() {
			@Override
			public void setRemark(String remarkStr) {
				// Type 0 indexes into the delivery list and any other value into the pickup list;
				// position is an index into that list, not into shopCartDatas.
				if (type == 0) {
					sendDatas.get(position).setRemark(remarkStr);
					sendAdapter.notifyDataSetChanged();
				} else {
					zitiDatas.get(position).setRemark(remarkStr);
					zitiAdapter.notifyDataSetChanged();
				}
				// 销毁dialog
				remarkDialog.dismiss();
			}
		});
		// The remark is only stored when the dialog's confirm listener fires, and that listener
		// also dismisses the dialog.
		remarkDialog.show();
	}

}
