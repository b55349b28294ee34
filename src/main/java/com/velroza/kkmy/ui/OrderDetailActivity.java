/*
 * Shows one order's details and lets the user act on it according to the order's current status.
 * The order id arrives as an intent extra, and doGetOrderDetail posts it to the server. On success
 * the reply is stored in detail, and fillData fills the views and the drug list that the adapter
 * shares. The action button's label comes from the status, and tapping it either shows a
 * confirmation or opens the comment dialog. The confirmed actions post to the server and then
 * reload the details or close the screen, and a changed status or a deletion is reported to the
 * caller as RESULT_OK.
 */
package com.velroza.kkmy.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.GetOrderDetailBean;
import com.velroza.kkmy.bean.GetOrderDetailBean.Drug;
import com.velroza.kkmy.bean.GetOrderDetailBean.OrderDetail;
import com.velroza.kkmy.bean.OrderBean.Body.Result;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.bean.SyncShopCartItem.DrugData;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.adapter.OrderDetailAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CommentServerDialog;
import com.velroza.kkmy.ui.widget.CommentServerDialog.onRefreshListener;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity implements OnClickListener, onRefreshListener {
    /**
     * Request parameters for the detail request only. The map is reused on every reload, and only
     * "orderId" is put into it, overwriting the previous value.
     */
    private Map<String, Object> params;

    private Button backBtn, btn_commend;
    private TextView titleTv, tv_address, tv_name_phone,
                     tv_merchant_name, tv_oder_status, tv_dispatch_method, tv_order_num,
                     tv_create_time, tv_total_money;
    private MyListView medicineLv;
    private ImageView iv_merchant_logo, iv_phone, iv_map;
    private OrderDetailAdapter detailAdapter;
    private KkmyImageLoader imageLoader;
    /**
     * This is the same list instance that is handed to detailAdapter. fillData clears and refills
     * it in place so the adapter sees the new items after notifyDataSetChanged. getOrderData reads
     * it to rebuild the cart.
     */
    private ArrayList<Drug> drugList;
    private String orderId;
    /**
     * Stays null until the first successful detail response. After that it is replaced on each
     * successful reload. Handlers that read it before then are the ones guarded by a null check.
     */
    private OrderDetail detail;
    /**
     * Status the caller passed in. handBackClick compares it with the freshly loaded status to
     * decide whether to report a change.
     */
    private String orderStatus;

    @Override
    protected void initData() {
        params = new HashMap<String, Object>();
        imageLoader = new KkmyImageLoader(this);
        drugList = new ArrayList<Drug>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.order_detail);

        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        medicineLv = (MyListView) findViewById(R.id.medicine_lv);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_name_phone = (TextView) findViewById(R.id.tv_name_phone);
        iv_merchant_logo = (ImageView) findViewById(R.id.iv_merchant_logo);
        tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
        iv_phone = (ImageView) findViewById(R.id.iv_phone);
        iv_map = (ImageView) findViewById(R.id.iv_map);
        tv_oder_status = (TextView) findViewById(R.id.tv_order_status);
        tv_dispatch_method = (TextView) findViewById(R.id.tv_dispatch_method);
        tv_order_num = (TextView) findViewById(R.id.tv_order_num);
        tv_create_time = (TextView) findViewById(R.id.tv_create_time);
        btn_commend = (Button) findViewById(R.id.btn_commend);
        tv_total_money = (TextView) findViewById(R.id.tv_total_money);
    }

    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.order_detail);
        backBtn.setOnClickListener(this);
        iv_map.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        btn_commend.setOnClickListener(this);

        // Both extras may be null when absent. A null orderStatus simply disables the
        // status-change result in handBackClick.
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("orderId");
            orderStatus = getIntent().getStringExtra("orderStatus");
        }

        // Relies on drugList from initData and medicineLv from initView already existing;
        // otherwise this line throws.
        detailAdapter = new OrderDetailAdapter(OrderDetailActivity.this, drugList);
        medicineLv.setAdapter(detailAdapter);

        // Fired after the adapter is attached, so the response can refill the shared list and
        // refresh the view.
        doGetOrderDetail();

        medicineLv.setOnItemClickListener(new OnItemClickListener() {

            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes detail's own drug list, which holds the same items
                // fillData copied into drugList. The two stay aligned as long as nothing else
                // changes drugList.
                if (detail != null && detail.getOrderDetail() != null && detail.getOrderDetail().size() >= 1) {
                    WeShopActivity.actionStart(OrderDetailActivity.this, detail.getOrderDetail().get(position).getNrId(),
                                               detail.getMerchantId(), 3);
                }
            }
        });

    }

    @Override public void onBackPressed() {
        // handBackClick already calls finish(). super.onBackPressed() then runs on an activity
        // that is already finishing, so the result set here is the one delivered.
        handBackClick(false);
        super.onBackPressed();
    }

    private void handBackClick(boolean isDelete) {
        // && binds tighter than ||, so isDelete alone is enough to set RESULT_OK. Otherwise all
        // three conditions must hold. Example: opened with "0" and reloaded as "1" gives
        // RESULT_OK, while "0" and "0" sets nothing.
        if (!TextUtils.isEmpty(orderStatus) && detail != null && !orderStatus.equals(detail.getStatus()) || isDelete) {
            setResult(RESULT_OK);
        }
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                handBackClick(false);
                finish();
                break;
            case R.id.btn_commend:
                // The command is chosen by comparing the button's visible text with the same
                // string resources getCommandDes uses. Status maps to a label, and the label maps
                // to a command code. A status with no label leaves the text empty, and no branch
                // matches.
                String commend = btn_commend.getText().toString();
                if (getString(R.string.cancel_string).equals(commend)) {
                    showAlert(R.string.is_cancel_order, 1);
                } else if (getString(R.string.sure_receive).equals(commend)) {
                    showAlert(R.string.is_sure_receive, 2);

                } else if (getString(R.string.call_back).equals(commend)) {
                    // Leaving feedback skips the confirmation dialog. Position 0 is passed because
                    // this screen has no list position to report.
                    onCommentMerchant(detail.getMerchantId(), detail.getOrderId(), 0);
                } else if (getString(R.string.buy_again).equals(commend)) {
                    showAlert(R.string.is_buy_again, 3);
                } else if (getString(R.string.delete_order).equals(commend)) {
                    showAlert(R.string.is_delete_order, 4);
                }
                break;
            case R.id.iv_phone:
                if (detail != null && !TextUtils.isEmpty(detail.getMerchantMobile())) {
                    // ACTION_DIAL only opens the dialer with the merchant's number filled in. The
                    // user still has to place the call.
                    Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:"
                            + detail.getMerchantMobile()));
                    startActivity(phoneIntent);
                } else {
                    Toast.makeText(this, R.string.nomobile, Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.iv_map:

                if (detail != null) {
                    // Builds a single-shop list for the nearby-shops map. Double.parseDouble and
                    // Integer.parseInt throw on null or non-numeric coordinates or merchant id,
                    // and no catch is present here.
                    Result result = new Result();
                    result.setMerchantLatitude(Double.parseDouble(detail.getMerchantLatitude()));
                    result.setMerchantLongitude(Double.parseDouble(detail.getMerchantLongitude()));
                    result.setMerchantName(detail.getMerchantName());
                    result.setMerchantId(Integer.parseInt(detail.getMerchantId()));
                    result.setMerchantTel(detail.getMerchantMobile());
                    result.setIsFranchise(1);
                    ArrayList<Result> shops = new ArrayList<Result>();
                    shops.add(result);
                    ChemistNearByActivity.startAction(this, shops, false);
                }
            default:
                break;
        }
    }

    /**
     * The command codes are 1 for cancel, 2 for confirm receipt, 3 for buy again and 4 for delete.
     * setCancelable(false) forces an explicit yes or no.
     */
    private void showAlert(int msg, final int command) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(msg))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, final int id) {
                       // run the confirmed action
                       switch (command) {
                           case 1:
                               // Cancel and delete share one endpoint and differ only in the
                               // status value: "1" for cancel and "2" for delete.
                               onDeleteCancel(detail.getOrderId(), "1");
                               break;
                           case 2:
                               onRecive(detail.getOrderId());
                               break;
                           case 3:
                               onBuyAgain();
                               break;
                           case 4:
                               onDeleteCancel(detail.getOrderId(), "2");
                               break;

                       }
                   }
               })
               .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, final int id) {
                       dialog.cancel();
                   }
               });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * CommentServerDialog reports back through onRefreshList on this activity, which reloads the
     * details.
     */
    public void onCommentMerchant(String merchantId, String orderId, int position) {
        CommentServerDialog dialog = new CommentServerDialog(this, merchantId, orderId, position);
        dialog.setRefreshListener(this);
        dialog.show();
    }

    /**
     * Confirms receipt. A "000000" code reloads the details so the status text and button label
     * move on; any other code only shows a failure toast.
     */
    public void onRecive(final String orderId) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);

        // NetworkUtil turns the object map into the string map that the POST body uses.
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/order/reciveSubmit.do");
        FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                                                                          new Response.Listener<BaseBean>() {

            @Override public void onResponse(BaseBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    doGetOrderDetail();
                    Toast.makeText(OrderDetailActivity.this, "确认订单成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrderDetailActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
                }

            }
        }, getErrorListener());
        request.setParams(lastParams);
        executeRequest(request);
    }

    /**
     * The status decides the follow-up. "1" (cancel) reloads the details in place, and "2"
     * (delete) shows a toast and closes the screen with RESULT_OK via handBackClick(true).
     */
    public void onDeleteCancel(final String orderId, final String status) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("status", status);

        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/order/updOrderStatus.do");

        FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                                                                          new Response.Listener<BaseBean>() {

            @Override public void onResponse(BaseBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    if ("1".equals(status)) {
                        doGetOrderDetail();
                    } else if ("2".equals(status)) {
                        Toast.makeText(OrderDetailActivity.this, R.string.delete_order_success, Toast.LENGTH_SHORT)
                             .show();
                        handBackClick(true);
                    }
                } else {
                    // showAlert only ever passes "1" or "2", so errDes is always set when this
                    // branch runs from the dialog.
                    String errDes = null;
                    if ("1".equals(status)) {
                        errDes = "取消订单失败";
                    } else if ("2".equals(status)) {
                        errDes = "删除订单失败";
                    }
                    Toast.makeText(OrderDetailActivity.this, errDes, Toast.LENGTH_SHORT).show();
                }
            }
        }, getErrorListener());
        request.setParams(lastParams);
        executeRequest(request);
    }

    // 再次购买接口
    public void onBuyAgain() {
        // The progress indicator is dismissed in the success listener below.
        showProgress(null, getString(R.string.loading), true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        // fastjson serialises the rebuilt cart (one item holding this order's drugs) into the
        // shopCart parameter.
        params.put("shopCart", JSON.toJSON(getOrderData()));

        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synShopCart.do");
        LogUtil.d("com.velroza.kkmy", "提交购物车：" + url);
        FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                                                                          new Response.Listener<BaseBean>() {

            @Override public void onResponse(BaseBean bean) {
                dismissProgress();
                if (bean != null && bean.getBody() != null && "000000".equals(
                            bean.getBody().getCode())) {
                    // After the cart is synced, opens the merchant's shop with "0" and mode 1,
                    // using the merchant id from the loaded detail.
                    WeShopActivity.actionStart(OrderDetailActivity.this, "0",
                                               detail.getMerchantId(), 1);
                }
            }
        }, getErrorListener());
        request.setParams(lastParams);
        executeRequest(request);
    }

    /**
     * Rebuilds the order as one cart entry for the order's merchant, with one DrugData of (drug
     * id, quantity) per line. Example: lines ("12","2") and ("30","1") become DrugData(12,2) and
     * DrugData(30,1). A non-numeric id, quantity or merchant id throws NumberFormatException.
     */
    private ArrayList<SyncShopCartItem> getOrderData() {

        ArrayList<SyncShopCartItem> cartItems = new ArrayList<SyncShopCartItem>();
        ArrayList<DrugData> drugData = new ArrayList<DrugData>();
        for (int i = 0; i < drugList.size(); i++) {
            DrugData data = new DrugData(Integer.parseInt(drugList.get(i).getNrId()),
                                         Integer.parseInt(drugList.get(i).getNum()));
            drugData.add(data);
        }
        SyncShopCartItem item = new SyncShopCartItem(drugData, Integer.parseInt(detail.getMerchantId()));
        cartItems.add(item);
        return cartItems;

    }

    private void fillData(OrderDetail detail) {

        if (detail != null) {
            // fill address
            StringBuffer buffer = new StringBuffer();
            // The address parts are joined with single spaces. StringBuffer.append writes a null
            // part as the text "null".
            buffer.append(detail.getProvinceName())
                  .append(" ")
                  .append(detail.getCityName())
                  .append(" ")
                  .append(detail.getAreaName())
                  .append(" ")
                  .append(detail.getAddress());

            tv_address.setText(buffer.toString());
            // fill name phone
            buffer = new StringBuffer(detail.getName()).append(" ").append(detail.getPhone());
            tv_name_phone.setText(buffer.toString());
            // fill merchant
            imageLoader.loadImage(AndroidUtils.getImgUrl(detail.getMerchantPic(), 180, 180), iv_merchant_logo,
                                  R.drawable.ic_loading_default);

            tv_merchant_name.setText(detail.getMerchantName());
            // fill orderNo
            tv_order_num.setText(String.format(getString(R.string.order_num), detail.getOrderno()));
            // fill createTime
            if (!TextUtils.isEmpty(detail.getCreatedate())) {
                // createdate holds epoch milliseconds as a string and is formatted in the device's
                // default time zone. For example, "0" shows 1970-01-01 shifted to local time. An
                // empty value leaves the previous text in place.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                tv_create_time.setText(String.format(getString(R.string.order_create_time),
                                                     format.format(new Date(Long.parseLong(detail.getCreatedate())))));
            }

            // fill totalPrice
            double totalPrice = Double.parseDouble(detail.getTotalPrice());
            // The total is parsed from a string, formatted by FormatNumberUtil, and placed into an
            // HTML-styled string resource, which is why Html.fromHtml is used.
            tv_total_money.setText(Html.fromHtml(String.format(getString(R.string.total_money),
                                                               FormatNumberUtil.getInstance(1).format(totalPrice))));
            // fill button
            btn_commend.setText(getCommandDes(detail.getStatus()));

            // fill order status
            tv_oder_status.setText(AndroidUtils.getOrderStatusDes(detail.getStatus(), detail.getSendType()));

            // fill listview
            drugList.clear();
            // Copies the server's drug lines into the list shared with the adapter, so the clear
            // plus addAll replaces the rows instead of appending to them.
            drugList.addAll(detail.getOrderDetail());
            detailAdapter.notifyDataSetChanged();

            // fill dispatch method
            double medTotalMoney = 0.0;
            // Sums quantity × unit price over all lines. For example, 2 × 3.5 plus 1 × 10.0 gives
            // 17.0.
            for (Drug drug : drugList) {
                medTotalMoney += Integer.parseInt(drug.getNum()) * Double.parseDouble(drug.getPrice());
            }
            // The computed drug total and the limit and free-delivery values are passed along, but
            // getSendStr's text depends only on sendType and payMoney.
            tv_dispatch_method.setText(getSendStr(detail.getSendType(), detail.getPayMoney(), medTotalMoney,
                                                  detail.getLimitMoney(), detail.getFreeSendMoney(),
                                                  detail.getIsFreeLimit()));

        }
    }

    /**
     * Type 1 gives free delivery when payMoney is 0, otherwise the fee text, e.g. payMoney 5 gives
     * "配送费5元". Type 3 gives the pick-up text, and any other type gives an empty string.
     */
    public String getSendStr(int sendType, int payMoney, double medTotalMoney, double limitMoney, double freeSendMoney,
                             String isFreeLimit) {
        String peisongStr = "";
        switch (sendType) {
            case 1:
                if (payMoney == 0) {
                    peisongStr = "免费配送";
                } else {
                    peisongStr = "配送费" + payMoney + "元";
                }
                break;

            case 3:
                peisongStr = "自提";
                break;
        }
        return peisongStr;
    }

    /**
     * Statuses 0 to 4 map to cancel, confirm receipt, feedback, buy again and delete. Null, empty
     * or any other number yields an empty label. A non-numeric status throws
     * NumberFormatException.
     */
    public String getCommandDes(String status) {
        // maps the order status to the action button text
        String des = "";
        if (!TextUtils.isEmpty(status)) {
            int flag = Integer.parseInt(status);
            switch (flag) {

                case 0:
                    des = getString(R.string.cancel_string);
                    break;

                case 1:
                    des = getString(R.string.sure_receive);
                    break;

                case 2:
                    des = getString(R.string.call_back);
                    break;
                case 3:
                    des = getString(R.string.buy_again);
                    break;
                case 4:
                    des = getString(R.string.delete_order);
                    break;
            }
        }
        return des;
    }

    private void doGetOrderDetail() {
        params.put("orderId", orderId);
        showProgress(null, getString(R.string.loading), true);
        // Logs the request as a GET-style URL built from the same params, for debugging only; the
        // real request is the POST below.
        Log.d("com.velroza.kkmy", "dddd=" + HttpUrlConstant.getUrl(this, "/order/getOrderDetail.do", params));
        FastJsonRequest<GetOrderDetailBean> request = new FastJsonRequest<GetOrderDetailBean>(Method.POST,
                                                                                             HttpUrlConstant.getPostUrl(this,
                                                                                                                        "/order/getOrderDetail.do"),
                                                                                             GetOrderDetailBean.class,
                                                                                             new Response.Listener<GetOrderDetailBean>() {

            @Override public void onResponse(GetOrderDetailBean bean) {
                dismissProgress();
                // Only a "000000" code replaces detail and redraws. Any other code keeps the
                // previous detail and views, but the progress indicator is still dismissed.
                if ("000000".equals(bean.getBody().getCode())) {
                    detail = bean.getBody().getResult();
                    fillData(detail);
                }
            }
        }, getErrorListener());
        request.setParams(NetworkUtil.generaterPostRequestParams(this, params));
        executeRequest(request, "doGetOrderDetail");
    }

    /**
     * Called back from CommentServerDialog. The position is ignored and the whole order is
     * reloaded.
     */
    @Override public void onRefreshList(int position) {
        doGetOrderDetail();
    }
}
