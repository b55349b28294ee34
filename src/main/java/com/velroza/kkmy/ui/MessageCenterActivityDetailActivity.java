/*
 * Shows a paged, pull-to-refresh list of activity messages from the message-center list endpoint,
 * and opens the linked page when an item is tapped. setupViews wires the refresh layout, list and
 * buttons, then shows a progress dialog and asks for the first page through loadMessages.
 * loadMessages signs userId, msgType, pageNo and pageSize and sends them. On success, handleResult
 * merges the reply into the messages list that the adapter displays, and refreshState then resets
 * the spinners and the empty view. The loading flag and pageNo are shared by refresh, load-more
 * and the callback, so a call made while a request is pending is dropped and each success moves on
 * one page.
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
import com.velroza.kkmy.utils.MessageStatistics;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh, load-more and click listener; the views come from initViews and the
 * list and adapter from initData, so setupViews only works after both have run.
 */
public class MessageCenterActivityDetailActivity extends BaseActivity 
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshLayout.OnLoadListener {

    private Button backButton;
    private TextView titleView;
    private Button visitButton; // 去逛逛按钮
    
    private RefreshLayout refreshLayout;
    private LeftSlipListView listView;
    /**
     * Made visible by refreshState only while messages is empty.
     */
    private LinearLayout emptyView;

    @Override
    protected void initViews() {
        // The layout must be set before the findViewById calls below, or they find nothing.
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
     * The same list instance the adapter was given; handleResult changes it in place, so the
     * adapter has to be notified after every change instead of being handed a new list.
     */
    private ArrayList<MsgCategory> messages;
    private MessageCategoryAdapter adapter;
    
    /**
     * Total reported by the server across all pages, compared with messages.size() to decide
     * whether more pages exist; at 0 before the first reply, load-more stays off.
     */
    private int totalCount = 0;
    /**
     * Sent as the msgType request parameter; initData replaces it with the launch extra, which
     * also falls back to 2.
     */
    private int msgType = 2;

    /**
     * Opens the screen with request code 100; leaving through goBack answers that request with
     * RESULT_OK.
     */
    public static void start(Activity activity, int msgType) {
        Intent i = new Intent(activity, MessageCenterActivityDetailActivity.class);
        i.putExtra("msgType", msgType);
        activity.startActivityForResult(i, 100);
    }
    
    @Override
    protected void initData() {
        userSession = new UserSession(this);
        messages = new ArrayList<MsgCategory>();
        // The adapter wraps the messages list itself, which is why handleResult mutates it rather
        // than replacing it.
        adapter = new MessageCategoryAdapter(this, messages);
        
        Intent i = getIntent();
        msgType = i.getIntExtra("msgType", 2);
    }

    @Override
    protected void setupViews() {
        titleView.setText(R.string.kk_activity_title);
        backButton.setOnClickListener(this);
        refreshLayout.setListView(listView);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        
        visitButton.setOnClickListener(this);
        
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DetailItemClickListener());
        
        // The progress dialog opened here is closed by the request callback, or at once by the
        // offline branch of loadMessages.
        showProgress(null, null, true);
        loadMessages();
    }
    
    private class DetailItemClickListener implements AdapterView.OnItemClickListener {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only items whose activity state is 0 react to a tap; for any other state the click
            // does nothing, not even the statistics call.
            if (messages.get(position).getActivityMsgVo().getActivityState() == 0) { // 跳转
                String params = messages.get(position).getActivityMsgVo().getAdPageParam();
                // A non-empty param string is parsed as a JSON object and gains a urlType key of 1
                // before being passed on; if parsing fails, the original string is used unchanged.
                if (params != null && params.length() != 0) {
                    try {
                        JSONObject obj = new JSONObject(params);
                        obj.put("urlType", 1);
                        params = obj.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The handler gets the item's page code plus the possibly rewritten params.
                new AdClickHandler(MessageCenterActivityDetailActivity.this).handleClick(
                    MessageCenterActivityDetailActivity.this, messages.get(position).getActivityMsgVo().getAdPgCode(),
                    params);
                // The click is recorded after navigation starts, using this message's own id and
                // activity id; the remaining arguments are passed as fixed values.
                MsgCategory msgCategory = messages.get(position);
                int userMessageId = msgCategory.getUserMerssageId();
                int activityId = msgCategory.getActivityId();
                // 统计消息点击
                MessageStatistics.recordClick(MessageCenterActivityDetailActivity.this, activityId, 0, 0, userMessageId, 3);
            }
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            goBack();
            break;
        case R.id.bt_visit:
            // CLEAR_TOP drops any activities above an existing MainActivity and SINGLE_TOP reuses
            // that instance instead of making a new one; this screen then finishes without setting
            // a result.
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
     * True from the moment a request is sent until onSuccess or onError clears it.
     */
    private boolean loading = false;
    public void loadMessages() {
        
        // When offline, no request is sent: the user is told, the dialog and spinners are closed,
        // and the flag is cleared so a later pull can try again.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            dismissProgress();
            refreshState();
            loading = false;
            return;
        }
        
        // A pull or scroll that arrives while a request is pending is ignored, so pages are not
        // fetched twice.
        if (loading) {
            return;
        }
        
        loading = true;
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userSession.getUserId());
        params.put("msgType", msgType);
        // pageNo is 1 after a refresh and is moved on by handleResult after each successful page.
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        
        // The signed map, not params, is what is attached to the request.
        Map<String, String> signature = ParamSigner.signParams(this, params);
        
        String action = "/messageCenter/getMessageCenterList.do";
        String url = UrlBuilder.buildUrl(this, action);
        
        RequestCallback callback = new RequestCallback(this) {

                @Override
                public void onSuccess(Object data) {
                    handleResult((MessageCategoryDetailBean) data);
                }
                
                private void handleResult(MessageCategoryDetailBean bean) {
                    // The reply is merged first so that refreshState sees the new totalCount and
                    // list size.
                    MessageCenterActivityDetailActivity.this.handleResult(bean);
                    MessageCenterActivityDetailActivity.this.dismissProgress();
                    refreshState();
                    loading = false;
                }
                
                @Override
                public void onError(String errorCode, String message) {
                    Toast.makeText(MessageCenterActivityDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                    MessageCenterActivityDetailActivity.this.dismissProgress();
                    refreshState();
                    loading = false;
                }

                @Override
                public void onCompleted() {
                    MessageCenterActivityDetailActivity.this.dismissProgress();
                }
            };
        
        // the callback serves as both the response and the error listener
        HttpRequest req = new HttpRequest(1, url, MessageCategoryDetailBean.class, callback, callback);
        
        executeRequest(req.setParams(signature), null);
        
    }
    
    /**
     * Example: after a refresh, pageNo is 1; a reply with 20 items and a total of 45 clears the
     * list, adds the 20 and sets pageNo to 2; the next load-more appends page 2 for 40 items and
     * pageNo 3.
     */
    private void handleResult(MessageCategoryDetailBean data) {
        List<MsgCategory> msgInfoVo = data.getBody().getResult().getDataList();
        totalCount = data.getBody().getResult().getTotal();
        
        // A null data list leaves the current rows in place, but pageNo still moves on by one.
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
        // Resetting the page makes handleResult clear the list only once the reply arrives, so the
        // old rows stay visible until then.
        pageNo = 1;
        loadMessages();
    }
    
    @Override
    public void onLoadMore() {
        // Example: with a total of 45 and 40 loaded, another page is requested; with all 45
        // loaded, only the load-more spinner is stopped.
        if (totalCount > messages.size()) {
            loadMessages();
        } else {
            refreshState();
        }
    }

    /**
     * Called after every outcome of a load, so both spinners always stop and the empty view tracks
     * the list.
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
        // The caller's request from start always receives RESULT_OK on this path.
        setResult(RESULT_OK);
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key goes through goBack so the caller gets RESULT_OK instead of the
        // default result of a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
