/*
 * Loads one order from the server by its id and shows its status, address or pickup shop, contact,
 * prices, items, discounts and dates, plus action buttons chosen from the delivery type and
 * status. initData reads the intent extras, initView binds the views and setAttribute wires the
 * listeners and adapters and then starts the first load. Each successful response replaces the
 * details field, refills the shared item and coupon lists and the pickup-code bean, and then
 * redraws everything through setOrderStatus and setAddress. Confirming receipt, cancelling and
 * commenting each end by calling getOrderInfo again, so the screen always follows what the server
 * returns. onNewIntent reloads the same way for a new order id.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.CouponInfo;
import com.velroza.kkmy.bean.DrugShopInfo;
import com.velroza.kkmy.bean.MenuItemBean;
import com.velroza.kkmy.bean.MerchantCouponInfo;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.OrderDetailsInfoBean;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MerchBillAdapter;
import com.velroza.kkmy.ui.adapter.MerchantCouponAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CommentServerDialog;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.MenuPopWindow;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.ui.widget.OrderCannerDialog;
import com.velroza.kkmy.ui.widget.PickOrderCodeDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *Comment :我的订单-订单详情
 */
public class OrderInfoActivity extends BaseActivity implements View.OnClickListener , OrderCannerDialog.onOrderInfoCancerListener , AdapterView.OnItemClickListener{
	
	/**
	 * Value of the "from" extra that makes getBundle mark the related message as read.
	 */
	public static final int FROM_NOTICES = 1;
	/**
	 * Popup menu positions, which must match the order in which initMenuPop adds the menu items.
	 */
	public static final int TYPE_TOHOME = 0;
	public static final int TYPE_INQUERY = 1;

	private Button backBtn;//返回按钮
	private TextView titleTxt;//标题
	private TextView orderStatusTxt;//订单状态文本
	private TextView addressTitleTxt;//地址标题/商家地址
	private TextView addressTxt;//地址/商家地址
	private ImageView locationImg;//地图导航
	private TextView linkmanTitleTxt;//联系人/联系人电话标题
	private TextView linkmanTxt;//联系人/联系人电话
	private TextView dealPriceTxt;
	private TextView zitiWarnTxt;//自提提示消息
	private TextView totalPriceTxt;//总价格
	private TextView couponPriceTxt;//优惠金额
	private TextView paymoneyTxt;//支付金额
	private TextView finalPriceTxt;//订单总金额
	private TextView ordernoTxt;//订单编号
	private TextView createdateTxt;//订单创建时间
	private TextView remarksTitleTxt;//订单说明标题
	private TextView emarksTxt;//订单说明
	private TextView orderSuccessTitleTxt;//交易成功/交易关闭
	private TextView orderSuccessTxt;//交易成功时间
	private MenuPopWindow menuPopWindow=null;
	private Button checkCodeBtn;//查看提货码按钮
	private Button confirmTihuoBtn;//确认提货按钮
	private Button cancelOrderBtn;//取消订单按钮
	private Button checkCommentBtn;//查看评价
	private Button commentBtn;//评价药店
	private Button buyagainBtn;//再次购买
	private MyListView merchantCouponList;//优惠明细
	private ImageView img_menu;
	private LinearLayout contentLlayout;
	/**
	 * Refilled from the merchant and order on every successful load by getPickNoCodeInfo, and
	 * handed as-is to the pickup-code dialog.
	 */
	private MerchantInfoCode mic = new MerchantInfoCode();
	private UserInfoPreference userInfoPf;
	private MerchBillAdapter adapter; 
	private MerchantCouponAdapter couponAdapter;
	private MyListView merchbillList;
	private LinearLayout buttonLlayout;
	private CommentServerDialog dialog;
	
	/**
	 * Taken from the "orderId" extra, or 0 when it is missing, and sent with every order request
	 * on this screen.
	 */
	private int orderId;
	private int from;
	/**
	 * Saved by setOrderStatus from the order's sendType; 1 selects the delivery wording in
	 * showSureDialog, and any other value selects the pickup wording.
	 */
	private int sendType;
	private FormatNumberUtil numberUtil;
	private String merchantName;
	/**
	 * Starts as an empty instance and is replaced by each successful load; the click handlers and
	 * getOrderData read the merchant from whatever it holds at that moment.
	 */
	private 	OrderDetailsInfoBean.Body.OrderDetailInfo details = new  OrderDetailsInfoBean.Body.OrderDetailInfo();
	/**
	 * The adapter holds this exact list, so each load clears and refills it in place instead of
	 * assigning a new list.
	 */
	private ArrayList<ShopCartDrugsInfo> drugDatas = new ArrayList<ShopCartDrugsInfo>();
	/**
	 * Backing list of couponAdapter, refilled in place on each load just like drugDatas.
	 */
	private ArrayList<MerchantCouponInfo> coupons = new ArrayList<MerchantCouponInfo>();
	
