/*
 * Shows a grid of circle channels as tabs above a pull-to-refresh list of the circles in the
 * selected channel, with buttons to go back or to create a circle. Loading starts in setAttribute
 * with the channel request; when the channels arrive, the handler fills the tabs and requests the
 * circles of the first channel. Each tab keeps its own CircleCache in map, keyed by tab index,
 * holding fetched circles, page number, total and a refresh flag, while circleList is only the
 * copy the adapter shows. Network callbacks post Messages to mHandler, which updates the views.
 * The map, tab index and channels are saved across recreation so a rotated screen is rebuilt from
 * saved data instead of requesting the channel list again.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.CircleListAdapter;
import com.velroza.kkmy.adapter.CircleTabAdapter;
import com.velroza.kkmy.bean.CircleCache;
import com.velroza.kkmy.bean.GetChannelCirclesBean;
import com.velroza.kkmy.bean.GetChannelListBean;
import com.velroza.kkmy.bean.JoinCircleBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetChannelCirclesTask;
import com.velroza.kkmy.task.GetChannelListTask;
import com.velroza.kkmy.task.JoinCircleTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AddCircleActivity extends BaseActivityGroup {

    private KkmyParameters parameters;
    /**
     * Message codes for mHandler: each what value selects a branch in handleMessage, and both
     * failure codes share one toast branch with join failure and local error.
     */
    private final int GET_CHANNEL_LIST_SUCCESS = 2;      
    private final int GET_CHANNET_LIST_FAILED = 3;   
    private final int GET_CHANNEL_CIRCLES_SUCCESS = 4;   
    private final int GET_CHANNET_CIRCLES_FAILED = 5;    
    
	private static final int MSG_JOIN_CIRCLE_SUCCESS = 6; //加入圈子成功
	private static final int MSG_JOIN_CIRCLE_FAILED = 7; //加入圈子失败
	private final int MSG_LOCAL_ERR =8; // 本地出现异常 
    
	/**
	 * Channels in server order; a tab's position in the grid is its index here and its key in map.
	 */
	private ArrayList<GetChannelListBean.Body.Channel> channelList = new ArrayList<GetChannelListBean.Body.Channel>();
	/**
	 * Backing list of listAdpater; it is always replaced as a whole from the current tab's cache,
	 * and responses never append to it directly.
	 */
	private ArrayList<GetChannelCirclesBean.Body.Result.Circle> circleList = new ArrayList<GetChannelCirclesBean.Body.Result.Circle>();
	/**
	 * Sent as pageSize with every circle request, so each page holds up to 20 circles.
	 */
	public int pageSize = 20;
    
    private TextView tv_title;
    private TextView tv_right;
    private Button btn_back;
    private GridView gridView;
    private UpRefreshListView upRefreshListView;
    private CircleListAdapter listAdpater;
    private CircleTabAdapter tabAdapter;
    private LinearLayout progressLayout; // 进度布局
    private int currentTab; // 当前tab
	/**
	 * Per-tab cache keyed by tab index: entry 0 is seeded before the first request, and other tabs
	 * get an entry on their first click with no cached circles.
	 */
	public HashMap<Integer, CircleCache> map = new HashMap<Integer,CircleCache>(); 
	/**
	 * Shared reference that most methods re-point at map.get(currentTab), so what it holds depends
	 * on the last code that ran.
	 */
	private CircleCache circleCache =new CircleCache(); 
    /**
     * True only after handlerBundle received a non-null bundle; setAttribute reads it to choose
     * between fetching and restoring.
     */
    private boolean isReloading = false;
    
    
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // 处理软键盘的挤压
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(R.layout.add_circle);
        gridView = (GridView) findViewById(R.id.gridview);
        tv_title = (TextView) findViewById(R.id.title_txt);
        tv_right = (TextView) findViewById(R.id.tv_right);
        btn_back = (Button) findViewById(R.id.registerone_back);
        upRefreshListView = (UpRefreshListView) findViewById(R.id.upRefreshListView);
        progressLayout =(LinearLayout)findViewById(R.id.reserve_process);
    }

    @Override
    protected void setAttribute() {
        
        // 添加按钮监听
        btn_back.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        
        // 设置标题
        tv_title.setText(R.string.add_interest_circle);
        tv_right.setText(R.string.create);
        tv_right.setVisibility(View.VISIBLE);
        parameters = new KkmyParameters();
        // 加载圈子分类
        if(!isReloading)
        {
            // Tab 0 needs an empty cache before any request, because doGetChannelCircles reads
            // map.get(currentTab) and currentTab starts at 0.
            map.put(0, circleCache);
            doGetChannelList();
        }
        else // 如果屏幕翻转
        {
        	// Restored path: clear the flag, hide the spinner and show the saved circles of the
        	// restored tab; no request is made here.
        	isReloading =false;
        	dismissProgressDialog();
        	circleList.clear();
        	circleList.addAll(map.get(currentTab).circleList);
        }
        // Both adapters wrap the live channelList and circleList, so later addAll plus
        // notifyDataSetChanged is enough to refresh the views.
        initTab();
        initList();
        upRefreshListView.setonRefreshListener(new UpRefreshListView.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                // Pull-down restarts the current tab at page 1 with isRefreshing set, so the
                // response clears the cached circles before appending the new page.
                circleCache = map.get(currentTab);
                circleCache.isRefreshing = true;
                circleCache.pageNo = 1;
                doGetChannelCircles(channelList.get(currentTab).getId());
            }
        });
        // 上滑监听
        upRefreshListView.setonMoreListener(new UpRefreshListView.onMoreListener() {
            
            @Override
            public void onMore() {
                circleCache = map.get(currentTab);
                // More pages are requested only while the server total exceeds what is shown; with
                // total 45 and pageSize 20, after two pages 40 < 45 so pageNo becomes 3, and after
                // the third page 45 is not less than 45 so no further request is sent.
                if(circleCache.total > circleList.size())
                {
                    circleCache.pageNo ++;
                    circleCache.isRefreshing = false;
                    // The loading footer stays until mHandler hides it, which happens after any
                    // message, including failures.
                    upRefreshListView.addAutoLoadFooterView(AddCircleActivity.this);
                    doGetChannelCircles(channelList.get(currentTab).getId());
                }
            }
        });

    }
    private void initTab() {
        gridView.setVerticalSpacing(0);

        // Clicks on a tab reach circleTabInterface with the tab's position.
        tabAdapter = new CircleTabAdapter(this, channelList,circleTabInterface);
        gridView.setAdapter(tabAdapter);
        gridView.setFocusable(true);
    }
    /**
     * 初始化列表
     */
    private void initList() {
        listAdpater = new CircleListAdapter(this,circleList);
        upRefreshListView.setAdapter(listAdpater);
    }

    /**
     * tab监听
     */
    private CircleTabAdapter.CircleTabInterface circleTabInterface = new CircleTabAdapter.CircleTabInterface() {
        
        @Override
        public void onTabClick(int currentTab) {
            AddCircleActivity.this.currentTab = currentTab;
            circleCache = map.get(AddCircleActivity.this.currentTab);
            // A tab whose cache already holds circles is shown from memory without a request; an
            // empty or missing cache is replaced by a fresh one and filled from the server.
            if(null!=circleCache&&!circleCache.circleList.isEmpty())
            {
                circleList.clear();
                circleList.addAll(circleCache.circleList);
                listAdpater.notifyDataSetChanged();
            }
            else
            {
                circleCache = new CircleCache();
                map.put(AddCircleActivity.this.currentTab, circleCache);
                doGetChannelCircles(channelList.get(AddCircleActivity.this.currentTab).getId());
            }
        }
    };


    /**
     * 显示进度条
     */
    public void showProgressDialog(){
    	progressLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 取消进度框
     */
    private void dismissProgressDialog(){
    	progressLayout.setVisibility(View.GONE);
    }
    @Override
    public void onClick(View v) {
       switch(v.getId())
       {
       case R.id.registerone_back: // 返回按钮
    	   // Result code 100 is set before finishing, the same as on the hardware back key.
    	   this.setResult(100);
           this.finish();
           break;
       case R.id.tv_right: // 添加按钮
           // Users who are not logged in are sent to VerifyMobileActivity instead of the create
           // screen.
           if (!AndroidUtils.isLogin(this)) {
               startActivity(new Intent(this, VerifyMobileActivity.class));
           } else {
               startActivity(new Intent(this, CreateCircleActivity.class));
           }
           break;
       }
        super.onClick(v);
    }
    
    /**
     * 
     * 获取圈子分类
     */
    private void doGetChannelList() {
        GetChannelListTask task = new GetChannelListTask();
        parameters.clear();
        // A fresh parameter object is built for each request, and userId is sent as null for the
        // channel list.
        parameters = new KkmyParameters();
        parameters.add("userId",null);
        task.request(this, KkmyServerConstant.getChannelListURL(),
                "JSON", parameters, reGetChannelListListener);
    }   
    
    // 获取圈子分类回调
    private KkmyRequestListener<GetChannelListBean> reGetChannelListListener = new KkmyRequestListener<GetChannelListBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            // Only exception codes 1 to 4 produce a toast; other codes and a null exception post
            // nothing, so the spinner and list state stay as they are.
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
        public void OnPaserComplete(GetChannelListBean bean) {
            try{
                // A body code whose string form equals "000000" counts as success and its result
                // list goes to the handler; any other code posts the server message, and an
                // exception while reading the bean posts nothing.
                if("000000".equals(String.valueOf(bean.getBody().getCode()))){  
                    Message message = mHandler.obtainMessage(GET_CHANNEL_LIST_SUCCESS, bean.getBody().getResult());
                    message.sendToTarget();
                } else {
                    Message message = mHandler.obtainMessage(GET_CHANNET_LIST_FAILED, bean.getBody().getMessage());
                    message.sendToTarget();
                }
            }catch(Exception e){
            }
        }
    };  
    
    
    // 获取频道下圈子回调
    private class RequestChannelListener implements KkmyRequestListener<GetChannelCirclesBean>
    {
    	/**
    	 * Tab index and refresh flag captured when the request is sent, so the response lands in
    	 * the cache of the tab that asked even if the user switches tabs meanwhile.
    	 */
    	private int currentTab;
    	private boolean isRefreshing;
    	private RequestChannelListener(int currentTab,boolean isRefreshing)
    	{
    		this.currentTab =currentTab;
    		this.isRefreshing=isRefreshing;
    	}
		@Override
		public void OnStart() {
			
		}

		@Override
		public void onError(MyException e) {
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
		public void OnPaserComplete(GetChannelCirclesBean bean) {
            try{
                if("000000".equals(String.valueOf(bean.getBody().getCode()))){  
                    circleCache = map.get(currentTab);
                    // A refresh response replaces the cached circles instead of appending to them,
                    // and clears the flag so later pages append.
                    if(isRefreshing)
                    {
                        circleCache.circleList.clear();
                        circleCache.isRefreshing =false;
                    }
                       
                    circleCache.circleList.addAll(bean.getBody().getResult().getDataList());
                    // The saved total is what onMore compares against the number of shown circles.
                    circleCache.total = bean.getBody().getResult().getTotal(); // 把总数保存到cache
                    // The handler copies the cache of whichever tab is current when the message is
                    // handled; the data list in obj is not read by that branch.
                    Message message = mHandler.obtainMessage(GET_CHANNEL_CIRCLES_SUCCESS, bean.getBody().getResult().getDataList());
                    message.sendToTarget();
                } else {
                    Message message = mHandler.obtainMessage(GET_CHANNET_CIRCLES_FAILED, bean.getBody().getMessage());
                    message.sendToTarget();
                }
            }catch(Exception e){
            }
		}
    	
    }

    /**
     * 获取某个频道下的圈子
     * @param channelId
     */
    public void doGetChannelCircles(String channelId) {
        GetChannelCirclesTask task = new GetChannelCirclesTask();
        parameters.clear();
        parameters = new KkmyParameters();
        // Logged-out users send a null userId; logged-in users send their stored id.
        if (!AndroidUtils.isLogin(this))
        {
               parameters.add("userId",null);
        }
        else
        {
            parameters.add("userId",AndroidUtils.getLoginUserID(this));
        }
        parameters.add("channelId",channelId);
        // The page number comes from the current tab's cache, set beforehand by refresh, load-more
        // or a new cache starting fresh.
        circleCache = map.get(currentTab);
        parameters.add("pageNo", circleCache.pageNo);
        parameters.add("pageSize", pageSize); // 默认20条
            
        
        task.request(this, KkmyServerConstant.getChannelCirclesURL(),
                "JSON", parameters, new RequestChannelListener(currentTab,circleCache.isRefreshing)); // 每个请求记住自己所属的tab
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Tab index, per-tab caches and channels are saved so handlerBundle can rebuild the screen
        // after recreation.
        outState.putInt("currentTab", currentTab);
        outState.putSerializable("map", map);
        outState.putParcelableArrayList("channelList",channelList);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public boolean handlerBundle(Bundle bundle) {
        if(null!=bundle)
        {
            // Restoring replaces map and channelList with the saved objects and sets isReloading
            // so setAttribute skips the network fetch.
            currentTab = bundle.getInt("currentTab");
            map = (HashMap<Integer, CircleCache>) bundle.getSerializable("map");
            channelList = bundle.getParcelableArrayList("channelList");
            isReloading = true;
        }
        return true;
    }
    // 用handler 处理
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GET_CHANNEL_LIST_SUCCESS: //  获取圈子分类成功
                // Channels are appended and the grid refreshed; circles are requested for the
                // first channel only when at least one channel arrived.
                channelList.addAll((ArrayList<GetChannelListBean.Body.Channel>) msg.obj);
                tabAdapter.notifyDataSetChanged();
                if(channelList.size() >0)
                {
                	doGetChannelCircles(channelList.get(0).getId());
                }
                break;
                
            case GET_CHANNET_CIRCLES_FAILED: // 获取频道下圈子失败 
            case GET_CHANNET_LIST_FAILED: // 获取圈子分类失败   
            case MSG_JOIN_CIRCLE_FAILED:
           	// Every failure path hides the spinner and toasts obj, which each sender fills with a
           	// String message.
           	case MSG_LOCAL_ERR:
        		dismissProgressDialog();
        		String str = (String)msg.obj;
        		Toast.makeText(AddCircleActivity.this, str, Toast.LENGTH_SHORT).show();   
        		break;
            case GET_CHANNEL_CIRCLES_SUCCESS: // 获取圈子成功
            	dismissProgressDialog();
            	// The shown list is rebuilt from the current tab's cache, which by now holds every
            	// page fetched so far.
            	circleCache = map.get(currentTab);
    			circleList.clear();
    			circleList.addAll( circleCache.circleList);
                listAdpater.notifyDataSetChanged();
                break;
                
       case MSG_JOIN_CIRCLE_SUCCESS:

			Toast.makeText(AddCircleActivity.this, R.string.join_success, Toast.LENGTH_SHORT).show();
			// After a join, the current tab is reloaded from page 1 and a broadcast tells other
			// screens about the change.
			circleCache = map.get(currentTab);
			circleCache.isRefreshing = true;
			circleCache.pageNo = 1;
   			doGetChannelCircles(channelList.get(currentTab).getId());
			Intent intent = new Intent("com.velroza.action.joinCircle");
			sendBroadcast(intent);               
            break;
            
            default:
                break;
            }
            
            // Runs after every message, including failures and unknown codes, so neither the
            // refresh header nor the load footer stays visible.
            upRefreshListView.onRefreshComplete();
            upRefreshListView.hideAutoLoadFooterView();
        };
    };
    
    @Override
    protected void onDestroy() {
    	
        super.onDestroy();
    } 
    /** 
     * 执行加入圈子
     * @param groupId 圈子ID
     * @return void 
     */
    public void doJoinCircle(String groupId) {
        JoinCircleTask task = new JoinCircleTask();
        KkmyParameters params = new KkmyParameters();
        // The user id is read from the login store without a login check in this method.
        params.add("userId", AndroidUtils.getLoginUserID(this));
        params.add("groupId", groupId);
        task.request(this, KkmyServerConstant.getJoinCircleURL(), "JSON",
                params, reqJoinCircleListener);
    }
    
    // 请求加入圈子回调
    private KkmyRequestListener<JoinCircleBean> reqJoinCircleListener = new KkmyRequestListener<JoinCircleBean>(){

		@Override
		public void OnStart() {
			
		}

		@Override
		public void onError(MyException e) {
			if (e != null) {
                switch (e.getExceptionCode()) {
                case 1:
                case 2:
                case 3:
                case 4:
                    mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED, e.getErrorString()).sendToTarget();
                    break;
                default:                    
                    break;
                }
            }
		}

		@Override
		public void OnPaserComplete(JoinCircleBean bean) {
            try {
                if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
                    mHandler.obtainMessage(MSG_JOIN_CIRCLE_SUCCESS, bean)
                            .sendToTarget();
                } else {
                    mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED,
                            bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {
                // Any exception while reading the join response is reported with the generic
                // join-failed text.
                mHandler.obtainMessage(MSG_JOIN_CIRCLE_FAILED,
                        getString(R.string.join_failed)).sendToTarget();
            }
		}
        
    };

    /**
	 * 由各自实现来处理返回值
	 * @param bundle
	 */
    @Override
    protected void handleBundle(Bundle bundle) {
    	// A bundle whose toClass equals CreateCircleActivity's simple name opens the create screen
    	// before the base class handles the bundle.
    	if(bundle != null && bundle.getString("toClass") != null && CreateCircleActivity.class.getSimpleName().equals(bundle.getString("toClass"))){
    		startActivity(new Intent(this, CreateCircleActivity.class));
    	}
    	super.handleBundle(bundle);
    }
    /**
     * 监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result 100 and finishes, like the on-screen back button, instead of
        // the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(100);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
}
