/*
 * Lets the user pick a cancellation reason for one order and posts it to the server. readIntent
 * takes the order id, and each onResume refreshes the reason list from MyApplication.commonData
 * into the adapter. Picking a row calls back into onReasonSelected, which records the reason id,
 * shows the free-text field only for the last reason, and marks that row selected. The continue
 * button checks that a reason was chosen, and that the text is filled in when the last reason is
 * picked. submitCancel then sends a signed request and closes the screen on success or failure.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.ReasonCancelOrder;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.ui.adapter.CancelReasonAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.sollavex.kkmy.utils.Logger;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 取消订单
 */
public class OrderCancelCauseActivity extends BaseActivity implements
        CancelReasonAdapter.OnReasonSelectedListener {
    private Button backButton;
    private Button continueButton;
    private Button cancelButton;
    private MyListView reasonListView;
    /**
     * Shared by reference with the adapter, so refreshCancelReasons edits this list in place
     * instead of replacing it.
     */
    private ArrayList<ReasonCancelOrder> cancelReasons;
    private CancelReasonAdapter reasonAdapter;
    /**
     * Set only by onReasonSelected. Null means no reason has been picked yet, which the continue
     * button rejects.
     */
    private String selectedReasonId;// 选中原因ID
    private String selectedSpecificReason;// 具体原因
    private EditText reasonEditText;
    private String specificReasonText;

    private String orderId;
    /**
     * Status code sent as the "status" parameter with every cancel request.
     */
    private final int cancelStatus = 1;

    @Override
    protected void readIntent() {
        // An id of 0, which includes a missing extra, ends the screen. Any other value is kept as
        // a decimal string for the request map.
        if (getIntent().getIntExtra("orderId", 0) == 0) {
            this.finish();
        } else {
            orderId = getIntent().getIntExtra("orderId", 0) + "";// 将int类型转成String
            cancelReasons = new ArrayList<ReasonCancelOrder>();
            reasonAdapter = new CancelReasonAdapter(getApplicationContext(), cancelReasons, this);
        }

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_order_cancel);
        backButton = (Button) this.findViewById(R.id.btn_back);
        continueButton = (Button) findViewById(R.id.continue_btn);
        cancelButton = (Button) findViewById(R.id.cancel_btn);
        reasonListView = (MyListView) findViewById(R.id.list_order_cause);
        reasonEditText = (EditText) findViewById(R.id.reason_edit);
    }

    @Override
    protected void bindEvents() {
        backButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        reasonListView.setAdapter(reasonAdapter);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.cancel_btn:
                    finish();
                    break;
                case R.id.continue_btn:
                    if (selectedReasonId == null) {
                        Toast.makeText(OrderCancelCauseActivity.this,
                                getString(R.string.please_input_cancel_reason), Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }
                    // 若是选择最后一项，具体原因不能为空。
                    specificReasonText = reasonEditText.getText().toString();
                    // The last reason is recognised by its id being equal to the list size. For
                    // example, with 4 reasons, id "4" needs non-empty text, while ids "1" to "3"
                    // do not.
                    if (Integer.parseInt(selectedReasonId) == cancelReasons.size()
                            && TextUtils.isEmpty(specificReasonText)) {
                        Toast.makeText(OrderCancelCauseActivity.this,
                                getString(R.string.please_cancel_reason), Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The typed text is sent as specificReason even when another reason is
                    // selected and the field is hidden.
                    submitCancel(selectedReasonId, specificReasonText);
                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // 刷新取消订单列表
        refreshCancelReasons();
    }

    // 刷新订单取消原因列表
    public void refreshCancelReasons() {
        // If the shared list is null, the current contents stay as they are, but the adapter is
        // still notified.
        if (MyApplication.commonData.getCancelReasonList() != null) {
            List<ReasonCancelOrder> reasonList = MyApplication.commonData.getCancelReasonList();
            cancelReasons.clear();
            cancelReasons.addAll(reasonList);
        }
        reasonAdapter.notifyDataSetChanged();
    }

    public void submitCancel(String value, String specificReasonText) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(OrderCancelCauseActivity.this, R.string.no_connector,
                    Toast.LENGTH_SHORT).show();
        } else {
            // The progress indicator opened here is closed by onCompleted or onError in the
            // callback below.
            showProgress(null, null, true);
            Map<String, Object> reqParams = new HashMap<String, Object>();
            reqParams.put("orderId", orderId);
            reqParams.put("status", cancelStatus);
            reqParams.put("cancelReason", value);
            reqParams.put("specificReason", specificReasonText);

            // 提交请求
            Class<BaseBean> respBeanClass = BaseBean.class;
            String url = UrlBuilder.buildUrl(this, "/order/updOrderStatus.do");
            // The request carries this signed map, while the log line below is built from the
            // unsigned parameters.
            Map<String, String> newReqParams = ParamSigner.sign(this, reqParams);
            Logger.log("com.velroza.kkmy", "取消订单：" + UrlBuilder.buildFullUrl(this, "/order/updOrderStatus.do", reqParams));

            // The same object is passed twice to HttpRequest below, so it handles both the
            // response path and the error path.
            RequestCallback<BaseBean> callback = new RequestCallback<BaseBean>(this) {
                @Override
                public void onSuccess(BaseBean response) {
                    handleSuccess(response);
                }

                @Override
                public void onCompleted() {
                    dismissProgress();
                }

                @Override
                public void onError(String code, String msg) {
                    dismissProgress();
                    Toast.makeText(OrderCancelCauseActivity.this, "取消订单失败", Toast.LENGTH_SHORT).show();
                    // A failed request also closes the screen, and in that case no result code is
                    // set here.
                    finish();
                }

                public void handleSuccess(BaseBean response) {
                    Toast.makeText(OrderCancelCauseActivity.this,
                            getString(R.string.order_cancel_succeed), Toast.LENGTH_SHORT).show();
                    // 返回通知刷新
                    OrderCancelCauseActivity.this.setResult(Activity.RESULT_OK);
                    finish();// 跳转回订单详情页面
                }

            };

            HttpRequest<BaseBean> request = new HttpRequest<BaseBean>(1, url,
                    respBeanClass, callback, callback);
            executeRequest(request.setParams(newReqParams));
        }
    }

    /**
     * 为某个理由项做标记
     * 
     * @param key
     * @param reason
     */
    @Override
    public void onReasonSelected(String key, String reason) {
        // key must be a decimal integer string, because both this method and markSelectedReason
        // parse it. It is compared with the list size to detect the last reason.
        this.selectedReasonId = key;
        if (Integer.parseInt(key) == cancelReasons.size()) {
            // 若选择最后一项，则具体原因内容可以输入。
            reasonEditText.setVisibility(View.VISIBLE);
        } else {
            reasonEditText.setVisibility(View.GONE);
        }
        this.selectedSpecificReason = reason;
        // 更改该项选择状态
        markSelectedReason(key);
    }

    /**
     * 由key映射来选中
     * 
     * @param id
     */
    private void markSelectedReason(String id) {
        try {
            // Marks only rows whose getViceStatusId equals the parsed id and clears all others, so
            // at most one row is selected. Parsing happens on the first row before any flag
            // changes, so a parse failure leaves the flags untouched. The adapter is notified
            // either way.
            for (ReasonCancelOrder dObj : cancelReasons) {
                if (dObj.getViceStatusId() == Integer.parseInt(id)) {
                    dObj.setSelected(true);
                } else {
                    dObj.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        reasonAdapter.notifyDataSetChanged();
    }
}
