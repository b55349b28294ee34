/*
 * Shows the signed-in user's orders, filtered by the "status" extra, in a pull-to-refresh list
 * that loads pages by POST and adds them to roderdata. getAllOrderData sends the request,
 * getAllOrderSuccess merges the page and advances pageNo, and onLoadComplete sets the load-more
 * state and the empty placeholder. Row actions come back through the adapter callbacks: cancel,
 * delete, confirm receipt, comment, pick-up code and buy again. After each action the matching row
 * in roderdata is changed or removed, depending on the current filter. Leaving the screen either
 * jumps to MainActivity or returns RESULT_OK to the caller, depending on isFromSubmitOrder.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AllOrderBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.MerchantInfoCode;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.AllOrdersAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.CommentServerDialog;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.OrderCannerDialog;
import com.velroza.kkmy.ui.widget.PickOrderCodeDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** 所有订单 */
public class AllOrderActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AllOrdersAdapter.onDeleteCancelListener,
        AllOrdersAdapter.onReciveListener, AllOrdersAdapter.onCommentListener, AllOrdersAdapter.onBuyAgainListener,
        AllOrdersAdapter.onCheckPickNoListener, CommentServerDialog.onRefreshListener,
        OrderCannerDialog.onCancerOrderListener, AdapterView.OnItemClickListener {

    private TextView title_tv;
    private AllOrdersAdapter adapter;
    /**
     * Read from the intent in initView and defaults to -1 when the extra is absent. A value of -1
     * matches no title case, no placeholder case and no branch of the in-place row updates, so in
     * that case rows stay as they are until the next reload.
     */
    private int status;// 订单状态，0全部，1待送货，2待收货，3待评价
    private RefreshLayout swipe_ly;
    private LeftSlipListView order_list;
    private UserInfoPreference userInfoPf;
    // 门店评价dialog
    private CommentServerDialog dialog;
    /**
     * The same list instance is given to the adapter, so changing it and then calling
     * notifyDataSetChanged is how the view updates. The list positions passed back by the adapter
     * callbacks are used as indexes into it.
     */
    private ArrayList<AllOrderBean.Body.Result.OrderInfo> roderdata;
    private boolean isReflesh; // 是否在刷新
    /**
     * Set from the last successful response and compared with roderdata.size() to decide whether
     * another page can be loaded.
     */
    private int total;// 订单总数
    private Button btn_back;
    private EmptyDataLayout linearlayout_no_data;
    // 是否来自提交订单
    private boolean isFromSubmitOrder = false;
    /**
     * Request code for the order detail screen; onActivityResult reloads the first page only when
     * this code comes back with RESULT_OK.
     */
    private final int ORDER_REQUEST = 2;

    @Override
    protected void initData() {
        userInfoPf = new UserInfoPreference(this);
        // initView builds the adapter on this list, so the list must exist before initView runs.
        roderdata = new ArrayList<AllOrderBean.Body.Result.OrderInfo>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_all_orders);
        btn_back = (Button) findViewById(R.id.btn_back);

        linearlayout_no_data = (EmptyDataLayout) findViewById(R.id.linearlayout_no_data);

        swipe_ly = (RefreshLayout) findViewById(R.id.swipe_ly);
        order_list = (LeftSlipListView) findViewById(R.id.order_list);
        title_tv = (TextView) findViewById(R.id.title_tv);
        swipe_ly.setListView(order_list);
        swipe_ly.setOnRefreshListener(this);
        // The activity listens for both pull-to-refresh (onRefresh) and load-more (onLoadMore).
        swipe_ly.setOnLoadListener(this);
        adapter = new AllOrdersAdapter(this, roderdata);
        order_list.setAdapter(adapter);
        // setAttribute reads status for the title and the request, so it depends on these extras
        // being read here first.
        if (null != getIntent()) {
            status = getIntent().getIntExtra("status", -1);
            isFromSubmitOrder = getIntent().getBooleanExtra("isFromSubmitOrder", false);
        }

        order_list.setOnItemClickListener(this);
    }

    @Override
    protected void setAttribute() {

        // The first load shows the progress dialog; later loads from refresh and paging pass
        // false.
        getAllOrderData(true);

        adapter.setDeletecancellisener(this);
        adapter.setRecivelistener(this);
        adapter.setCommentlistener(this);
        adapter.setBuyagainlistener(this);
        adapter.setCheckpicknolistener(this);
        adapter.setCheckcomment(new AllOrdersAdapter.onCheckCommentListener() {

            @Override
            public void onCheckComment(int merchantId) {
                Intent intent = new Intent(AllOrderActivity.this, MerchantEvaluateActivity.class);
                // The merchant id is sent as a String extra, so the receiving screen has to read
                // it as a string.
                intent.putExtra("merchantId", merchantId + "");
                startActivity(intent);
            }
        });
        btn_back.setOnClickListener(this);

        // Values outside 0 to 3 leave whatever title the layout sets.
        switch (status) {
        case 0:
            title_tv.setText(R.string.all_order);
            break;
        case 1:
            title_tv.setText(R.string.wait_dispatch);
            break;
        case 2:
            title_tv.setText(R.string.wait_receive);
            break;
        case 3:
            title_tv.setText(R.string.wait_comment);
            break;

        default:
            break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:
            // onback runs before finish. From order submission it starts MainActivity; otherwise
            // it sets RESULT_OK for the caller.
            onback();
            finish();
            break;

        default:
            break;
        }

    }

    /**
     * Sends userId, status, pageSize and pageNo to the order list endpoint. On success it merges
     * the page and then updates the indicators; on failure it clears the busy flag and passes the
     * error to the shared handler.
     */
    public void getAllOrderData(boolean ShowProgress) {
        // Without a network the method returns before isReflesh is set and before any progress is
        // shown; the refresh and load indicators are stopped on this path.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            swipe_ly.setRefreshing(false);
            swipe_ly.setLoading(false);
          
            return;
        }
        if (ShowProgress) {
            showProgress("", "", true);
        }
        // isReflesh allows one list request at a time. It is cleared in the success listener and
        // in the error listener.
        if (isReflesh) {
            return;
        }
        isReflesh = true;
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfoPf.getUserID());
        params.put("status", status);
        params.put("pageSize", pageSize);
        params.put("pageNo", pageNo);
        // The parameters go in the POST body through generaterPostRequestParams, not in this URL.
        String urlAllOrders = HttpUrlConstant.getPostUrl(this, "/order/getNowOrderList.do");

        HttpUrlConstant.getUrl(this, "/order/getNowOrderList.do", params);

        Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
        LogUtil.i("com.velroza.kkmy",
                "全部订单：" + HttpUrlConstant.getUrl(this, "/order/getNowOrderList.do", params));
        executeRequest(new FastJsonRequest(Method.POST, urlAllOrders, AllOrderBean.class,
                new Response.Listener<AllOrderBean>() {

                    public void onResponse(AllOrderBean response) {
                        // getAllOrderSuccess has to run before onLoadComplete, because
                        // onLoadComplete reads the updated total and row count. isReflesh is
                        // cleared only after both have run.
                        dismissProgress();
                        getAllOrderSuccess(response);
                        onLoadComplete();
                        isReflesh = false;
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isReflesh = false;
                        dismissProgress();
                        swipe_ly.setRefreshing(false);
                        swipe_ly.setLoading(false);
                        // The indicators are stopped here as well, because onLoadComplete is not
                        // called on the error path.
                        getErrorListener().onErrorResponse(error);
                    }
                }).setParams(requestParams));

    }

    /**
     * Only the success code is handled. If pageNo is 1 the old rows are replaced, otherwise the
     * page is added to them. For example, with pageNo 1 and 10 rows out of a total of 25, the list
     * is cleared, 10 rows are added, total becomes 25 and pageNo becomes 2.
     */
    public void getAllOrderSuccess(AllOrderBean bean) {
        if (null != bean && null != bean.getBody() && "000000".equals(bean.getBody().getCode())) {
            ArrayList<AllOrderBean.Body.Result.OrderInfo> list = bean.getBody().getResult().getDataList();
            if (null != list) {
                if(pageNo==1){
                    roderdata.clear();
                }
                roderdata.addAll(list);
            }

            total = bean.getBody().getResult().getTotal();

            // pageNo advances even when the data list is null, so the next load asks for the
            // following page.
            pageNo++;
            adapter.notifyDataSetChanged();
          
        } else {
            // On a failed code, rows, total and pageNo are unchanged; the success listener still
            // calls onLoadComplete afterwards.
            Toast.makeText(AllOrderActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        }

    }

    public void onLoadComplete() {

        swipe_ly.setRefreshing(false);
        swipe_ly.setLoading(false);
        // With a total of 25 and 20 rows loaded, load-more stays on. With 20 of 20 it is switched
        // off.
        if (total > roderdata.size()) {
            swipe_ly.setCanLoadMore(true);
        } else {
            swipe_ly.setCanLoadMore(false);
        }

        showEmptyLl();

    }

    @Override
    public void onLoadMore() {

        // Checks again before paging, so a load-more trigger after the last page only stops the
        // indicator.
        if (total > roderdata.size()) {
            getAllOrderData(false);
        } else {
            onLoadComplete();
        }

    }

    /**
     * The existing comment covers the page reset; with ShowProgress false no dialog is shown for a
     * pull.
     */
    @Override
    public void onRefresh() {
        // A pull-to-refresh starts again from page 1 so the first response clears the old rows;
        // while a request is in flight nothing is sent and pageNo is left as it is.
        if (!isReflesh) {
            pageNo = 1;
        }
        getAllOrderData(false);
    }

    @Override
    public void onDeleteCancel(int orderId, int status, int position) {

        if (status == 1) {
            OrderCannerDialog dialog = new OrderCannerDialog(this, orderId, position);
            dialog.setOncancerorderlistener(this);
            dialog.show();
        } else if (status == 2) {
            onDeleteOrder(orderId, status);
        }

    }

    /**
     * Posts the order id, the given status and empty cancel reasons to the status update endpoint.
     * On success only a toast is shown, and roderdata is not changed by this method.
     */
    public void onDeleteOrder(int orderId, int status) {

        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
          
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("status", status);
        params.put("cancelReason", "");
        params.put("specificReason", "");
        String url = HttpUrlConstant.getPostUrl(this, "/order/updOrderStatus.do");

        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest(Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    Toast.makeText(AllOrderActivity.this, "删除订单成功", Toast.LENGTH_SHORT).show();

                } else {
                    // Uses the server message when there is one, otherwise a fixed failure text.
                    String msg = response.getBody().getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "操作失败";
                    }
                    Toast.makeText(AllOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
               
            }
        }, getErrorListener()).setParams(lastParams));

    }

    @Override
    public void onRecive(int orderId, final int position) {

        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        String url = HttpUrlConstant.getPostUrl(this, "/order/reciveSubmit.do");
        params.put("orderId", orderId);
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        executeRequest(new FastJsonRequest(Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {

            @Override
            public void onResponse(BaseBean response) {
                if ("000000".equals(response.getBody().getCode())) {
                    Toast.makeText(AllOrderActivity.this, "确认收货成功", Toast.LENGTH_SHORT).show();

                    // With the all-orders filter (0) the row stays and its status becomes 2. With
                    // filters 1 and 2 the row is removed from the list.
                    if (status == 0) {
                        roderdata.get(position).setStatus(2);
                    } else if (status == 2) {
                        roderdata.remove(position);
                    } else if (status == 1) {
                        roderdata.remove(position);
                    }
                    adapter.notifyDataSetChanged();

                    // If this removed the last row, the empty placeholder for the current filter
                    // is shown.
                    showEmptyLl();

                } else {
                    String msg = response.getBody().getMessage();
                    if (TextUtils.isEmpty(msg)) {
                        msg = "操作失败";
                    }
                    Toast.makeText(AllOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
               
            }
        }, getErrorListener()).setParams(lastParams));
    }

    @Override
    public void onCommentMerchant(int merchantId, int orderId, int position) {

        // The dialog keeps the position, and this activity is its refresh listener, so
        // onRefreshList gets that position back after the comment.
        dialog = new CommentServerDialog(this, merchantId + "", orderId + "", position);
        dialog.setRefreshListener(this);
        dialog.show();

    }

    /**
     * Maps the filter to an empty-layout type: 0 to 7, 1 to 6, 2 to 5, 3 to 4. Any other value
     * leaves the type unchanged.
     */
    public void setOrderVisbilit(int statusType) {

        switch (statusType) {
        case 0:
            linearlayout_no_data.setType(7);
            break;
        case 1:
            linearlayout_no_data.setType(6);
            break;
        case 2:
            linearlayout_no_data.setType(5);
            break;
        case 3:
            linearlayout_no_data.setType(4);
            break;

        default:
            System.out.print("aaaaaaaaaaaaaa");
            break;
        }

    }

    /**
     * Called after every load and every in-place change, so the placeholder matches what roderdata
     * currently holds.
     */
    private void showEmptyLl() {
        if (roderdata.size() == 0) {
            setOrderVisbilit(status);
            linearlayout_no_data.setVisibility(View.VISIBLE);
        } else {
            linearlayout_no_data.setVisibility(View.GONE);
        }

    }

    @Override
    public void onRefreshList(int position) {

        // After a comment, the all-orders view sets the row's status to 3, and the filter-3 view
        // removes the row.
        if (status == 0) {
            roderdata.get(position).setStatus(3);
        } else if (status == 3) {
            roderdata.remove(position);
        }
        adapter.notifyDataSetChanged();
        showEmptyLl();
    }

    @Override
    public void onCheckPickNo(MerchantInfoCode mic) {
        PickOrderCodeDialog dialog = new PickOrderCodeDialog(this, mic);
        dialog.show();
    }

    @Override
    public void onBuyAgain(int position) {
        buyAgain(position);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, OrderInfoActivity.class);
        // The order id and the merchant's id are sent; the merchant id goes under the
        // "merchantName" key, so the detail screen reads it from that key.
        intent.putExtra("orderId", roderdata.get(position).getOrderId());
        intent.putExtra("merchantName", roderdata.get(position).getMerchantObj().getMerchantId());
        startActivityForResult(intent, ORDER_REQUEST);
    }

    /* 根据订单生成购物车同步数据 */
    private ArrayList<SyncShopCartItem> getOrderData(int goupPositon) {
        ArrayList<SyncShopCartItem> cartItems = new ArrayList<SyncShopCartItem>();

        // A position past the end gives an empty list, so the sync request is sent with no items.
        if (roderdata.size() > goupPositon) {
            ArrayList<SyncShopCartItem.DrugData> drugData = new ArrayList<SyncShopCartItem.DrugData>();
            if (roderdata.get(goupPositon).getOrderDetail1().size() > 0) {
                for (int i = 0; i < roderdata.get(goupPositon).getOrderDetail1().size(); i++) {

                    SyncShopCartItem.DrugData data = null;
                    if (roderdata.get(goupPositon).getOrderDetail1().get(i).getType() == 1) {
                        data = new SyncShopCartItem.DrugData(roderdata.get(goupPositon).getOrderDetail1().get(i).getDrugObj().getNrId(),
                                roderdata.get(goupPositon).getOrderDetail1().get(i).getDrugObj().getNum(),
                                roderdata.get(goupPositon).getOrderDetail1().get(i).getType());
                    } else {
                        data = new SyncShopCartItem.DrugData(roderdata.get(goupPositon).getOrderDetail1().get(i).getSuitObj()
                                .getSuitId(), roderdata.get(goupPositon).getOrderDetail1().get(i).getSuitObj()
                                .getSuitNum(), roderdata.get(goupPositon).getOrderDetail1().get(i).getType());
                    }
                    drugData.add(data);
                }
            }
            SyncShopCartItem s = new SyncShopCartItem(drugData,
                    roderdata.get(goupPositon).getMerchantObj().getMerchantId());
            cartItems.add(s);

        }
        return cartItems;
    }

    /**
     * 再次购买
     * 
     * @param goupPositon
     */
    private void buyAgain(int goupPositon) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
            return;
        }
        // The progress dialog is dismissed only in the success listener; the error path goes to
        // the shared error listener.
        showProgress(null, getString(R.string.loading), true);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userInfoPf.getUserID());
        // The cart list is converted with fastjson's JSON.toJSON before it is put in the parameter
        // map.
        params.put("shopCart", JSON.toJSON(getOrderData(goupPositon)));
        Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
        String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synShopCart.do");

        executeRequest(new FastJsonRequest(Method.POST, url, SyncShopCartBean.class,
                new Response.Listener<SyncShopCartBean>() {

                    @Override
                    public void onResponse(SyncShopCartBean bean) {
                        dismissProgress();
                        if (null != bean && null != bean.getBody() && "000000".equals(bean.getBody().getCode())) {
                            // intoShopCart starts MainActivity and finishes this screen. The cart
                            // count and total price on MyApplication.userData are set right after
                            // it, in the same callback. A response without the success code only
                            // removes the progress dialog.
                            intoShopCart();
                            MyApplication.userData.setShopCartNum(bean.getBody().getResult().getShopCartNum());
                            MyApplication.userData.setShopCartTotalPrice(bean.getBody().getResult()
                                    .getShopCartTotalPrice());
                        }
                      
                    }

                }, getErrorListener()).setParams(lastParams));
    }

    /**
     * CLEAR_TOP with SINGLE_TOP sends the user back to an existing MainActivity in the task. The
     * "from" extra carries this class's simple name, and finish removes this screen.
     */
    private void intoShopCart() {
        Intent intent = new Intent(this, MainActivity.class);
        // 清除界面缓存
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 将启动的activity放置在栈顶
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("from", AllOrderActivity.class.getSimpleName());
        startActivity(intent);
        finish();

    }

    /**
     * After cancellation, the all-orders view sets the row's status to 4, and the filter-1 view
     * removes the row.
     */
    @Override
    public void oncancerOder(int position) {

        if (status == 0) {
            roderdata.get(position).setStatus(4);
        } else if (status == 1) {
            roderdata.remove(position);
        }
        adapter.notifyDataSetChanged();
        showEmptyLl();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case ORDER_REQUEST:
                // 刷新订单列表
                pageNo = 1;
                getAllOrderData(true);
                break;

            default:
                break;
            }
        }

        // The superclass is called for every request and result code, including the ones handled
        // here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // onback runs first so that any result it sets is in place when super.onBackPressed
        // finishes the activity.
        onback();
        super.onBackPressed();
    }

    public void onback() {
        // Sets MyApplication.toHomepage before starting MainActivity. Otherwise it only sets
        // RESULT_OK, and the caller (the back button or system back) finishes the screen.
        if (isFromSubmitOrder) {
            // 从提交订单进入时，返回到主界面
            MyApplication.toHomepage = true;
            Intent intent = new Intent(AllOrderActivity.this, MainActivity.class);
            // 清除界面缓存
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // 将启动的activity放置在栈顶
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
        }
    }

}