	/**
	 * Puts only orderId and merchantName into the intent, so getBundle reads "from" as -1 and
	 * skips the read-status update.
	 */
	public static void intoOrderInfoActivity(Context mContext ,int orderId,String merchantName){
		
		Intent intent = new Intent(mContext, OrderInfoActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("merchantName", merchantName);
		mContext.startActivity(intent);
	}

	@Override
	protected void initData() {
		userInfoPf = new UserInfoPreference(this);
		numberUtil = FormatNumberUtil.getInstance(1);
		// Must run after userInfoPf is created, because getBundle may call updateReadStatus, and
		// that method reads the user id from it.
		getBundle();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_order_info);
		titleTxt = (TextView) findViewById(R.id.title_tv);
		backBtn = (Button) findViewById(R.id.back_btn);
		orderStatusTxt = (TextView) findViewById(R.id.txt_order_status);
		addressTitleTxt = (TextView) findViewById(R.id.txt_address_title);
		addressTxt = (TextView) findViewById(R.id.txt_address);
		img_menu = (ImageView)findViewById(R.id.img_menu);
		linkmanTitleTxt = (TextView) findViewById(R.id.txt_linkman_title);
		linkmanTxt = (TextView) findViewById(R.id.txt_linkman);
		dealPriceTxt = (TextView) findViewById(R.id.txt_deal_price);
		zitiWarnTxt = (TextView) findViewById(R.id.txt_ziti_warn);
		merchbillList = (MyListView) findViewById(R.id.list_merchbill);;
		merchantCouponList = (MyListView) findViewById(R.id.list_merchant_coupons);;
		totalPriceTxt = (TextView) findViewById(R.id.txt_total_price);
		couponPriceTxt = (TextView) findViewById(R.id.txt_coupon_price);
		paymoneyTxt = (TextView) findViewById(R.id.txt_paymoney);
		finalPriceTxt = (TextView) findViewById(R.id.txt_final_money);
		ordernoTxt = (TextView) findViewById(R.id.txt_orderno);
		createdateTxt = (TextView) findViewById(R.id.txt_createdate);
		remarksTitleTxt = (TextView) findViewById(R.id.txt_emarks_title);
		emarksTxt = (TextView) findViewById(R.id.txt_emarks);
		orderSuccessTxt = (TextView) findViewById(R.id.txt_order_success);
		orderSuccessTitleTxt = (TextView) findViewById(R.id.txt_order_success_title);
		
		checkCodeBtn = (Button) findViewById(R.id.btn_check_code);
		confirmTihuoBtn = (Button) findViewById(R.id.btn_confirm_tihuo);
		cancelOrderBtn = (Button) findViewById(R.id.btn_cancel_order);
		checkCommentBtn = (Button) findViewById(R.id.btn_check_comment);
		commentBtn = (Button) findViewById(R.id.btn_comment);
		buyagainBtn = (Button) findViewById(R.id.btn_buy_again);
		
		locationImg = (ImageView) findViewById(R.id.img_location);
		
		contentLlayout = (LinearLayout) findViewById(R.id.llayout_content);
		buttonLlayout = (LinearLayout) findViewById(R.id.llayout_button);

		// Builds the popup once, so the menu click can later call showPopWin on it without any
		// null check.
		initMenuPop();
		
	}

	@Override
	protected void setAttribute() {
		titleTxt.setText(merchantName);
		backBtn.setOnClickListener(this);
		checkCodeBtn.setOnClickListener(this);
		confirmTihuoBtn.setOnClickListener(this);
		cancelOrderBtn.setOnClickListener(this);
		
		locationImg.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		buyagainBtn.setOnClickListener(this);
		commentBtn.setOnClickListener(this);
		checkCommentBtn.setOnClickListener(this);
		
		
		// Wrapping the shared drugDatas list lets getOrderInfoSuccess refresh the rows by filling
		// the list and calling notifyDataSetChanged.
		adapter = new MerchBillAdapter(this, drugDatas, false);
		merchbillList.setAdapter(adapter);
		merchbillList.setOnItemClickListener(this);
		// Messages the adapter sends arrive at the callback field; message 0 opens the product
		// page.
		adapter.setCallback(callback);
		couponAdapter = new MerchantCouponAdapter(this, coupons);
		merchantCouponList.setAdapter(couponAdapter);
		
		// The first load starts only after both adapters exist, because getOrderInfoSuccess calls
		// notifyDataSetChanged on them.
		getOrderInfo();
	}
	
