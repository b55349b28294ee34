/*
 * Shows a tabbed health-info screen: tab 0 is a "recommend" feed with an auto-scrolling image
 * carousel above a paged list, and each further tab is a server channel with its own paged list.
 * Each tab's paging state and loaded items live in a HealthCache in the map keyed by tab index.
 * Request listeners fill those caches and post a message to mHandler, which copies the current
 * tab's cache into the lists the adapters display. A Timer advances the carousel every three
 * seconds. The map, tab and channels are saved in onSaveInstanceState and restored through
 * handlerBundle.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.HealthListViewAdatper;
import com.velroza.kkmy.adapter.ImgViewPagerAdapter;
import com.velroza.kkmy.bean.ContentBean;
import com.velroza.kkmy.bean.FocusContentBean;
import com.velroza.kkmy.bean.GetChannelListBean;
import com.velroza.kkmy.bean.GetContentListBean;
import com.velroza.kkmy.bean.GetRecommendInfoBean;
import com.velroza.kkmy.bean.HealthCache;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetChannelListTask;
import com.velroza.kkmy.task.GetContentListTask;
import com.velroza.kkmy.task.GetRecommendInfoTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.TabLayout;
import com.velroza.kkmy.widget.UpRefreshListView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 档案资讯
 */

public class HealthInfoActivity extends BaseActivityGroup implements View.OnTouchListener{
	/**
	 * Broadcast actions: the tab action drops every cache and reloads the channels, and the list
	 * action reloads page 1 of the current tab.
	 */
	public static String REFRESH_TAB_ACTION="com.velroza.refreshTab";
	public static String REFRESH_LIST_ACTION="com.velroza.refreshHealthList";
	/**
	 * Values of Message.what handled by mHandler; the listeners and the carousel timer post these
	 * codes.
	 */
	private final int CHANGE_IMAGE=1;
	private final int GET_CHANNEL_LIST_SUCCESS=2;
	private final int GET_CHANNET_LIST_FAILED=3;
	private final int GET_CONTENT_LIST_SUCCESS=4;
	private final int GET_CONTENT_LIST_FAILED=5;
	private final int GET_RECOMMEND_INFO_SUCCESS=6;
	private final int GET_RECOMMEND_INFO_FAILED=7;
	private final int MSG_LOCAL_ERR=8;
	
	private ViewPager viewPager;
	private LinearLayout linearLayout_dot;
	private TabLayout tablayout;
	private UpRefreshListView upRefreshListView;
	private TextView tv_title,tv_info;
	private Button btn_back;
	/**
	 * pageCount is the number of carousel images; currentPageIndex keeps growing with each timer
	 * tick and is reduced modulo the dot count wherever a dot or title is picked.
	 */
	private int pageCount;
	private int currentPageIndex;
	private ImageView dotViews[];
	/**
	 * Channel at index i backs tab i+1, because tab 0 is always the recommend tab; every lookup
	 * uses channelList.get(currentTab-1).
	 */
	private ArrayList<GetChannelListBean.Body.Channel> channelList=new ArrayList<GetChannelListBean.Body.Channel>();
	/**
	 * focusContents and contents are the exact lists handed to the adapters, so they are cleared
	 * and refilled in place rather than replaced.
	 */
	private ArrayList<FocusContentBean> focusContents = new ArrayList<FocusContentBean>();
	private ArrayList<ContentBean> contents = new ArrayList<ContentBean>();
	private ImgViewPagerAdapter pagerAdapter;
	private HealthListViewAdatper listAdpater;
	private Timer timer;
	private ChangeImageTask task;
	public int pageSize=10;
	public int currentTab=0;
	private LinearLayout progressLayout;
	private int screenWidth = 0;
	private ImageView iv_order_info;
	private ArrayList<String> tabs=new ArrayList<String>();
	/**
	 * Tab index to cache; entry 0 is the recommend cache and other entries are created on first
	 * visit to a tab.
	 */
	private HashMap<Integer, HealthCache> map=new HashMap<Integer,HealthCache>();
	/**
	 * Reassigned by most callbacks to whatever cache they just looked up, so it is not a stable
	 * pointer to the current tab's cache.
	 */
	private HealthCache healthCache=new HealthCache();
	private RelativeLayout relativelayout_viewpager;
	/**
	 * Set by handlerBundle when saved state exists, so setAttribute rebuilds from that state
	 * instead of calling the server.
	 */
	private boolean isReloading=false;
	private KkmyParameters parameters;
	@Override
	protected void initData() {
		screenWidth=(int)AndroidUtils.getDeviceWidth(this);
		parameters=new KkmyParameters();
		timer=new Timer();
	}

