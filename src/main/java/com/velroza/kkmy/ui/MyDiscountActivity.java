/*
 * Lists the coupons the user has received, fetching them in pages of eight into one list that
 * backs the adapter. The first page loads from setAttribute. Pull-to-refresh resets to page 1 and
 * replaces the list, while scrolling for more advances the page and appends to it. The request
 * listener posts results to a handler on the UI thread, which updates the list, the total and
 * pageNo, and rolls the page back when a load-more reports a failure. isRefreshing, pageNo and
 * total are the state shared by the listeners and the handler.
 */
package com.velroza.kkmy.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.MyDiscountAdapter;
import com.velroza.kkmy.bean.UserReceivedCouponBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetMyDiscountTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;

public class MyDiscountActivity extends BaseActivityGroup {

    private LinearLayout linearLayout_discount_tab;

    private TextView tv_no_discount;

    private LinearLayout progressLayout;

    private TextView tv_title;
    private Button btn_back;

    private UpRefreshListView upRefreshListView;

    private MyDiscountAdapter myDiscountAdapter;

    private KkmyParameters kkmyParameters;

    private final int MSG_LOCAL_ERR = 0;
    private final int MSG_GET_MYDISCOUNT_FAILED = 1;// 获取优惠失败
    private final int MSG_GET_MYDISCOUNT_SUCCESS = 2;// 获取优惠成功

    /**
     * Holds every loaded page in order. A refresh clears it when its response succeeds, and
     * load-more responses append to it.
     */
    private ArrayList<UserReceivedCouponBean.Body.Result.MyDiscountBean> dataList = new ArrayList<UserReceivedCouponBean.Body.Result.MyDiscountBean>();
    /**
     * Starts true so the first response replaces the list. Pull-to-refresh sets it again, and the
     * handler clears it on any success or failure message.
     */
    private boolean isRefreshing = true;
    private int pageNo = 1; // 当前页数
    private int pageSize = 8;// 一页的数量
    /**
     * Total count reported by the server, 0 until the first success. Load-more only sends a
     * request while this exceeds dataList's size.
     */
    private int total = 0;// 总数量

    @Override
    protected void initData() {}

    @Override
    protected void initView() {
        setContentView(R.layout.discount_info);
        tv_title = (TextView) findViewById(R.id.title_txt);

        btn_back = (Button) findViewById(R.id.registerone_back);
        btn_back.setVisibility(View.VISIBLE);

        linearLayout_discount_tab = (LinearLayout) findViewById(R.id.linearlayout_discount_tab);
        linearLayout_discount_tab.setVisibility(View.GONE);

        progressLayout = (LinearLayout) findViewById(R.id.reserve_process);
        upRefreshListView = (UpRefreshListView) findViewById(R.id.upRefreshListView);
        myDiscountAdapter = new MyDiscountAdapter(this, dataList);
        upRefreshListView.setAdapter(myDiscountAdapter);// 设置适配器
        tv_no_discount = (TextView) findViewById(R.id.tv_no_discount);

    }

    @Override
    protected void setAttribute() {

        tv_title.setText(R.string.my_discount);

        btn_back.setOnClickListener(this);

        // Must exist before the doGetUserReceivedList call at the end of this method.
        kkmyParameters = new KkmyParameters();
        upRefreshListView.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true; // 下拉刷新操作 需要重新加载数据
                pageNo = 1;// 下拉刷新操作，需要把 当前页数 率为第一页
                doGetUserReceivedList();
            }
        });

        upRefreshListView.setonMoreListener(new UpRefreshListView.onMoreListener() {
            @Override
            public void onMore() {
                // Example: with total 20 and 16 loaded after page 2, page 3 is fetched; once 20
                // are loaded, nothing more is requested.
                if (total > dataList.size()) {
                    // pageNo advances before the request and is rolled back if the request
                    // reports a failure.
                    pageNo++;
                    upRefreshListView.addAutoLoadFooterView(MyDiscountActivity.this);
                    doGetUserReceivedList();
                }
            }
        });

        doGetUserReceivedList();

    }

    /** 显示进度条 */
    private void showProgressDialog() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    /** 隐藏进度条 */
    private void dismissProgressDialog() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerone_back:
                finish();
                break;
            default:
                break;
        }
        // Back finishes the activity, and the click is then passed to the base class either way.
        super.onClick(v);

    }

    private void doGetUserReceivedList() {
        GetMyDiscountTask getRecomendDiscountTask = new GetMyDiscountTask();
        // Page number and size are sent on every call, so the same method serves the first load,
        // refreshes and later pages.
        kkmyParameters.add("userId", AndroidUtils.getLoginUserID(this));
        kkmyParameters.add("pageNo", pageNo);
        kkmyParameters.add("pageSize", pageSize);
        getRecomendDiscountTask.request(this, KkmyServerConstant.getMyDiscountURL(), "JSON", kkmyParameters,
                reGetMyDiscountListener);

    }

    private KkmyRequestListener<UserReceivedCouponBean> reGetMyDiscountListener = new KkmyRequestListener<UserReceivedCouponBean>() {

        @Override
        public void OnStart() {}

        @Override
        public void onError(MyException e) {

            // Only codes 1 to 4 post a message. A null exception or any other code posts nothing,
            // so the handler does not run to hide the progress view and end the refresh.
            if (e != null) {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
                        break;

                    default:

                        break;
                }
            }
        }

        @Override
        public void OnPaserComplete(UserReceivedCouponBean result) {

            try {
                // A non-matching code posts the server's message. Any exception while reading the
                // body is caught and posts nothing.
                if ("000000".equals(String.valueOf(result.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_GET_MYDISCOUNT_SUCCESS, result.getBody().getResult()).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_MYDISCOUNT_FAILED, result.getBody().getMessage()).sendToTarget();
                }

            } catch (Exception e) {
            }
        }
    };

    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The progress view is hidden for every message, before its type is checked.
            dismissProgressDialog();
            if (msg != null) {

                switch (msg.what) {
                    case MSG_LOCAL_ERR:
                    case MSG_GET_MYDISCOUNT_FAILED:
                        // Undoes the page advance made by load-more; for example, if page 3 fails,
                        // pageNo returns to 2. A refresh keeps page 1.
                        if (!isRefreshing && pageNo > 1) {
                            pageNo--;
                        }
                        isRefreshing = false;// 数据请求完成 标识当前不再加载数据
                        Toast.makeText(MyDiscountActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                        upRefreshListView.onRefreshComplete();
                        break;
                    case MSG_GET_MYDISCOUNT_SUCCESS:
                        // A refresh response replaces the list, while a load-more response is
                        // appended after the pages already shown.
                        if (isRefreshing) {
                            isRefreshing = false;// 数据请求完成 标识当前不再加载数据
                            dataList.clear();
                        }
                        UserReceivedCouponBean.Body.Result result = (UserReceivedCouponBean.Body.Result) msg.obj;
                        if (result != null) {
                            // A null or empty total counts as 0, which stops further load-more
                            // requests until a refresh succeeds with a larger total.
                            total = Integer.parseInt(TextUtils.isEmpty(result.getTotal()) ? "0" : result.getTotal());
                            if (result.getDataList() != null) {
                                dataList.addAll(result.getDataList());
                            }
                        }
                        myDiscountAdapter.setDataList(dataList);
                        myDiscountAdapter.notifyDataSetChanged();
                        upRefreshListView.onRefreshComplete();
                        // The footer added when load-more started is hidden only on this success
                        // path.
                        upRefreshListView.hideAutoLoadFooterView();
                        break;

                    default:
                        break;

                }
            }
        };

    };

}
