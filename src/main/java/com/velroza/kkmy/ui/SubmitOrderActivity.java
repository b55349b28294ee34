/*
 * Drives an order confirmation screen for one merchant's cart, in one of three modes read from the
 * launching Intent: plain settlement, self pickup, or read-only cart review. Setup reads the
 * merchant, mode and items, fills the list, prices delivery against the merchant's thresholds, and
 * outside review mode fetches the user's default address over the network. The chosen address is
 * compared with the stored location area code, and a mismatch or a missing address opens a prompt
 * leading to the address screens, whose results return through onActivityResult. Submitting posts
 * the address, pricing and items; success opens the success screen, while back returns a flag
 * telling the caller whether to reload the cart.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.DrugDetails;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.bean.ReceivingInformationBean;
import com.velroza.kkmy.bean.SubmitDrugsBean;
import com.velroza.kkmy.preferences.LocationPreference;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.SubmitListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FormatNumberUtil;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 提交订单的Activity
 * 用户在此确认订单：普通结算、自提以及查看购物车
 * 修改此类需要注意配送、自提的多种状态
 */
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Dialog type for an address whose area differs from the located area; confirming opens the
     * address list. Also passed to setAddressInfo for the default address so the general mismatch
     * text is chosen.
     */
    public static final int ADDR_DIFFERENT_TYPE = 1;

    /**
     * Dialog type for a user with no address at all: the dialog cannot be cancelled, confirming
     * opens the add-address screen and cancelling closes this screen.
     */
    public static final int HAVENO_ADDR_TYPE = 0;

    /** 通过此Activity跳转到地址列表的request code 的值 */
    public static final int REQUEST_CODE_DELIVERY_LIST = 1;

    /**
     * Request code for the add-address screen. It shares the value 0 with HAVENO_ADDR_TYPE and
     * SETTLE_TYPE, but each is compared only in its own context.
     */
    public static final int ADD_ADDR_CODE = 0;

    private Button backBtn;
    private TextView titleTv;

    private TextView sendTypeTv;
    private TextView sendPayTv;
    private LinearLayout sendPayLl;

    /** 收货人姓名，及收货人电话显示的TextView */
    private TextView consigneeTv;

    /** 收货人地址显示的TextView */
    private TextView consigneeAddrTv;

    /** 收货地址的Layout，点击切换收货地址 */
    private LinearLayout addressLl;

    /** 给商家的留言 */
    private EditText messageEt;
    private TextView messageCountTv;

    private TextView totalPriceTv;
    private Button submitBtn;

    private UserInfoPreference userInfoPf;

    private LocationPreference locationPf;

    private ListView shoppingListLv;

    private SubmitListAdapter submitListAdapter;

    /** 商家的Bean对象，从intent中携带至此处 */
    private MerchantDetail.Result result;

    /**
     * Address the order will ship to; stays null until the default-address response or an address
     * screen result sets it, and submitOrder opens the address list instead of submitting while it
     * is null.
     */
    private DeliveryAddress myAddr;

    /** 购买商品的Bean对象类，通过intent中携带至此处 */
    private ArrayList<DrugDetails.Body.Result> shoppingList = new ArrayList<DrugDetails.Body.Result>();

    /** 配送费用 */
    private float sendPay = 0;

    protected FormatNumberUtil mFormatNumberUtil;

    /**
     * At most one address dialog exists at a time; showAddrDialog dismisses the previous one
     * before building a new one.
     */
    private CustomDialog addrDialog;

    private LinearLayout loadingLl, emptyLl;

    private RelativeLayout submitBottomRl;

    /**
     * Values of state, passed in by actionStart. REVIEW_CART_TYPE hides the ordering controls,
     * ZITI_TYPE forces pickup, SETTLE_TYPE prices delivery from the merchant's settings.
     */
    public static final int REVIEW_CART_TYPE = 2;
    public static final int ZITI_TYPE = 1;
    public static final int SETTLE_TYPE = 0;

    /**
     * Mode of this screen, one of SETTLE_TYPE, ZITI_TYPE or REVIEW_CART_TYPE, read from the
     * "state" extra; setAttribute and setSendType both depend on it having been read first.
     */
    private int state = 0;

    /** 是否需要刷新购物车数据 */
    private boolean reflesh = false;

    private TextView line1, line2;

    @Override
    protected void initData() {
        userInfoPf = new UserInfoPreference(this);
        locationPf = new LocationPreference(this);
        mFormatNumberUtil = FormatNumberUtil.getInstance(1);
        // Reads result, state and the item list from the Intent; setAttribute builds the adapter
        // and prices from these fields, so it relies on this having run first.
        getBundle();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.submit_order);
        backBtn = (Button) findViewById(R.id.back_btn);
        sendTypeTv = (TextView) findViewById(R.id.send_type_tv);
        sendPayTv = (TextView) findViewById(R.id.send_pay_tv);
        consigneeTv = (TextView) findViewById(R.id.consignee_tv);
        consigneeAddrTv = (TextView) findViewById(R.id.consignee_addr_tv);
        addressLl = (LinearLayout) findViewById(R.id.address_ll);
        messageEt = (EditText) findViewById(R.id.message_et);
        submitBottomRl = (RelativeLayout) findViewById(R.id.submit_bottom_rl);
        totalPriceTv = (TextView) findViewById(R.id.total_price_tv);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        shoppingListLv = (ListView) findViewById(R.id.shopping_list_lv);
        emptyLl = (LinearLayout) findViewById(R.id.empty_ll);
        loadingLl = (LinearLayout) findViewById(R.id.loading_ll);
        titleTv = (TextView) findViewById(R.id.title_tv);
        sendPayLl = (LinearLayout) findViewById(R.id.send_pay_ll);
        line1 = (TextView) findViewById(R.id.line1);
        line2 = (TextView) findViewById(R.id.line2);
        messageCountTv = (TextView) findViewById(R.id.messageCountTv);
    }

    @Override
    protected void setAttribute() {
        backBtn.setOnClickListener(this);
        addressLl.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        messageEt.addTextChangedListener(messageWatcher);

        // Review mode only shows the cart: submit, address, message and the dividers are hidden,
        // and no address is fetched.
        if (state == REVIEW_CART_TYPE) {
            titleTv.setText(R.string.shopping_cart_string);
            submitBtn.setVisibility(View.GONE);
            addressLl.setVisibility(View.GONE);
            messageEt.setVisibility(View.GONE);
            messageCountTv.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            titleTv.setText(R.string.make_sure_the_order);
        }

        // The adapter is given the same shoppingList instance that getBundle filled, so the list
        // and the price totals read identical data.
        submitListAdapter = new SubmitListAdapter(this, shoppingList);
        shoppingListLv.setAdapter(submitListAdapter);
        AndroidUtils.setListViewHeightBasedOnChildren(shoppingListLv);
        // Delivery type and total are computed once here; changing the address later does not
        // reprice the order.
        setSendType();
        if (state != REVIEW_CART_TYPE)
            getUserDefaultAddress();
    }

    /**
     * Shows the consignee and full address, then runs the area check; type only selects the
     * warning text used on a mismatch.
     */
    private void setAddressInfo(int type) {
        if (null != myAddr) {
            consigneeTv.setText(myAddr.getName() + " " + myAddr.getPhone());
            consigneeAddrTv.setText(myAddr.getProvinceName() + " " + myAddr.getCityName() + " "
                + myAddr.getAreaName() + " " + myAddr.getAddress());
            checkOrderAddress(type);
        }
    }

    /**
     * 
     * 设置此次订单的配送方式及配送费用，并显示总价
     */
    private void setSendType() {
        // With no merchant extra nothing is priced and the total label keeps its layout value.
        if (result != null) {
            switch (state) {
                case SETTLE_TYPE:// 普通结算
                case REVIEW_CART_TYPE:// 查看购物车
                    switch (result.getSendType()) {
                        // Merchant send type 1 delivers only above a minimum order; types 3 and
                        // any other value are shown as pickup with the fee row hidden.
                        case 1:
                            // Example: limitMoney 20, isFreeLimit "y", freeSendMoney 30, payMoney
                            // 5. A total of 25 delivers with a fee of 5, a total of 35 delivers
                            // free, and a total of 15 falls back to pickup.
                            if (getTotalPrice() >= result.getLimitMoney()) {
                                sendTypeTv.setText(R.string.can_be_delivery);
                                if ("y".equals(result.getIsFreeLimit())
                                    && getTotalPrice() >= result.getFreeSendMoney()) {
                                    sendPay = 0;
                                } else {
                                    sendPay = result.getPayMoney();
                                }
                                // The fee is a float concatenated as text, so a fee of 5 shows as
                                // "5.0" followed by the currency string.
                                sendPayTv.setText(sendPay + getString(R.string.yuan));
                            } else {
                                // Below the minimum the order becomes pickup; sendPay is not reset
                                // here and keeps its earlier value, 0 on first entry.
                                sendTypeTv.setText(R.string.ziti_string);
                                sendPayLl.setVisibility(View.GONE);
                            }
                            break;
                        case 3:
                            sendTypeTv.setText(R.string.ziti_string);
                            sendPayLl.setVisibility(View.GONE);
                            break;

                        default:
                            sendTypeTv.setText(R.string.ziti_string);
                            sendPayLl.setVisibility(View.GONE);
                            break;
                    }
                    break;
                // Self pickup never reads the merchant's send type and leaves sendPay untouched.
                case ZITI_TYPE:
                    sendTypeTv.setText(R.string.ziti_string);
                    sendPayLl.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            // Total shown is goods plus fee, e.g. goods 25 plus fee 5 gives 30 before formatting.
            totalPriceTv.setText(mFormatNumberUtil.format(getTotalPrice() + sendPay));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                back();
                break;
            case R.id.address_ll:
                intoAddrList();
                break;
            case R.id.submit_btn:
                // 提交订单
                submitOrder();
                break;
            default:
                break;
        }
    }

    /**
     * 
     * 进入地址列表的方法
     */
    private void intoAddrList() {
        // Launches the list for a result; onActivityResult handles it under
        // REQUEST_CODE_DELIVERY_LIST.
        Intent dddressListIntent = new Intent(this, DeliveryAddressListActivity.class);
        // 标记从提交订单进入地址列表
        dddressListIntent.putExtra("requestCode", REQUEST_CODE_DELIVERY_LIST);
        // The current address id is sent only when one is set, so the list can be told which
        // address is selected.
        if (null != myAddr) {
            // 传递当前选中的地址id
            dddressListIntent.putExtra("addrId", myAddr.getDeliveryAddressId());
        }
        startActivityForResult(dddressListIntent, REQUEST_CODE_DELIVERY_LIST);
    }

    /**
     * 
     * 启动提交订单界面，并带上请求的响应标记
     * 
     * @param context 上下文
     * @param shoppingCartDrugs 购物车里面数据内容
     * @param result 确定配送方式的商家的数据内容
     * @param state 普通结算、自提或查看购物车的状态
     * @param requestCode 此Activity请求的响应标记
     */
    public static void actionStart(Activity context, ArrayList<DrugDetails.Body.Result> shoppingCartDrugs,
        MerchantDetail.Result result, int state, int requestCode) {
        // Extra keys "result", "state" and "shoppingList" must match the keys getBundle reads
        // back.
        Intent intent = new Intent(context, SubmitOrderActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("state", state);
        intent.putParcelableArrayListExtra("shoppingList", shoppingCartDrugs);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 
     * 接收Intent携带的数据Bundle
     */
    private void getBundle() {
        Intent intent = getIntent();
        if (intent != null) {
            // The merchant is read back with getSerializable, so the "result" extra is expected to
            // be stored as a Serializable.
            result = (MerchantDetail.Result) getIntent().getExtras().getSerializable("result");
            state = getIntent().getExtras().getInt("state");
            ArrayList<DrugDetails.Body.Result> listResult = intent.getParcelableArrayListExtra("shoppingList");
            // Items are appended to the existing list rather than replacing it, since the field is
            // the list later handed to the adapter; an empty or absent list leaves it empty.
            if (null != listResult && listResult.size() > 0) {
                shoppingList.addAll(listResult);
            }
        }
    }

    /**
     * 
     * 获取购物车商品的总费用
     * 
     * @return 商品总价格
     */
    private float getTotalPrice() {
        // Sums price times quantity in float; e.g. 12.5 x 2 plus 3.0 x 1 gives 28.0. An empty cart
        // returns 0.
        float totalPrice = 0;
        if (shoppingList.size() == 0) {
            return totalPrice;
        } else {
            for (int i = 0; i < shoppingList.size(); i++) {
                totalPrice += shoppingList.get(i).getPrice() * shoppingList.get(i).getNum();
            }
            return totalPrice;
        }
    }

    /**
     * 
     * 获取默认地址
     */
    private void getUserDefaultAddress() {
        // The empty-address layout is shown first and hidden only when a default address arrives,
        // so a network failure leaves it visible.
        emptyLl.setVisibility(View.VISIBLE);
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            // The loading layout is shown only when a request is actually sent, and both callbacks
            // hide it again.
            loadingLl.setVisibility(View.VISIBLE);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userInfoPf.getUserID());
            // The raw userId map is converted into the final string form by NetworkUtil before
            // being attached to the POST request.
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/user/getUserDefaultRecive.do");
            LogUtil.d("com.velroza.kkmy", "获取默认地址：" + url);
            FastJsonRequest<ReceivingInformationBean> getAddrRequest = new FastJsonRequest<ReceivingInformationBean>(
                Request.Method.POST, url, ReceivingInformationBean.class,
                new Response.Listener<ReceivingInformationBean>() {
                    @Override
                    public void onResponse(ReceivingInformationBean response) {
                        loadingLl.setVisibility(View.GONE);
                        getAddrSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingLl.setVisibility(View.GONE);
                        Toast.makeText(SubmitOrderActivity.this, R.string.addr_error_string, Toast.LENGTH_SHORT).show();
                    }
                }).setParams(lastParams);
            executeRequest(getAddrRequest);
        }
    }

    /**
     * 
     * 获取收货地址信息成功
     * 
     * @param response 获取到的地址的相关信息
     */
    private void getAddrSuccess(ReceivingInformationBean response) {
        // Only a body code of "000000" counts as success; any other code, a null response or a
        // null body just shows the address error toast.
        if (null != response && null != response.getBody() && "000000".equals(response.getBody().getCode())) {
            ReceivingInformationBean.Body.Result result = response.getBody().getResult();
            if (result != null) {
                emptyLl.setVisibility(View.GONE);
                // The response fields are copied into a DeliveryAddress so the default address has
                // the same type as the one returned by the address screens.
                myAddr =
                    new DeliveryAddress(result.getDeliveryAddressId(), result.getName(), result.getPhone(),
                        result.getAddress(), result.getProvinceName(), result.getProvinceCode(),
                        result.getCityName(), result.getAreaName(), result.getAreaCode(), result.getStatus());
                // ADDR_DIFFERENT_TYPE here selects the general mismatch text in checkOrderAddress.
                setAddressInfo(ADDR_DIFFERENT_TYPE);
            } else {
                // A successful response without a result means the user has no address, so the
                // non-cancellable add-address prompt is shown.
                emptyLl.setVisibility(View.VISIBLE);
                showAddrDialog(HAVENO_ADDR_TYPE, getResources().getString(R.string.addr_null_string));
            }
        } else {
            Toast.makeText(this, R.string.addr_error_string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 
     * 判读收货地址的区域和当前定位区域是否一致
     * 
     * @param type 一致的响应标记，此标记是为了便于区分是否一致的具体问题
     */
    private void checkOrderAddress(int type) {
        if (null != myAddr) {
            // currentAreaCode is the stored location area and is what the address must match;
            // locationAreaCode is only used to pick the warning text.
            String currentAreaCode = locationPf.getLocationAreaCode();
            String locationAreaCode = locationPf.getPhysicalLocationAreaCode();
            if (!currentAreaCode.equals(myAddr.getAreaCode())) {
                String warnStr = null;
                // Example: after choosing an address from the list (type 0) whose area differs,
                // the text depends on whether the stored area equals the physical one: equal gives
                // string2, different gives string1.
                if (type == ADDR_DIFFERENT_TYPE) {
                    warnStr = getResources().getString(R.string.address_different_string);
                } else {
                    if (currentAreaCode.equals(locationAreaCode)) {
                        warnStr = getResources().getString(R.string.address_different_string2);
                    } else {
                        warnStr = getResources().getString(R.string.address_different_string1);
                    }
                }
                // Every mismatch opens a cancellable dialog whose confirm reopens the address
                // list, whatever type was passed in.
                showAddrDialog(ADDR_DIFFERENT_TYPE, warnStr);
            } else {
                // A matching area closes any earlier warning, e.g. after the user picks a correct
                // address from the list.
                if (addrDialog != null) {
                    addrDialog.dismiss();
                }
            }
        }
    }

    /**
     * 
     * 提交订单
     */
    private void submitOrder() {
        // Without an address the order cannot be sent, so the button opens the address list
        // instead.
        if (null == myAddr) {
            intoAddrList();
            return;
        }
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        } else {
            // The progress dialog stays until one of the request callbacks dismisses it.
            showProgress(null, getString(R.string.submit_now_string), true);
            Map<String, Object> params = new HashMap<String, Object>();
            // Only plain settlement sends the merchant's own send type, unless delivery falls back
            // to pickup below the minimum order. Self pickup, and any other state, is always sent
            // as "3", the same code that setSendType() treats as pickup.
            // Note that sendPay is still added below, so a non-zero fee left over from settlement
            // pricing would be charged on a pickup order.
            if (state == SETTLE_TYPE
                && (result.getSendType() != 1 || getTotalPrice() >= result.getLimitMoney())) {
                // Example: settlement with send type 1, limit 20 and goods of 25 sends "1"; the
                // same merchant with goods of 15 sends "3".
                params.put("sendType", String.valueOf(result.getSendType()));
            } else {
                params.put("sendType", "3");
            }
            // myAddr must be set before this point. It is assigned only by the default address
            // response or by a result from the address screens. While it is still null the
            // address list is opened instead of submitting.
            params.put("addressId", String.valueOf(myAddr.getDeliveryAddressId()));
            params.put("userId", userInfoPf.getUserID());
            params.put("merchantId", String.valueOf(result.getMerchantId()));
            // payMoney is the delivery fee as computed by setSendType; totalPrice below is goods
            // plus that same fee.
            params.put("payMoney", sendPay);
            params.put("erpMerchantId", result.getErpMerchantid());
            params.put("message", messageEt.getText().toString().trim());
            params.put("totalPrice", getTotalPrice() + sendPay);
            // Each cart item is reduced to id, quantity, name, unit and unit price before being
            // serialized for the server.
            ArrayList<SubmitDrugsBean> drugs = new ArrayList<SubmitDrugsBean>();
            for (int index = 0; index < shoppingList.size(); index++) {
                DrugDetails.Body.Result tmp = shoppingList.get(index);
                SubmitDrugsBean drugsBean =
                    new SubmitDrugsBean(tmp.getNrId(), tmp.getNum(), tmp.getNrName(), tmp.getNrProduceUnit(),
                        tmp.getPrice());
                drugs.add(drugsBean);
            }
            LogUtil.d("com.velroza.kkmy", JSON.toJSON(drugs).toString());
            // drugData is put as the object fastjson builds from the list, not as a string, and
            // NetworkUtil turns the map into the final request parameters.
            params.put("drugData", JSON.toJSON(drugs));
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String orderSubmitUrl = HttpUrlConstant.getPostUrl(this, "/order/submitOrder.do");
            LogUtil.d("com.velroza.kkmy", "提交订单：" + orderSubmitUrl);
            FastJsonRequest<OrderBean> submitOrderrequest = new FastJsonRequest<OrderBean>(Request.Method.POST,
                orderSubmitUrl, OrderBean.class, new Response.Listener<OrderBean>() {
                    @Override
                    public void onResponse(OrderBean response) {
                        // Both callbacks close the progress dialog before handling the outcome.
                        dismissProgress();
                        submitSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        dismissProgress();
                        Toast.makeText(SubmitOrderActivity.this, getString(R.string.ordersubmit_fail),
                            Toast.LENGTH_SHORT).show();
                    }
                }).setParams(lastParams);
            executeRequest(submitOrderrequest);
        }
    }

    /**
     * 
     * 提交订单成功
     * 
     * @param response 提交得到的响应订单的信息
     */
    private void submitSuccess(OrderBean response) {
        if (null != response && null != response.getBody()) {
            // Any code other than "000000" is a rejected order: the server's message is shown, or
            // a generic failure text when it is empty.
            if (!"000000".equals(response.getBody().getCode())) {
                String msg = response.getBody().getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = getString(R.string.ordersubmit_fail);
                }
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                // A rejection marks the cart as needing a reload, which back() later reports to
                // the caller.
                reflesh = true;
            } else {
                Intent intent = new Intent(this, OrderSubmitSuccessActivity.class);
                Bundle bunlde = new Bundle();
                bunlde.putSerializable("result", response.getBody().getResult());
                // Any mode other than plain settlement, including cart review, is flagged as
                // pickup for the success screen.
                if (state != SETTLE_TYPE) {
                    bunlde.putBoolean("ziTi", true);
                }
                intent.putExtra("bundle", bunlde);
                startActivity(intent);
                // This screen finishes after opening the success screen, so it is left without
                // going through back().
                finish();
            }
        } else {
            Toast.makeText(this, getString(R.string.ordersubmit_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 
     * 显示收货地址的提示框
     * 
     * @param type 提示框类型，具体提示框重复内容提示标记
     * @param content type对应的提示类型的内容
     */
    private void showAddrDialog(final int type, String content) {
        // Dismissing and dropping the old dialog keeps only one address prompt on screen.
        if (addrDialog != null) {
            addrDialog.dismiss();
            addrDialog = null;
        }
        addrDialog = new CustomDialog(this, true);
        // With no address the prompt cannot be dismissed by back or outside taps; the user must
        // either add an address or leave.
        if (type == HAVENO_ADDR_TYPE) {
            addrDialog.setCancelable(false);
        } else {
            addrDialog.setCancelable(true);
        }
        addrDialog.setTitleContent(getResources().getString(R.string.tishi_string), content);
        String confirmBtnStr = getResources().getString(R.string.confirm_string);
        addrDialog.setPositiveButton(confirmBtnStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm with no address opens the add-address screen; confirm on a mismatch
                // reopens the list; other types only close the dialog.
                switch (type) {
                    case HAVENO_ADDR_TYPE:
                        intoAddrActivity();
                        break;
                    case ADDR_DIFFERENT_TYPE:
                        intoAddrList();
                        break;
                    default:
                        addrDialog.dismiss();
                        break;
                }
            }
        });

        // Cancel always closes the dialog, and with no address it also closes this screen since an
        // order cannot be placed without one.
        addrDialog.setNagetiveButton(getResources().getString(R.string.cancel_string),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addrDialog.dismiss();
                    switch (type) {
                        case HAVENO_ADDR_TYPE:
                            finish();
                            break;

                        default:
                            break;
                    }

                }
            });
        addrDialog.show();
    }

    /**
     * 
     * 进入添加地址界面
     */
    private void intoAddrActivity() {
        Intent intent = new Intent(this, AddNewDeliveryAddressActivity.class);
        startActivityForResult(intent, ADD_ADDR_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ADD_ADDR_CODE:// 添加完地址返回的结果
                if (resultCode == RESULT_OK && data != null) {
                    // Dismisses the no-address prompt that led to the add-address screen before
                    // showing the new address.
                    addrDialog.dismiss();
                    myAddr = (DeliveryAddress) data.getSerializableExtra("deliveryAddress");
                    // Passing 0 makes checkOrderAddress choose its mismatch text by comparing the
                    // stored and physical location areas.
                    setAddressInfo(0);
                    emptyLl.setVisibility(View.GONE);
                }
                break;

            case REQUEST_CODE_DELIVERY_LIST:
                // 地址列表返回修改的结果
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        myAddr = (DeliveryAddress) data.getSerializableExtra("deliveryAddress");
                        setAddressInfo(0);
                    }
                } else {
                    // A non-OK return that reports a deletion reloads the default address from the
                    // server.
                    if (null != data) {
                        boolean isDelete = data.getBooleanExtra("isDelete", false);
                        if (isDelete) {
                            getUserDefaultAddress();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 
     * 点击物理键返回的事件监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back key event goes through back(); repeated events from a held key fall
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void back() {
        Intent intent = new Intent();
        // Always returns RESULT_OK; the "reflesh" flag tells the caller whether the cart should be
        // reloaded after a rejected order.
        intent.putExtra("reflesh", reflesh);
        setResult(RESULT_OK, intent);
        finish();
    }

    private TextWatcher messageWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only displays the current length against 500.
            messageCountTv.setText(s.length() + "/" + 500);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
