/*
 * Fetches and shows the delivery details of one order: merchant, order status, delivery company,
 * pickup number and a timeline list. The order id comes from the Intent. bindListeners attaches
 * the adapter to the shared infos list and then fires the request, whose success callback fills
 * the header views and refills that same list. The scroll view becomes visible only once data has
 * arrived, and the progress dialog is closed on error and on completion.
 */
package com.velroza.kkmy.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DeliverInfoBean;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.ui.adapter.LogisticsAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogisticsInfoActivity extends BaseActivity implements View.OnClickListener {

    private MyListView timeList;
    private ScrollView scrollView;
    private int orderId;
    private Button backButton;
    private TextView storeNameView;
    private TextView statusView;
    private TextView deliveryView;
    private TextView orderNumberView;
    /**
     * Shared with the adapter; it is cleared and refilled in place rather than replaced, which is
     * what lets notifyDataSetChanged show the new rows.
     */
    private List<DeliverInfoBean.Body.Result.InfoBean> infos;
    private LogisticsAdapter adapter;

    public static void start(Context context, int orderId) {
        Intent intent = new Intent(context, LogisticsInfoActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    protected void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Passing the field as the default keeps its initial 0 when the extra is absent.
            orderId = intent.getIntExtra("orderId", orderId);
        }
    }

    @Override
    protected void initData() {
        infos = new ArrayList<DeliverInfoBean.Body.Result.InfoBean>();
        readIntent();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_logisticsinfo);
        timeList = (MyListView) findViewById(R.id.time_list);
        storeNameView = (TextView) findViewById(R.id.store_name);
        statusView = (TextView) findViewById(R.id.order_status);
        deliveryView = (TextView) findViewById(R.id.delivery_tv);
        orderNumberView = (TextView) findViewById(R.id.order_number);
        backButton = (Button) findViewById(R.id.btn_back);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
    }

    @Override
    protected void bindListeners() {
        backButton.setOnClickListener(this);
        adapter = new LogisticsAdapter(this, infos);
        timeList.setAdapter(adapter);
        // Runs after the adapter is set, because a response updates the adapter through
        // showDeliverInfo.
        requestDeliverInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    /**
     * 获取物流详情
     */
    private void requestDeliverInfo() {
        // Without a network the request is skipped with a toast, and no progress dialog is shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the request is built and closed by the callback.
        showProgress("", "", true);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("orderId", orderId);
        String url = UrlBuilder.buildUrl(this, "/order/getDeliverDetail.do");
        UrlBuilder.buildUrlWithParams(this, "/order/getDeliverDetail.do", body);
        // The body map holds only orderId; it is signed into the string params that are actually
        // sent with the request.
        Map<String, String> params = ParamSigner.sign(this, body);
        // the callback serves as both the success and the error listener
        RequestCallback<DeliverInfoBean> callback = new RequestCallback<DeliverInfoBean>(this) {

            @Override
            public void onSuccess(DeliverInfoBean data) {
                showDeliverInfo(data);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Every failure shows the same generic toast; errorCode and errorMsg are not
                // displayed.
                dismissProgress();
                Toast.makeText(LogisticsInfoActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCompleted() {
                dismissProgress();
            }
        };
        // Sent to the URL from buildUrl, with the signed params.
        HttpRequest<DeliverInfoBean> request = new HttpRequest<DeliverInfoBean>(1, url, DeliverInfoBean.class, callback, callback);
        executeRequest(request.setParams(params));
    }

    private void showDeliverInfo(DeliverInfoBean deliverInfo) {
        scrollView.setVisibility(View.VISIBLE);
        storeNameView.setText(deliverInfo.getBody().getResult().getMerchantName());
        String status = null;
        // Status codes 0 to 5 map to string resources; any other value leaves status null, which
        // String.format writes as null in the status line.
        switch (deliverInfo.getBody().getResult().getStatus()) {
            case 0:
                status = getString(R.string.do_nothing);
                break;
            case 1:
                status = getString(R.string.accept_sh);
                break;
            case 2:
                status = getString(R.string.trade_success);
                break;
            case 3:
                status = getString(R.string.has_comment);
                break;
            case 4:
                status = getString(R.string.defeat_order);
                break;
            case 5:
                status = getString(R.string.wait_accept);
                break;
        }
        // The status and delivery templates are formatted and then parsed as HTML, so their markup
        // is rendered.
        statusView.setText(Html.fromHtml(String.format(getString(R.string.deliver_status), status)));
        // The pickup number is appended to the order-number label.
        orderNumberView.setText(getString(R.string.order_number) + deliverInfo.getBody().getResult().getPickGoodNo());
        deliveryView.setText(Html.fromHtml(String.format(getString(R.string.deliver_way), deliverInfo.getBody().getResult().getCompanyName())));
        infos.clear();
        infos.addAll(deliverInfo.getBody().getResult().getDataList());
        adapter.notifyDataSetChanged();
    }
}
