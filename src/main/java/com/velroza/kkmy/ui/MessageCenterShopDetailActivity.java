/*
 * Shows a paged list of messages of one type from the message-center list endpoint, with
 * pull-to-refresh and load-more. initData reads msgType from the intent, initListeners wires the
 * refresh layout and adapter and then starts the first load, and loadData sends a signed request
 * whose success path feeds handleResult, which appends page rows into dataList and notifies the
 * adapter. The fields loading, pageNo, totalCount and dataList are shared by loadData, onRefresh,
 * onLoadMore and refreshViewState. refreshViewState uses them to decide whether another page may
 * be requested and whether the empty view shows. Leaving by the back button or back key sets
 * RESULT_OK.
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
import com.velroza.kkmy.net.RequestCallback;
import com.velroza.kkmy.data.UserSession;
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
 * 消息中心之药店消息界面
 * 
 * 
 */
public class MessageCenterShopDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, RefreshLayout.OnLoadListener {

    private Button backBtn;
    private TextView titleTv;
    private RefreshLayout refreshLayout;
    private LeftSlipListView listView;
    private LinearLayout emptyLayout;
    private Button visitBtn;

    /**
     * Supplies the userId sent with every list request.
     */
    private UserSession shopMsgManager;

    private MessageCategoryAdapter adapter;
    /**
     * Rows from all pages loaded so far; replaced when page 1 arrives and appended to for later
     * pages.
     */
    private ArrayList<MessageCategoryDetailBean.MsgCategory> dataList;

    /**
     * Total row count reported by the server, compared with dataList.size() to decide whether more
     * pages exist; for example, total 25 with 20 rows loaded still allows load-more.
     */
    private int totalCount = 0;

    private int msgType = 4; // 消息类型，默认为4
    /**
     * Guards against overlapping requests; set in loadData and cleared in every callback path that
     * finishes a request.
     */
    private boolean loading = false; // 标识是否正在加载数据

    /**
     * Opens with request code 100, and goBack always answers with RESULT_OK.
     */
    public static void start(Activity activity, int msgType) {
        Intent intent = new Intent(activity, MessageCenterShopDetailActivity.class);
        intent.putExtra("msgType", msgType);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.message_center_detail);

        this.backBtn = (Button) findViewById(R.id.back_btn);
        this.titleTv = (TextView) findViewById(R.id.title_tv);