	/**
	 * Called from initData and onNewIntent; reads orderId (default 0), from (default -1) and
	 * merchantName, and marks the message read only when from equals FROM_NOTICES.
	 */
	private void getBundle(){
		
		Intent intent = getIntent();
		if(intent != null){
			orderId = intent.getIntExtra("orderId", 0);
			from = intent.getIntExtra("from", -1);
			merchantName = intent.getStringExtra("merchantName");
			
			if(from == FROM_NOTICES){
				updateReadStatus();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent has to come first, or getBundle would read the extras of the intent that first
		// started the activity and reload the old order.
		setIntent(intent);
		getBundle();
		getOrderInfo();
		super.onNewIntent(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			// Returns RESULT_OK with an empty intent, the same result onBackPressed gives, so the
			// caller treats both exits alike.
			setResult(RESULT_OK, new Intent());
			finish();
			break;
			
			case R.id.img_menu:
				menuPopWindow.showPopWin(img_menu);
				break;
		case R.id.img_location://地图导航
			// Passes the merchant from the last loaded details; getLocation does nothing when that
			// merchant is null.
			getLocation(details.getMerchantObj());
			
			
			break;
		case R.id.btn_check_comment://查看评价
			Intent intent = new Intent(this, MerchantEvaluateActivity.class);
			intent.putExtra("merchantId", details.getMerchantObj().getMerchantId() + "");
			startActivity(intent);
			break;
		case R.id.btn_buy_again://提交购物车
			doBuyAgain();
			break;
		case R.id.btn_comment:
			onCommentMerchant();
			
			break;
		case R.id.btn_confirm_tihuo://确认提货
			
			showSureDialog();
			break;
		case R.id.btn_check_code://查看提货码
			
			// Shows whatever getPickNoCodeInfo last stored in mic, including the pickup number.
			PickOrderCodeDialog dialog = new PickOrderCodeDialog(OrderInfoActivity.this ,mic);
			dialog.show();
			
			break;
		case R.id.btn_cancel_order:
		
			OrderCannerDialog cannerOrderdialog = new OrderCannerDialog(OrderInfoActivity.this, orderId, 0);
			// Registering this activity means a cancel from the dialog calls onorderinfocancer,
			// which reloads the order.
			cannerOrderdialog.setonOrderInfoCancerListener(this);
			cannerOrderdialog.show();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Sends the merchant id and order id as strings; after a comment the refresh listener ignores
	 * the position and reloads the whole order, so the buttons follow the status the server now
	 * returns.
	 */
	private void onCommentMerchant(){
		
		dialog = new CommentServerDialog(this, details.getMerchantObj().getMerchantId()+"", 
			orderId+"", 0);
		dialog.setRefreshListener(new CommentServerDialog.onRefreshListener() {
			
			@Override
			public void onRefreshList(int position) {
				getOrderInfo();
			}
		});
		dialog.show();
	}
	/**
	 * 获取订单详情
	 */
	private void getOrderInfo(){
		
		
		// When offline it shows a toast and returns before the progress is shown, so there is
		// nothing to dismiss.
		if ( !AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG)
					.show();
			return;
		} 
		// Both the success and error listeners dismiss this progress, so it closes whatever the
		// outcome.
		showProgress(null, null, true);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);
		// The raw map is turned into the final string parameters; the log lines below print the
		// raw map and a GET-style URL only for tracing.
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

		String url = HttpUrlConstant.getPostUrl(this, "/order/getNewOrderDetail.do");
		
		LogUtil.i("com.velroza.kkmy", "获取订单详情params：" + params.toString());
		LogUtil.i("com.velroza.kkmy", "获取订单详情：" + HttpUrlConstant.getUrl(this, "/order/getNewOrderDetail.do", params));
		FastJsonRequest marmalRequest = new FastJsonRequest(1, url,
				OrderDetailsInfoBean.class, new Response.Listener<OrderDetailsInfoBean>() {

					@Override
					public void onResponse(OrderDetailsInfoBean bean) {
						dismissProgress();
						getOrderInfoSuccess(bean);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error only the progress closes; no message appears and the
						// views keep what they last showed.
						dismissProgress();
					}
				});
		marmalRequest.setParams(lastParams);
		executeRequest(marmalRequest);
	}
	
	/**
	 * 成功获取数据
	 * @param bean
	 */
	private void getOrderInfoSuccess(OrderDetailsInfoBean bean) {
		
		// Content counts as valid only when the result is present and the body code is "000000";
		// any other non-null response shows the server message and leaves the views untouched.
		if(bean !=null && bean.getBody().getResult()!=null && "000000".equals(bean.getBody().getCode())){
			// The button and content layouts are made visible only once a valid order has arrived.
			buttonLlayout.setVisibility(View.VISIBLE);
			contentLlayout.setVisibility(View.VISIBLE);
			OrderDetailsInfoBean.Body.OrderDetailInfo detailInfo = bean.getBody().getResult();
			int sendType = detailInfo.getSendType();
			int status = detailInfo.getStatus();
			// mic is refilled from the new result before details is replaced, so the code dialog
			// and the screen show the same order.
			getPickNoCodeInfo(detailInfo);
			details = detailInfo;
			titleTxt.setText(detailInfo.getMerchantObj().getMerchantName());
			// The status label and the buttons come from the same sendType and status, and
			// setOrderStatus also stores sendType for the confirm dialog.
			setOrderStatus(status, sendType);
			setAddress(detailInfo);
			// Clearing in place keeps the list instance the adapter holds; the new items are added
			// and the adapter is notified only when the response has at least one.
			drugDatas.clear();
			ArrayList<ShopCartDrugsInfo> datas = detailInfo.getOrderDetail1();
			if(datas != null && datas.size()>0){
				drugDatas.addAll(datas);
				adapter.notifyDataSetChanged();
			}
			ArrayList<MerchantCouponInfo> merchantCouponInfos = detailInfo.getOrderActivityList();
			ArrayList<CouponInfo> couponInfos = detailInfo.getCouponDataList();
			coupons.clear();
			// Activity entries of type 4 are dropped and the rest keep their server order; for
			// example, types 1, 4, 2 give two rows.
			if(merchantCouponInfos != null && merchantCouponInfos.size()>0){
				for(int i=0; i<merchantCouponInfos.size(); i++){
					if(merchantCouponInfos.get(i).getActivityType() != 4){
						coupons.add(merchantCouponInfos.get(i));
					}
				}
			}
			// Each coupon becomes a MerchantCouponInfo flagged as a coupon, with the coupon
			// content as its title, and is added after the activity rows.
			if(couponInfos != null && couponInfos.size()>0){
				for(int i=0; i<couponInfos.size(); i++){
					MerchantCouponInfo info = new MerchantCouponInfo();
					info.setActivityTitle(couponInfos.get(i).getContent());
					info.setCoupon(true);
					coupons.add(info);
				}
			}
			couponAdapter.notifyDataSetChanged();
		}else if(bean != null){
			Toast.makeText(this, bean.getBody().getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * status is used directly as an index into the string array, so it must lie within that array;
	 * for example, orderType 1 and status 2 give the delivery prefix plus the array's third entry.
	 */
	private void setOrderStatus(int status , int orderType){
		String orderTypeStr;
		String[] statusStrings;
		sendType = orderType;
		if(orderType == 1){
			orderTypeStr = "配送订单：";
			statusStrings = getResources().getStringArray(R.array.sendorder_status_strings);
		}else{
			orderTypeStr = "自提订单：";
			statusStrings = getResources().getStringArray(R.array.zitiorder_status_strings);
		}
		// Any orderType other than 1 takes the pickup prefix and the pickup status array.
		orderStatusTxt.setText(orderTypeStr+statusStrings[status]);
	}
	
	/**
	 * A delivery order (sendType 1) shows the recipient address and name plus phone, and hides the
	 * pickup hint, the map icon and the code button. A pickup order shows the shop address, the
	 * shop phone, the opening-hours hint and the map icon. Both then choose buttons by status: 0
	 * cancel, 1 confirm, 2 buy again and comment, 3 view comment, and none for any other status.
	 */
	private void setAddress(OrderDetailsInfoBean.Body.OrderDetailInfo detailInfo){
		String addressStr, phoneStr;
		if(detailInfo.getSendType()==1){
			addressStr = detailInfo.getAddress();
			phoneStr = detailInfo.getName()+"  "+detailInfo.getPhone();
			zitiWarnTxt.setVisibility(View.GONE);
			 addressTitleTxt.setText(R.string.txt_address_send);
			 linkmanTitleTxt.setText(R.string.txt_linkman_title);
			 locationImg.setVisibility(View.GONE);
			 checkCodeBtn.setVisibility(View.GONE);
			 
			 
			 // The same confirm button is reused; for delivery it gets the receipt wording, and
			 // for pickup (below) the pickup wording.
			 confirmTihuoBtn.setText(getString(R.string.btn_confirm_shouhuo));
				switch (detailInfo.getStatus()) {
	
//					待处理
				case 0:	
					cancelOrderBtn.setVisibility(View.VISIBLE);
					buyagainBtn.setVisibility(View.GONE);
					checkCommentBtn.setVisibility(View.GONE);
					commentBtn.setVisibility(View.GONE);
					confirmTihuoBtn.setVisibility(View.GONE);
					break;
//					处理中
				case 1:	
					cancelOrderBtn.setVisibility(View.GONE);
					buyagainBtn.setVisibility(View.GONE);
					checkCommentBtn.setVisibility(View.GONE);
					commentBtn.setVisibility(View.GONE);
					confirmTihuoBtn.setVisibility(View.VISIBLE);
					break;
//					成功
				case 2:
					cancelOrderBtn.setVisibility(View.GONE);
					buyagainBtn.setVisibility(View.VISIBLE);
					checkCommentBtn.setVisibility(View.GONE);
					commentBtn.setVisibility(View.VISIBLE);
					confirmTihuoBtn.setVisibility(View.GONE);
					break;
//					评价
				case 3:
					cancelOrderBtn.setVisibility(View.GONE);
					buyagainBtn.setVisibility(View.GONE);
					checkCommentBtn.setVisibility(View.VISIBLE);
					commentBtn.setVisibility(View.GONE);
					confirmTihuoBtn.setVisibility(View.GONE);
					break;
//					其他
				default:				
					cancelOrderBtn.setVisibility(View.GONE);
					buyagainBtn.setVisibility(View.GONE);
					checkCommentBtn.setVisibility(View.GONE);
					commentBtn.setVisibility(View.GONE);
					confirmTihuoBtn.setVisibility(View.GONE);
					break;
				}
		}else{
			confirmTihuoBtn.setText(getString(R.string.btn_confirm_tihuo));
			switch (detailInfo.getStatus()) {
			
//			待处理
	case 0:	
		
		
		// A pickup order still waiting for processing shows both the code and cancel buttons, so
		// the customer can show the code or cancel.
		checkCodeBtn.setVisibility(View.VISIBLE);
		confirmTihuoBtn.setVisibility(View.GONE);
		cancelOrderBtn.setVisibility(View.VISIBLE);
		buyagainBtn.setVisibility(View.GONE);
		checkCommentBtn.setVisibility(View.GONE);
		commentBtn.setVisibility(View.GONE);
		break;
//					处理中
	case 1:	
		
		// While a pickup order is being processed, the code button stays visible next to confirm
		// so the code can be shown at the shop.
		confirmTihuoBtn.setVisibility(View.VISIBLE);
		checkCodeBtn.setVisibility(View.VISIBLE);
		cancelOrderBtn.setVisibility(View.GONE);
		buyagainBtn.setVisibility(View.GONE);
		checkCommentBtn.setVisibility(View.GONE);
		commentBtn.setVisibility(View.GONE);
		break;
//					成功
	case 2:
		confirmTihuoBtn.setVisibility(View.GONE);
		checkCodeBtn.setVisibility(View.GONE);
		cancelOrderBtn.setVisibility(View.GONE);
		buyagainBtn.setVisibility(View.VISIBLE);
		checkCommentBtn.setVisibility(View.GONE);
		commentBtn.setVisibility(View.VISIBLE);
		break;
//					评价
	case 3:
		confirmTihuoBtn.setVisibility(View.GONE);
		checkCodeBtn.setVisibility(View.GONE);
		cancelOrderBtn.setVisibility(View.GONE);
		buyagainBtn.setVisibility(View.GONE);
		checkCommentBtn.setVisibility(View.VISIBLE);
		commentBtn.setVisibility(View.GONE);
		break;
//					其他
	default:				
		confirmTihuoBtn.setVisibility(View.GONE);
		checkCodeBtn.setVisibility(View.GONE);
		cancelOrderBtn.setVisibility(View.GONE);
		buyagainBtn.setVisibility(View.GONE);
		checkCommentBtn.setVisibility(View.GONE);
		commentBtn.setVisibility(View.GONE);
		break;
			}
			
			
			addressStr = detailInfo.getMerchantObj().getMerchantAddr();
			phoneStr = detailInfo.getMerchantObj().getMerchantMobile();
			zitiWarnTxt.setVisibility(View.VISIBLE);
			addressTitleTxt.setText(R.string.txt_address_ziti);
			linkmanTitleTxt.setText(R.string.txt_linkman_phone);
			locationImg.setVisibility(View.VISIBLE);
			// The opening hours go into the resource template, and Html.fromHtml renders any
			// markup in that template inside the hint.
			String string = String.format(getResources().getString(R.string.btn_openhour), detailInfo.getMerchantObj().getOpenHour());
			zitiWarnTxt.setText(Html.fromHtml(string));
		}
		addressTxt.setText(addressStr);
		linkmanTxt.setText(phoneStr);
		
		// The deal price and the order total both show finalPrice; the total price, the paid
		// amount and the coupon discount use their own fields.
		dealPriceTxt.setText(numberUtil.format(detailInfo.getFinalPrice()));
		finalPriceTxt.setText(numberUtil.format(detailInfo.getFinalPrice()));
		totalPriceTxt.setText(numberUtil.format(detailInfo.getTotalPrice()));
		paymoneyTxt.setText(numberUtil.format(detailInfo.getPayMoney()));
		// The discount is shown with a leading minus sign because it is subtracted from the total.
		couponPriceTxt.setText("-"+numberUtil.format(detailInfo.getCouponPrice()));
		ordernoTxt.setText(detailInfo.getOrderno());
		createdateTxt.setText(AndroidUtils.convertToTime(detailInfo.getCreatedate(), "yyyy-MM-dd HH:mm:ss"));
		String remarkStr = detailInfo.getRemarks();
		// TextUtils.isEmpty is true for null as well as "", so missing remarks hide both the
		// remarks text and its title.
		if(!TextUtils.isEmpty(remarkStr)){
			emarksTxt.setText(remarkStr);
			emarksTxt.setVisibility(View.VISIBLE);
			remarksTitleTxt.setVisibility(View.VISIBLE);
		}else{
			emarksTxt.setVisibility(View.GONE);
			remarksTitleTxt.setVisibility(View.GONE);
		}
		// Status 2 and 3 show the success title and status 4 the closed title. Any other status
		// hides both views, and each refresh shows them again first.
		orderSuccessTitleTxt.setVisibility(View.VISIBLE);
		orderSuccessTxt.setVisibility(View.VISIBLE);
		if(detailInfo.getStatus()>=2 && detailInfo.getStatus()<4){
			orderSuccessTitleTxt.setText(R.string.txt_order_success);
		}else if(detailInfo.getStatus()==4){
			orderSuccessTitleTxt.setText(R.string.txt_order_close);
		}else{
			orderSuccessTitleTxt.setVisibility(View.GONE);
			orderSuccessTxt.setVisibility(View.GONE);
		}
		// The update time is set on every load, even when the view has just been hidden.
		orderSuccessTxt.setText(AndroidUtils.convertToTime(detailInfo.getUpdatedate(), "yyyy-MM-dd HH:mm:ss"));
		
		
	
	}

	
	
/**
 * Posts the order id to the receipt endpoint without showing progress. On code "000000" it shows a
 * toast and reloads the order, otherwise it shows the server message or a default text when that
 * message is empty. Network errors go to the base class error listener.
 */
public void sureRecived(int orderId){
		
		if(!AndroidUtils.isNetworkAvailable(OrderInfoActivity.this)) {
			Toast.makeText(OrderInfoActivity.this, R.string.no_connector, Toast.LENGTH_SHORT).show();
		
			return ;
		}
		final Response.Listener<BaseBean> listener = new Response.Listener<BaseBean>() {

			@Override
			public void onResponse(BaseBean response) {

				if ("000000".equals(response.getBody().getCode())) {

					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(OrderInfoActivity.this, "确认收货成功", 0).show();
					getOrderInfo();
				} else {
					String msg = response.getBody().getMessage();
					if (TextUtils.isEmpty(msg)) {
						msg = "操作失败";
					}
					Toast.makeText(OrderInfoActivity.this, msg, 0).show();
				}
			}
		};

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("orderId", orderId);

		
		String url = HttpUrlConstant.getPostUrl(this,
				"/order/reciveSubmit.do");
		Map<String, String> lastParams = NetworkUtil
				.generaterPostRequestParams(OrderInfoActivity.this, params);
		FastJsonRequest request = new FastJsonRequest(1, url,
				BaseBean.class, listener, getErrorListener());
		request.setParams(lastParams);

		executeRequest(request);
	
		
	}

	/**
	 * 初始化菜单弹窗
	 */
	private void initMenuPop() {

		// The click listener switches on the position, so these items must stay in the order given
		// by TYPE_TOHOME and TYPE_INQUERY.
		ArrayList<MenuItemBean> menuContents = new ArrayList<MenuItemBean>();
		menuContents.add(new MenuItemBean(R.drawable.menu_hone_icon, "回首页"));
		menuContents.add(new MenuItemBean(R.drawable.menu_inquery_icon,
				"咨询药师"));
		
		menuPopWindow = new MenuPopWindow(this, menuContents);
		
		menuPopWindow.setItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case TYPE_TOHOME:
					backToHomePage();
					break;
				case TYPE_INQUERY:
					toInqurey();
					break;
				default:
					break;
				}
				// The popup closes after any item click, including positions with no action.
				menuPopWindow.closePopWin();
			}
		});
	}

	
	
	
	/**
	 * 去咨询药师
	 */
	private void toInqurey() {

		Intent intent = new Intent();
		// Users who are not logged in are sent to the quick login screen rather than the inquiry
		// screen.
		if (!userInfoPf.getLoginState()) {
			intent.setClass(this , QuickLoginActivity.class);
		} else {
			intent.setClass(this , SendInquiryServiceActivity.class);
		}
		startActivity(intent);
	}
	
	
	
	
	/**
	 * 返回首页
	 */
	private void backToHomePage() {

		// Sets the shared toHomepage flag before the launch. CLEAR_TOP with SINGLE_TOP removes the
		// activities above an existing MainActivity and delivers this intent to that instance
		// instead of creating a new one.
		MyApplication.toHomepage = true;
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
	}
	
	/**
	 * 获取门店位置，进入地图导航
	 * @param detailInfo
	 */
	public void getLocation(DrugShopInfo detailInfo){
		
		// Copies the merchant's position, name, id, phone and tag fields into a one-shop list and
		// opens the nearby map screen with it; a null merchant opens nothing.
		OrderBean.Body.Result result = new OrderBean.Body.Result();
		if(detailInfo != null){
			result.setMerchantLatitude(detailInfo.getMerchantLatitude());
			result.setMerchantLongitude(detailInfo.getMerchantLongitude());
			result.setMerchantName(detailInfo.getMerchantName());
			result.setMerchantId(detailInfo.getMerchantId());
			result.setMerchantTel(detailInfo.getMerchantMobile());
			
			result.setIsFranchise(detailInfo.getIsFranchise());
			result.setActivityTags(detailInfo.getActivityTags());
			result.setIsJoinActivity(detailInfo.getIsJoinActivity());
			result.setMerchantAttrs(detailInfo.getMerchantAttrs());
			result.setTags(detailInfo.getTags());
			result.setMerchantAttrs(detailInfo.getMerchantAttrs());
			result.setActivityTags(detailInfo.getActivityTags());
			
			// Only an opening-hours text equal to "24小时" marks the shop as open all day; otherwise
			// isAllDay keeps its default.
			if("24小时".equals(detailInfo.getOpenHour())){
				result.setIsAllDay(1);
			}
			
			ArrayList<OrderBean.Body.Result> shops = new ArrayList<OrderBean.Body.Result>();
			shops.add(result);
			ChemistNearByActivity.startAction(this, shops, false, true);
		}
	}
	
	
	public void getPickNoCodeInfo(OrderDetailsInfoBean.Body.OrderDetailInfo detailInfo){
	
		// Overwrites every field of the shared mic with the new order's price and pickup number
		// and the merchant's details, so nothing from an earlier order is left behind.
		DrugShopInfo drugShopInfo = detailInfo.getMerchantObj();
		mic.setFinalPrice(detailInfo.getFinalPrice());
		mic.setMerchantAddr(drugShopInfo.getMerchantAddr());
		mic.setMerchantId(drugShopInfo.getMerchantId());
		mic.setMerchantLatitude(drugShopInfo.getMerchantLatitude());
		mic.setMerchantLongitude(drugShopInfo.getMerchantLongitude());
		mic.setMerchantmobile(drugShopInfo.getMerchantMobile());
		mic.setMerchantName(drugShopInfo.getMerchantName());
		mic.setPickGoodNo(detailInfo.getPickGoodNo());
		mic.setActivityTags(drugShopInfo.getActivityTags());
		mic.setIsFranchise(drugShopInfo.getIsFranchise());
		mic.setIsJoinActivity(drugShopInfo.getIsJoinActivity());
		mic.setMerchantAttrs(drugShopInfo.getMerchantAttrs());
		mic.setTags(drugShopInfo.getTags());
		mic.setOpenHour(drugShopInfo.getOpenHour());
	}

	@Override
	public void onorderinfocancer() {
		
		// Called by the cancel dialog through the listener registered in onClick, so the screen
		// shows the order's new status.
		getOrderInfo();
	}


	private Handler.Callback callback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Message 0 opens the product page with arg1 as the product id, obj as its name and
			// the merchant from the current details; the callback returns false in every case.
			switch (msg.what) {
			case 0:
				//进入商品详情页
				ProductDetailsActivity.intoProductDetailsActivty(OrderInfoActivity.this, msg.arg1,
					details.getMerchantObj().getMerchantId(), String.valueOf(msg.obj));
				break;

			default:
				break;
			}
			return false;
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes drugDatas directly; only type 1 entries open the product page, and taps
		// on other types do nothing.
		ShopCartDrugsInfo drugsInfo = drugDatas.get(position);
		if(drugsInfo.getType() == 1){
			int drugId = drugsInfo.getDrugObj().getNrId();
			String drugName = drugsInfo.getDrugObj().getNrName();
			int merchantId = details.getMerchantObj().getMerchantId();
			ProductDetailsActivity.intoActivtyForResult(this, drugId, merchantId, drugName);
		}
	}

