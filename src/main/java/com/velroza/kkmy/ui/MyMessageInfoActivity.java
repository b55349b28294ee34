/*
 * Shows the user's messages as a paged list with pull-to-refresh and load-more, opens a message's
 * target screen and reports the message as read. getMyMessageInfo posts userId, pageSize and
 * pageNo. setData replaces the list for page 1 or appends later pages, then advances pageNo, and
 * onLoadComplete settles the indicators, load-more and the empty view. isReflesh marks a list
 * request in flight so overlapping fetches are skipped. Reading is reported by upateMessage,
 * called from intoMsgDetail or through mHadHandler, and on success it sends an ordered broadcast.
 * The adapter is notified again whenever a launched screen returns.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MyMessageInfo;
import com.velroza.kkmy.bean.MyMessageInfoBean;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.adapter.MyMessageInfoAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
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
 * 我的消息
 */
public class MyMessageInfoActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener {
    public static final String TAG = "MyMessageInfoActivity";
    /**
     * What value for mHadHandler: arg1 carries the target id and arg2 the target type.
     */
    public static final int MSG_UPDATE_INFO = 0x0001;// 消息更新
    /**
     * Request code for screens opened from a message; onActivityResult does not check it.
     */
    private static final int REQUESTCODE_MSG = 0;

    private Button returnBtn, messageSettingBtn;
    private TextView title_txt;
    private EmptyDataLayout emptyLl;
    private ListView lv_messageinfo;
    private MyMessageInfoAdapter messageAdapter;
    private UserInfoPreference userInfoPreference;
    private RefreshLayout swipeLy;
    private ArrayList<MyMessageInfo> messageInfos = new ArrayList<MyMessageInfo>();
    private int total = 0;
    /**
     * True while a list request is in flight; every exit path of getMyMessageInfo and its
     * callbacks sets it back to false.
     */
    private boolean isReflesh = false;
    /**
     * Ten messages per page. For example, a total of 25 takes pages 1 to 3, and load-more turns
     * off once 25 are loaded.
     */
    private int pageSize = 10;
    /**
     * Values compared with a message's msgType in intoMsgDetail.
     */
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_ACTIVITY = 2;

    @Override
    protected void initData() {
        userInfoPreference = new UserInfoPreference(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_mymessageinfo);
        returnBtn = (Button) findViewById(R.id.back_hd);
        messageSettingBtn = (Button) findViewById(R.id.right_btn);
        title_txt = (TextView) findViewById(R.id.title_txt);
        emptyLl = (EmptyDataLayout) findViewById(R.id.empty_ll);
        swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
        lv_messageinfo = (ListView) findViewById(R.id.lv_messageinfo);
        // The settings button is hidden here even though setAttribute still gives it text and a
        // click listener.
        messageSettingBtn.setVisibility(View.GONE);
        swipeLy.setListView(lv_messageinfo);
        swipeLy.setOnRefreshListener(this);
        swipeLy.setOnLoadListener(this);
        // The adapter receives mHadHandler; the handler acts only on MSG_UPDATE_INFO.
        messageAdapter = new MyMessageInfoAdapter(this, messageInfos, mHadHandler);
        lv_messageinfo.setAdapter(messageAdapter);
    }

