/*
 * Shows the signed-in user's orders, filtered by the status string passed in the launching intent,
 * in a pull-to-refresh expandable list where each group is one order and its children are that
 * order's detail lines. getOrderList posts a paged request and fills groupData, getChildData
 * rebuilds the child lists from it, and the adapter is then told to redraw. The adapter calls back
 * into this activity to favourite a pharmacy, comment, confirm receipt, cancel or delete, and buy
 * again. Each of these posts to the server and, on the "000000" code, edits groupData in place
 * rather than reloading. With filter "0" a changed order keeps its row with a new status, while
 * under other filters it is removed, and showEmptyLl reveals the empty layout once nothing
 * remains.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.GetorderListBean;
import com.velroza.kkmy.bean.GetorderListBean.Detail;
import com.velroza.kkmy.bean.GetorderListBean.OrderData;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.bean.SyncShopCartItem.DrugData;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.OrderCenterAdapter;
import com.velroza.kkmy.ui.adapter.OrderCenterAdapter.onBuyAgainListener;
import com.velroza.kkmy.ui.adapter.OrderCenterAdapter.onCollectListener;
import com.velroza.kkmy.ui.adapter.OrderCenterAdapter.onCommentListener;
import com.velroza.kkmy.ui.adapter.OrderCenterAdapter.onDeleteCancelListener;
import com.velroza.kkmy.ui.adapter.OrderCenterAdapter.onReciveListener;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.XExpandableListView;
import com.velroza.kkmy.ui.pulltoreflesh.XExpandableListView.IXListViewListener;
import com.velroza.kkmy.ui.widget.CommentServerDialog;
import com.velroza.kkmy.ui.widget.CommentServerDialog.onRefreshListener;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单界面
 */
