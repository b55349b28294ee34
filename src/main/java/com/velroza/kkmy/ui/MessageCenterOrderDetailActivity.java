/*
 * Shows a paged, pull-to-refresh list of order messages; a tap opens the page linked to that order
 * message. setupViews wires the layout, shows a progress dialog and starts the first load.
 * loadMessages signs userId, msgType, pageNo and pageSize and posts them to the message-center
 * list endpoint. A success goes through handleResult, which fills the list behind the adapter, and
 * then through refreshState, which updates the spinners and the empty view. The loading flag keeps
 * a second request from starting while one is pending, and pageNo advances after each successful
 * reply.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callevik.lee.androidcommon.http.request.HttpRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MessageCategoryDetailBean;
import com.velroza.kkmy.bean.MessageCategoryDetailBean.MsgCategory;
import com.velroza.kkmy.data.UserSession;
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.utils.AdClickHandler;
import com.velroza.kkmy.utils.NetworkUtils;
import com.velroza.kkmy.utils.ParamSigner;
import com.velroza.kkmy.utils.UrlBuilder;
import com.velroza.kkmy.ui.adapter.MessageCategoryAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Description: 订单消息
 */
public class MessageCenterOrderDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RefreshLayout.OnLoadListener {
    
    /**
     * Views are bound from the same detail layout used by the other message-center screens; the
     * title and the order data read on tap are what differ.
     */
    private Button backButton;
    private TextView titleView;
    private Button visitButton;
    
    private RefreshLayout refreshLayout;
    private LeftSlipListView listView;
    /**
     * Visible only while the list holds no rows, as set by refreshState.
     */
    private LinearLayout emptyView;
    
    @Override
    protected void initViews() {
        // The layout must be in place before the findViewById calls, or none of the views are
        // found.
        setContentView(R.layout.message_center_detail);
        backButton = (Button) findViewById(R.id.back_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_ly);
        listView = (LeftSlipListView) findViewById(R.id.lv_messageinfo);

        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        visitButton = (Button) findViewById(R.id.bt_visit);
    }
    
    private UserSession userSession;
    /**
     * The adapter holds this same list, so it is changed in place and the adapter is notified
     * after each change.
     */
    private ArrayList<MsgCategory> messages;
    private MessageCategoryAdapter adapter;
    
    /**
     * Total reported by the server; while it is larger than the number of rows held, more pages
     * can be loaded.
     */
    private int totalCount = 0;
    /**
     * Request parameter msgType; initData replaces it from the launch extra, whose fallback is
     * also 1.
     */
    private int msgType = 1;
    
    /**
     * Starts this screen for a result with request code 100; goBack answers with RESULT_OK.
     */
    public static void start(Activity activity, int msgType) {
        Intent i = new Intent(activity, MessageCenterOrderDetailActivity.class);
        i.putExtra("msgType", msgType);
        activity.startActivityForResult(i, 100);
    }
    
    @Override
    protected void initData() {
        userSession = new UserSession(this);
        messages = new ArrayList<MsgCategory>();
        adapter = new MessageCategoryAdapter(this, messages);
        
        Intent i = getIntent();

        msgType = i.getIntExtra("msgType", 1);
    }
    
    @Override
    protected void setupViews() {
        titleView.setText(R.string.kk_order_msg);
        backButton.setOnClickListener(this);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        visitButton.setOnClickListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new OrderItemClickListener());
        
        // The dialog opened before the first load is closed by the request callback.
        showProgress(null, null, true);
        loadMessages();
    }
    
    /**
     * Any tapped row opens the page linked in its order data; nothing is filtered and no click is
     * recorded.
     */
    private class OrderItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Page code and params come from the tapped item's order part and go to the handler as
            // they are.
            new AdClickHandler(MessageCenterOrderDetailActivity.this).handleClick(MessageCenterOrderDetailActivity.this, messages.get(position).getOrderMsgVo().getAdPgCode(), messages.get(position).getOrderMsgVo().getAdPageParam());
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            goBack();
            break;
        case R.id.bt_visit:
            // CLEAR_TOP with SINGLE_TOP brings back a running MainActivity and removes everything
            // above it, then this screen finishes without a result.
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Set once a request is sent; only onSuccess and onError clear it.
     */
    private boolean loading = false;
    public void loadMessages() {
        
        // Without a network, the user is told, the spinners stop and the flag is cleared; nothing
        // is sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            refreshState();
            loading = false;
            return;
        }
        
        // While a request is pending, further calls are dropped so a page is not requested twice.
        if (loading) {
            return;
        }
        
        loading = true;
        
        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("userId", userSession.getUserId());
        params.put("msgType", msgType);
        // pageNo is 1 after a refresh and is advanced by handleResult for each page received.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        
        // The signed map is what is attached to the request, not params.
        Map<String, String> signature = ParamSigner.signParams(this, params);
        
        String action = "/messageCenter/getMessageCenterList.do";
        String url = UrlBuilder.buildUrl(this, action);
        
        RequestCallback callback = new RequestCallback(this) {
                
                @Override
                public void onSuccess(Object data) {
                    handleResult((MessageCategoryDetailBean) data);
                }
                
                private void handleResult(MessageCategoryDetailBean bean) {
                    // The reply is merged before refreshState so the new total and list size
                    // decide the load-more state.
                    MessageCenterOrderDetailActivity.this.handleResult(bean);
                    MessageCenterOrderDetailActivity.this.dismissProgress();
                    refreshState();
                    loading = false;
                }
                
                @Override
                public void onError(String errorCode, String message) {
                    Toast.makeText(MessageCenterOrderDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    MessageCenterOrderDetailActivity.this.dismissProgress();
                    refreshState();
                    loading = false;
                }

                @Override
                public void onCompleted() {
                    MessageCenterOrderDetailActivity.this.dismissProgress();
                }
            };
            
            // the callback serves as both the response and the error listener
            HttpRequest req = new HttpRequest(1, url, MessageCategoryDetailBean.class, callback, callback);
            
            executeRequest(req.setParams(signature), null);
    }

    /**
     * Example: a first-page reply of 10 items with a total of 10 replaces the list and sets pageNo
     * to 2; refreshState then sees 10 of 10 and turns load-more off.
     */
    private void handleResult(MessageCategoryDetailBean data) {
        List<MsgCategory> msgInfoVo = data.getBody().getResult().getDataList();
        totalCount = data.getBody().getResult().getTotal();
        
        // With no data list in the reply, the rows stay as they are but pageNo still advances.
        if (msgInfoVo != null) {
            if (pageNo == 1) {
                messages.clear();
            }
            messages.addAll(msgInfoVo);
        } 
        pageNo++;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // The page counter restarts at 1; the old rows are cleared by handleResult only when that
        // page arrives.
        pageNo = 1;
        loadMessages();
    }
    
    @Override
    public void onLoadMore() {
        // Example: a total of 12 with 10 rows held requests the next page; with 12 held it only
        // resets the spinners.
        if (totalCount > messages.size()) {
            loadMessages();
        } else {
            refreshState();
        }
    }
    
    /**
     * Runs after every load outcome: it stops both spinners, enables load-more only while rows are
     * missing, and shows the empty view when there are no rows.
     */
    private void refreshState() {
        refreshLayout.setRefreshing(false);
        refreshLayout.setLoading(false);
        if (totalCount > messages.size()) {
            refreshLayout.setCanLoadMore(true);
        } else {
            refreshLayout.setCanLoadMore(false);
        }
        if (messages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
    
    protected void goBack() {
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is sent through goBack so the caller gets RESULT_OK rather than the result
        // of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
