/*
 * Shows the user's joined circles and a list of recommended circles on one screen, loads both from
 * the server, and lets a logged-in user join a recommended circle. Each request has a listener
 * that turns its parsed response or error into a Message for mHandler, so every view change
 * happens in handleMessage. userGroupData and recommendGroupData are the lists the adapters were
 * built on; they are cleared and refilled in place, then the adapters are notified. Login state
 * decides whether the login prompt or the user's list is shown. Loading starts in setAttribute and
 * is triggered again by a registered RefreshReceiver, by pulling down the header, and by a
 * successful return from the login screen.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.RefreshReceiver;
import com.velroza.kkmy.adapter.MyCircleAdapter;
import com.velroza.kkmy.adapter.RecommondCircleAdapter;
import com.velroza.kkmy.bean.GetRecommendGroupsBean;
import com.velroza.kkmy.bean.GetUserGroupsBean;
import com.velroza.kkmy.bean.JoinCircleBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.conn.RefreshListener;
import com.velroza.kkmy.database.CircleManager;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetRecommendGroupsTask;
import com.velroza.kkmy.task.GetUserGroupsTask;
import com.velroza.kkmy.task.JoinCircleTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.PullToRefreshView;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;
import java.util.Date;

public class CircleActivity extends BaseActivityGroup implements RefreshListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
    /**
     * Used both when the login text is tapped and when a logged-out user tries to join; only this
     * code triggers a reload in the two result handlers.
     */
    private static final int LOGIN_REQUESTCODE=0;
    /**
     * Message codes for mHandler come in success and failure pairs; failure messages always carry
     * a String in obj, which handleMessage casts for the Toast, and success messages carry the
     * parsed bean.
     */
    private static final int MSG_GET_RECOMMEND_GROUPS_SUCCESS=1;
    private static final int MSG_GET_RECOMMEND_GROUPS_FAILED=2;
    private static final int MSG_GET_USER_GROUPS_SUCCESS=3;
    private static final int MSG_GET_USER_GROUPS_FAILED=4;
    private static final int MSG_JOIN_CIRCLE_SUCCESS=5;
    private static final int MSG_JOIN_CIRCLE_FAILED=6;
    private TextView titleTv;
    private Button backBt;
    private UpRefreshListView myCircleList,recommendCircleList;
    private MyCircleAdapter mcAdapter;
    private RecommondCircleAdapter rcAdapter;
    private LinearLayout loginLl,noHasMycircleLl,recommendCircleLl;
    private TextView loginTv,noHasMycircleTv;
    private View promptlyProcess,recommenndProcess;
    private Button addCircleBt;
    /**
     * Shared with rcAdapter, so it is never replaced, only cleared and refilled.
     */
    private ArrayList<GetRecommendGroupsBean.Body.Result.DataList> recommendGroupData=new ArrayList<GetRecommendGroupsBean.Body.Result.DataList>();
    /**
     * Handed to both adapters, which is why each refill is followed by notifyDataSetChanged on
     * both.
     */
    private ArrayList<GetUserGroupsBean.Body.Result.DataList> userGroupData=new ArrayList<GetUserGroupsBean.Body.Result.DataList>();
    private KkmyPreferences.Kkmy_Perferences sp;
    private PullToRefreshView mPullToRefreshView;
    /**
     * Registered in setAttribute and unregistered in onDestroy.
     */
    private RefreshReceiver receiver;

    /**
     * Handles the join request; it only posts messages, leaving the Toast and list reload to
     * handleMessage.
     */
    private KkmyRequestListener<JoinCircleBean> reqJoinCircleListener = new KkmyRequestListener<JoinCircleBean>() {
        @Override
        public void onError(MyException e) {
            // A missing exception gets the generic join_failed text.
            if (e == null) {
                mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, getString(R.string.join_failed)).sendToTarget();
            } else {
                // Codes 1 to 4 show the exception's own error text; any other code falls back to
                // the generic text.
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, getString(R.string.join_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(JoinCircleBean data) {
            try {
                // The body code is turned into text and must equal "000000" exactly; any other
                // code sends the server's message as the failure text.
                if ("000000".equals(String.valueOf(data.getBody().getCode()))) {//成功
                    mHandler.obtainMessage(MSG_JOIN_CIRCLE_SUCCESS, data).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, data.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, getString(R.string.join_failed)).sendToTarget();
            }

        }
    };

    /**
     * Handles the request for the user's own circles, with the same error mapping as the join
     * listener.
     */
    private KkmyRequestListener<GetUserGroupsBean> reqGetUserGroupListener = new KkmyRequestListener<GetUserGroupsBean>() {
        @Override
        public void onError(MyException e) {
            if (e == null) {
                mHandler.obtainMessage(MSG_GET_USER_GROUPS_FAILED, getString(R.string.load_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_GET_USER_GROUPS_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_GET_USER_GROUPS_FAILED, getString(R.string.load_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(GetUserGroupsBean data) {
            try {
                if ("000000".equals(String.valueOf(data.getBody().getCode()))) {//成功
                    // The list is stored locally before the success message is posted; if the
                    // insert throws, the catch reports a load failure and no success message is
                    // sent.
                    CircleManager.getInstance(CircleActivity.this).insert(data.getBody().getResult().getDataList());//保存圈子到本地
                    mHandler.obtainMessage(MSG_GET_USER_GROUPS_SUCCESS, data).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_USER_GROUPS_FAILED, data.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_GET_USER_GROUPS_FAILED, getString(R.string.load_failed)).sendToTarget();
            }
        }
    };

    /**
     * Handles the recommended-circles request; unlike the user list, the result is not stored
     * locally.
     */
    private KkmyRequestListener<GetRecommendGroupsBean> reqGetRecommendGroupListener = new KkmyRequestListener<GetRecommendGroupsBean>() {
        @Override
        public void onError(MyException e) {
            if (e == null) {
                mHandler.obtainMessage(MSG_GET_RECOMMEND_GROUPS_FAILED, getString(R.string.load_failed)).sendToTarget();
            } else {
                switch (e.getExceptionCode()) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        mHandler.obtainMessage(MSG_GET_RECOMMEND_GROUPS_FAILED, e.getErrorString()).sendToTarget();
                        break;
                    default:
                        mHandler.obtainMessage(MSG_GET_RECOMMEND_GROUPS_FAILED, getString(R.string.load_failed)).sendToTarget();
                        break;
                }
            }
        }

        @Override
        public void OnStart() {

        }

        @Override
        public void OnPaserComplete(GetRecommendGroupsBean data) {
            try {
                if ("000000".equals(String.valueOf(data.getBody().getCode()))) {//成功
                    mHandler.obtainMessage(MSG_GET_RECOMMEND_GROUPS_SUCCESS, data).sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_GET_RECOMMEND_GROUPS_FAILED, data.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                mHandler.obtainMessage(MSG_GET_RECOMMEND_GROUPS_FAILED, getString(R.string.load_failed)).sendToTarget();
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that builds the activity.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg!=null){
                //根据消息类型,决定执行成功的界面还是失败的
                Object data=msg.obj;
                switch (msg.what){
                    // After a successful join both lists are requested again, so the screen
                    // reflects the new membership once those replies arrive.
                    case MSG_JOIN_CIRCLE_SUCCESS:
                        Toast.makeText(CircleActivity.this,R.string.join_success,Toast.LENGTH_SHORT).show();
                        doGetUserGroups();
                        doGetRecommendGroups();
                        // Every branch ends the footer refresh indicator so it never stays
                        // spinning.
                        mPullToRefreshView.onFooterRefreshComplete();
                        break;
                    case MSG_JOIN_CIRCLE_FAILED:
                        Toast.makeText(CircleActivity.this, (String) data,Toast.LENGTH_SHORT).show();
                        mPullToRefreshView.onFooterRefreshComplete();
                        break;
                    case MSG_GET_USER_GROUPS_SUCCESS:
                        //我的圈子列表
                        GetUserGroupsBean gugBean= (GetUserGroupsBean) data;
                        GetUserGroupsBean.Body.Result urlt= gugBean.getBody().getResult();
                        // Cleared before the null check, so a null result leaves the list empty.
                        userGroupData.clear();
                        if(urlt!=null){
                            userGroupData.addAll(urlt.getDataList());
                            // Picks the panel from the row count: 0 rows shows the no-circle
                            // panel, 3 rows shows the list.
                            if(urlt.getDataList().size()==0){//未添加圈子
                                loginLl.setVisibility(View.GONE);
                                myCircleList.setVisibility(View.GONE);
                                noHasMycircleLl.setVisibility(View.VISIBLE);
                            }else{//已有圈子
                                loginLl.setVisibility(View.GONE);
                                myCircleList.setVisibility(View.VISIBLE);
                                noHasMycircleLl.setVisibility(View.GONE);
                            }
                        }else{
                            loginLl.setVisibility(View.GONE);
                            myCircleList.setVisibility(View.GONE);
                            noHasMycircleLl.setVisibility(View.VISIBLE);
                        }
                        mcAdapter.notifyDataSetChanged();
                        rcAdapter.notifyDataSetChanged();
                        promptlyProcess.setVisibility(View.GONE);
                        // Runs after notifyDataSetChanged so it measures the refilled adapter.
                        AndroidUtils.setListViewHeightBasedOnChildren(myCircleList);
                        mPullToRefreshView.onFooterRefreshComplete();
                        break;
                    // On failure the previous userGroupData is kept, but the list is hidden and
                    // the no-circle panel shown.
                    case MSG_GET_USER_GROUPS_FAILED:
                        Toast.makeText(CircleActivity.this, (String) data, Toast.LENGTH_SHORT).show();
                        promptlyProcess.setVisibility(View.GONE);
                        loginLl.setVisibility(View.GONE);
                        myCircleList.setVisibility(View.GONE);
                        noHasMycircleLl.setVisibility(View.VISIBLE);
                        mPullToRefreshView.onFooterRefreshComplete();
                        break;
                    case MSG_GET_RECOMMEND_GROUPS_SUCCESS:
                        //推荐圈子列表
                        GetRecommendGroupsBean grgBean = (GetRecommendGroupsBean) data;
                        GetRecommendGroupsBean.Body.Result urt= grgBean.getBody().getResult();
                        // A null result empties the list, which then hides the section below.
                        recommendGroupData.clear();
                        if(urt!=null)
                            recommendGroupData.addAll(urt.getDataList());
                        mcAdapter.notifyDataSetChanged();
                        rcAdapter.notifyDataSetChanged();
                        promptlyProcess.setVisibility(View.GONE);
                        recommenndProcess.setVisibility(View.GONE);
                        // The recommend section is hidden when no rows are returned, e.g. 0 rows
                        // hides it, 5 rows shows it.
                        if(recommendGroupData.size()==0){
                            recommendCircleLl.setVisibility(View.GONE);
                        }else{
                            recommendCircleLl.setVisibility(View.VISIBLE);
                        }
                        AndroidUtils.setListViewHeightBasedOnChildren(recommendCircleList);
                        mPullToRefreshView.onFooterRefreshComplete();
                        break;
                    // The whole recommend section is hidden on failure; recommendGroupData keeps
                    // its last contents.
                    case MSG_GET_RECOMMEND_GROUPS_FAILED:
                        Toast.makeText(CircleActivity.this,(String)data,Toast.LENGTH_SHORT).show();
                        promptlyProcess.setVisibility(View.GONE);
                        recommenndProcess.setVisibility(View.GONE);
                        recommendCircleLl.setVisibility(View.GONE);
                        mPullToRefreshView.onFooterRefreshComplete();
                        break;
                }
            }
        }
    };

    @Override
    protected void initData() {
        // Must run before setAttribute, because getMyGroup reads the stored longitude and latitude
        // through sp.
        sp=new KkmyPreferences.Kkmy_Perferences(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.circle_layout);
        titleTv= (TextView) findViewById(R.id.title_txt);
        backBt= (Button) findViewById(R.id.registerone_back);
        myCircleList= (UpRefreshListView) findViewById(R.id.myCircleList);
        recommendCircleList= (UpRefreshListView) findViewById(R.id.recommendCircleList);
        loginLl= (LinearLayout) findViewById(R.id.login_ll);
        loginTv= (TextView) findViewById(R.id.login_tv);
        promptlyProcess=findViewById(R.id.promptly_process);
        noHasMycircleLl= (LinearLayout) findViewById(R.id.no_has_mycircle_ll);
        noHasMycircleTv= (TextView) findViewById(R.id.no_has_mycircle_tv);
        addCircleBt= (Button) findViewById(R.id.addCircleBt);
        recommenndProcess=findViewById(R.id.recommennd_process);
        recommendCircleLl= (LinearLayout) findViewById(R.id.recommendCircleLl);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
    }

    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.circle);
        backBt.setOnClickListener(this);
        addCircleBt.setOnClickListener(this);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        // Seeds the header's last-updated label with the current time.
        mPullToRefreshView.setLastUpdated(new Date().toLocaleString());

        // The receiver listens for both actions and is given this activity, which implements
        // RefreshListener.refresh().
        IntentFilter filter=new IntentFilter();
        filter.addAction("com.velroza.action.joinCircle");
        filter.addAction("com.velroza.action.refreshCircle");
        receiver=new RefreshReceiver(this);
        CircleActivity.this.registerReceiver(receiver,filter);

        // Both adapters wrap the field lists directly rather than copies, so refilling the fields
        // changes what they show.
        mcAdapter=new MyCircleAdapter(CircleActivity.this,userGroupData);
        rcAdapter=new RecommondCircleAdapter(CircleActivity.this,recommendGroupData,userGroupData,new RecommondCircleAdapter.ControlView() {
            @Override
            public void joinCircle(String groupId) {
                // Joining needs a logged-in user; otherwise the login screen opens with
                // LOGIN_REQUESTCODE and the chosen groupId is not kept.
                if(!AndroidUtils.isLogin(CircleActivity.this)){
                    startActivityForResult(new Intent(CircleActivity.this,VerifyMobileActivity.class),LOGIN_REQUESTCODE);
                }else{
                    doJoinCircle(groupId);
                }
            }
        });
        myCircleList.setAdapter(mcAdapter);
        recommendCircleList.setAdapter(rcAdapter);
        //替换富文本
        loginTv.setText(Html.fromHtml(getString(R.string.circle_login)));
        loginTv.setOnClickListener(this);
        noHasMycircleTv.setText(Html.fromHtml(getString(R.string.circle_my)));
        // First load of both lists once views and adapters exist.
        getMyGroup();

    }

    /**
     * 获取我的圈子
     */
    private void getMyGroup(){
        //推荐圈子列表
        doGetRecommendGroups();
        //用户已经登录的情况
        if(AndroidUtils.isLogin(this)){
            // Logged in: show the list area at once; the success or failure message later decides
            // between list and no-circle panel.
            loginLl.setVisibility(View.GONE);
            myCircleList.setVisibility(View.VISIBLE);
            noHasMycircleLl.setVisibility(View.GONE);
            doGetUserGroups();
        }else{
            // Logged out: no user request is sent, so the spinner is hidden here; the recommended
            // list is still loaded without a userId.
            loginLl.setVisibility(View.VISIBLE);
            myCircleList.setVisibility(View.GONE);
            promptlyProcess.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 加入该圈子请求
     */
    private void doJoinCircle(String groupId) {
        // Sends the logged-in user's id with the chosen group; the reply goes to
        // reqJoinCircleListener.
        JoinCircleTask task = new JoinCircleTask();
        KkmyParameters params = new KkmyParameters();
        params.add("userId", AndroidUtils.getLoginUserID(this));
        params.add("groupId",groupId);
        task.request(CircleActivity.this, KkmyServerConstant.getJoinCircleURL(), "JSON", params, reqJoinCircleListener);
    }

    /**
     * 获取用户的圈子
     */
    private void doGetUserGroups(){
        GetUserGroupsTask task=new GetUserGroupsTask();
        KkmyParameters params = new KkmyParameters();
        params.add("userId",AndroidUtils.getLoginUserID(this));
        // Page 1 with a page size of 10000 fetches the whole list in one request.
        params.add("pageNo",1);
        params.add("pageSize",10000);
        task.request(CircleActivity.this, KkmyServerConstant.getUserGroupURL(), "JSON", params, reqGetUserGroupListener);
    }

    /**
     * 获取推荐圈子
     */
    private void doGetRecommendGroups(){
        GetRecommendGroupsTask task=new GetRecommendGroupsTask();
        KkmyParameters params = new KkmyParameters();
        // userId is added only when logged in; the location is always taken from preferences.
        if(AndroidUtils.isLogin(this))
            params.add("userId",AndroidUtils.getLoginUserID(this));
        params.add("longitude",sp.getPerferenceLng());
        params.add("latitude", sp.getPerferenceLat());
        task.request(CircleActivity.this, KkmyServerConstant.getRecommendGroupsURL(),"JSON",params,reqGetRecommendGroupListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login gives no RESULT_OK, so nothing reloads.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUESTCODE://登录
                    getMyGroup();
                    break;
            }
        }
    }

    @Override
    protected void handleClickEvent(View v) {
        super.handleClickEvent(v);
        switch(v.getId()){
            // Opens the login screen with LOGIN_REQUESTCODE so a successful login reloads both
            // lists.
            case R.id.login_tv://登录
                Intent intent=new Intent(CircleActivity.this,VerifyMobileActivity.class);
                startActivityForResult(intent,LOGIN_REQUESTCODE);
                break;
            case R.id.addCircleBt://添加圈子
                // Request code 100 matches no case in either result handler, so closing this
                // screen reloads nothing here.
                startActivityForResult(new Intent(CircleActivity.this,AddCircleActivity.class),100);
                break;
            case R.id.registerone_back:
                finish();
                break;
        }
    }

    /**
     * Called through RefreshListener; does the same as getMyGroup but sends the recommended
     * request after the user request.
     */
    @Override
    public void refresh() {
        if(AndroidUtils.isLogin(this)){
            loginLl.setVisibility(View.GONE);
            myCircleList.setVisibility(View.VISIBLE);
            noHasMycircleLl.setVisibility(View.GONE);
            doGetUserGroups();
        }else{
            loginLl.setVisibility(View.VISIBLE);
            myCircleList.setVisibility(View.GONE);
            promptlyProcess.setVisibility(View.GONE);
        }
        doGetRecommendGroups();
    }

    @Override
    protected void onDestroy() {
        // The null check covers the case where setAttribute never ran and no receiver was
        // registered.
        if(receiver!=null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Hook from the activity group base class; it reacts to a successful login the same way
     * onActivityResult does.
     */
    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REQUESTCODE://登录
                    getMyGroup();
                    break;
            }
        }
    }

    /**
     * Pull-up starts no request; the footer indicator is closed by handleMessage after each reply.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The header indicator closes after a fixed 1000 ms with the current time as its label,
        // whether or not the requests have finished.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete("更新于:" + new Date().toLocaleString());
            }
        }, 1000);
        // Reloads both lists; their replies update the views through mHandler.
        if(recommendGroupData!=null&&userGroupData!=null)
            refresh();
    }
}