public class OrderCenterActivity extends BaseActivity implements onCollectListener,
        onCommentListener, onReciveListener, onDeleteCancelListener, onBuyAgainListener,
        onRefreshListener, IXListViewListener {
    private XExpandableListView order_list; // 药品展示
    private OrderCenterAdapter myAdapter; // 展示药品的适配器
    private Button back_hd; // 返回按钮
    private CommentServerDialog dialog; // 服务评论
    private UserInfoPreference userInfoPf;
    /**
     * Read from the "status" extra and sent with every list request. It is parsed as an int to
     * pick the title and the empty-layout type, and compared with "0" to decide whether a changed
     * order stays in place or is removed.
     */
    private String tagStatus; // 当前显示订单状态
    /**
     * The same list object is handed to the adapter in initView, so every in-place edit here
     * appears after notifyDataSetChanged.
     */
    private List<OrderData> groupData = new ArrayList<OrderData>();
    /**
     * Kept parallel to groupData by index: entry i holds the detail lines of order i.
     */
    private List<List<Detail>> childData = new ArrayList<List<Detail>>();
    private EmptyDataLayout linearlayout_no_order; // 没有订单显示界面
    /**
     * Server-reported count of matching orders across all pages; it is compared with
     * groupData.size() to decide whether pull-to-load stays enabled.
     */
    private int total = 0;
    /**
     * One-based page index. onRefresh and onActivityResult reset it to 1, and onLoadMore
     * increments it before requesting.
     */
    private int pageNo = 1;
    /**
     * Decides whether a list response replaces groupData (false) or is appended to it (true); it
     * is reset to false after every response.
     */
    private boolean isLoadMore;// 是否处于加载更多状态
    private TextView title_txt;
    /**
     * When true, back navigation goes to MainActivity instead of finishing with a result.
     */
    private boolean isFromSubmitOrder = false; // 是否从确认订单界面传递

    @Override
    protected void initData() {
        userInfoPf = new UserInfoPreference(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.order_center);
        order_list = (XExpandableListView) findViewById(R.id.order_list);
        back_hd = (Button) findViewById(R.id.back_hd);
        linearlayout_no_order = (EmptyDataLayout) findViewById(R.id.linearlayout_no_order);
        // Passing null removes the default expand/collapse arrow, since groups are kept expanded.
        order_list.setGroupIndicator(null);
        myAdapter = new OrderCenterAdapter(this, groupData, childData);
        // Pull-to-load starts off; the first list response turns it on only when more orders
        // remain beyond what is loaded.
        order_list.setPullLoadEnable(false);
        order_list.setPullRefreshEnable(true);
        order_list.setAutoLoadEnable(false);
        order_list.setAdapter(myAdapter);
        title_txt = (TextView) findViewById(R.id.title_txt);
        // Both extras are read here, before setAttribute runs, because getOrderList and the title
        // switch depend on tagStatus.
        if (getIntent() != null) {
            tagStatus = getIntent().getStringExtra("status");
            isFromSubmitOrder = getIntent().getBooleanExtra("isFromSubmitOrder", false);
        }
    }

    @Override
    protected void setAttribute() {
        // The request is sent before the adapter listeners are attached; its response arrives
        // later through the Volley listener.
        getOrderList();
        myAdapter.setCollectListener(this);
        myAdapter.setCommentListener(this);
        myAdapter.setReciveListener(this);
        myAdapter.setDeletecancelListener(this);
        myAdapter.setAgainListener(this);
        order_list.setXListViewListener(OrderCenterActivity.this);
        back_hd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }

        });
        // Returning true consumes every group click, so a tap cannot collapse an order that the
        // response handler expanded.
        order_list.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id) {
                return true;
            }
        });
        // Maps the filter to a title, for example "2" gives the wait_receive title. Values outside
        // 0–3 leave the layout's title unchanged.
        if (!TextUtils.isEmpty(tagStatus)) {
            switch (Integer.parseInt(tagStatus)) {
                case 0:
                    title_txt.setText(R.string.all_order);
                    break;
                case 1:
                    title_txt.setText(R.string.wait_dispatch);
                    break;
                case 2:
                    title_txt.setText(R.string.wait_receive);
                    break;
                case 3:
                    title_txt.setText(R.string.wait_comment);
                    break;
                default:
                    break;
            }
        }
    }

    /***
     * 系统返回键
     */
    @Override
    public void onBackPressed() {
        // back() runs first. From the submit-order flow it only starts MainActivity and
        // super.onBackPressed then finishes this screen; otherwise back() has already set
        // RESULT_OK and finished.
        back();
        super.onBackPressed();
    }

    /***
     * 返回button逻辑
     */
    private void back() {
        if (isFromSubmitOrder) {
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and drops the
            // activities above it, including this one, instead of stacking a new instance.
            MyApplication.toHomepage = true;
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            setResult(RESULT_OK);
            finish();
        }
    }

    /***
     * 获取订单列表
     */
    public void getOrderList() {
        // Without a connection only a toast is shown and no request is sent.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            showProgress(null, "正在加载数据，请稍待...", true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("status", tagStatus);
            params.put("pageNo", pageNo);
            params.put("pageSize", pageSize);
            String url = HttpUrlConstant.getPostUrl(this, "/order/getOrderList.do");
            // The mixed-type map is turned into the string map that is posted as the request body.
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            executeRequest(new FastJsonRequest<GetorderListBean>(Method.POST, url,
                    GetorderListBean.class, new Listener<GetorderListBean>() {

                        @Override
                        public void onResponse(GetorderListBean response) {
                            if ("000000".equals(response.getBody().getCode())) {
                                dismissProgress();
                                // Worked example with 10 per page and total 25: page 1 leaves 10 <
                                // 25, so loading is enabled; after page 3, 25 is not below 25, so
                                // it is disabled.
                                total = response.getBody().getResult().getTotal();
                                // A first load or pull-down refresh clears old orders; a load-more
                                // keeps them and appends the new page.
                                if (!isLoadMore) {
                                    groupData.clear();
                                }
                                groupData.addAll(response.getBody().getResult().getDataList());
                                // Child lists are rebuilt from groupData before notifying the
                                // adapter, so children stay aligned with their orders.
                                getChildData(groupData);
                                myAdapter.notifyDataSetChanged();
                                if (total > groupData.size()) {
                                    order_list.setPullLoadEnable(true);
                                } else {
                                    order_list.setPullLoadEnable(false);
                                }
                                if (groupData.size() > 0) {
                                    // 遍历计算后展开所有列表
                                    for (int i = 0; i < groupData.size(); i++) {
                                        // Every group is expanded after each response so all
                                        // detail lines are visible; group clicks are consumed, so
                                        // they stay open.
                                        order_list.expandGroup(i);
                                    }
                                }
                                Toast.makeText(OrderCenterActivity.this, "大小" + groupData.size(), Toast.LENGTH_LONG);
                            } else {
                                dismissProgress();
                                Toast.makeText(OrderCenterActivity.this, "获取药品列表失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // These run on both branches, so the refresh header and load-more
                            // footer always stop animating and the next response defaults to
                            // replace mode.
                            order_list.stopRefresh();
                            order_list.stopLoadMore();
                            isLoadMore = false;
                            showEmptyLl();
                        }
                    }, getErrorListener()).setParams(lastParams));
        }
    }

    /**
     * Runs after loads and after every local removal; it sets the empty-layout type from tagStatus
     * and shows it only when no order is left.
     */
    private void showEmptyLl() {
        if (groupData.size() == 0) {
            setOrderVisbilit(Integer.parseInt(tagStatus));
            linearlayout_no_order.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 收藏药店
     */
    @Override
    public void onCollectMerchant(boolean isCollected, String merchantId, final int position) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", AndroidUtils.getLoginUserID(this));
            params.put("merchantId", merchantId);
            String url = "";
            final String successNotice;
            if (isCollected) {
                url = HttpUrlConstant.getPostUrl(this, "/user/delFavoriteMerchant.do");
                successNotice = "取消收藏药店成功";
            } else {
                url = HttpUrlConstant.getPostUrl(this, "/user/collectMerchant.do");
                successNotice = "收藏药店成功";
            }
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                    new Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            if ("000000".equals(response.getBody().getCode())) {
                                // A pharmacy can appear in several orders, so the flag is toggled
                                // on every order with the same merchant id, not only the tapped
                                // row.
                                bianLiDelete(groupData, position);
                                getChildData(groupData);
                                myAdapter.notifyDataSetChanged();
                                Toast.makeText(OrderCenterActivity.this, successNotice,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // A failure shows the server message, or a generic text if it is
                                // empty; local data is left unchanged.
                                String msg = response.getBody().getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "操作失败";
                                }
                                Toast.makeText(OrderCenterActivity.this, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, getErrorListener()).setParams(lastParams));
        }
    }

    /***
     * 评论药店
     */
    @Override
    public void onCommentMerchant(String merchantId, String orderId, int position) {
        // 填写评论
        // 添加到服务器
        dialog = new CommentServerDialog(this, merchantId, orderId, position);
        // This activity is registered as the dialog's listener, so onRefreshList receives the
        // group position passed to the dialog.
        dialog.setRefreshListener(this);
        dialog.show();
    }

    /***
     * 确定收货
     */
    @Override
    public void onRecive(String orderId, final int position) {
        // Only the order id is posted; position is final so the response listener can update that
        // row.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("orderId", orderId);
            String url = HttpUrlConstant.getPostUrl(OrderCenterActivity.this,
                    "/order/reciveSubmit.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(
                    OrderCenterActivity.this, params);
            executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                    new Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            if ("000000".equals(response.getBody().getCode())) {
                                // Under the all-orders filter the row stays with status "2"; in a
                                // filtered view it is removed. Later positions shift down by one.
                                if ("0".equals(tagStatus)) {
                                    groupData.get(position).setStatus("2");
                                } else {
                                    groupData.remove(position);
                                }
                                getChildData(groupData);
                                myAdapter.notifyDataSetChanged();
                                Toast.makeText(OrderCenterActivity.this, "确认收货成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                String msg = response.getBody().getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "操作失败";
                                }
                                Toast.makeText(OrderCenterActivity.this, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                            // Called on both outcomes, so a list that is emptied by the removal
                            // shows its empty layout.
                            showEmptyLl();
                        }
                    }, getErrorListener()).setParams(lastParams));
        }
    }

    /***
     * 删除或者取消
     */
    @Override
    public void onDeleteCancel(String orderId, final String status, final int position) {
        // status is both sent to the server and used locally: "1" is the cancel path and any other
        // value the delete path.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("orderId", orderId);
            params.put("status", status);
            String url = HttpUrlConstant.getPostUrl(OrderCenterActivity.this,
                    "/order/updOrderStatus.do");
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(
                    OrderCenterActivity.this, params);
            executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                    new Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean response) {
                            if ("000000".equals(response.getBody().getCode())) {
                                // A cancelled order stays under filter "0" with status "4" and is
                                // removed under other filters; a deleted order is always removed.
                                if ("1".equals(status)) {// 取消
                                    if ("0".equals(tagStatus)) {
                                        groupData.get(position).setStatus("4");
                                    } else {
                                        groupData.remove(position);
                                    }
                                    Toast.makeText(OrderCenterActivity.this, "取消订单成功",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(OrderCenterActivity.this, "删除订单成功",
                                            Toast.LENGTH_SHORT).show();
                                    groupData.remove(position);
                                }
                                getChildData(groupData);
                                myAdapter.notifyDataSetChanged();
                                showEmptyLl();
                            } else {
                                String msg = response.getBody().getMessage();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "操作失败";
                                }
                                Toast.makeText(OrderCenterActivity.this, msg, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }, getErrorListener()).setParams(lastParams));
        }
    }

    /***
     * 再次购买
     */
    @Override
    public void onBuyAgain(int position) {
        buyAgain(position);
    }

    /**
     * Builds a one-element list holding one SyncShopCartItem for the order's merchant, with a
     * DrugData of (nrId, num) for each detail line. An out-of-range position yields an empty list.
     */
    private ArrayList<SyncShopCartItem> getOrderData(int goupPositon) {
        ArrayList<SyncShopCartItem> cartItemList = new ArrayList<SyncShopCartItem>();
        if (groupData.size() > goupPositon) {
            ArrayList<DrugData> drugData = new ArrayList<SyncShopCartItem.DrugData>();
            if (groupData.get(goupPositon).getOrderDetail().size() > 0) {
                for (int i = 0; i < groupData.get(goupPositon).getOrderDetail().size(); i++) {
                    DrugData data = new DrugData(groupData.get(goupPositon).getOrderDetail().get(i)
                            .getNrId(), groupData.get(goupPositon).getOrderDetail().get(i).getNum());
                    drugData.add(data);
                }
            }
            SyncShopCartItem item = new SyncShopCartItem(drugData, groupData.get(goupPositon)
                    .getMerchantId());
            cartItemList.add(item);
        }
        return cartItemList;
    }

    /**
     * Sends the rebuilt cart for the order at goupPositon and, on the "000000" code, opens the
     * shop screen for that order's merchant.
     */
    private void buyAgain(final int goupPositon) {
        if (!AndroidUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
        } else {

            showProgress(null, getString(R.string.loading), true);
            Map<String, Object> params = new HashMap<String, Object>();
            // The user id here comes from UserInfoPreference, while the other requests use
            // AndroidUtils.getLoginUserID.
            params.put("userId", userInfoPf.getUserID());
            // fastjson converts the cart list into a JSON structure that is placed in the
            // parameter map.
            params.put("shopCart", JSON.toJSON(getOrderData(goupPositon)));
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/shopCart/synShopCart.do");
            LogUtil.d("com.velroza.kkmy", "提交购物车：" + url);

            executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class,
                    new Listener<BaseBean>() {

                        @Override
                        public void onResponse(BaseBean bean) {
                            dismissProgress();

                            // The progress dialog is already dismissed. Any other code, or a
                            // missing body, ends silently with no navigation or toast.
                            if (bean != null && bean.getBody() != null) {

                                if ("000000".equals(bean.getBody().getCode())) {
                                    WeShopActivity.actionStart(
                                            OrderCenterActivity.this,
                                            "0",
                                            groupData.get(goupPositon).getMerchantId()
                                                    + "", 1);
                                }
                            }
                        }
                    }, getErrorListener()).setParams(lastParams));
        }
    }

    /**
     * 服务评论后刷新列表
     */
    @Override
    public void onRefreshList(int position) {
        // Same rule as receipt: under filter "0" the commented order stays with status "3",
        // otherwise it is removed.
        if ("0".equals(tagStatus)) {
            groupData.get(position).setStatus("3");
        } else {
            groupData.remove(position);
        }
        getChildData(groupData);
        myAdapter.notifyDataSetChanged();
        showEmptyLl();
    }

    /**
     * 底部加载
     */
    @Override
    public void onLoadMore() {
        // The flag is set even when no page is fetched; the list response resets it.
        isLoadMore = true;
        // Another page is requested only while fewer orders are loaded than total; pageNo is
        // advanced first so the request asks for the next page.
        if (groupData.size() < total) {
            pageNo++;
            getOrderList();
        }
    }

    /**
     * 顶部刷新
     */
    @Override
    public void onRefresh() {
        // Pull-down refresh restarts at page 1 in replace mode, so the response clears groupData
        // before adding.
        isLoadMore = false;
        pageNo = 1;
        getOrderList();
    }

    /**
     * Chooses the empty-layout type from the filter: 0→7, 1→6, 2→5, 3→4. Other values leave the
     * type unchanged.
     */
    public void setOrderVisbilit(int status) {
        switch (status) {
            case 0:
                linearlayout_no_order.setType(7);
                break;
            case 1:
                linearlayout_no_order.setType(6);
                break;
            case 2:
                linearlayout_no_order.setType(5);
                break;
            case 3:
                linearlayout_no_order.setType(4);
                break;
            default:
                System.out.print("aaaaaaaaaaaaaa");
                break;
        }
    }

    /**
     * Flips isCollect on every order whose merchant id matches, by ==, the one at position,
     * including position itself; a null list is ignored.
     */
    public void bianLiDelete(List<OrderData> data, int position) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(position).getMerchantId() == data.get(i).getMerchantId()) {
                    data.get(i).setIsCollect(!data.get(i).getIsCollect());
                }
            }
        }
    }

    /**
     * Inserts each order's detail list at index i. After the loop, the first data.size() entries
     * of childData match groupData by position.
     */
    public void getChildData(List<OrderData> data) {
        for (int i = 0; i < data.size(); i++) {
            List<Detail> detailList = new ArrayList<Detail>();
            detailList = data.get(i).getOrderDetail();
            childData.add(i, detailList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 16 triggers a reload; any other result falls through to
        // the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 16:
                    // 从第一页重新加载列表
                    isLoadMore = false;
                    pageNo = 1;
                    // total is cleared along with the page so the reload starts from page 1 in
                    // replace mode.
                    total = 0;
                    getOrderList();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