	/**
	 * 提交购物车
	 */
	private void doBuyAgain () {
		
		// Sends the user id and a JSON shopping cart rebuilt from the order's items. On code
		// "000000" it opens the cart; any other response only closes the progress.
		showProgress(null, null, true);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", AndroidUtils.getLoginUserID(this));
		params.put("shopCart", JSON.toJSON(getOrderData()));
		
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);  

		String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synShopCart.do");
		LogUtil.d("com.velroza.kkmy", "提交购物车：" + url);
		FastJsonRequest marmalRequest = new FastJsonRequest(1, url,
				BaseBean.class, new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean bean) {
						dismissProgress();
						if (bean != null && bean.getBody() != null && 
								"000000".equals(bean.getBody().getCode())) {
							intoShopCart();
						}
					}
				}, getErrorListener());
		
		marmalRequest.setParams(lastParams);
		executeRequest(marmalRequest);
	}
	
	/**
	 * 封装购物车数据，提交购物车
	 */
	
	private ArrayList<SyncShopCartItem> getOrderData() {

		// Builds one cart item for the order's merchant, holding one DrugData per entry in
		// drugDatas. For example, a drug with id 12 and count 2 followed by a bundle with id 5 and
		// count 1 give (12, 2, 1) and (5, 1, 2).
		ArrayList<SyncShopCartItem> cartItems = new ArrayList<SyncShopCartItem>();
		SyncShopCartItem item;
		SyncShopCartItem.DrugData data;

		ArrayList<SyncShopCartItem.DrugData> drugData = new ArrayList<SyncShopCartItem.DrugData>();

		int id = 0;
		int count = 0;

		for (int i = 0; i < drugDatas.size(); i++) {

			switch (drugDatas.get(i).getType()) {

			// Type 1 is a single drug and uses its id and quantity; type 2 is a bundle and uses
			// the bundle's own id and quantity.
			case 1:
				id = drugDatas.get(i).getDrugObj().getNrId();
				count = drugDatas.get(i).getDrugObj().getNum();
				break;

			case 2:
				id = drugDatas.get(i).getSuitObj().getSuitId();
				count = drugDatas.get(i).getSuitObj().getSuitNum();
				break;

			default:
				break;
			}

			data = new SyncShopCartItem.DrugData(id, count, drugDatas.get(i).getType());
			drugData.add(data);
		}

		// All entries go under one merchant, because an order belongs to a single merchant.
		item = new SyncShopCartItem(drugData, details.getMerchantObj().getMerchantId());
		cartItems.add(item);

		return cartItems;
	}
	
	
	private void intoShopCart() {

		// Goes back to the existing MainActivity with a "from" extra naming AllOrderActivity, and
		// closes this screen so Back does not return to it.
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", AllOrderActivity.class.getSimpleName());
		startActivity(intent);
		finish();
	}
	
	/**
	 * 确认收货
	 */
	public void showSureDialog(){
		// The wording comes from the sendType saved by the last setOrderStatus; before any load it
		// is 0, which picks the pickup text. Only the positive button goes on to sureRecived.
		String s;
		if(sendType == 1){
			s = getString(R.string.sure_shouhuo);
		}else{
			s = getString(R.string.sure_tihuo);
		}
		CustomDialog mdialog = new CustomDialog(this, true);
		mdialog.setTitleContent("", s);
		mdialog.setNagetiveButton(getString(R.string.dialog_cancel),
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		});
		mdialog.setPositiveButton(getString(R.string.confirm_string), new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								sureRecived(orderId);
							}
		});
		mdialog.show();
	}

	@Override
	public void onBackPressed() {
		// setResult must come before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}
	
	/**
	 * 更新消息阅读状态
	 */
	private void updateReadStatus() {
		
		
		// Runs inside getBundle, before the views exist; it marks the order message read for this
		// user (target type 1).
		LogUtil.e("com.velroza.kkmy", "订单关闭推送：" + orderId);
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		params.put("targetId", orderId);
		params.put("targetType", 1);
	
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);   
		String url = HttpUrlConstant.getPostUrl(this, "/user/msgRead.do");
		 
		FastJsonRequest commitRequest = new FastJsonRequest(1, url, BaseBean.class,          
				new Response.Listener<BaseBean>() {
			
					@Override
					public void onResponse(BaseBean bean) {

						if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
							// Only a "000000" reply sends the ordered broadcast with action
							// "com.velroza.kkmy.getminenew"; failures send nothing.
							sendOrderedBroadcast(new Intent("com.velroza.kkmy.getminenew"), null);
						}
					}

				}, getErrorListener());
		commitRequest.setParams(lastParams);

		// The request is passed with the tag "UPDATA_MSG_STATUS" rather than through the untagged
		// overload used elsewhere.
		executeRequest(commitRequest, "UPDATA_MSG_STATUS"); 
	}
}