        this.refreshLayout = (RefreshLayout) findViewById(R.id.swipe_ly);
        this.listView = (LeftSlipListView) findViewById(R.id.lv_messageinfo);
        this.emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        this.visitBtn = (Button) findViewById(R.id.bt_visit);

    }

    @Override
    protected void initData() {
        shopMsgManager = new UserSession(this);

        this.dataList = new ArrayList<MessageCategoryDetailBean.MsgCategory>();
        this.adapter = new MessageCategoryAdapter(this, dataList);

        // Falls back to type 4 when the caller passed no msgType extra.
        msgType = getIntent().getIntExtra("msgType", 4);
    }

    @Override
    protected void initListeners() {
        this.titleTv.setText(R.string.kk_drugshop_msg);
        this.backBtn.setOnClickListener(this);
        // The refresh layout is given the list before its listeners, so that its load-more
        // handling has a list to work with.
        this.refreshLayout.setListView(listView);
        this.refreshLayout.setOnRefreshListener(this);
        this.refreshLayout.setOnLoadListener(this);
        this.visitBtn.setOnClickListener(this);

        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new ItemClickListener());

        // 加载数据
        showProgress(null, null, true);
        // The progress shown just above is dismissed by the request callbacks, or stays until a
        // later load finishes if there is no network.
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                goBack();
                break;

            case R.id.bt_visit:
                // 去逛逛
                Intent newIntent = new Intent(this, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front,
                // finishing the activities above it, instead of stacking a new instance.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                newIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(newIntent);
                finish();
                break;
        }
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // With no network the request is skipped, but refreshViewState still stops any spinning
        // indicator and the loading flag is released.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, R.string.no_connector, Toast.LENGTH_LONG).show();
            refreshViewState();
            loading = false;
            return;
        }
        // Drops a second call while a request is in flight, for example a pull-to-refresh during a
        // pending load-more.
        if (loading) {
            return;
        }
        loading = true;

        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userId", shopMsgManager.getUserId());
        param.put("msgType", msgType);
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        // The raw parameters go through ParamSigner.buildParams to become the string map the
        // request is sent with.
        Map<String, String> params = ParamSigner.buildParams(this, param);
        String url = UrlBuilder.buildUrl(this, "/messageCenter/getMessageCenterList.do");

        RequestCallback callback;
        HttpRequest request = new HttpRequest(1, url,
                MessageCategoryDetailBean.class, callback = new RequestCallback(this) {
                    @Override
                    public void onSuccess(Object object) {
                        handleResponse((MessageCategoryDetailBean) object);
                    }

                    public void handleResponse(MessageCategoryDetailBean response) {
                        handleResult(response);

                        // The success path clears the progress dialog, resets the refresh and
                        // load-more indicators, and releases the guard so the next page can be
                        // requested.
                        dismissProgress();
                        refreshViewState();
                        loading = false;
                    }

                    @Override
                    public void onError(String errorType, String errorMessage) {
                        // On error, pageNo and dataList are left untouched, so the next refresh or
                        // load-more asks for the same page again.
                        Toast.makeText(MessageCenterShopDetailActivity.this, errorMessage,
                                Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        refreshViewState();
                        loading = false;
                    }

                    @Override
                    public void onCompleted() {
                        // The progress dialog is also dismissed here on completion.
                        dismissProgress();
                    }
                }, callback);
        executeRequest(request.setParams(params), null);
    }

    /**
     * 处理请求结果
     * 
     * @param response
     */
    private void handleResult(MessageCategoryDetailBean response) {
        // Reads the page rows and the total from body.result of the response.
        List<MessageCategoryDetailBean.MsgCategory> tempList = response.getBody().getResult().getDataList();
        totalCount = response.getBody().getResult().getTotal();
        if (tempList != null) {
            // Page 1 replaces the current rows, as after a pull-to-refresh, and later pages are
            // appended.
            if (pageNo == 1)
                this.dataList.clear();
            this.dataList.addAll(tempList);
        }
        // The page number advances even when the page had no rows; after a refresh resets it to 1,
        // a successful load leaves it at 2, so the next load-more fetches page 2.
        pageNo++;
        this.adapter.notifyDataSetChanged();

    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Resets to the first page so that handleResult clears the old rows instead of appending.
        pageNo = 1;
        loadData();
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {

        // Only asks the server while rows remain; for example, with total 25 and 25 rows loaded it
        // just resets the footer.
        if (totalCount > this.dataList.size()) {
            loadData();
        } else {
            refreshViewState();
        }
    }

    /**
     * 刷新开关按钮,显示是否可以点击下一页
     */
    private void refreshViewState() {
        // Both indicators are cleared whichever gesture started the load.
        this.refreshLayout.setRefreshing(false);
        this.refreshLayout.setLoading(false);
        if (totalCount > this.dataList.size()) {
            this.refreshLayout.setCanLoadMore(true);
        } else {
            this.refreshLayout.setCanLoadMore(false);
        }
        // The empty view also appears when the very first load fails or there is no network.
        if (this.dataList.size() == 0) {
            this.emptyLayout.setVisibility(View.VISIBLE);
        } else {
            this.emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 返回按钮处理
     */
    protected void goBack() {
        // Always reports RESULT_OK, whether or not anything changed here.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The hardware back key goes through goBack so the result is set the same way as with the
        // on-screen back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the target of the tapped row using the adPgCode and adPageParam of that row's
            // merchant message.
            new AdClickHandler(MessageCenterShopDetailActivity.this).open(
                    MessageCenterShopDetailActivity.this,
                    dataList.get(position).getMerchantMsgVo().getAdPgCode(), dataList.get(position)
                            .getMerchantMsgVo().getAdPageParam());

        }

    }

}