	@Override
	protected void initView() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.health_info);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		linearLayout_dot=(LinearLayout) findViewById(R.id.linearlayout_dot);
		upRefreshListView=(UpRefreshListView) findViewById(R.id.upRefreshListView);
		tv_title=(TextView) findViewById(R.id.title_txt);
		btn_back=(Button) findViewById(R.id.registerone_back);
		progressLayout=(LinearLayout) findViewById(R.id.reserve_process);
		tv_info=(TextView) findViewById(R.id.tv_info);
		relativelayout_viewpager=(RelativeLayout) findViewById(R.id.relativelayout_viewpager);
		iv_order_info=(ImageView) findViewById(R.id.iv_order_info);
		tablayout=(TabLayout) findViewById(R.id.tablayout);
	}

	@Override
	protected void setAttribute() {
		btn_back.setOnClickListener(this);
		viewPager.setOnTouchListener(this);
		iv_order_info.setOnClickListener(this);
		upRefreshListView.setonRefreshListener(onRefreshListener);
		upRefreshListView.setonMoreListener(moreListener);
		tv_title.setText(R.string.health_certificate);
		// Restore path: rebuilds the tab labels from the saved channels and refills both display
		// lists from the saved cache of currentTab, which must exist in the restored map.
		if(isReloading){
			dismissProgressDialog();
			isReloading=false;
			tabs.add(getString(R.string.recommend));
			for(GetChannelListBean.Body.Channel channel:channelList){
				tabs.add(channel.getChannelName());
			}
			tablayout.init(tabInterface, tabs);
			tablayout.setTabSelected(currentTab);
			healthCache=map.get(currentTab);
			if(currentTab==0){
				focusContents.addAll(healthCache.focusContents);
				pageCount = healthCache.focusContents.size();
				initDotView();
				relativelayout_viewpager.setVisibility(View.VISIBLE);
			}else{
				relativelayout_viewpager.setVisibility(View.GONE);
			}
			contents.addAll(healthCache.contents);
		}else{
			tabs.add(getString(R.string.recommend));
			tablayout.init(tabInterface, tabs);
			tablayout.setTabSelected(0);
			map.put(0, healthCache);
			doGetChannelList();
		}
		// The adapters wrap the shared lists, so filling them before or after this point only
		// needs a notifyDataSetChanged to show.
		initViewPager();
		initListAdapter();
		// The receiver registered here is unregistered in onDestroy.
		register();
	}
	private void register() {
		IntentFilter filter=new IntentFilter();
		filter.addAction(REFRESH_TAB_ACTION);
		filter.addAction(REFRESH_LIST_ACTION);
		registerReceiver(refreshTabReceiver, filter);	
	}
	@Override
	public boolean handlerBundle(Bundle savedInstanceState) {
		if(savedInstanceState!=null){
			isReloading=true;
			currentTab=savedInstanceState.getInt("currentTabIndex");
			map=(HashMap<Integer, HealthCache>)savedInstanceState.getSerializable("map");
			channelList=savedInstanceState.getParcelableArrayList("channelList");
		}
		return true;
	}

	/**
	 * Writes the map with Java serialization; the stream is closed before toByteArray so buffered
	 * bytes are flushed into the result, and null is returned on IOException.
	 */
	public byte[] serialize(HashMap<Integer, HealthCache> hashMap) {
		try {
			ByteArrayOutputStream mem_out = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(mem_out);
			out.writeObject(hashMap);
			out.close();
			mem_out.close();
			return mem_out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * Reverse of serialize; returns null if reading fails or a stored class cannot be found.
	 */
	public HashMap<Integer, HealthCache> deserialize(byte[] bytes) {
		try {
			ByteArrayInputStream mem_in = new ByteArrayInputStream(bytes);
			ObjectInputStream in = new ObjectInputStream(mem_in);
			HashMap<Integer, HealthCache> map=(HashMap<Integer, HealthCache>) in.readObject();
			in.close();
			mem_in.close();
			return map;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}
	/**
	 * The "dialog" is a layout in the screen, shown or hidden by visibility.
	 */
	public void showProgressDialog(){
		progressLayout.setVisibility(View.VISIBLE);
	}
	private void dismissProgressDialog(){
		progressLayout.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(refreshTabReceiver);
		if(task!=null){
			task.cancel();
			task=null;
		}
		super.onDestroy();
	}
	/**
	 * Every message hides the progress layout first, so any result or error ends the loading
	 * state.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch(msg.what) { 
			// Example with 3 dots: after ticks raise currentPageIndex to 4, dot 4%3=1 is
			// highlighted and the title of focusContents[1] is shown.
			case CHANGE_IMAGE: 
				viewPager.setCurrentItem(currentPageIndex);// 切换当前显示的图片
				for(int i=0;i<dotViews.length;i++){
					dotViews[i].setImageResource(i==currentPageIndex%dotViews.length ? R.drawable.dot_selected : R.drawable.dot_unselected);
				}
				tv_info.setText(focusContents.get(currentPageIndex%dotViews.length).getTitle());
				break; 
			// Replaces the channels, rebuilds the tab labels, and then loads the recommend feed
			// for tab 0.
			case GET_CHANNEL_LIST_SUCCESS:
				channelList.clear();
				channelList.addAll((ArrayList<GetChannelListBean.Body.Channel>)msg.obj);
				initTab();
				doGetRecommendInfo();
				break;
			// All failure codes carry a message string in msg.obj; the pull-refresh header and
			// load-more footer are reset so the list can be used again.
			case GET_CHANNET_LIST_FAILED:
			case GET_CONTENT_LIST_FAILED:
			case MSG_LOCAL_ERR:
			case GET_RECOMMEND_INFO_FAILED:
				Toast.makeText(HealthInfoActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				upRefreshListView.onRefreshComplete();
				upRefreshListView.hideAutoLoadFooterView();
				break;
			// Copies the cache of the tab shown now, not the tab of the request; the response was
			// already stored under its own tab by RequestContentListener.
			case GET_CONTENT_LIST_SUCCESS:
				dismissProgressDialog();
				contents.clear();
				contents.addAll(map.get(currentTab).contents);
				listAdpater.notifyDataSetChanged();
				upRefreshListView.onRefreshComplete();
				upRefreshListView.hideAutoLoadFooterView();
				break;
			// The carousel is refilled only when the response had focus items; an empty list
			// leaves the previous images and dots in place.
			case GET_RECOMMEND_INFO_SUCCESS:
				healthCache=map.get(currentTab);
				if(healthCache.focusContents!=null&&!healthCache.focusContents.isEmpty()){
					pageCount=healthCache.focusContents.size();
					focusContents.clear();
					focusContents.addAll(healthCache.focusContents);
					pagerAdapter.notifyDataSetChanged();
					initDotView();
				}
				contents.clear();
				contents.addAll(map.get(currentTab).contents);
				listAdpater.notifyDataSetChanged();
				upRefreshListView.onRefreshComplete();
				upRefreshListView.hideAutoLoadFooterView();
			   break;
			default:
				break;
			}
		}
	};
	/**
	 * Switching to a tab with cached, non-empty contents shows them without a request; otherwise
	 * it starts an empty cache for that tab and fetches page 1.
	 */
	private TabLayout.TabInterface tabInterface=new TabLayout.TabInterface() {
		
		@Override
		public void handTabClick(int currentTabIndex) {
			currentTab=currentTabIndex;
			healthCache=map.get(currentTab);
			if(healthCache!=null&&!healthCache.contents.isEmpty()){
				if(currentTab==0){
					relativelayout_viewpager.setVisibility(View.VISIBLE);
				}else{
					relativelayout_viewpager.setVisibility(View.GONE);
				}
				contents.clear();
				contents.addAll(healthCache.contents);
				listAdpater.notifyDataSetChanged();
			}else{
				healthCache=new HealthCache();
				map.put(currentTab, healthCache);
				showProgressDialog();
				if(currentTab==0){
					doGetRecommendInfo();
				}else{
					doGetContentList(channelList.get(currentTab-1).getId());
				}
			}
		}
	};
	/**
	 * Both actions use doGetRecommendInfo for tab 0 and doGetContentList for channel tabs, like
	 * the other reload paths.
	 */
	private BroadcastReceiver refreshTabReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (REFRESH_TAB_ACTION.equals(intent.getAction())) {
				currentTab=0;
				map.clear();
				healthCache=new HealthCache();
				map.put(0, healthCache);
				doGetChannelList();
			}else if (REFRESH_LIST_ACTION.equals(intent.getAction())) {
				// Setting pageNo back to 1 and isRefreshing makes the listener clear the old
				// contents before appending the new page.
				healthCache=map.get(currentTab);
				healthCache.pageNo=1;
				healthCache.isRefreshing=true;
				if(currentTab==0){
					doGetRecommendInfo();
				}else{
					doGetContentList(channelList.get(currentTab-1).getId());
				}
			}
		}
	};
	/**
	 * Pull-to-refresh reloads page 1 and replaces, rather than appends to, the current tab's
	 * contents.
	 */
	private UpRefreshListView.OnRefreshListener onRefreshListener=new UpRefreshListView.OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			healthCache=map.get(currentTab);
			healthCache.isRefreshing=true;
			healthCache.pageNo=1;
			if(currentTab==0){
				doGetRecommendInfo();
			}else{
				doGetContentList(channelList.get(currentTab-1).getId());
			}
		}
	};
	/**
	 * Loads the next page only while the server total exceeds what is loaded; for example, with a
	 * total of 25 and 20 shown, pageNo goes from 2 to 3 and the result is appended.
	 */
	private UpRefreshListView.onMoreListener moreListener=new UpRefreshListView.onMoreListener() {
		
		@Override
		public void onMore() {
			healthCache=map.get(currentTab);
			if(healthCache.total>contents.size()){
				upRefreshListView.addAutoLoadFooterView(HealthInfoActivity.this);
				healthCache.pageNo++;
				if(currentTab==0){
					doGetRecommendInfo();
				}else{
					doGetContentList(channelList.get(currentTab-1).getId());
				}
			}
		}
	};
	/**
	 * Rebuilds labels in tab order, recommend first, then one per channel, and selects tab 0
	 * again.
	 */
	private void initTab() {
		tabs.clear();
		tabs.add(getString(R.string.recommend));
		for(GetChannelListBean.Body.Channel channel:channelList){
			tabs.add(channel.getChannelName());
		}
		tablayout.notifyDataChanged();
		tablayout.setTabSelected(0);
	}
	
	//添加页num个控制图片容器
	private void initDotView() {
		if(pageCount>1){
			linearLayout_dot.removeAllViews();
	        dotViews = new ImageView[pageCount]; 
	        for (int i = 0, length = dotViews.length; i < length; i++) { 
	              dotViews[i] = new ImageView(this); 
	              LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(10, 10);  
	              dotViews[i].setLayoutParams(layoutParams);
	              dotViews[i].setImageResource(i==0 ? R.drawable.dot_selected : R.drawable.dot_unselected); 
	              linearLayout_dot.addView(dotViews[i]); 
	        }
		}
   }
	/**
	 * The pager height keeps a 480:270 ratio to the screen width; for example, width 1080 gives
	 * 1080*270/480 = 607 by integer division.
	 */
	private void initViewPager() {
		pagerAdapter = new ImgViewPagerAdapter(focusContents, this);
		RelativeLayout.LayoutParams layoutparames
		 = new RelativeLayout.LayoutParams(screenWidth, screenWidth*270/480);
		viewPager.setLayoutParams(layoutparames);
		viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentItem) {
				currentPageIndex=currentItem;
				viewPager.setCurrentItem(currentPageIndex);
				tv_info.setText(focusContents.get(currentPageIndex%dotViews.length).getTitle());
				if(pageCount > 1){
					for(int i=0;i<dotViews.length;i++){
						dotViews[i].setImageResource(i==currentPageIndex%dotViews.length ? R.drawable.dot_selected : R.drawable.dot_unselected);
				 }
			   }
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	}
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}
	private void initListAdapter(){
		listAdpater=new HealthListViewAdatper(this, contents);
		upRefreshListView.setAdapter(listAdpater);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_order_info:
			Intent intent=new Intent();
			if (!AndroidUtils.isLogin(this)) {
				intent.setClass(this, VerifyMobileActivity.class);
			}else {
				intent.setClass(this, SubscribeInformation.class);
			}
			startActivity(intent);
			break;
		case R.id.registerone_back:
			finish();
			break;
		default:
			break;
		}
		super.onClick(v);
	}
	@Override
	protected void handleBundle(Bundle bundle) {
		if (bundle != null && bundle.getString("toClass")!=null && SubscribeInformation.class.getSimpleName().equals(bundle.getString("toClass"))) {
			startActivity(new Intent(this, SubscribeInformation.class));
		}
		super.handleBundle(bundle);
	}

	@Override
	protected void onResume() {
		if(task==null){
			task=new ChangeImageTask();
			timer.schedule(task, 3000, 3000);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		if(task!=null){
			task.cancel();
			task=null;
		}
		super.onPause();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentTabIndex", currentTab);
		outState.putSerializable("map", map);
		outState.putParcelableArrayList("channelList", channelList);
		super.onSaveInstanceState(outState);
	}
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		switch(action){
			case MotionEvent.ACTION_UP:
				if(view instanceof ViewPager){
					if(task!=null){
						task.cancel();
					}
					task=null;
					task=new ChangeImageTask();
					timer.schedule(task, 3000, 3000);
				}
			break;
		}
		return false;
	}
	/**
	 * Runs on the Timer's own thread, so it only bumps the index and posts CHANGE_IMAGE; the view
	 * change is done in mHandler.
	 */
	private class ChangeImageTask extends TimerTask{
		@Override
		public void run() {
			if(pageCount>1){
			     currentPageIndex+=1;
			     mHandler.obtainMessage(CHANGE_IMAGE).sendToTarget();
			}
		}
	}
	/**
	 * 向服务器发送请求,返回服务列表
	 */
	private void doGetChannelList(){
		GetChannelListTask task = new GetChannelListTask();
		parameters=new KkmyParameters();
		parameters.add("userId", AndroidUtils.getLoginUserID(this));
		task.request(this, KkmyServerConstant.getChannelListURL(), "JSON", parameters, reGetChannelListListener);
	}
	/**
	 * Always pages with the tab-0 cache whatever tab is current; isRefreshing is captured now, so
	 * the listener knows whether to replace or append.
	 */
	public void doGetRecommendInfo() {
		relativelayout_viewpager.setVisibility(View.VISIBLE);
		GetRecommendInfoTask task = new GetRecommendInfoTask();
		parameters=new KkmyParameters();
		healthCache=map.get(0);
		parameters.add("pageNo", healthCache.pageNo);
		parameters.add("pageSize", pageSize);
		task.request(this, KkmyServerConstant.getRecommendInfoURL(), "JSON", parameters, new RequestRecommendListener(healthCache.isRefreshing));
	}
	/**
	 * Cancels the carousel task because the carousel is hidden for channel tabs; the tab index
	 * goes to the listener, so a reply arriving after a tab switch is stored under the tab that
	 * asked for it.
	 */
	public void doGetContentList(String channelId) {
		if (this.task!=null) {
			this.task.cancel();
			this.task=null;
		}
		relativelayout_viewpager.setVisibility(View.GONE);
		GetContentListTask task = new GetContentListTask();
		parameters.clear();
		parameters.add("channelId", channelId);
		parameters.add("pageNo",map.get(currentTab).pageNo);
		parameters.add("pageSize", pageSize);
		task.request(this, KkmyServerConstant.getContentListURL(), "JSON", parameters, new RequestContentListener(currentTab,map.get(currentTab).isRefreshing));
	}
	
	/**
	 * The code "000000" marks success; any other code sends the server message as a failure, and
	 * exceptions while reading the reply are dropped.
	 */
	private KkmyRequestListener<GetChannelListBean> reGetChannelListListener=new KkmyRequestListener<GetChannelListBean>() {
		
		@Override
		public void OnStart() {	}
		
		@Override
		public void onError(MyException e) {
			// Only exception codes 1 to 4 produce a toast; other codes and a null exception post
			// nothing.
			if (e != null) {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR,e.getErrorString()).sendToTarget();
					break;
				default:
					break;
				}
			}
		}
		
		@Override
		public void OnPaserComplete(GetChannelListBean obj) {
			try {
				if("000000".equals(String.valueOf(obj.getBody().getCode()))){
					mHandler.obtainMessage(GET_CHANNEL_LIST_SUCCESS,obj.getBody().getResult()).sendToTarget();
				}else{
					mHandler.obtainMessage(GET_CHANNET_LIST_FAILED,obj.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {				
			}
		}
	};
	/**
	 * Holds the refresh flag from request time rather than reading the cache later, when another
	 * request may have changed it.
	 */
	private class RequestRecommendListener implements KkmyRequestListener<GetRecommendInfoBean>{
		private boolean isRefreshing;
		
		private RequestRecommendListener(boolean isRefreshing) {
			super();
			this.isRefreshing = isRefreshing;
		}

		@Override
		public void OnStart() {}
		
		@Override
		public void onError(MyException e) {
			if (e != null) {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR,e.getErrorString()).sendToTarget();
					break;
				default:
					break;
				}
			}
		}
		
		@Override
		public void OnPaserComplete(GetRecommendInfoBean obj) {
			try {
				// A refresh clears the cached contents before appending, and a load-more only
				// appends; the focus items are replaced in both cases.
				if("000000".equals(String.valueOf(obj.getBody().getCode()))){
					healthCache=map.get(0);
					healthCache.total=obj.getBody().getResult().getTotal();
					if(isRefreshing){
						healthCache.contents.clear();
						healthCache.isRefreshing=false;
					}
					healthCache.contents.addAll(obj.getBody().getResult().getContentList());
					healthCache.focusContents.clear();
					healthCache.focusContents.addAll(obj.getBody().getResult().getFocusContentList());
					mHandler.obtainMessage(GET_RECOMMEND_INFO_SUCCESS,obj.getBody().getResult()).sendToTarget();
				}else{
					mHandler.obtainMessage(GET_RECOMMEND_INFO_FAILED,obj.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
			}
		}
	};
	/**
	 * Carries the requesting tab and refresh flag so the reply updates the right cache.
	 */
	private class RequestContentListener implements KkmyRequestListener<GetContentListBean>{
		private int curTab;
		private boolean isRefreshing;
		
		private RequestContentListener(int curTab,boolean isRefreshing) {
			super();
			this.curTab = curTab;
			this.isRefreshing = isRefreshing;
		}

		@Override
		public void OnStart() {}
		
		@Override
		public void onError(MyException e) {
			if (e != null) {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR,e.getErrorString()).sendToTarget();
					break;
				default:
					break;
				}
			}
		}
		
		@Override
		public void OnPaserComplete(GetContentListBean obj) {
			try {
				if("000000".equals(String.valueOf(obj.getBody().getCode()))){
					// Uses the tab captured at request time, not currentTab, and then stores the
					// total that moreListener compares against.
					healthCache=map.get(curTab);
					healthCache.total=obj.getBody().getResult().getTotal();
					if(isRefreshing){
						healthCache.contents.clear();
						healthCache.isRefreshing=false;
					}
					healthCache.contents.addAll(obj.getBody().getResult().getDataList());
					mHandler.obtainMessage(GET_CONTENT_LIST_SUCCESS, obj.getBody().getResult().getDataList()).sendToTarget();
				}else{
					mHandler.obtainMessage(GET_CONTENT_LIST_FAILED,obj.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
			}
		}
	};


}
