/*
 * Lists the logged-in user's drug prescriptions page by page, with pull-to-refresh and load-more,
 * and lets a row be deleted through a menu or an adapter callback. getEntrustList is the only
 * loader. isReflesh blocks a second request while one is in flight, pageNo advances after each
 * successful page, and the server's total decides whether more pages exist. onLoadComplete settles
 * the refresh widget, the load-more switch and the empty view after each request. A confirmed
 * delete removes the row, reloads from page 1 and makes the back action return RESULT_OK.
 */
package com.velroza.kkmy.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DrugEntrustListBean;
import com.velroza.kkmy.ui.adapter.EntrustListAdapter;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.ui.pulltoreflesh.LeftSlipListView;
import com.velroza.kkmy.ui.pulltoreflesh.RefreshLayout;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.LongClickMenuDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 药品委托页
 */
public class DrugEntrustActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener, AdapterView.OnItemLongClickListener,
        LongClickMenuDialog.OnMenuItemClick {
    private Button backBtn;
    private TextView titleTv;
    private LeftSlipListView entrustLv;
    private EmptyDataLayout emptyLl;
    private EntrustListAdapter entrustListAdapter;
    /**
     * True while a list request is in flight. It is set before sending and cleared in both
     * callbacks and when there is no network.
     */
    private boolean isReflesh = false;
    private ArrayList<DrugEntrustListBean.Body.Result.EntrustList> entrustList = new ArrayList<DrugEntrustListBean.Body.Result.EntrustList>();
    private RefreshLayout swipeLy;
    /**
     * The item count the server reports for the whole list, compared with entrustList.size() to
     * decide whether pages remain.
     */
    private int total = 0;
    private LongClickMenuDialog menuDialog;
    /**
     * Set after a confirmed delete, so toBack reports RESULT_OK.
     */
    private boolean deleteFlag = false;


    /**
     * The menu has a single entry, delete, so index 0 is the only one onItemClick(int, int) acts
     * on.
     */
    @Override
    protected void initData() {
        ArrayList<String> menuStr = new ArrayList<String>();
        menuStr.add(getString(R.string.delete_entrust_string));
        ArrayList<Integer> menuIcon = new ArrayList<Integer>();
        menuIcon.add(R.drawable.menu_delete_icon);
        menuDialog = new LongClickMenuDialog(this, menuStr, menuIcon);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.entrust_list);
        backBtn = (Button) findViewById(R.id.back_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        emptyLl = (EmptyDataLayout) findViewById(R.id.empty_ll);
        swipeLy = (RefreshLayout) findViewById(R.id.swipe_ly);
        entrustLv = (LeftSlipListView) findViewById(R.id.entrust_lv);
    }

    /**
     * The adapter receives the callback below so rows can request a delete or the menu. Only this
     * first load shows the progress dialog; refresh and load-more pass false and rely on the swipe
     * widget's indicator.
     */
    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.drug_introduction);
        backBtn.setOnClickListener(this);
        swipeLy.setListView(entrustLv);
        swipeLy.setOnRefreshListener(this);
        swipeLy.setOnLoadListener(this);
        entrustListAdapter = new EntrustListAdapter(this, entrustList,callback);
        entrustLv.setAdapter(entrustListAdapter);
        entrustLv.setOnItemClickListener(this);
        entrustLv.setOnItemLongClickListener(this);
        menuDialog.setMenuOnItemClick(this);
        getEntrustList(true);
    }

    /**
     * A pull during a running request only stops the spinner. Otherwise pageNo returns to 1, so
     * getDataSuccess clears the list before adding the first page.
     */
    @Override
    public void onRefresh() {
        if(isReflesh){
            swipeLy.setRefreshing(false);
            return;
        }
        pageNo = 1;
        getEntrustList(false);
    }

    @Override
    public void onLoadMore() {
        // Example: with total 25 and 20 rows held, it requests the page pageNo already points to.
        // With 25 of 25, it only resets the widget.
        if(total<=entrustList.size()){
            onLoadComplete();
        }else{
            getEntrustList(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("com.velroza.kkmy","onItemClick 点击事件......................");
        // Ignores a position past the end of entrustList.
        if(entrustList.size()>position){
            String drugCommonName = entrustList.get(position).getDrugCommonName();
            int prescribeId = entrustList.get(position).getPrescribeId();
            DrugEntrustDetailActivity.intoActivity(this,drugCommonName,prescribeId);
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                toBack();
                break;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.d("com.velroza.kkmy"," onItemLongClick 长按删除=============");
        return false;
    }

    /**
     * 获取药嘱列表网络请求
     */
    private void getEntrustList(boolean showProgress){
        // onLoadComplete still runs here so the refresh and load-more indicators stop.
        if(!AndroidUtils.isNetworkAvailable(this)){
            Toast.makeText(this,R.string.no_connector,Toast.LENGTH_SHORT).show();
            isReflesh = false;
            onLoadComplete();
        }else{
            // While a request is in flight, further calls are dropped without notice, so
            // overlapping pulls and scrolls do not send a second request.
            if(!isReflesh){
                if(showProgress){
                    showProgress("",getString(R.string.loading),true);
                }
                isReflesh = true;
                Map<String,Object> params = new HashMap<String, Object>();
                params.put("userId", AndroidUtils.getLoginUserID(this));
                params.put("pageNo",pageNo);
                params.put("pageSize",pageSize);
                Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(DrugEntrustActivity.this, params);
                String url = HttpUrlConstant.getPostUrl(DrugEntrustActivity.this, "/user/getMyMedicinePrescribes.do");
                LogUtil.d("com.velroza.kkmy", "params ="+params.toString());
                LogUtil.d("com.velroza.kkmy", "药嘱列表："+ HttpUrlConstant.getUrl(DrugEntrustActivity.this, "/user/getHistoryInquiry.do",params));
                FastJsonRequest<DrugEntrustListBean> fastJsonRequest = new FastJsonRequest<DrugEntrustListBean>(Request.Method.POST, url, DrugEntrustListBean.class, new Response.Listener<DrugEntrustListBean>() {
                    @Override
                    public void onResponse(DrugEntrustListBean entrustListBean) {
                        // getDataSuccess runs before onLoadComplete so the load-more switch and
                        // empty view see the updated list and total.
                        getDataSuccess(entrustListBean);
                        isReflesh = false;
                        dismissProgress();
                        onLoadComplete();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        isReflesh = false;
                        dismissProgress();
                        onLoadComplete();
                        Toast.makeText(DrugEntrustActivity.this,R.string.request_failed_string,Toast.LENGTH_SHORT).show();
                    }
                });
                fastJsonRequest.setParams(lastParams);
                executeRequest(fastJsonRequest);
            }
        }
    }
    /**
     * 获取列表返回数据
     * @param bean
     */
    private void getDataSuccess(DrugEntrustListBean bean){
        // A missing body or a code other than "000000" only shows a toast; the list, total and
        // pageNo stay unchanged, so the same page is requested again.
        if(null == bean || null == bean.getBody() || !"000000".equals(bean.getBody().getCode())){
            Toast.makeText(this,R.string.request_failed_string,Toast.LENGTH_SHORT).show();
        }else{
            ArrayList<DrugEntrustListBean.Body.Result.EntrustList> dataList = bean.getBody().getResult().getDataList();
            if(null != dataList){
                // Page 1 replaces the list and later pages append to it. Example: a refresh at
                // pageNo 1 clears the list and adds 10 rows, pageNo becomes 2, and the next
                // load-more asks for page 2.
                if(pageNo == 1){
                    entrustList.clear();
                }
                entrustList.addAll(dataList);
            }
            // total and pageNo are updated even when dataList is null.
            total = bean.getBody().getResult().getTotal();
            pageNo++;
            entrustListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载完成状态
     */
    private void onLoadComplete(){
        // Load-more stays enabled only while total exceeds the rows held, and the empty view shows
        // exactly when the list has no rows.
        swipeLy.setRefreshing(false);
        swipeLy.setLoading(false);
        if(total> entrustList.size()){
            swipeLy.setCanLoadMore(true);
        }else{
            swipeLy.setCanLoadMore(false);
        }
        if(entrustList.size()==0){
            emptyLl.setVisibility(View.VISIBLE);
        }else {
            emptyLl.setVisibility(View.GONE);
        }
    }

    /**
     * 删除药嘱
     * @param position
     */
    private void deleteEntrust(final int position){
        // The server id is read from entrustList at this position when the request is sent. The
        // position is final so the response handler can remove the same index.
        if(!AndroidUtils.isNetworkAvailable(this)){
            Toast.makeText(this, getString(R.string.no_connector), Toast.LENGTH_SHORT).show();
        }else{
            showProgress("", getString(R.string.loading), true);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("userPrescribeId",entrustList.get(position).getUserPrescribeId());
            Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
            String url = HttpUrlConstant.getPostUrl(this, "/user/deleteMyMedicinePrescribe.do");
            FastJsonRequest<BaseBean> fastJsonRequest = new FastJsonRequest<BaseBean>(Request.Method.POST, url, BaseBean.class, new Response.Listener<BaseBean>() {
                @Override
                public void onResponse(BaseBean baseBean) {
                    // deleteSuccess may start a refresh, whose own callbacks run onLoadComplete
                    // again once it finishes.
                    deleteSuccess(baseBean,position);
                    dismissProgress();
                    onLoadComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    dismissProgress();
                    onLoadComplete();
                }
            });
            fastJsonRequest.setParams(lastParams);
            executeRequest(fastJsonRequest);
        }
    }

    /**
     * 删除返回数据
     * @param bean
     */
    private void deleteSuccess(BaseBean bean,int position){
        // The list is changed only after the server confirms with "000000". The server's pages
        // then shift by one, so the list is loaded again from page 1.
        if(null != bean && null != bean.getBody() && "000000".equals(bean.getBody().getCode())) {
            deleteFlag = true;
            if (entrustList.size()>position) {
                total--;
                entrustList.remove(position);
                entrustListAdapter.notifyDataSetChanged();
            }
            onRefresh();
        }
    }

    /**
     * The caller gets RESULT_OK only after a confirmed delete; otherwise no result is set before
     * finishing.
     */
    private void toBack(){
        if(deleteFlag){
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back-key press goes through toBack so the delete result is set, and returning
        // true stops the default handling. Repeated presses fall through to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            toBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(int positon, int selectPosition) {
        switch (positon) {
            case 0:
                deleteEntrust(selectPosition);
                break;
        }
    }

    /**
     * Handed to the adapter. arg1 carries the row position: what 0 deletes that row directly, and
     * what 1 opens the long-press menu for it.
     */
    private Handler.Callback callback=new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            int position=msg.arg1;
            switch (msg.what) {
                case 0:
                    deleteEntrust(position);
                    break;
                case 1:
                    menuDialog.showMenu(position);
                default:
                    break;
            }
            return false;
        }
    };
}
