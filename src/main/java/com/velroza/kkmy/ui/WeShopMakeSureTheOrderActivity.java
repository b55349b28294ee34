/*
 * Order confirmation screen that takes the cart items, merchant details, a delivery mode and an
 * optional address from the intent built by actionStart, shows them in a list with a header and
 * footer, and submits the order. initData unpacks the extras, initView binds the views, and
 * setAttribute then builds the header, footer and adapter and computes the totals. Totals come in
 * two steps: initNumber sums the item subtotal into buyTotalprice, then ChangeInDistribution
 * derives Totalprice and the delivery text from the merchant's sendType and limit. Item edits
 * arrive through setChanged, which saves them to the cart database and repeats both steps. The
 * settlement button checks login and address, then SubmitOrder posts the order; a success code
 * clears this merchant's cart rows and opens the success screen.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DeliveryAddress;
import com.velroza.kkmy.bean.DrugDetails.Body.Result;
import com.velroza.kkmy.bean.MerchantDetail;
import com.velroza.kkmy.bean.OrderBean;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.WeShopMakeSureTheOrderAdapter;
import com.velroza.kkmy.ui.adapter.WeShopMakeSureTheOrderAdapter.OnShopCartChangedListener;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FastJResqest;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class WeShopMakeSureTheOrderActivity extends BaseActivity implements OnClickListener, OnShopCartChangedListener {

    public static String TAG                      = "WeShopMakeSureTheOrderActivity";
    /**
     * Sent both as an extra and as the startActivityForResult code; onActivityResult matches on it
     * to know the returned data is an address.
     */
    public static final int REQUEST_CODE_DELIVERY_LIST = 1;
    ListView                mlistview;
    TextView                total_price_tv;
    Button                  return_btn, settlement_btn;
    TextView                title_txt, the_consignee_txt, indistribution_txt_key_header, indistribution_txt_value_header, thedistributionamount_txt_key_header,
            thedistributionamount_txt_value_header;
    EditText                message_sales;
    // 购物车传递进来的商品
    public ArrayList<Result> shoppingCartDrugs    = new ArrayList<Result>();

    UserInfoPreference      userInfoPreference;
    private ShoppingCartDbManager cartDbManager;
    /**
     * Item subtotal only: the sum of price times quantity, with no delivery fee; rebuilt from zero
     * by initNumber.
     */
    private float           buyTotalprice = 0;
    /**
     * Subtotal plus any delivery fee, set only in ChangeInDistribution; it is both displayed and
     * sent as totalPrice, and Totalprice minus buyTotalprice is sent as payMoney.
     */
    private float           Totalprice    = 0;
    /**
     * Shows at most two decimals and drops trailing zeros, so 35.0 prints as "35" and 12.5 as
     * "12.5".
     */
    private DecimalFormat   decimalFormat = new DecimalFormat("#.##");
    double                  sendMoney     = 0;
    /**
     * The code also handles state 2, which hides the settlement button and uses the same fee rules
     * as state 0.
     */
    int                     state         = 0; //0送货 1门店自提

    /**
     * The merchant result and state are top-level extras, while the drug list and address travel
     * inside a nested Bundle under "shoppingCartDrugs"; initData reads back exactly these keys.
     */
    public static void actionStart(Context context, ArrayList<Result> drugList, MerchantDetail.Result result, int state, DeliveryAddress deliveryAddress) {
        Intent intent = new Intent(context, WeShopMakeSureTheOrderActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("state", state);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("shoppingCartDrugsList", drugList);
        bundle.putSerializable("mDeliveryAddress", deliveryAddress);

        intent.putExtra("shoppingCartDrugs", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        cartDbManager = ShoppingCartDbManager.getInstance(this);
        // Without extras the drug list stays empty and result stays null, so ChangeInDistribution
        // returns early and no fee is applied.
        if (getIntent().getExtras() != null) {
            result = (MerchantDetail.Result) (getIntent().getExtras().getSerializable("result"));
            state = getIntent().getExtras().getInt("state");
            Bundle bundle = getIntent().getExtras().getBundle("shoppingCartDrugs");
            // Assumes the nested bundle exists whenever any extras are present, which actionStart
            // always provides.
            ArrayList<Result> listResult = bundle.getParcelableArrayList("shoppingCartDrugsList");
            mDeliveryAddress = (DeliveryAddress) bundle.getSerializable("mDeliveryAddress");
            // The adapter and the total recalculations share this one list instance, so the
            // adapter's edits to these Result objects are what initNumber sees.
            for (Result result : listResult) {
                shoppingCartDrugs.add(result);
            }
        }
        LogUtil.v("shoppingCartDrugsactionStart:", String.valueOf(shoppingCartDrugs.size()));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.weshopmakesuretheorder_layout);
        mlistview = (ListView) findViewById(R.id.weshopmakesuretheorder_layout_listview);
        total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        return_btn = (Button) findViewById(R.id.back_hd);
        title_txt = (TextView) findViewById(R.id.title_txt);
        settlement_btn = (Button) findViewById(R.id.settlement_btn);
        userInfoPreference = new UserInfoPreference(this);
    }

    @Override
    protected void setAttribute() {
        return_btn.setOnClickListener(this);
        settlement_btn.setOnClickListener(this);
        title_txt.setText(getString(R.string.make_sure_the_order));
        // Must run before ChangeInDistribution, which reads buyTotalprice to choose the fee.
        initNumber(shoppingCartDrugs);

        initListViewHeader();
        // In state 2 the order cannot be submitted from this screen.
        if (state == 2) {
            settlement_btn.setVisibility(View.GONE);
        }
        initListViewFooter();
        WeShopMakeSureTheOrderAdapter weShopMakeSureTheOrderAdapter = new WeShopMakeSureTheOrderAdapter(shoppingCartDrugs, this);
        weShopMakeSureTheOrderAdapter.setOnShopCartChangedListener(this);
        mlistview.setAdapter(weShopMakeSureTheOrderAdapter);
        indistribution_txt_key_header.setText(getString(R.string.indistribution) + ":");
        thedistributionamount_txt_key_header.setText(getString(R.string.thedistributionamount) + ":");
        // Sets Totalprice before it is displayed; for example a subtotal of 30 with sendType 2 and
        // a payMoney of 5 shows "￥35".
        ChangeInDistribution();
        total_price_tv.setText(new StringBuilder().append("￥").append(decimalFormat.format(Totalprice)));

        // A passed-in address fills the consignee text at once; otherwise the user must pick one
        // by tapping it.
        if (mDeliveryAddress != null) {
            Update_the_shipping_Information(mDeliveryAddress);
        }
    }

    /**
     * 在ListView添加Header
     */
    public void initListViewHeader() {
        if (mlistview != null) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.weshopmakesuretheorder_layout_list_header, null);
            indistribution_txt_key_header = (TextView) headerView.findViewById(R.id.indistribution_txt_key);
            indistribution_txt_value_header = (TextView) headerView.findViewById(R.id.indistribution_txt_value);
            thedistributionamount_txt_key_header = (TextView) headerView.findViewById(R.id.thedistributionamount_txt_key);
            thedistributionamount_txt_value_header = (TextView) headerView.findViewById(R.id.thedistributionamount_txt_value);
            the_consignee_txt = (TextView) headerView.findViewById(R.id.the_consignee_txt);
            // Tapping the consignee text opens the address list, handled in onClick.
            the_consignee_txt.setOnClickListener(this);
            mlistview.addHeaderView(headerView);
        }
    }

    /**
     * 在ListView添加Footer
     */
    public void initListViewFooter() {
        if (mlistview != null) {
            View view = LayoutInflater.from(this).inflate(R.layout.weshopmakesuretheorder_layout_list_footer, null);
            message_sales = (EditText) view.findViewById(R.id.message_sales);
            mlistview.addFooterView(view);
        }
    }

    MerchantDetail.Result result;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.the_consignee_txt:
            Intent dddressListIntent = new Intent(this, DeliveryAddressListActivity.class);
            dddressListIntent.putExtra("requestCode", REQUEST_CODE_DELIVERY_LIST); // 收货地址
            startActivityForResult(dddressListIntent, REQUEST_CODE_DELIVERY_LIST);
            break;
        case R.id.settlement_btn:
            // Without a user id the login screen opens instead and nothing is submitted.
            if (TextUtils.isEmpty(userInfoPreference.getUserID())) {
                Intent intent = new Intent(this, QuickLoginActivity.class);
                startActivity(intent);
                return;
            }
            // An address is required only for delivery (state 0); pickup submits without one.
            if (mDeliveryAddress == null && state == 0) {
                Toast.makeText(WeShopMakeSureTheOrderActivity.this, getString(R.string.please_fill_out_the_receiving_information), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is dismissed in both the success and error listeners of SubmitOrder.
            showProgress(getString(R.string.tl_dialog_tip), getString(R.string.is_submitted), true);
            // Pickup sends address id 0 because mDeliveryAddress may be null in that mode.
            if (state == 1) {
                SubmitOrder(userInfoPreference.getUserID(), 0);
            } else {
                SubmitOrder(userInfoPreference.getUserID(), mDeliveryAddress.getDeliveryAddressId());
            }
            break;
        case R.id.back_hd:
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 返回获取到的地址信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick keeps the address that was shown before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_DELIVERY_LIST:
                mDeliveryAddress = (DeliveryAddress)data.getSerializableExtra("deliveryAddress");
                Update_the_shipping_Information(mDeliveryAddress);
                break;
            }
        }
    }
    
    DeliveryAddress mDeliveryAddress;
    /**
     * 更新收货信息
     */
    public void Update_the_shipping_Information(DeliveryAddress deliveryAddress) {
        // Builds two lines: the consignee name and phone, then province, city, area and street.
        StringBuilder user_information = new StringBuilder();
        user_information.append(getString(R.string.the_consignee) + "：");
        user_information.append(deliveryAddress.getName()).append(" ").append(deliveryAddress.getPhone());
        user_information.append("\n");
        user_information.append(getString(R.string.tl_delivery_address) + "：");
        user_information.append(deliveryAddress.getProvinceName()).append(" ");
        user_information.append(deliveryAddress.getCityName()).append(" ");
        user_information.append(deliveryAddress.getAreaName()).append(" ");
        user_information.append(deliveryAddress.getAddress());
        the_consignee_txt.setText(user_information.toString());
    }

    /**
     * Flat per-item record that fastjson turns into the drugData array through its getters;
     * producer is never set in SubmitOrder, so it stays null.
     */
    public class Drug {
        private int    nrId;
        private int    num;
        private String name;
        private String producer;
        private double price;

        public int getNrId() {
            return nrId;
        }

        public void setNrId(int nrId) {
            this.nrId = nrId;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProducer() {
            return producer;
        }

        public void setProducer(String producer) {
            this.producer = producer;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }
    }
    
    /**
     * 提交订单
     * 
     * @param userid
     * @param deliveryAddressId
     */
    private void SubmitOrder(final String userid, int deliveryAddressId) {

        // With no network only a toast is shown and no request is made.
        if (AndroidUtils.isNetworkAvailable(this)) {
            Map<String, Object> params = new HashMap<String, Object>();
            
            // Delivery sends the merchant's own sendType and pickup sends "3"; state 2 adds no
            // sendType entry.
            if (state == 0) {
                params.put("sendType", result.getSendType() + "");
            } else if (state == 1) {
                params.put("sendType", "3");
            }
            params.put("addressId", deliveryAddressId + "");
            params.put("userId", userid);
            params.put("merchantId", result.getMerchantId() + "");
            // This is the delivery fee part of the total; for example 35 minus 30 sends 5.
            params.put("payMoney", Totalprice - buyTotalprice);
            params.put("erpMerchantid", 21);
            params.put("message", message_sales.getText().toString().trim());
            params.put("totalPrice", Totalprice + "");

            // One Drug per cart item, copied field by field from the Result objects in order.
            Drug drug[] = new Drug[shoppingCartDrugs.size()];
            for (int i = 0; i < shoppingCartDrugs.size(); i++) {
                Result result_drug = shoppingCartDrugs.get(i);
                Drug drug2 = new Drug();
                drug2.setName(result_drug.getNrName());
                drug2.setNrId(result_drug.getNrId());
                drug2.setNum(result_drug.getNum());
                drug2.setPrice(result_drug.getPrice());
                drug[i] = drug2;
            }
            LogUtil.d("jsonString2", JSON.toJSON(drug).toString());
            params.put("drugData", JSON.toJSON(drug));

            // Logs every parameter, including the serialized drug array.
            for (Entry<String, Object> entry : params.entrySet()) {
                LogUtil.e(TAG, entry.getKey() + "--->" + entry.getValue().toString());
            }

            // The params map is handed to HttpUrlConstant.getUrl to build the request URL.
            String url = HttpUrlConstant.getUrl(this, "/order/submitOrder.do", params);
            LogUtil.e(TAG, "URL:" + url);
            FastJResqest<OrderBean> orderRequest = new FastJResqest<OrderBean>(Method.POST, url, OrderBean.class, new Listener<OrderBean>() {

                @Override
                public void onResponse(OrderBean orderBean) {
                    dismissProgress();
                    // "000000" is the only code treated as success; any other code shows the
                    // server's message and keeps this screen open.
                    if (orderBean.getBody().getCode().equals("000000")) {
                        Intent intent = new Intent(WeShopMakeSureTheOrderActivity.this, OrderSubmitSuccessActivity.class);
                        Bundle bunlde = new Bundle();
                        bunlde.putSerializable("result", orderBean.getBody().getResult());
                        intent.putExtra("bundle", bunlde);
                        // The merchant's cart rows are removed before leaving, so the cart no
                        // longer holds the items just ordered.
                        cartDbManager.deleteDrugsByShopId((int) result.getMerchantId());
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(WeShopMakeSureTheOrderActivity.this, orderBean.getBody().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network or server failure dismisses the dialog and shows a generic failure
                    // toast, leaving the cart untouched.
                    dismissProgress();
                    LogUtil.d(TAG, "药店热销药品列表接口失败返回结果：" + error);
                    Toast.makeText(WeShopMakeSureTheOrderActivity.this, WeShopMakeSureTheOrderActivity.this.getString(R.string.ordersubmit_fail), Toast.LENGTH_SHORT).show();
                }
            });
            orderRequest.setTag("提交订单接口");
            executeRequest(orderRequest);
        } else {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Resets and re-sums on each call, so repeated calls never double count; for example items at
     * 12.5 times 2 and 5 times 1 give 30.
     */
    public void initNumber(List<Result> list) {
        buyTotalprice = 0;
        for (Result result : list) {
            buyTotalprice += result.getPrice() * result.getNum();
        }
    }

    @Override
    public void setChanged(Result result_drug) {
        String merchantName = null;
        int sendType = 0;
        int payMoney = 0;
        double limitMoney = 0;
        int merchantId = (int) result.getMerchantId();
        // When result is null the merchant fields stay null or zero in the database insert.
        if (result != null) {
            merchantName = result.getMerchantName();
            sendType = result.getSendType();
            payMoney = result.getPayMoney();
            limitMoney = result.getLimitMoney();
        }
        cartDbManager.singleInsert(merchantId, merchantName, sendType, payMoney, limitMoney, result_drug);
        initNumber(shoppingCartDrugs);
        ChangeInDistribution();
        LogUtil.e(TAG, "SendType:" + result.getSendType());
        total_price_tv.setText(new StringBuilder().append("￥").append(decimalFormat.format(Totalprice)));
    }

    /**
     * 配送
     */
    public void ChangeInDistribution() {
        LogUtil.e(TAG, "Totalprice:" + Totalprice);
        // Returns before any fee logic when the merchant or header views are missing, so
        // Totalprice keeps its previous value.
        if (result == null || indistribution_txt_value_header == null || thedistributionamount_txt_value_header == null) {
            return;
        }

        // 送货
        if (state == 0 || state == 2) {
            switch (result.getSendType()) {
            // Free delivery above a limit: for example a limit of 50 and a subtotal of 30 shows a
            // shortfall of 20 and adds payMoney to the total; at or above the limit the fee is 0.
            case 1: // 满就送
                indistribution_txt_value_header.setText(getString(R.string.can_be_delivery));
                if (result.getLimitMoney() - buyTotalprice > 0) {
                    thedistributionamount_txt_value_header.setText(new StringBuilder()
                                                                           .append(getString(R.string.poor)).append("￥").append(decimalFormat.format((result.getLimitMoney() - buyTotalprice)))
                                                                           .append(getString(R.string.yuan)).append(getString(R.string.free_shipping)));
                    Totalprice = buyTotalprice + result.getPayMoney();
                } else {
                    thedistributionamount_txt_value_header.setText(new StringBuilder().append(0).append(getString(R.string.yuan)));
                    Totalprice = buyTotalprice;
                }
                break;
            // A flat fee always added, whatever the subtotal.
            case 2:// 邮费
                indistribution_txt_value_header.setText(getString(R.string.can_be_delivery));
                thedistributionamount_txt_value_header.setText("￥" + result.getPayMoney() + getString(R.string.yuan));
                Totalprice = buyTotalprice + result.getPayMoney();
                break;
            // No fee, and the amount text is left as it was before.
            case 3:
                indistribution_txt_value_header.setText(getString(R.string.need_to_have));
                Totalprice = buyTotalprice;
                break;
            case 4:// 免邮
                // Below the limit the status changes and the shortfall is shown, for example 5 for
                // a limit of 50 and a subtotal of 45, but in both branches the total never
                // includes a fee.
                if (result.getLimitMoney() - buyTotalprice > 0) {
                    indistribution_txt_value_header.setText(getString(R.string.need_to_have));
                    thedistributionamount_txt_value_header.setText(new StringBuilder()
                                                                           .append(getString(R.string.poor)).append("￥").append(decimalFormat.format((result.getLimitMoney() - buyTotalprice)))
                                                                           .append(getString(R.string.yuan)).append(getString(R.string.the_match)));
                } else {
                    indistribution_txt_value_header.setText(getString(R.string.can_be_delivery));
                    thedistributionamount_txt_value_header.setText(new StringBuilder().append(0).append(getString(R.string.yuan)));
                }

                Totalprice = buyTotalprice;
                break;
            }
        } else if (state == 1) { // 门店自提
            indistribution_txt_value_header.setText(getString(R.string.need_to_have));
            Totalprice = buyTotalprice;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cart database manager obtained in initData.
        if (cartDbManager != null) {
            cartDbManager.closeDB();
        }
    }
    
}
