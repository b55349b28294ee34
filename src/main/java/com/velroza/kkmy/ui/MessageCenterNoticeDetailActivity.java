/*
 * Shows a paged, pull-to-refresh list of notice messages, and opens each notice's linked page when
 * tapped. After setupViews has wired the views it shows a progress dialog and calls loadMessages.
 * That call sends userId, msgType, pageNo and pageSize as a signed request to the message-center
 * list endpoint. The callback merges the reply through handleResult into the list the adapter
 * shows and then calls refreshState. Refresh and load-more share the loading flag and the pageNo
 * counter with that callback, so only the first call made while a request is pending goes out.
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
 * Description: 通知消息列表activity
 */
public class MessageCenterNoticeDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        RefreshLayout.OnLoadListener {
    
    /**
     * Bound from the shared message-center detail layout; only the title and the per-item data
     * read on tap set this screen apart.
     */
    private Button backButton;
    private TextView titleView;
    private Button visitButton;
    
    private RefreshLayout refreshLayout;
    private LeftSlipListView listView;
    /**
     * Made visible by refreshState only while the list is empty.
     */
    private LinearLayout emptyView;
    
    @Override
    protected void initViews() {
        // The layout has to be set before any findViewById call, or those lookups fail.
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
     * Shared by reference with the adapter, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private ArrayList<MsgCategory> messages;
    private MessageCategoryAdapter adapter;
    
    /**
     * Server-side total over all pages; load-more is allowed only while it exceeds the rows
     * already held.
     */
    private int totalCount = 0;
    /**
     * Sent as the msgType parameter; initData takes it from the launch extra, with the same
     * fallback of 3.
     */
    private int msgType = 3;
    
    /**
     * Opens the screen for a result with request code 100; goBack replies RESULT_OK.
     */
    public static void start(Activity activity, int msgType) {
        Intent i = new Intent(activity, MessageCenterNoticeDetailActivity.class);
        i.putExtra("msgType", msgType);
        activity.startActivityForResult(i, 100);
    }
    
    @Override
    protected void initData() {
        userSession = new UserSession(this);
        messages = new ArrayList<MsgCategory>();
        adapter = new MessageCategoryAdapter(this, messages);
        
        Intent i = getIntent();
        msgType = i.getIntExtra("msgType", 3);
    }
    
    @Override
    protected void setupViews() {
        titleView.setText(R.string.kk_notice_msg);
        backButton.setOnClickListener(this);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        
        visitButton.setOnClickListener(this);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new NoticeItemClickListener());
        
        // The dialog shown before the first load is closed by the request callback.
        showProgress(null, null, true);
        loadMessages();
    }
    
    /**
     * Every tap opens the notice's linked page; no item is filtered out and no click statistics
     * are sent.
     */
    private class NoticeItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The page code and params are read from the notice part of the tapped item and passed
            // on unchanged.
            new AdClickHandler(MessageCenterNoticeDetailActivity.this).handleClick(MessageCenterNoticeDetailActivity.this,
                messages.get(position).getNoticeMsgVo().getAdPgCode(),
                messages.get(position).getNoticeMsgVo().getAdPageParam());
        }
        
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            goBack();
            break;
        case R.id.bt_visit:
            // CLEAR_TOP with SINGLE_TOP returns to a running MainActivity and removes the screens
            // above it instead of stacking a new copy; this screen finishes without a result.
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
     * Set when a request is sent and cleared in onSuccess or onError, never in onCompleted.
     */
    private boolean loading = false;
    public void loadMessages() {
        
        // Offline, the user is told, the spinners are stopped and the flag cleared, and no request
        // is made.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            refreshState();
            loading = false;
            return;
        }
        
        // Drops the call while a request is pending, so one page is never requested twice at once.
        if (loading) {
            return;
        }
        
        loading = true;
        
        Map<String, Object> params = new HashMap<String, Object>();
        
        params.put("userId", userSession.getUserId());
        params.put("msgType", msgType);
        // pageNo is 1 after a refresh and advanced by handleResult after each page that arrives.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        
        // The request carries the signed map rather than params.
        Map<String, String> signature = ParamSigner.signParams(this, params);
        
        String action = "/messageCenter/getMessageCenterList.do";
        String url = UrlBuilder.buildUrl(this, action);
        
        RequestCallback callback = new RequestCallback(this) {
            
            @Override
            public void onSuccess(Object data) {
                handleResult((MessageCategoryDetailBean) data);
            }
            
            private void handleResult(MessageCategoryDetailBean bean) {
                // Merging first lets refreshState see the updated total and list size.
                MessageCenterNoticeDetailActivity.this.handleResult(bean);
                MessageCenterNoticeDetailActivity.this.dismissProgress();
                refreshState();
                loading = false;
            }
            
            @Override
            public void onError(String errorCode, String error) {
                Toast.makeText(MessageCenterNoticeDetailActivity.this, error, Toast.LENGTH_SHORT).show();
                MessageCenterNoticeDetailActivity.this.dismissProgress();
                refreshState();
                loading = false;
            }
            
            @Override
            public void onCompleted() {
                MessageCenterNoticeDetailActivity.this.dismissProgress();
            }
        };
        
        // the callback serves as both the response and the error listener
        HttpRequest req = new HttpRequest(1, url, MessageCategoryDetailBean.class, callback, callback);
        
        executeRequest(req.setParams(signature), null);
    }
    
    /**
     * Example: a first-page reply of 20 items with a total of 30 replaces the list and sets pageNo
     * to 2; the following load-more appends the last 10 and sets pageNo to 3.
     */
    private void handleResult(MessageCategoryDetailBean data) {
        List<MsgCategory> msgInfoVo = data.getBody().getResult().getDataList();
        totalCount = data.getBody().getResult().getTotal();
        
        // When the reply has no data list, the rows shown stay the same while pageNo still moves
        // on.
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
        // Back to the first page; the old rows are cleared only when handleResult receives that
        // page.
        pageNo = 1;
        loadMessages();
    }
    
    @Override
    public void onLoadMore() {
        // Example: a total of 30 with 20 shown loads more; with all 30 shown it only stops the
        // load-more spinner.
        if (totalCount > messages.size()) {
            loadMessages();
        } else {
            refreshState();
        }
    }
    
    /**
     * Stops both spinners, turns load-more on only while the total exceeds the rows held, and
     * shows the empty view for an empty list.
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
        // Back is routed through goBack so the caller always sees RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
}
