/*
 * Shows the details of one order and lets the user act on it. The order id is read from the
 * launching intent, and a signed request fetches the order detail. showOrderDetail then fills the
 * status area, the contact and address rows, the price rows, the drug list and the coupon list
 * from the response, and shows only the action buttons that match the order's status and send
 * type. Button taps start other screens, open confirm dialogs, or send further signed requests
 * whose static nested listeners call back into the activity through a stored reference. Several
 * fields carry state between steps: orderDetail and merchantInfo are filled on load and read by
 * the click handlers, while collected, evaluated and operationType are set before a request or
 * dialog and read again by its callback.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.callevik.lee.androidcommon.http.request.BeanRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.CouponInfo;
import com.velroza.kkmy.bean.DrugShopInfo;
import com.velroza.kkmy.bean.MerchantCouponInfo;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.OrderDetailsInfoBean;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.image.ImageLoadHelper;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.preference.UserPreference;
import com.velroza.kkmy.ui.adapter.MerchantCouponAdapter;
import com.velroza.kkmy.ui.adapter.MerchBillAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.ConfirmDialog;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.EvaluateDialog;
import com.velroza.kkmy.ui.widget.PickOrderCodeDialog;
import com.velroza.kkmy.util.AppUtil;
import com.velroza.kkmy.util.RequestUtil;
import com.velroza.kkmy.util.UrlUtil;
import com.sollavex.kkmy.util.DisplayUtil;
import com.velroza.kkmy.utils.LogUtil;
import com.sollavex.kkmy.utils.PriceFormatter;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OrderInfoTempActivity
    extends BaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener
{

  /**
   * Taken from the "orderId" intent extra and set to 0 when the extra is absent. It is sent with
   * the detail request and handed to the evaluate dialog, the cancel-cause screen and the
   * logistics screen.
   */
  int orderId;

  private Button backButton;

  TextView totalPriceView;
  TextView couponPriceView;
  TextView ticketPriceView;
  TextView payMoneyView;
  TextView finalPriceView;

  Button cancelButton;
  Button collectButton;
  Button buyAgainButton;
  Button evaluateButton;
  Button remindButton;
  Button logisticsButton;
  Button extendButton;
  Button refundButton;

  LinearLayout signLayout;
  LinearLayout finishLayout;
  RelativeLayout merchantRow;
  LinearLayout deliveryLayout;
  private LinearLayout merchantLayout;
  LinearLayout detailLayout;
  LinearLayout actionLayout;
  LinearLayout couponLayout;
  LinearLayout ticketLayout;
  /** 优惠卷分隔线 */
  View couponDivider;
  private EmptyDataLayout emptyLayout;

  ImageView bannerImage;
  private ImageView arrowImage;
  private ImageView shopIcon;
  TextView merchantPhoneView;
  TextView statusView;
  TextView hintView;
  private TextView noticeView;
  TextView companyNameView;
  TextView signTimeView;
  TextView orderNoView;
  TextView createTimeView;
  TextView updateTimeView;
  TextView deliveryTypeView;
  TextView receiverNameView;
  TextView addressView;
  TextView merchantNameView;
  private TextView titleView;

  PriceFormatter priceFormatter;
  /**
   * Starts as an empty object, so the extend dialog receives empty fields if it opens before the
   * first detail response has been handled.
   */
  MerchantInfoCode merchantInfo = new MerchantInfoCode();

  /** 图片加载 */
  ImageLoadHelper imageLoader;
  /**
   * Read from DisplayUtil in initData. showOrderDetail compares it against exact bucket values to
   * choose the banner height.
   */
  float density;
  private int screenWidth;

  /**
   * Built in initListeners over drugList. showOrderDetail clears and refills that same list object
   * and then notifies this adapter.
   */
  MerchBillAdapter cartAdapter;
  ArrayList<ShopCartDrugsInfo> drugList = new ArrayList<ShopCartDrugsInfo>();
  private MyListView drugListView;

  /** 优惠卷列表 */
  ArrayList<MerchantCouponInfo> couponList = new ArrayList<MerchantCouponInfo>();
  /**
   * Built in initListeners over couponList. showOrderDetail rebuilds that list in place and then
   * notifies this adapter.
   */
  MerchantCouponAdapter couponAdapter;
  private MyListView couponListView;

  /** 是否已收藏 */
  private boolean collected;

  /**
   * Replaced by the server result on each successful load. Click handlers, the item click and
   * DrugItemCallback read the merchant object from here.
   */
  OrderDetailsInfoBean.Body.OrderDetailInfo orderDetail = new OrderDetailsInfoBean.Body.OrderDetailInfo();
  /** 配送类型 */
  int sendType;
  /** 是否已评价 */
  boolean evaluated;
  private UserPreference prefs;
  private EvaluateDialog evaluateDialog;

  /** 药品列表适配器回调 */
  private Handler.Callback adapterCallback = new DrugItemCallback(this);

  /**
   * Written by showOperationDialog and read by OperationPositiveListener when the user confirms.
   * Opening a new operation dialog overwrites the value left by the previous one.
   */
  int operationType;

  /**
   * With no network this only shows a toast and sends no request. Otherwise it hides the buttons,
   * shows the progress dialog and posts the order id. OrderDetailListener dismisses the progress
   * dialog and passes a successful response to showOrderDetail.
   */
  final void loadOrderDetail()
  {
    if (!AppUtil.isNetworkAvailable(this))
    {
      Toast.makeText(this, R.string.net_broken, Toast.LENGTH_LONG).show();
    }
    else
    {
      // showOrderDetail only ever makes buttons visible, so the buttons left from the previous
      // status are hidden here before a reload. Without this, an order that changed from status 1
      // to 2 would still show remind and extend.
      hideActionButtons();
      showProgress(null, null, true);
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("orderId", orderId);
      // The signed map, not the raw params, becomes the request body through setParams. The raw
      // map is used only in the two debug log lines.
      Map<String, String> signMap = RequestUtil.signParams(this, params);
      String url;
      
      url = UrlUtil.getUrl("/order/getNewOrderDetail.do");
      
      LogUtil.debug("com.velroza.kkmy", "获取订单详情params：" + params.toString());
      LogUtil.debug("com.velroza.kkmy", "获取订单详情：" + UrlUtil.getFullUrl(this, "/order/getNewOrderDetail.do", params));

      // @formatter:off
      OrderDetailListener listener = new OrderDetailListener(this, this);

      // The same listener object is given as both the success and the error listener, so one
      // instance handles every outcome of this request.
      BeanRequest<OrderDetailsInfoBean> request = new BeanRequest<OrderDetailsInfoBean>(
          url, OrderDetailsInfoBean.class, listener, listener).setParams(signMap);
      // @formatter:on
      executeRequest(request);
    }
  }

  /**
   * Sets VISIBLE on each argument and never hides anything. Hiding is left to hideActionButtons.
   */
  private static void setViewsVisible(View... views)
  {
    for (View view : views)
    {
      view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sets all eight action buttons to GONE. It is called in initListeners and again before each
   * detail reload.
   */
  private void hideActionButtons()
  {
    buyAgainButton.setVisibility(View.GONE);
    cancelButton.setVisibility(View.GONE);
    collectButton.setVisibility(View.GONE);
    evaluateButton.setVisibility(View.GONE);
    remindButton.setVisibility(View.GONE);
    logisticsButton.setVisibility(View.GONE);
    extendButton.setVisibility(View.GONE);
    refundButton.setVisibility(View.GONE);
  }

  /**
   * Keeps the collected flag in step with the server. Only isCollect == 1 counts as collected, so
   * 0 or any other value shows the "收藏药店" label with the other colour.
   */
  private void updateCollectButton(OrderDetailsInfoBean.Body.OrderDetailInfo body)
  {
    if (body.getMerchantObj().getIsCollect() == 1)
    {
      collected = true;
      collectButton.setText("已收藏");
      collectButton.setBackgroundColor(getResources().getColor(R.color.order_btn_color05));
    }
    else
    {
      collected = false;
      collectButton.setText("收藏药店");
      collectButton.setBackgroundColor(getResources().getColor(R.color.order_btn_color04));
    }
  }

  /**
   * 显示订单详情
   * 
   * @param bean
   */
  void showOrderDetail(OrderDetailsInfoBean bean)
  {
    actionLayout.setVisibility(View.VISIBLE);
    detailLayout.setVisibility(View.VISIBLE);
    // Expects the body, its result and the merchant object to be present in the response. Every
    // later step dereferences them without a check.
    OrderDetailsInfoBean.Body.OrderDetailInfo result = bean.getBody().getResult();
    DrugShopInfo merchantObj = result.getMerchantObj();
    // This copy of the merchant and order fields is what PickOrderCodeDialog receives when the
    // extend button is tapped.
    merchantInfo.setFinalPrice(result.getFinalPrice());
    merchantInfo.setMerchantAddr(merchantObj.getMerchantAddr());
    merchantInfo.setMerchantId(merchantObj.getMerchantId());
    merchantInfo.setMerchantLatitude(merchantObj.getMerchantLatitude());
    merchantInfo.setMerchantLongitude(merchantObj.getMerchantLongitude());
    merchantInfo.setMerchantmobile(merchantObj.getMerchantMobile());
    merchantInfo.setMerchantName(merchantObj.getMerchantName());
    merchantInfo.setPickGoodNo(result.getPickGoodNo());
    merchantInfo.setActivityTags(merchantObj.getActivityTags());
    merchantInfo.setIsFranchise(merchantObj.getIsFranchise());
    merchantInfo.setIsJoinActivity(merchantObj.getIsJoinActivity());
    merchantInfo.setMerchantAttrs(merchantObj.getMerchantAttrs());
    merchantInfo.setTags(merchantObj.getTags());
    merchantInfo.setOpenHour(merchantObj.getOpenHour());
    // Stored so that later taps use the merchant and price data from this response rather than
    // data from an earlier load.
    orderDetail = result;
    String bannerUrl = result.getBannerUrl();
    LogUtil.debug("com.velroza.kkmy", "density" + density);
    // 按屏幕密度设置横幅高度
    ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
    // The height is chosen by exact density match. For example, 0.75 gives 158, 1.0 or 1.5 give
    // 210, 2.0 gives 420, and any other value such as 3.0 gives 630, each passed to
    // DisplayUtil.dip2px. The LayoutParams object is changed in place.
    if (density == 0.75F)
    {
      layoutParams.height = DisplayUtil.dip2px(this, 158.0F);
    }
    else if (density != 1.0F && density != 1.5F)
    {
      if (density == 2.0F)
      {
        layoutParams.height = DisplayUtil.dip2px(this, 420.0F);
      }
      else
      {
        layoutParams.height = DisplayUtil.dip2px(this, 630.0F);
      }
    }
    else
    {
      layoutParams.height = DisplayUtil.dip2px(this, 210.0F);
    }
    // When the banner URL is empty or null, no load starts and the image view keeps whatever it
    // already showed.
    if (!TextUtils.isEmpty(bannerUrl))
    {
      imageLoader.display(bannerUrl, bannerImage);
    }
    sendType = result.getSendType();
    merchantNameView.setText(result.getMerchantObj().getMerchantName());
    orderNoView.setText(result.getOrderno());
    createTimeView.setText(AppUtil.formatTime(result.getCreatedate(), "yyyy-MM-dd HH:mm:ss"));
    // Status 4 is the only branch that reads the close reason, and it shows the finish row while
    // hiding the sign row.
    if (result.getStatus() == 4)
    {
      finishLayout.setVisibility(View.VISIBLE);
      signLayout.setVisibility(View.GONE);
      statusView.setText(getResources().getString(2131100436));
      // With no close reason, the delivery company row is shown. With a close reason, it is shown
      // in the hint after a resource prefix, and the delivery row is hidden.
      if (TextUtils.isEmpty(result.getCloseReason()))
      {
        hintView.setVisibility(View.GONE);
        deliveryLayout.setVisibility(View.VISIBLE);
        companyNameView.setText(result.getCompanyName());
      }
      else
      {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getResources().getString(2131100437) + result.getCloseReason());
        deliveryLayout.setVisibility(View.GONE);
      }
      updateTimeView.setText(getResources().getString(2131100438)
          + AppUtil.formatTime(result.getUpdatedate(), "yyyy-MM-dd HH:mm:ss"));
    }
    else if (result.getStatus() == 0)
    {
      deliveryLayout.setVisibility(View.VISIBLE);
      finishLayout.setVisibility(View.GONE);
      signLayout.setVisibility(View.GONE);
      statusView.setText(getResources().getString(2131100442));
      hintView.setVisibility(View.VISIBLE);
      // The hint is built from a resource prefix followed by the remaining time from getLeftTime,
      // as formatted by AppUtil.formatLeftTime.
      hintView.setText(getResources().getString(2131100443) + AppUtil.formatLeftTime(result.getLeftTime()));
      companyNameView.setText(result.getCompanyName());
    }
    else if (result.getStatus() == 1)
    {
      deliveryLayout.setVisibility(View.VISIBLE);
      finishLayout.setVisibility(View.GONE);
      signLayout.setVisibility(View.GONE);
      // Send type 3 is shown as self-pickup ("自提") below. Only pickup orders get a countdown hint
      // in status 1, while other send types hide the hint.
      if (result.getSendType() == 3)
      {
        statusView.setText("订单已受理，待自提");
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(getResources().getString(2131100445) + AppUtil.formatLeftTime(result.getLeftTime()));
        companyNameView.setText(result.getCompanyName());
      }
      else
      {
        statusView.setText("订单已受理，配送中...");
        companyNameView.setText(result.getCompanyName());
        hintView.setVisibility(View.GONE);
      }
    }
    else if (result.getStatus() == 5)
    {
      deliveryLayout.setVisibility(View.VISIBLE);
      finishLayout.setVisibility(View.GONE);
      statusView.setText("订单已签收，等待确认收货");
      hintView.setVisibility(View.VISIBLE);
      hintView.setText(getResources().getString(2131100444) + AppUtil.formatLeftTime(result.getLeftTime()));
      companyNameView.setText(result.getCompanyName());
      // String.valueOf of a long always has digits, so only the zero test decides. A signTime of 0
      // hides the sign row, and any other value shows it formatted as yyyy-MM-dd HH:mm:ss.
      if (!TextUtils.isEmpty(String.valueOf(result.getSignTime())) && result.getSignTime() != 0L)
      {
        signLayout.setVisibility(View.VISIBLE);
        signTimeView.setText(AppUtil.formatTime(result.getSignTime(), "yyyy-MM-dd HH:mm:ss"));
      }
      else
      {
        signLayout.setVisibility(View.GONE);
      }
    }
    else if (result.getStatus() == 2 || result.getStatus() == 3)
    {
      // For pickup orders in status 2 or 3, the sign row stays hidden even though its text is
      // still filled.
      if (result.getSendType() == 3)
      {
        finishLayout.setVisibility(View.VISIBLE);
        deliveryLayout.setVisibility(View.VISIBLE);
        signLayout.setVisibility(View.GONE);
        finishLayout.setVisibility(View.VISIBLE);
        statusView.setText("订单已完成");
        hintView.setVisibility(View.GONE);
        companyNameView.setText(result.getCompanyName());
        signTimeView.setText(AppUtil.formatTime(result.getSignTime(), "yyyy-MM-dd HH:mm:ss"));
        updateTimeView.setText(getResources().getString(2131100439)
            + AppUtil.formatTime(result.getUpdatedate(), "yyyy-MM-dd HH:mm:ss"));
      }
      else
      {
        finishLayout.setVisibility(View.VISIBLE);
        deliveryLayout.setVisibility(View.VISIBLE);
        finishLayout.setVisibility(View.VISIBLE);
        statusView.setText("订单已完成");
        hintView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(String.valueOf(result.getSignTime())) && result.getSignTime() != 0L)
        {
          signLayout.setVisibility(View.VISIBLE);
          signTimeView.setText(AppUtil.formatTime(result.getSignTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        else
        {
          signLayout.setVisibility(View.GONE);
        }
        companyNameView.setText(result.getCompanyName());
        updateTimeView.setText(getResources().getString(2131100439)
            + AppUtil.formatTime(result.getUpdatedate(), "yyyy-MM-dd HH:mm:ss"));
      }
    }
    String contactName;
    String contactPhone;
    // Pickup orders show the merchant's name, address and mobile as the contact, and the merchant
    // row opens the map screen. Delivery orders show the receiver's own name, phone and address.
    if (result.getSendType() == 3)
    {
      contactName = result.getMerchantObj().getMerchantName();
      String merchantAddr = result.getMerchantObj().getMerchantAddr();
      contactPhone = result.getMerchantObj().getMerchantMobile();
      deliveryTypeView.setText("自提");
      addressView.setText("提货地址：" + merchantAddr);
      merchantRow.setOnClickListener(this);
    }
    else
    {
      contactName = result.getName();
      contactPhone = result.getPhone();
      String address = result.getAddress();
      deliveryTypeView.setText(2131100407);
      addressView.setText("收货地址：" + address);
      // Clearing the listener matters on reload: a row made clickable by an earlier pickup
      // response would otherwise keep opening the map.
      merchantRow.setOnClickListener(null);
    }
    receiverNameView.setText(contactName);
    merchantPhoneView.setText(contactPhone);
    totalPriceView.setText(priceFormatter.format(result.getTotalPrice()));
    // The coupon row appears only when couponPrice is above zero. Zero or a negative value hides
    // it.
    if (result.getCouponPrice() <= 0.0F)
    {
      couponLayout.setVisibility(View.GONE);
    }
    else
    {
      couponLayout.setVisibility(View.VISIBLE);
      couponPriceView.setText("-" + priceFormatter.format(result.getCouponPrice() - result.getTicketPrice()));
    }
    // The ticket row is handled the same way. For example, a ticketPrice of 3 shows "-" followed
    // by 3 in the formatter's style, and 0 hides the row.
    if (result.getTicketPrice() <= 0.0F)
    {
      ticketLayout.setVisibility(View.GONE);
    }
    else
    {
      ticketLayout.setVisibility(View.VISIBLE);
      ticketPriceView.setText("-" + priceFormatter.format(result.getTicketPrice()));
    }
    payMoneyView.setText("+" + priceFormatter.format(result.getPayMoney()));
    finalPriceView.setText(priceFormatter.format(result.getFinalPrice()));
    // 根据订单状态显示操作按钮
    if (result.getStatus() == 4)
    {
      // A closed order whose close reason is exactly "库存不足" hides the whole action bar. INVISIBLE
      // keeps the bar's space in the layout. Any other closed order offers buy again.
      if ("库存不足".equals(result.getCloseReason()))
      {
        actionLayout.setVisibility(View.INVISIBLE);
      }
      else
      {
        actionLayout.setVisibility(View.VISIBLE);
        setViewsVisible(buyAgainButton);
      }
    }
    else if (result.getStatus() == 0)
    {
      setViewsVisible(cancelButton);
    }
    else if (result.getStatus() == 1)
    {
      // For status 1: a pickup order with hasExtend 0 gets refund and extend, a pickup order with
      // any other hasExtend gets extend only, send type 1 gets remind, and every other send type
      // gets logistics and remind.
      if (result.getSendType() == 3)
      {
        if (result.getHasExtend() == 0)
        {
          setViewsVisible(refundButton, extendButton);
        }
        else
        {
          setViewsVisible(extendButton);
        }
      }
      else if (result.getSendType() == 1)
      {
        setViewsVisible(remindButton);
      }
      else
      {
        setViewsVisible(logisticsButton, remindButton);
      }
    }
    else if (result.getStatus() == 5)
    {
      // Statuses 5, 2 and 3 all refresh the collect button from the server's isCollect before
      // showing it.
      updateCollectButton(result);
      setViewsVisible(collectButton, remindButton);
    }
    else if (result.getStatus() == 2)
    {
      updateCollectButton(result);
      setViewsVisible(collectButton, evaluateButton);
    }
    else if (result.getStatus() == 3)
    {
      // Status 3 is the only place where evaluated becomes true. That flag makes the evaluate tap
      // open the existing evaluations instead of the evaluate dialog.
      evaluated = true;
      updateCollectButton(result);
      evaluateButton.setText("查看评价");
      evaluateButton.setBackgroundColor(getResources().getColor(R.color.order_btn_color04));
      setViewsVisible(collectButton, buyAgainButton, evaluateButton);
    }
    // The list is always emptied. The adapter is notified only when the response carries at least
    // one drug.
    drugList.clear();
    ArrayList<ShopCartDrugsInfo> orderDrugs = result.getOrderDetail1();
    if (orderDrugs != null && orderDrugs.size() > 0)
    {
      drugList.addAll(orderDrugs);
      cartAdapter.notifyDataSetChanged();
    }
    ArrayList<MerchantCouponInfo> orderActivityList = result.getOrderActivityList();
    ArrayList<CouponInfo> couponDataList = result.getCouponDataList();
    result.getPlatformCouponsList();
    couponList.clear();
    if (orderActivityList != null && orderActivityList.size() > 0)
    {
      // Activity entries of type 4 are dropped, and the rest keep their server order. For example,
      // 3 activities of types 1, 4 and 2 add two rows.
      for (int index = 0; index < orderActivityList.size(); index++)
      {
        if (orderActivityList.get(index).getActivityType() != 4)
        {
          couponList.add(orderActivityList.get(index));
        }
      }
    }
    if (couponDataList != null && couponDataList.size() > 0)
    {
      // Each coupon becomes a MerchantCouponInfo that has only its content as the title and the
      // coupon flag set, and it is placed after the activity rows. Continuing the example, 1
      // coupon makes 3 rows in total.
      for (int index = 0; index < couponDataList.size(); index++)
      {
        MerchantCouponInfo couponInfo = new MerchantCouponInfo();
        couponInfo.setActivityTitle(couponDataList.get(index).getContent());
        couponInfo.setCoupon(true);
        couponList.add(couponInfo);
      }
    }
    couponAdapter.notifyDataSetChanged();
    // The divider is only ever made visible here, and the test uses the unfiltered activity list
    // and the coupon list.
    if (orderActivityList != null && orderActivityList.size() > 0
        || couponDataList != null && couponDataList.size() > 0)
    {
      couponDivider.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Changes only the button's label and colour. The collected flag was already flipped at the tap
   * and is restored by CollectMerchantListener on failure.
   */
  void updateCollectState(boolean isCollected)
  {
    if (isCollected)
    {
      collectButton.setText("已收藏");
      collectButton.setBackgroundColor(getResources().getColor(R.color.order_btn_color05));
    }
    else
    {
      collectButton.setText("收藏药店");
      collectButton.setBackgroundColor(getResources().getColor(R.color.order_btn_color04));
    }
  }

  /** 返回订单列表 */
  void goToOrderList()
  {
    // Together these flags bring back an existing MainActivity instead of stacking a new one. The
    // "from" extra makes it show its shopping cart tab, as OrderListFragment.gotoShopCart does.
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("from", NewAllOrderActivity.class.getSimpleName());
    startActivity(intent);
    finish();
  }

  @Override
  public void onClick(View v)
  {
    // 返回
    switch (v.getId())
    {
      case R.id.backBtn:
        // Returns RESULT_OK to the screen that started this one, the same result that
        // onBackPressed sets.
        setResult(Activity.RESULT_OK, new Intent());
        finish();
        break;
      // 商家
      case R.id.merchant_row:
        DrugShopInfo merchantObj = orderDetail.getMerchantObj();
        // The map screen takes a list of OrderBean results, so the merchant's fields are copied
        // into a single-element list. When there is no merchant object, the tap does nothing.
        OrderBean.Body.Result OrderBean$Body$Result = new OrderBean.Body.Result();
        if (merchantObj != null)
        {
          OrderBean$Body$Result.setMerchantLatitude(merchantObj.getMerchantLatitude());
          OrderBean$Body$Result.setMerchantLongitude(merchantObj.getMerchantLongitude());
          OrderBean$Body$Result.setMerchantName(merchantObj.getMerchantName());
          OrderBean$Body$Result.setMerchantId(merchantObj.getMerchantId());
          OrderBean$Body$Result.setMerchantTel(merchantObj.getMerchantMobile());
          OrderBean$Body$Result.setIsFranchise(merchantObj.getIsFranchise());
          OrderBean$Body$Result.setActivityTags(merchantObj.getActivityTags());
          OrderBean$Body$Result.setIsJoinActivity(merchantObj.getIsJoinActivity());
          OrderBean$Body$Result.setMerchantAttrs(merchantObj.getMerchantAttrs());
          OrderBean$Body$Result.setTags(merchantObj.getTags());
          OrderBean$Body$Result.setMerchantAttrs(merchantObj.getMerchantAttrs());
          OrderBean$Body$Result.setActivityTags(merchantObj.getActivityTags());
          // Only an opening-hours value that equals "24小时" exactly sets the all-day flag to 1. Any
          // other value leaves it unset.
          if ("24小时".equals(merchantObj.getOpenHour()))
          {
            OrderBean$Body$Result.setIsAllDay(1);
          }
          ArrayList<OrderBean.Body.Result> list = new ArrayList<OrderBean.Body.Result>();
          list.add(OrderBean$Body$Result);
          ChemistNearByActivity.startAction(OrderInfoTempActivity.this, list, true);
        }
        break;
      // 药店
      case R.id.llincludeAllShop:
        // Opens the shop screen with the merchant id converted to a string.
        DrugShopInfoActivity.intoActivity(this, orderDetail.getMerchantObj().getMerchantId() + "");
        break;
      // 取消订单
      case R.id.btnOrderCancelConfirm:
        // Operation type 0. Confirming opens the cancel-cause screen with request code 1000, and
        // onActivityResult reloads the order when that screen returns RESULT_OK.
        showOperationDialog(0, getString(R.string.order_Manager_cancel_confirm), null);
        break;
      // 收藏
      case R.id.btnOrderCollect:
        // The flag is flipped before the request so that the URL follows the new state. For
        // example, when collected is false, the tap sets it to true and calls collectMerchant.
        // When collected is true, the tap calls delFavoriteMerchant.
        collected = !collected;
        boolean isFavorite = collected;
        String merchantIdStr = orderDetail.getMerchantObj().getMerchantId() + "";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AppUtil.getUserId(OrderInfoTempActivity.this));
        params.put("merchantId", merchantIdStr);

        Map<String, String> signMap = RequestUtil.signParams(OrderInfoTempActivity.this, params);
        // 判断是否是收藏，判断调用哪个url
        String url;
        if (isFavorite)
        {
          url = UrlUtil.getUrl("/user/collectMerchant.do");
        }
        else
        {
          url = UrlUtil.getUrl("/user/delFavoriteMerchant.do");
        }
        // 添加请求队列
        showProgress("", "", true);
        // @formatter:off
        CollectMerchantListener listener = new CollectMerchantListener(this, this, isFavorite);
        
        BeanRequest<BaseBean> request = new BeanRequest<BaseBean>(url, BaseBean.class, listener, listener).setParams(signMap);
        // @formatter:on
        executeRequest(request);
        break;

      // 立即评价
      case R.id.btnOrderEvaluate:
        // Decided only by the evaluated flag, which the last load set for status 3.
        if (evaluated)
        {
          Intent intent = new Intent(OrderInfoTempActivity.this, MerchantEvaluateActivity.class);
          intent.putExtra("merchantId", orderDetail.getMerchantObj().getMerchantId() + "");
          startActivity(intent);
        }
        else
        {
          // The dialog receives the merchant id and the order id as strings.
          // EvaluateSubmitListener reloads the order after a successful evaluation.
          evaluateDialog = new EvaluateDialog(this, orderDetail.getMerchantObj().getMerchantId() + "", orderId
              + "", 0);
          evaluateDialog.setOnEvaluateListener(new EvaluateSubmitListener(this));
          evaluateDialog.show();
        }
        break;
      // 再次购买
      case R.id.btnOrderBuyAgain:
        // When offline, the handler returns at once, so no progress dialog or request is started.
        if (!AppUtil.isNetworkAvailable(this))
        {
          Toast.makeText(this, R.string.net_broken, Toast.LENGTH_SHORT).show();
          return;
        }
        
        showProgress(null, getString(R.string.cart_dealing), true);
        Map<String, Object> synMap = new HashMap<String, Object>();
        synMap.put("userId", prefs.getString("userid"));

        // The cart is rebuilt from the drugs currently shown, all under this order's merchant. The
        // server's reply then goes to showGoToCartDialog.
        ArrayList<SyncShopCartItem> shopCartList = buildSyncCartItems();
        synMap.put("shopCart", JSON.toJSON(shopCartList));
        Map<String, String> sign = RequestUtil.signParams(OrderInfoTempActivity.this, synMap);
        String synUrl = UrlUtil.getUrl("/shopCart/synShopCart.do");
        // @formatter:off
        SyncShopCartListener synListener = new SyncShopCartListener(this, this);

        BeanRequest<SyncShopCartBean> synRequest = new 
            BeanRequest<SyncShopCartBean>(synUrl, SyncShopCartBean.class, synListener, synListener).setParams(sign);
        // @formatter:on
        executeRequest(synRequest);
        break;
    // 查看配送中
      case R.id.btnOrderLookDelivering:
        LogisticsInfoActivity.start(this, orderId);
        break;
      case R.id.btnOrderRemind:
        // Operation type 2 opens the dialog with the default cancel label, because the third
        // argument is null.
        showOperationDialog(2, getString(R.string.order_Manager_remind), null);
        break;
      case R.id.btnOrderReturnPay:
        // Operation type 1 passes its own cancel label. Confirming opens the dialer with the
        // merchant's mobile number.
        showOperationDialog(1, getString(R.string.order_Manager_return_confirm), getString(R.string.order_Manager_return_calltel));
        break;
      case R.id.btnOrderDelay:
        // The dialog gets the merchant and pickup data that the last showOrderDetail copied into
        // merchantInfo.
        new PickOrderCodeDialog(this, merchantInfo).show();
        break;
      default:
        break;
    }
  }

  @Override
  protected void onNewIntent(Intent intent)
  {
    // setIntent must come first, because readIntentExtras reads getIntent. Without it, the new
    // order id and source would be ignored and the old order reloaded.
    setIntent(intent);
    readIntentExtras();
    loadOrderDetail();
    super.onNewIntent(intent);
  }

  @Override
  public void onBackPressed()
  {
    // The result is set before finish so that the caller receives RESULT_OK on back.
    setResult(Activity.RESULT_OK);
    finish();
    super.onBackPressed();
  }

  /** 来源，1 为订单关闭推送 */
  private int fromSource;

  private String merchantName;

  @Override
  protected final void initData()
  {
    // prefs must exist before readIntentExtras runs, because the push branch reads the user id
    // from it.
    prefs = new UserPreference(this);
    priceFormatter = PriceFormatter.getInstance(1);
    imageLoader = new ImageLoadHelper(this);
    density = DisplayUtil.getDensity(this);
    screenWidth = (int) DisplayUtil.getScreenWidth(this);

    readIntentExtras();
  }

  /**
   * Reads the order id, the source (-1 when absent) and the merchant name. It runs from initData
   * and again from onNewIntent, before each of those paths loads the detail.
   */
  private void readIntentExtras()
  {
    Intent intent = getIntent();
    if (intent != null)
    {
      orderId = intent.getIntExtra("orderId", 0);
      fromSource = intent.getIntExtra("from", -1);
      merchantName = intent.getStringExtra("merchantName");
      // Only source 1 sends the read-mark request, with target type 1 and the order id. It goes
      // through RequestUtil.addRequest under its own tag rather than executeRequest, and no
      // progress dialog is opened for it.
      if (fromSource == 1)
      {
        LogUtil.info("com.velroza.kkmy", "订单关闭推送：" + orderId);
        Map<String, Object> msgMap = new HashMap<String, Object>();
        msgMap.put("userId", prefs.getString("userid"));
        msgMap.put("targetId", orderId);
        msgMap.put("targetType", 1);
        Map<String, String> sign = RequestUtil.signParams(this, msgMap);
        String msgUrl = UrlUtil.getUrl("/user/msgRead.do");
        // @formatter:off
        MsgReadListener msgListener = new MsgReadListener(this, this);

        BeanRequest<BaseBean> msgRequest = new 
            BeanRequest<BaseBean>(msgUrl, BaseBean.class, msgListener, msgListener).setParams(sign);
        // @formatter:on
        RequestUtil.addRequest(this, msgRequest, "UPDATA_MSG_STATUS");
      }
    }
  }

  /**
   * Builds one cart entry for the order's merchant, holding a DrugData for each row in drugList.
   * For example, a drug with nrId 12 × 2 and a suit with id 5 × 1 give DrugData(12, 2, 1) and
   * DrugData(5, 1, 2). An empty drug list still gives one entry with no data.
   */
  private ArrayList<SyncShopCartItem> buildSyncCartItems()
  {
    ArrayList<SyncShopCartItem> syncList = new ArrayList<SyncShopCartItem>();
    ArrayList<SyncShopCartItem.DrugData> syncData = new ArrayList<SyncShopCartItem.DrugData>();

    int drugId = 0;
    int drugNumber = 0;

    for (int nItem = 0; nItem < drugList.size(); nItem++)
    {
      // Type 1 rows read the single drug object, and type 2 rows read the suit object. The row's
      // type is passed on so the server can tell the two id kinds apart.
      switch (drugList.get(nItem).getType())
      {
        case 1:
          drugId = drugList.get(nItem).getDrugObj().getNrId();
          drugNumber = drugList.get(nItem).getDrugObj().getNum();
          break;

        case 2:
          drugId = drugList.get(nItem).getSuitObj().getSuitId();
          drugNumber = drugList.get(nItem).getSuitObj().getSuitNum();
          break;

        default:
          break;
      }

      syncData.add(new SyncShopCartItem.DrugData(drugId, drugNumber, drugList.get(nItem).getType()));
    }

    syncList.add(new SyncShopCartItem(syncData, orderDetail.getMerchantObj().getMerchantId()));

    return syncList;
  }

  /**
   * 提示用户跳转到购物车下单购买
   * 
   * @param syncBean
   */
  public final void showGoToCartDialog(SyncShopCartBean syncBean)
  {
    // The right button only dismisses the dialog. The left button copies the cart totals from
    // syncBean and returns to MainActivity.
    final ConfirmDialog cartDialog = new ConfirmDialog(this, true);
    cartDialog.setContent("", "已经把药品加入购物车，\n是否现在去购物车结算？");
    cartDialog.setRightButton(getString(2131100174), new CartDialogCancelListener(this));
    cartDialog.setButtonColor(getResources().getColor(R.color.order_btn_color04));
    cartDialog.setLeftButton("去购物车", new GoToCartListener(this, syncBean));
    cartDialog.showDialog();
  }

  @Override
  protected final void initView()
  {
    setContentView(R.layout.activity_order_info);
    titleView = (TextView)findViewById(R.id.title_center);
    backButton = (Button) findViewById(R.id.backBtn);
    emptyLayout = (EmptyDataLayout) findViewById(R.id.ae_empty);
    bannerImage = (ImageView) findViewById(R.id.ivOrderBanner);
    arrowImage = (ImageView) findViewById(R.id.ivDeliveryArrow);
    statusView = (TextView) findViewById(R.id.tvDeliveryState);
    hintView = (TextView) findViewById(R.id.tvDeliveryHint);
    noticeView = (TextView) findViewById(R.id.tvOrderNotice);
    deliveryLayout = (LinearLayout) findViewById(R.id.llOrderDelivery);
    signLayout = (LinearLayout) findViewById(R.id.llOrderSign);
    finishLayout = (LinearLayout) findViewById(R.id.llOrderFinish);
    companyNameView = (TextView) findViewById(R.id.tvCompanyName);
    signTimeView = (TextView) findViewById(R.id.tvSignTime);
    orderNoView = (TextView) findViewById(R.id.tvOrderNo);
    createTimeView = (TextView) findViewById(R.id.tvCreateTime);
    updateTimeView = (TextView) findViewById(R.id.tvOrderFinishTime);
    merchantRow = (RelativeLayout) findViewById(R.id.merchant_row);
    deliveryTypeView = (TextView) findViewById(R.id.tvOrderDeliveryType);
    receiverNameView = (TextView) findViewById(R.id.tvOrderReceiverName);
    merchantPhoneView = (TextView) findViewById(R.id.tvOrderReceiverTel);
    addressView = (TextView) findViewById(R.id.tvOrderReceiverAddress);
    shopIcon = (ImageView) findViewById(R.id.ivincludeDrugShop);
    merchantLayout = (LinearLayout) findViewById(R.id.llincludeAllShop);
    merchantNameView = (TextView) findViewById(R.id.drugShopNameTv);
    drugListView = (MyListView) findViewById(R.id.rvOrderDrug);
    couponListView = (MyListView) findViewById(R.id.rvOrderCoupon);
    totalPriceView = (TextView) findViewById(R.id.tvOrderTotalPrice);
    couponPriceView = (TextView) findViewById(R.id.tvOrderCoupon);
    ticketPriceView = (TextView) findViewById(R.id.tvOrderTicket);
    payMoneyView = (TextView) findViewById(R.id.tvOrderPayPrice);
    finalPriceView = (TextView) findViewById(R.id.tvOrderPrice);
    cancelButton = (Button) findViewById(R.id.btnOrderCancelConfirm);
    collectButton = (Button) findViewById(R.id.btnOrderCollect);
    buyAgainButton = (Button) findViewById(R.id.btnOrderBuyAgain);
    evaluateButton = (Button) findViewById(R.id.btnOrderEvaluate);
    remindButton = (Button) findViewById(R.id.btnOrderRemind);
    logisticsButton = (Button) findViewById(R.id.btnOrderLookDelivering);
    refundButton = (Button) findViewById(R.id.btnOrderReturnPay);
    extendButton = (Button) findViewById(R.id.btnOrderDelay);
    detailLayout = (LinearLayout) findViewById(R.id.llOrderDetail);
    actionLayout = (LinearLayout) findViewById(R.id.llOrderAction);
    couponLayout = (LinearLayout) findViewById(R.id.llOrderCouponPrice);
    ticketLayout = (LinearLayout) findViewById(R.id.llOrderTicketPrice);
    couponDivider = findViewById(R.id.orderCouponDivider);
  }

  @Override
  protected final void initListeners()
  {
  	titleView.setText(R.string.order_detail);
    hideActionButtons();
    backButton.setOnClickListener(this);
    buyAgainButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    collectButton.setOnClickListener(this);
    evaluateButton.setOnClickListener(this);
    remindButton.setOnClickListener(this);
    logisticsButton.setOnClickListener(this);
    extendButton.setOnClickListener(this);
    refundButton.setOnClickListener(this);
    
    // The merchant row is not wired here. showOrderDetail sets or clears its listener according to
    // the send type.
    merchantLayout.setOnClickListener(this);
    
    cartAdapter = new MerchBillAdapter(this, drugList, false);
    drugListView.setAdapter(cartAdapter);
    drugListView.setOnItemClickListener(this);
    cartAdapter.setCallback(adapterCallback);

    couponAdapter = new MerchantCouponAdapter(this, couponList);
    couponListView.setAdapter(couponAdapter);

    loadOrderDetail();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // 1000 is the request code that OperationPositiveListener uses for the cancel-cause screen.
    // Only a RESULT_OK return reloads the order.
    if (resultCode == Activity.RESULT_OK && requestCode == 1000)
    {
      loadOrderDetail();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }
  
  /**
   * A null cancel label falls back to the default string resource. The type is stored in a field
   * because the confirm listener reads it at tap time rather than at creation.
   */
  private void showOperationDialog(int type, String body, String cancel)
  {
    operationType = type;
    if (cancel == null)
    {
      cancel = getString(R.string.dialog_btn_title_cancel);
    }
    ConfirmDialog yDialog = new ConfirmDialog(this, true);
    yDialog.setCancelOutside(true);
    yDialog.setContent(null, body);
    yDialog.setButtonColor(getResources().getColor(R.color.setting_line));
    yDialog.setLeftButton(cancel, new OperationNegativeListener(this));
    yDialog.setRightButton(getResources().getString(R.string.dialog_btn_title_sure), new OperationPositiveListener(this));
    yDialog.showDialog();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    ShopCartDrugsInfo drugInfo = drugList.get(position);

    if (drugInfo.getType() == 1)
    {
      int nrId = drugInfo.getDrugObj().getNrId();
      String nrUM = drugInfo.getDrugObj().getNrName();

      ProductDetailsActivity.intoProductDetailsActivty(this, nrId, orderDetail.getMerchantObj().getMerchantId(), nrUM);
    }
  }

  /**
   * 延长收货时间
   * 
   * @param orderId
   */
  public final void extendDeliveryTime(final int orderId)
  {
    if (!AppUtil.isNetworkAvailable(this))
    {
      Toast.makeText(this, R.string.net_broken, Toast.LENGTH_SHORT).show();
    }
    else
    {
      Map<String, Object> extendMap = new HashMap<String, Object>();
      extendMap.put("orderId", orderId);
      extendMap.put("userId", AppUtil.getUserId(this));
      String extendUrl = UrlUtil.getUrl("/order/extendDeliveryTime.do");
      Map<String, String> sign = RequestUtil.signParams(this, extendMap);
      // @formatter:off
      ExtendDeliveryListener deferListener = new ExtendDeliveryListener(this, this);
      
      BeanRequest<BaseBean> deferRequest = new BeanRequest<BaseBean>(extendUrl, BaseBean.class, deferListener, deferListener).setParams(sign);
      // @formatter:on
      executeRequest(deferRequest);
    }
  }
  
  /**
   * 确认收货
   * 
   * @param orderId
   */
  public final void confirmReceipt(final int orderId)
  {
    if (!AppUtil.isNetworkAvailable(this))
    {
      Toast.makeText(this, R.string.net_broken, Toast.LENGTH_SHORT).show();
    }
    else
    {
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("orderId", orderId);
      
      String url = UrlUtil.getUrl("/order/reciveSubmit.do");
      Map<String, String> signMap = RequestUtil.signParams(this, params);
      // @formatter:off
      ConfirmReceiptListener listener = new ConfirmReceiptListener(this, this);
          
      BeanRequest<BaseBean> request = new 
          BeanRequest<BaseBean>(url, BaseBean.class, listener, listener).setParams(signMap);
      // @formatter:on
      executeRequest(request);
    }
  }

  /** 请求回调：失败时提示，结束时关闭进度框 */
  abstract static class OrderRequestListener<T> extends RequestCallback<T>
  {
    /**
     * Subclasses reach the screen's methods and fields through this reference. The context passed
     * separately goes to RequestCallback and is what the toasts use.
     */
    final OrderInfoTempActivity activity;

    OrderRequestListener(OrderInfoTempActivity activity, Context context)
    {
      super(context);
      this.activity = activity;
    }

    @Override
    public void onError(String errorCode, String errorMessage)
    {
      // Shows the server's message as a short toast. Subclasses that override this either call it
      // after their own step or replace it entirely, as MsgReadListener does.
      Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCompleted()
    {
      // Closes the progress dialog that the calling code opened before executing the request.
      activity.dismissProgress();
    }
  }

  /** 订单详情 */
  static class OrderDetailListener extends OrderRequestListener<OrderDetailsInfoBean>
  {
    OrderDetailListener(OrderInfoTempActivity activity, Context context)
    {
      super(activity, context);
    }

    @Override
    public void onSuccess(OrderDetailsInfoBean response)
    {
      activity.showOrderDetail(response);
    }
  }

  /** 收藏或取消收藏药店 */
  static class CollectMerchantListener extends OrderRequestListener<BaseBean>
  {
    /**
     * Captured when the request is built, so the toast and the button state follow the state that
     * was requested, even if the flag changes later.
     */
    private final boolean isFavorite;

    CollectMerchantListener(OrderInfoTempActivity activity, Context context, boolean isFavorite)
    {
      super(activity, context);
      this.isFavorite = isFavorite;
    }

    @Override
    public void onSuccess(BaseBean response)
    {
      Toast.makeText(context, isFavorite ? R.string.lb_collect_merchant_success
          : R.string.lb_cancel_collect_merchant_success, Toast.LENGTH_SHORT).show();
      // Brings the button into line with the state that the server just accepted.
      activity.updateCollectState(isFavorite);
    }

    @Override
    public void onError(String errorCode, String errorMessage)
    {
      // The request failed, so the flag flipped by the click goes back.
      activity.collected = !isFavorite;
      super.onError(errorCode, errorMessage);
    }
  }

  /** 再次购买：同步购物车后提示去结算 */
  static class SyncShopCartListener extends OrderRequestListener<SyncShopCartBean>
  {
    SyncShopCartListener(OrderInfoTempActivity activity, Context context)
    {
      super(activity, context);
    }

    @Override
    public void onSuccess(SyncShopCartBean response)
    {
      // The whole response is passed on so that the cart dialog's confirm button can copy the new
      // cart count and total.
      activity.showGoToCartDialog(response);
    }
  }

  /** 推送消息置为已读 */
  static class MsgReadListener extends OrderRequestListener<BaseBean>
  {
    MsgReadListener(OrderInfoTempActivity activity, Context context)
    {
      super(activity, context);
    }

    @Override
    public void onSuccess(BaseBean response)
    {
      LogUtil.debug("com.velroza.kkmy", "消息已读：" + activity.orderId);
    }

    @Override
    public void onError(String errorCode, String errorMessage)
    {
      // Replaces the base onError, so a failed read-mark is only logged and no toast appears.
      LogUtil.debug("com.velroza.kkmy", "消息已读失败：" + errorMessage);
    }
  }

  /** 延长提货时间 */
  static class ExtendDeliveryListener extends OrderRequestListener<BaseBean>
  {
    ExtendDeliveryListener(OrderInfoTempActivity activity, Context context)
    {
      super(activity, context);
    }

    @Override
    public void onSuccess(BaseBean response)
    {
      Toast.makeText(context, "延长提货时间成功", Toast.LENGTH_SHORT).show();
      // Reloading refreshes the status, the hint countdown and the set of buttons after the
      // extension.
      activity.loadOrderDetail();
    }
  }

  /** 确认收货 */
  static class ConfirmReceiptListener extends OrderRequestListener<BaseBean>
  {
    ConfirmReceiptListener(OrderInfoTempActivity activity, Context context)
    {
      super(activity, context);
    }

    @Override
    public void onSuccess(BaseBean response)
    {
      Toast.makeText(context, "确认收货成功", Toast.LENGTH_SHORT).show();
      activity.loadOrderDetail();
    }
  }

  /** 评价成功后刷新订单 */
  static class EvaluateSubmitListener implements EvaluateDialog.OnEvaluateListener
  {
    private final OrderInfoTempActivity activity;

    EvaluateSubmitListener(OrderInfoTempActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onEvaluated(int position)
    {
      // The position argument is ignored. The reload brings the order's new status into the
      // screen.
      activity.loadOrderDetail();
    }
  }

  /** 套装中的药品点击：打开商品详情 */
  static class DrugItemCallback implements Handler.Callback
  {
    private final OrderInfoTempActivity activity;

    DrugItemCallback(OrderInfoTempActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
      if (msg.what != MerchBillAdapter.WHAT_DRUG_DETAIL)
      {
        return false;
      }
      ProductDetailsActivity.intoProductDetailsActivty(activity, msg.arg1,
          activity.orderDetail.getMerchantObj().getMerchantId(), (String) msg.obj);
      return true;
    }
  }

  /** 关闭对话框 */
  static class CartDialogCancelListener implements DialogInterface.OnClickListener
  {
    CartDialogCancelListener(OrderInfoTempActivity activity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // Only dismisses the dialog. It serves as the cart dialog's right button and, through
      // OperationNegativeListener, as the operation dialog's cancel button.
      dialog.dismiss();
    }
  }

  /** 操作对话框的取消 */
  static class OperationNegativeListener extends CartDialogCancelListener
  {
    /**
     * Adds nothing to its parent, so the operation dialog's cancel button also just dismisses.
     */
    OperationNegativeListener(OrderInfoTempActivity activity)
    {
      super(activity);
    }
  }

  /** 去购物车结算 */
  static class GoToCartListener implements DialogInterface.OnClickListener
  {
    private final OrderInfoTempActivity activity;
    private final SyncShopCartBean syncBean;

    GoToCartListener(OrderInfoTempActivity activity, SyncShopCartBean syncBean)
    {
      this.activity = activity;
      this.syncBean = syncBean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      // The server's cart count and total are written into MyApplication.shopCartInfo before
      // goToOrderList finishes this screen.
      MyApplication.shopCartInfo.setShopCartNum(syncBean.getBody().getResult().getShopCartNum());
      MyApplication.shopCartInfo.setShopCartTotalPrice(syncBean.getBody().getResult().getShopCartTotalPrice());
      activity.goToOrderList();
    }
  }

  /** 操作对话框的确定：0 取消订单，1 退款（联系商家），2 提醒 */
  static class OperationPositiveListener implements DialogInterface.OnClickListener
  {
    private final OrderInfoTempActivity activity;

    OperationPositiveListener(OrderInfoTempActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
      // Type 0 opens the cancel-cause screen for a result, and type 1 opens the dialer with the
      // merchant's mobile number, which ACTION_DIAL only prefills without placing a call. Other
      // types only dismiss the dialog.
      if (activity.operationType == 0)
      {
        Intent intent = new Intent(activity, OrderCancelCauseActivity.class);
        intent.putExtra("orderId", activity.orderId);
        activity.startActivityForResult(intent, 1000);
      }
      else if (activity.operationType == 1)
      {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
            + activity.orderDetail.getMerchantObj().getMerchantMobile())));
      }
    }
  }
}
