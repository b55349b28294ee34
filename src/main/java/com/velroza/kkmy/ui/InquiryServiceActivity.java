/*
 * Lists the user's inquiries in a pull-to-refresh list with a back button. setAttribute fills the
 * list with four locally built entries and turns off pull refresh, load more and auto load.
 * doGetMyInquiryServiceList fetches pages of pageSize rows from the server. On refresh it replaces
 * the rows, on load more it appends them, and then it sorts the result.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response.Listener;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.InquiryServiceBean;
import com.velroza.kkmy.bean.InquiryServiceBean.Body.Result.Data;
import com.velroza.kkmy.ui.adapter.InquiryServiceAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.XListView;
import com.velroza.kkmy.ui.pulltoreflesh.XListView.IXListViewListener;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class InquiryServiceActivity extends BaseActivity implements OnClickListener, IXListViewListener {
    private Button back_btn;
    /**
     * pageNo is the next page to request; it starts at 1, is reset on refresh and advances after
     * each reply.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    private XListView listview;
    private TextView title_tv;
    private ArrayList<Data> dataList;
    private InquiryServiceAdapter adapter;
    /**
     * Server-side total that onLoadMore compares with the rows held; it starts at 0.
     */
    private int total;
    /**
     * Chooses whether the next reply replaces (true) or appends to (false) the rows; set by
     * onRefresh and onLoadMore.
     */
    private boolean isRefreshing = true;

    @Override
    protected void initData() {
        dataList = new ArrayList<Data>();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.inquiry_service);
        title_tv = (TextView) findViewById(R.id.title_tv);
        back_btn = (Button) findViewById(R.id.back_btn);

        listview = (XListView) findViewById(R.id.upRefreshListView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setAttribute() {
        title_tv.setText(R.string.my_inquiry);
        back_btn.setOnClickListener(this);
        listview.setXListViewListener(this);
        // With all three off, the list keeps only the entries added below.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setAutoLoadEnable(false);

        // 本地示例数据
        Data d = new Data();
        // Each entry gets the current time, so they all share nearly the same publish time.
        d.setPublishTime(String.valueOf(System.currentTimeMillis()));
        String serviceText = "[{type:1,content:\"脸上长了好多红点点，都两三天了，还没有消下去，是怎么回事呢？\"},{type:2,content:\"http:\"}]";
        d.setServiceText(serviceText);
        d.setStatus("y");
        dataList.add(d);

        d = new Data();
        d.setPublishTime(String.valueOf(System.currentTimeMillis()));
        serviceText = "[{type:1,content:\"脸上长了好多红点点，都两三天了，还没有消下去，是怎么回事呢？\"}]";
        d.setServiceText(serviceText);
        d.setStatus("n");
        dataList.add(d);

        d = new Data();
        d.setPublishTime(String.valueOf(System.currentTimeMillis()));
        // The third entry reuses the second entry's text and adds a voice length and a voice
        // address.
        d.setServiceVoiceTime("5");
        d.setServiceVoice("http://www.baidu.com");
        d.setServiceText(serviceText);
        d.setStatus("n");
        dataList.add(d);

        d = new Data();
        d.setPublishTime(String.valueOf(System.currentTimeMillis()));
        serviceText = "[{type:1,content:\"我好像感冒了，很不舒服，该怎么办啊\"}]";
        d.setServiceText(serviceText);
        d.setStatus("n");
        dataList.add(d);

        // The adapter is bound to dataList itself, so later changes show after
        // notifyDataSetChanged.
        adapter = new InquiryServiceAdapter(this, dataList);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    // 获取我的询问列表
    private void doGetMyInquiryServiceList() {
        // Sends the user id, page number and page size as strings.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AndroidUtils.getLoginUserID(this));
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        FastJsonRequest fjRequest = new FastJsonRequest(Method.POST, HttpUrlConstant.getUrl(this,
                "/user/getInquiryListbyUser.do", params), InquiryServiceBean.class,
                new Listener<InquiryServiceBean>() {
                    @Override
                    public void onResponse(InquiryServiceBean bean) {
                        // On refresh the old rows go first; pageNo moves on only after a reply, so
                        // a failed request asks for the same page next time.
                        if (isRefreshing)
                            dataList.clear();
                        pageNo++;
                        dataList.addAll(bean.getBody().getResult().getDataList());
                        // Rows are reordered by Data's own ordering after every merge, so appended
                        // pages can mix with earlier rows.
                        Collections.sort(dataList);
                        adapter.notifyDataSetChanged();
                    }
                }, getErrorListener());
        executeRequest(fjRequest, "inquiry_service");
    }

    @Override
    public void onRefresh() {
        isRefreshing = true;
        pageNo = 1;
        doGetMyInquiryServiceList();
    }

    @Override
    public void onLoadMore() {
        // Requests another page only while total exceeds the rows held; e.g. total 45 with 40 rows
        // held after two pages asks for page 3 of 20 rows.
        if (total > dataList.size()) {
            isRefreshing = false;
            doGetMyInquiryServiceList();
        }
    }
}