    @Override
    protected void setAttribute() {
        returnBtn.setOnClickListener(this);
        title_txt.setText(R.string.lb_mymessage_info);
        lv_messageinfo.setOnItemClickListener(this);
        messageSettingBtn.setText(R.string.lb_mymessage_setting);
        messageSettingBtn.setOnClickListener(this);
        getMyMessageInfo(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_hd:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取我的消息列表
     *
     * @param isProgressShow
     *            是否显示progressDialog
     */
    public void getMyMessageInfo(boolean isProgressShow) {
        // When offline, a toast is shown, the indicators are stopped and the flag is cleared, and
        // no request is made.
        if (!AndroidUtils.isNetworkAvailable(MyMessageInfoActivity.this)) {
            Toast.makeText(MyMessageInfoActivity.this, R.string.no_connector, Toast.LENGTH_LONG).show();
            onLoadComplete();
            isReflesh = false;
        } else if (!isReflesh) {
            if (isProgressShow) {
                showProgress("", getString(R.string.loading), true);
            }

            isReflesh = true;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userInfoPreference.getUserID());
            params.put("pageSize", pageSize);
            params.put("pageNo", pageNo);
            LogUtil.e(TAG, "pageSize" + pageSize);
            LogUtil.e(TAG, "pageNo" + pageNo);
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/user/getMsgList.do");
            LogUtil.e(TAG, "获取我的消息接口URL:" + url);
            LogUtil.e(TAG, "获取我的消息列表接口参数:" + params);
            executeRequest(new FastJsonRequest<MyMessageInfoBean>(Method.POST, url, MyMessageInfoBean.class,
                    new Response.Listener<MyMessageInfoBean>() {
                        @Override
                        public void onResponse(MyMessageInfoBean bean) {
                            LogUtil.e(TAG, "获取我的消息列表接口成功返回结果：" + bean);
                            // setData runs before onLoadComplete so the load-more and empty-view
                            // checks see the new list size and total.
                            setData(bean);
                            dismissProgress();
                            onLoadComplete();
                            isReflesh = false;
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            LogUtil.e(TAG, "获取我的消息列表列表接口失败返回结果：" + arg0);
                            Toast.makeText(MyMessageInfoActivity.this, getString(R.string.error_data_string),
                                    Toast.LENGTH_SHORT).show();
                            dismissProgress();
                            onLoadComplete();
                            isReflesh = false;
                        }
                    }).setParams(lastParams), null);
        }

    }

    /**
     * 将消息列表结果填入列表
     *
     * @param bean 接口返回结果
     */
    private void setData(final MyMessageInfoBean bean) {
        // The body must exist and carry "000000". Any other reply only shows a toast, and pageNo
        // is not advanced.
        if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
            List<MyMessageInfo> myMessageInfos = bean.getBody().getResult().getDataList();
            total = bean.getBody().getResult().getTotal();
            LogUtil.e(TAG, "列表总数量：" + total);
            // A null dataList leaves the list unchanged but still advances pageNo and updates
            // total.
            if (myMessageInfos != null) {
                if (pageNo == 1)
                    messageInfos.clear();
                messageInfos.addAll(myMessageInfos);
            }
            pageNo++;
            messageAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(MyMessageInfoActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Besides stopping the indicators, this is the only place the empty view is shown or hidden,
     * based on the current list size.
     */
    private void onLoadComplete() {
        swipeLy.setRefreshing(false);
        swipeLy.setLoading(false);
        if (total > messageInfos.size()) {
            swipeLy.setCanLoadMore(true);
        } else {
            swipeLy.setCanLoadMore(false);
        }
        if (messageInfos.size() == 0) {
            emptyLl.setVisibility(View.VISIBLE);
        } else {
            emptyLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Only pageNo is reset. setData clears the old list when the page 1 reply arrives, so the
        // list stays visible until then. While a request is in flight pageNo is left as it is.
        if (!isReflesh) {
            pageNo = 1;
        }
        getMyMessageInfo(false);
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page only while the server reported more messages than are loaded.
        if (total > messageInfos.size()) {
            getMyMessageInfo(false);
        } else {
            onLoadComplete();
        }

    }

    /**
     * Created as an instance field, so it runs on the thread that builds the activity and uses
     * that thread's Looper.
     */
    private Handler mHadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_INFO:
                    int targetId = msg.arg1;
                    int targetType = msg.arg2;
                    upateMessage(targetId, targetType);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理消息的阅读
     */
    private void upateMessage(int targetId, int targetType) {
        // When offline, nothing is sent and no error is shown.
        if (AndroidUtils.isNetworkAvailable(MyMessageInfoActivity.this)) {
            LogUtil.e("com.velroza.kkmy", "消息列表：" + targetId + "   " + targetType);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userId", userInfoPreference.getUserID());
            params.put("targetId", targetId);
            params.put("targetType", targetType);
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/user/msgRead.do");
            executeRequest(new FastJsonRequest<MyMessageInfoBean>(Method.POST, url, MyMessageInfoBean.class,
                    new Response.Listener<MyMessageInfoBean>() {
                        @Override
                        public void onResponse(MyMessageInfoBean response) {
                            if ("000000".equals(response.getBody().getCode())) {
                                // Ordered broadcast of a fixed action with no receiver permission.
                                // It is sent only when the server confirms the read.
                                Intent intent = new Intent("com.velroza.kkmy.getminenew");
                                sendOrderedBroadcast(intent, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        // A failed read report is ignored silently.
                        @Override
                        public void onErrorResponse(VolleyError arg0) {

                        }
                    }).setParams(lastParams), "UPADATA_MSG");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Ignores taps on rows beyond the list.
        if (messageInfos.size() > position) {
            intoMsgDetail(position);
        }
    }

    /**
     * 进入消息详情
     *
     * @param position 消息在列表中的位置
     */
    private void intoMsgDetail(int position) {
        MyMessageInfo messageInfo = messageInfos.get(position);
        int msgType = messageInfo.getMsgType();
        int targetId = messageInfo.getTargetId();
        // A readStatus of 0 is treated as unread and triggers a read report.
        int readStatus = messageInfo.getReadStatus();
        String linkAddr = messageInfo.getLinkAddress();
        Intent intent = new Intent();
        // A msgType other than ORDER or ACTIVITY has no target class, so nothing is opened.
        switch (msgType) {
            case TYPE_ORDER:
                intent.setClass(MyMessageInfoActivity.this, OrderInfoActivity.class);
                intent.putExtra("orderId", targetId);
                intent.putExtra("merchantName", "");
                break;
            case TYPE_ACTIVITY:
                // An activity message without a link opens nothing. It is only marked read, and
                // the adapter is notified here because no screen will return to trigger
                // onActivityResult.
                if (TextUtils.isEmpty(linkAddr)) {
                    if (readStatus == 0) {
                        upateMessage(targetId, msgType);
                        messageInfos.get(position).setReadStatus(1);
                        messageAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                intent.setClass(MyMessageInfoActivity.this, WebViewActivity.class);
                intent.putExtra("url", linkAddr);
                intent.putExtra("activityId", targetId);
                intent.putExtra("urlType", 1);
                break;
            default:
                return;
        }
        // The read report and local status change happen after launch; the row is redrawn when the
        // screen returns and onActivityResult notifies the adapter.
        startActivityForResult(intent, REQUESTCODE_MSG);
        if (readStatus == 0) {
            upateMessage(targetId, msgType);
            messageInfos.get(position).setReadStatus(1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Redraws rows so read-status changes made before the launch become visible.
        messageAdapter.notifyDataSetChanged();
    }
}
