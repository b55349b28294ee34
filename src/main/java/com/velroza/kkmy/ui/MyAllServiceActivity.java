/*
 * Shows the logged-in user's services in three tabs (all, buy, inquiry), paging them from the
 * server eight at a time. Each tab's state lives in a Cache in map, keyed by the service type sent
 * to the server: the next page, whether a reply replaces or appends, the server's total, a pending
 * load-more flag and the rows so far. doGetServiceList reads the current tab's Cache, and a
 * RequestListener bound to that tab writes the reply into it. The Handler then copies the current
 * tab's Cache into dataList for the adapter.
 */
package com.velroza.kkmy.ui;

import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.RefreshReceiver;
import com.velroza.kkmy.adapter.MyServiceAdpater;
import com.velroza.kkmy.bean.ServiceListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.conn.RefreshListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.ServiceListTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class MyAllServiceActivity extends BaseActivityGroup implements RefreshListener
{
    private final int MSG_LOCAL_ERR = 0;

    /** 查询服务列表失败 */
    private final int MSG_GET_SERVICELIST_FAILED = 1;

    /** 查询服务列表成功 */
    private final int MSG_GET_SERVICELIST_SUCCESS = 2;

    /**
     * The three type values are sent to the server as serviceType and double as the keys of map.
     */
    private final int SERVICE_TYPE_TOTAL = 0;

    private final int SERVICE_TYPE_BUY = 1;

    private final int SERVICE_TYPE_INQUIRY = 2;

    private ImageView btn_back_icon;

    private Button btn_back;

    private TextView tv_title;

    /** 服务列表上拉刷新控件 */
    private UpRefreshListView upRefreshListView;

    /** 总服务列表adapter */
    private MyServiceAdpater myAllServiceAdapter;

    /**
     * The adapter's list; it is refilled from the current tab's Cache and never written by the
     * request listener.
     */
    private ArrayList<ServiceListBean.Body.Result.Data> dataList = new ArrayList<ServiceListBean.Body.Result.Data>();

    private ServiceListTask serviceListTask;

    private KkmyParameters kkmyParameters;

    private Button btn_total;

    private Button btn_query;

    private Button btn_buy;

    /** 当前服务类型 */
    private int serviceType = SERVICE_TYPE_TOTAL;

    /** 每页的item个数 */
    private int pageSize = 8;

    /**
     * Holds one Cache per service type; an entry must exist before doGetServiceList runs for that
     * type, since it reads map.get(serviceType) directly.
     */
    private HashMap<Integer, Cache> map = new HashMap<Integer, Cache>();

    private RefreshReceiver receiver;

    @Override
    protected void initData()
    {
    }

    /**
     * Finds the views that setAttribute later uses.
     */
    @Override
    protected void initView()
    {
        setContentView(R.layout.my_all_service);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_total = (Button) findViewById(R.id.btn_total);
        btn_query = (Button) findViewById(R.id.btn_query);
        btn_buy = (Button) findViewById(R.id.btn_buy);

        upRefreshListView = (UpRefreshListView) findViewById(R.id.upRefreshListView);
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_back_icon = (ImageView) findViewById(R.id.btn_back_icon);
        btn_back.setVisibility(View.VISIBLE);
        btn_back_icon.setVisibility(View.VISIBLE);

        btn_back.setOnClickListener(this);
    }

    private void doGetServiceList()
    {

        // Builds the request for the current tab from its Cache's pageNo, with a page size of 8.
        kkmyParameters = new KkmyParameters();
        kkmyParameters.add("userId", AndroidUtils.getLoginUserID(this));
        kkmyParameters.add("serviceType", serviceType);
        kkmyParameters.add("pageNo", map.get(serviceType).pageNo);
        kkmyParameters.add("pageSize", pageSize);

        serviceListTask = new ServiceListTask();
        // The listener captures the tab and the refresh flag at request time, so a reply lands in
        // the Cache of the tab that asked, even after a tab switch.
        serviceListTask.request(this, KkmyServerConstant.getServiceListURL(), "JSON", kkmyParameters,
                new RequestListener(serviceType, map.get(serviceType).isRefreshing));
    }

    @Override
    protected void setAttribute()
    {
        tv_title.setText(R.string.my_service);
        myAllServiceAdapter = new MyServiceAdpater(this, dataList);
        upRefreshListView.setAdapter(myAllServiceAdapter);
        // The progress overlay hides the list until the first reply.
        show();
        // The first tab's Cache must exist before the request, which reads it; a new Cache starts
        // at page 1 in refresh mode.
        map.put(serviceType, new Cache());
        doGetServiceList();
        btn_total.setOnClickListener(this);
        btn_query.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        btn_total.setSelected(true);
        upRefreshListView.setonRefreshListener(onRefreshListener);
        upRefreshListView.setonMoreListener(onMoreListener);

        // Registers a RefreshReceiver, given this activity as its RefreshListener, for four
        // actions; it is unregistered in onDestroy.
        register();
    }

    private void register()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velroza.action.refreshList");
        filter.addAction("SERVER_FINISH_TO_MAIN");
        filter.addAction("ORDER_BE_CANCEL_ACTION");
        filter.addAction("ACTION_START_PEISONG");
        receiver = new RefreshReceiver(this);
        registerReceiver(receiver, filter);
    }

    private void stopPlay()
    {
        myAllServiceAdapter.stopPlay();
    }

    private void show()
    {
        showProgress("", getString(R.string.load_service_list));
        // The list stays invisible until dismiss, which the handler calls for every message.
        upRefreshListView.setVisibility(View.INVISIBLE);
    }

    private void dismiss()
    {
        dismissProgress();
        upRefreshListView.setVisibility(View.VISIBLE);
    }

    private void loadMore(Cache cache)
    {
        // Loads more only when no load-more is pending and fewer rows are cached than the server's
        // total. The page is the one after the full pages held: 16 cached rows with pageSize 8
        // give 16 / 8 + 1 = 3. Setting isRefreshing to false makes the reply append.
        if (!cache.isLoadingMore && cache.total > cache.dataList.size()) {
            cache.isLoadingMore = true;
            cache.pageNo = cache.dataList.size() / pageSize + 1;
            cache.set(cache.pageNo, false);
            // The footer shows while the next page loads; the handler hides it on any reply.
            upRefreshListView.addAutoLoadFooterView(this);
            doGetServiceList();
        }
    }

    /**
     * Per-tab paging state. RequestListener clears isLoadingMore when a load-more reply or error
     * arrives.
     */
    class Cache
    {
        private int pageNo = 1;

        private boolean isRefreshing = true;

        private int total = 0;

        private volatile boolean isLoadingMore = false;

        public Cache()
        {
        }

        private ArrayList<ServiceListBean.Body.Result.Data> dataList = new ArrayList<ServiceListBean.Body.Result.Data>();

        public void set(int pageNo, boolean isRefreshing)
        {
            this.pageNo = pageNo;
            this.isRefreshing = isRefreshing;
        }
    }

    UpRefreshListView.OnRefreshListener onRefreshListener = new UpRefreshListView.OnRefreshListener() {

        @Override
        public void onRefresh()
        {
            // Pull-to-refresh goes back to page 1 in refresh mode, so the reply replaces the tab's
            // rows.
            map.get(serviceType).set(1, true);
            doGetServiceList();
        }
    };

    UpRefreshListView.onMoreListener onMoreListener = new UpRefreshListView.onMoreListener() {

        @Override
        public void onMore()
        {
            loadMore(map.get(serviceType));
        }
    };

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_total:
                serviceType = SERVICE_TYPE_TOTAL;
                btn_total.setSelected(true);
                btn_query.setSelected(false);
                btn_buy.setSelected(false);
                stopPlay();
                handleTabChange();
                break;
            case R.id.btn_query:
                serviceType = SERVICE_TYPE_INQUIRY;
                btn_total.setSelected(false);
                btn_query.setSelected(true);
                btn_buy.setSelected(false);
                stopPlay();
                handleTabChange();
                break;
            case R.id.btn_buy:
                serviceType = SERVICE_TYPE_BUY;
                btn_total.setSelected(false);
                btn_query.setSelected(false);
                btn_buy.setSelected(true);
                stopPlay();
                handleTabChange();

                break;
            default:
                break;
        }
    }

    private void handleTabChange()
    {
        // The first visit to a tab creates its Cache and loads page 1. Later visits copy the
        // cached rows straight into the adapter and end any refresh or footer state, without
        // contacting the server.
        if (map.get(serviceType) == null) {
            map.put(serviceType, new Cache());
            show();
            doGetServiceList();
        } else {
            dataList.clear();
            dataList.addAll(map.get(serviceType).dataList);
            myAllServiceAdapter.notifyDataSetChanged();
            upRefreshListView.onRefreshComplete();
            upRefreshListView.hideAutoLoadFooterView();
        }
    }

    public void clearData()
    {
        // Same reload as pull-to-refresh, for the current tab only; refresh() reaches it through
        // RefreshListener.
        map.get(serviceType).set(1, true);
        doGetServiceList();
    }

    /**
     * 从第一页重新加载当前类型的服务列表
     */
    @Override
    public void refresh()
    {
        clearData();
    }

    @Override
    protected void onDestroy()
    {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Bound to one request: type picks the Cache that the reply updates, and isRefreshing tells a
     * refresh apart from a load-more.
     */
    private class RequestListener implements KkmyRequestListener<ServiceListBean>
    {

        private int type;

        private boolean isRefreshing;

        private RequestListener(int type, boolean isRefreshing)
        {
            this.type = type;
            this.isRefreshing = isRefreshing;
        }

        @Override
        public void onError(MyException exception)
        {
            // Clearing isLoadingMore on error lets the next onMore try again.
            if (!isRefreshing) {
                map.get(type).isLoadingMore = false;
            }
            if (exception == null) {
                mHandler.obtainMessage(MSG_GET_SERVICELIST_FAILED, getString(R.string.get_service_list_failed))
                        .sendToTarget();
            } else {
                // Codes 1 to 4 send the exception's error string; a null exception or any other
                // code sends the generic text.
                switch (exception.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_LOCAL_ERR, exception.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_GET_SERVICELIST_FAILED, getString(R.string.get_service_list_failed))
                                .sendToTarget();
                        break;
                }
            }

        }

        @Override
        public void OnStart()
        {
        }

        @Override
        public void OnPaserComplete(ServiceListBean t)
        {
            if (!isRefreshing) {
                map.get(type).isLoadingMore = false;
            }
            try {
                if ("000000".equals(String.valueOf(t.getBody().getCode()))) {
                    Cache cache = map.get(type);
                    // A refresh reply replaces the cached rows and clears the flag, so later
                    // replies for this tab append.
                    if (isRefreshing) {
                        cache.dataList.clear();
                        cache.isRefreshing = false;
                    }
                    cache.dataList.addAll(t.getBody().getResult().getDataList());
                    // The whole cached list is re-sorted after each page, so rows from different
                    // pages are ordered together by Data's natural order.
                    Collections.sort(cache.dataList);
                    // total arrives as text; a non-numeric value throws, and the catch sends the
                    // generic failure.
                    map.get(type).total = (Integer.parseInt(t.getBody().getResult().getTotal()));
                    mHandler.obtainMessage(MSG_GET_SERVICELIST_SUCCESS, t.getBody().getResult().getDataList())
                            .sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_SERVICELIST_FAILED, t.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_GET_SERVICELIST_FAILED, getString(R.string.get_service_list_failed))
                        .sendToTarget();
            }

        }

    }

    /**
     * dismiss runs for every message, so the list becomes visible after any reply. On success the
     * current tab's Cache is shown, not the rows in msg.obj, so a reply for another tab only
     * updates that tab's Cache. For any non-null message, the refresh state and the load-more
     * footer are reset at the end.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            dismiss();
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_LOCAL_ERR:
                case MSG_GET_SERVICELIST_FAILED:
                    Toast.makeText(MyAllServiceActivity.this, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_SERVICELIST_SUCCESS:
                    Cache cache = map.get(serviceType);
                    dataList.clear();
                    dataList.addAll(cache.dataList);
                    myAllServiceAdapter.notifyDataSetChanged();
                    break;

            }
            upRefreshListView.onRefreshComplete();
            upRefreshListView.hideAutoLoadFooterView();
        }

    };
}
