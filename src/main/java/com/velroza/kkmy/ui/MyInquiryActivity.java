/*
 * Shows one consultation passed in through the launch bundle and pages its dialog messages from
 * the server into a pull-to-refresh list. handleBundle stores the consultation, initView binds the
 * views, and setAttribute fills the header through initInquiry, sends the first request and
 * registers the broadcast receiver. Pull-down, scroll-to-end and refresh() all go through
 * doGetUserServiceDialogList, guarded by isRequesting. Replies reach reUserServiceDialogListener
 * and are posted to mHandler, which updates the list and resets the flags on the thread that owns
 * the views.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.RefreshReceiver;
import com.velroza.kkmy.adapter.InquiryGalleryAdapter;
import com.velroza.kkmy.adapter.MyInquiryAdapter;
import com.velroza.kkmy.bean.DialogBean;
import com.velroza.kkmy.bean.ServiceListBean;
import com.velroza.kkmy.bean.ServiceText;
import com.velroza.kkmy.bean.UserServiceDialogListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.conn.RefreshListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.UserServiceDialogListTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;
import com.velroza.kkmy.widget.UpRefreshListView;
import com.umeng.socom.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * 我的问药页面
 */
public class MyInquiryActivity extends BaseActivityGroup implements RefreshListener {
	private Button btn_back;
	private ImageView btn_back_icon;
	/**
	 * Page number sent with each request; set to 1 on a refresh and recomputed from the held row
	 * count on load-more.
	 */
	private int pageNo = 1;
	private int pageSize = 15; //页面默认显示条目
	private UpRefreshListView upRefreshListView;
	private final int MSG_LOCAL_ERR = 0;
	private final int MSG_GET_USER_SERVICE_DILAGOGLIST_FAILED = 1;
	private final int MSG_GET_USER_SERVICE_DIALOGLIST_SUCCESS = 2;
	private ArrayList<DialogBean> dataList = new ArrayList<DialogBean>();
	private MyInquiryAdapter myInquiryAdapter;

	private TextView tv_title, tv_date, tv_time, tv_phonenum,
					tv_inquiry_descrition; // 问诊标题，问诊时间
	private LinearLayout container_ll1;//暂无数据父类
	private PlayBubbleLinearLayout play_bubbBubbleLinearLayout; //语音位置布局
	private LinearLayout linearlayout_pic_text;//语音和图文隐藏
	private GridView gallery_inquiry_pic; //图片查看
	private ServiceListBean.Body.Result.Data data;
	private LinearLayout reserve_ll;
	private InquiryGalleryAdapter galleryAdapter;
	private RefreshReceiver receiver;
	private KkmyParameters kkmyParameters;
	private String serviceId;//问诊ID
	private LinearLayout progressLayout;
	/**
	 * Server row count from the last successful reply; onMore compares it with dataList.size() to
	 * decide whether more pages exist.
	 */
	private int total = 0;
	/**
	 * Starts true so the first successful reply replaces the list rather than appending to it.
	 */
	private boolean isRefreshing = true;
	/**
	 * Guard that allows one request at a time. If another request starts while this is set it is
	 * dropped, so a refresh during a load-more does nothing. It is cleared only on success, on
	 * server failure, on local error codes 1 to 4, or when the reply cannot be read.
	 */
	private boolean isRequesting = false;
	/**
	 * The Handler is created on the activity's thread, so replies posted from the listener update
	 * the views there; the progress layout is hidden on every message.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			if (msg != null) {
				switch (msg.what) {
				case MSG_GET_USER_SERVICE_DIALOGLIST_SUCCESS:
					// A refresh swaps in page 1; without this clear, the rows would be duplicated
					// after each pull-down.
					if (isRefreshing) {
						dataList.clear();
						isRefreshing = false;
					}
					dataList.addAll((ArrayList<DialogBean>) msg.obj);
					if (dataList.isEmpty()) {
						reserve_ll.setVisibility(View.GONE);
						container_ll1.setVisibility(View.VISIBLE);
					} else {
						reserve_ll.setVisibility(View.VISIBLE);
						container_ll1.setVisibility(View.GONE);
						// Rows are ordered by DialogBean's own comparison after the merge, so an
						// appended page is interleaved with the rows already held instead of being
						// added at the end.
						Collections.sort(dataList);
						myInquiryAdapter.notifyDataSetChanged();
					}
					upRefreshListView.onRefreshComplete();
					upRefreshListView.hideAutoLoadFooterView();
					isRequesting = false;
					break;
				// Both failure kinds carry a String in msg.obj; the auto-load footer is not hidden
				// here.
				case MSG_GET_USER_SERVICE_DILAGOGLIST_FAILED:
				case MSG_LOCAL_ERR:
					Toast.makeText(MyInquiryActivity.this,
							String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
					upRefreshListView.onRefreshComplete();
					isRequesting = false;
					break;
				}
			}
		}
	};
	private UpRefreshListView.OnRefreshListener onRefreshListener = new UpRefreshListView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			if (isRequesting) {
				return;
			}
			// Page 1 with isRefreshing set, so the handler clears the list before adding the
			// reply.
			isRefreshing = true;
			pageNo = 1;
			doGetUserServiceDialogList(pageNo,pageSize);
		}
	};
	private UpRefreshListView.onMoreListener onMoreListener = new UpRefreshListView.onMoreListener() {
		@Override
		public void onMore() {
			// Load more only while no request is running and the server total is larger than the
			// rows already held. For
			// example, with total 32 and 30 rows held, page 3 is requested; with 32 held, nothing
			// is requested.
			if (total > dataList.size() && !isRequesting) {
				isRefreshing = false;
				pageNo = dataList.size() / pageSize + 1;
				upRefreshListView.addAutoLoadFooterView(MyInquiryActivity.this);
				doGetUserServiceDialogList(pageNo,pageSize);
			}
		}
	};
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.myinquiry);
		// The adapter is given dataList itself, so the handler's clear/addAll followed by
		// notifyDataSetChanged is what refreshes the rows.
		myInquiryAdapter = new MyInquiryAdapter(MyInquiryActivity.this, dataList);
		upRefreshListView = (UpRefreshListView) findViewById(R.id.upRefreshListView);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getString(R.string.my_inquiry));
		progressLayout = (LinearLayout) findViewById(R.id.reserve_process);

		container_ll1 = (LinearLayout) findViewById(R.id.container_ll1);
		reserve_ll = (LinearLayout) findViewById(R.id.reserve_ll);
		upRefreshListView.setAdapter(myInquiryAdapter);
		// 初始化id
		tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_date = (TextView) findViewById(R.id.tv_date);
		play_bubbBubbleLinearLayout = (PlayBubbleLinearLayout) findViewById(R.id.play_bubb);
		linearlayout_pic_text = (LinearLayout) findViewById(R.id.linearlayout_pic_text);
		gallery_inquiry_pic = (GridView) findViewById(R.id.gallery_inquiry_pic);
		tv_inquiry_descrition = (TextView) findViewById(R.id.tv_inquiry_descrition);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back_icon = (ImageView) findViewById(R.id.btn_back_icon);
		// A single parameter object is kept for the activity's lifetime and filled again before
		// each request.
		kkmyParameters = new KkmyParameters();
	}

	/**
	 * Requires data to have been set by handleBundle; it must run before the first request because
	 * it sets serviceId, which that request sends.
	 */
	private void initInquiry() {
		// 初始化订单信息
		serviceId = data.getId();
		String userNo = data.getUserTel();
		// Only 11-character numbers are masked, for example 12345678901 becomes 123****8901; any
		// other length is shown unchanged.
		if (userNo != null && userNo.length() == 11) {
			userNo = userNo.substring(0, 3) + "****"+ userNo.substring(7, userNo.length());
		}
		tv_phonenum.setText(userNo);
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm");//设置日期格式
		// publishTime is read as epoch milliseconds in a string and shown as month/day
		// hour:minute.
		if(!TextUtils.isEmpty(data.getPublishTime())){
			tv_date.setText(dateFormat.format(new Date(Long.parseLong(data.getPublishTime()))));
		}
		// 隐藏录音时间
		tv_time.setVisibility(View.GONE);
		// Voice is shown only when a voice value exists and its duration parses to more than 0;
		// otherwise the text and image items from serviceText are shown.
		if (data.getServiceVoice() != null && !"".equals(data.getServiceVoice())
				&& data.getServiceVoiceTime() != null && Integer.parseInt(data.getServiceVoiceTime())>0) {
			play_bubbBubbleLinearLayout.setVisibility(View.VISIBLE);
			linearlayout_pic_text.setVisibility(View.GONE);
			play_bubbBubbleLinearLayout.setRecoder(Integer.parseInt(data.getServiceVoiceTime()), data.getServiceVoice());// 播放点击事件
		} else {
			ArrayList<ServiceText> serviceTexts = (ArrayList<ServiceText>) JSON.parseArray( data.getServiceText(), ServiceText.class);
			// getType returns 0 for an empty list or for a single unknown type, and text that does not
			// parse counts as 0 too. No case handles 0, so nothing is filled in.
			switch (serviceTexts == null ? 0 : getType(serviceTexts)) {
			case 1:// 单文字
				gallery_inquiry_pic.setVisibility(View.GONE);
				tv_inquiry_descrition.setText(serviceTexts.get(0).getContent());
				break;
			case 2:// 单图片
				tv_inquiry_descrition.setVisibility(View.GONE);
				ArrayList<String> imagepaths = new ArrayList<String>();
				for (ServiceText serviceText : serviceTexts) {
					imagepaths.add(serviceText.getContent());
				}
				initGridView(imagepaths.size());
				galleryAdapter = new InquiryGalleryAdapter(
						MyInquiryActivity.this, imagepaths);
				gallery_inquiry_pic.setAdapter(galleryAdapter);
				break;
			// Mixed content: type "1" items are texts and type "2" items are image paths, other
			// types are dropped, and only the first text is displayed.
			case 3:// 图文并存
				ArrayList<String> strings = new ArrayList<String>();
				ArrayList<String> imagepaths2 = new ArrayList<String>();
				for (ServiceText serviceText : serviceTexts) {
					if ("1".equals(serviceText.getType())) {
						strings.add(serviceText.getContent());
					} else if ("2".equals(serviceText.getType())) {
						imagepaths2.add(serviceText.getContent());
					}
				}
				tv_inquiry_descrition.setText(strings.get(0));
				initGridView(imagepaths2.size());
				galleryAdapter = new InquiryGalleryAdapter(
						MyInquiryActivity.this, imagepaths2);
				gallery_inquiry_pic.setAdapter(galleryAdapter);
				break;
			}

		}
	}
	
	/**
	 * 根据图片张数设置gridview
	 * @param size
	 */
	private void initGridView(int size) {
		 // 从系统表面获得屏幕的宽
		int screenWidth = (int) AndroidUtils
				.getDeviceWidth(MyInquiryActivity.this)
				- AndroidUtils
						.dip2px(MyInquiryActivity.this, 10 * 4);
		// Example: if 960px remains after subtracting the margin, each cell is 192px wide and
		// tall.
		int itemWidth = screenWidth / 5; // 将可用宽度分成五个单元
		// The cast requires the grid's parent to be a LinearLayout; the existing params object is
		// changed in place.
		LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) gallery_inquiry_pic.getLayoutParams();
		// Width covers size cells plus size-1 gaps; with 192px cells, 3 images and a 15px gap this
		// gives 3*192 + 2*15 = 606.
		params.width = itemWidth * size + (size - 1)* AndroidUtils
						.dip2px(MyInquiryActivity.this, 5) ;// 设置图片的宽
		params.height = itemWidth;// 设置图片的高
		gallery_inquiry_pic.setColumnWidth(itemWidth);
		gallery_inquiry_pic.setNumColumns(size);
	}

	@Override
	protected void setAttribute() {
		btn_back.setVisibility(View.VISIBLE);
		btn_back_icon.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		upRefreshListView.setonRefreshListener(onRefreshListener);
		upRefreshListView.setonMoreListener(onMoreListener);
		// Header is filled before the first request so serviceId is already set.
		initInquiry();
		doGetUserServiceDialogList(pageNo, pageSize);
		// The receiver is given this activity, which implements RefreshListener; it listens for
		// the two actions below until onDestroy unregisters it.
		receiver = new RefreshReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("GET_MESSAGE_ACTION");
		intentFilter.addAction("com.velroza.action.refreshList");
		registerReceiver(receiver, intentFilter);
		gallery_inquiry_pic.setOnItemClickListener(new MyGridViewClickListener());
	}

	private class MyGridViewClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// galleryAdapter is set only when initInquiry takes the image or mixed branch, which
			// are the only cases where the grid has items to click.
			String imageUrl = (String)galleryAdapter.getItem(position);
			if(!TextUtils.isEmpty(imageUrl)){
				Intent intent = new Intent(MyInquiryActivity.this,OriginalPictureActivity.class);
				// The stored path goes through getBigImgUrl and then getImageUrl before being
				// passed under the "url" key.
				intent.putExtra("url",KkmyServerConstant.getImageUrl(AndroidUtils.getBigImgUrl(imageUrl)));
				startActivity(intent);
			}
		}
	}

	@Override
	protected void handleClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
		// The back button is handled here first, then the base class gets the same click.
		super.handleClickEvent(v);
	}

	/**
	 * 获取文本类型
	 * 
	 * @param serviceTexts
	 * @return
	 */
	public int getType(ArrayList<ServiceText> serviceTexts) {
		// Returns 3 as soon as any item's type differs from the first; otherwise 1 or 2 by that
		// shared type, else 0. For example types [1,1] give 1, [2,2,2] give 2, [1,2] give 3 and
		// [5] gives 0.
		int result = 0;
		if (!serviceTexts.isEmpty()) {
			String type = serviceTexts.get(0).getType();
			for (ServiceText serviceText : serviceTexts) {
				if (!type.equals(serviceText.getType())) {
					return 3;
				}
			}
			if ("1".equals(type)) {
				result = 1;
			} else if ("2".equals(type)) {
				result = 2;
			}
		}
		return result;
	}

	@Override
	protected void handleBundle(Bundle bundle) {
		// The stored consultation is replaced only when the bundle holds a non-null "data" entry.
		if (bundle != null) {
			if (bundle.getSerializable("data") != null) {
				data = (ServiceListBean.Body.Result.Data) bundle.getSerializable("data");
			}
			
		}
		super.handleBundle(bundle);
	}
	private void showProgressDialog(){
		progressLayout.setVisibility(View.VISIBLE);
	}
	private void dismissProgressDialog(){
		progressLayout.setVisibility(View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in setAttribute.
		unregisterReceiver(receiver);
	}
	
	/**
	 * 
	 * @描述 获取用户服务列表
	 * @参数 @param pageNo 页码
	 * @参数 @param pageSize 页面显示条目
	 * @返回值 void
	 *
	 */
	private void doGetUserServiceDialogList(final int pageNo,final int pageSize) {
		// Returns at once while a request is in flight; the flag is set before the asynchronous
		// request so a second caller in the meantime is dropped.
		if (!isRequesting) {
			isRequesting = true;
			UserServiceDialogListTask userServiceDialogListTask = new UserServiceDialogListTask();
			kkmyParameters.add("userId", AndroidUtils.getLoginUserID(this));
			kkmyParameters.add("serviceId", serviceId);
			kkmyParameters.add("readStatus", null);
			kkmyParameters.add("pageNo", pageNo);
			kkmyParameters.add("pageSize",pageSize);
			// The reply arrives later through reUserServiceDialogListener, not as a return value.
			userServiceDialogListTask.request(MyInquiryActivity.this,KkmyServerConstant.getUserServiceDialogListURL(),
					"JSON", kkmyParameters,reUserServiceDialogListener);
		}
	}

	/**用户服务对话列表回调函数*/
	private KkmyRequestListener<UserServiceDialogListBean> reUserServiceDialogListener= new KkmyRequestListener<UserServiceDialogListBean>() {
		
		@Override
		public void OnStart() {
		}
		
		@Override
		public void onError(MyException e) {
			if (e != null) {
				// Other exception codes post no message, so the progress layout stays visible.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR,
							e.getErrorString()).sendToTarget();
					break;
				}
			}
			
		}
		
		@Override
		public void OnPaserComplete(UserServiceDialogListBean data) {
			try{
				// The code is turned into a string before comparing, so the check works whatever
				// type getCode returns.
				if ("000000".equals(data.getBody().getCode()+"")) {
					// total is stored before the message is posted, so it is already updated when
					// the list grows.
					total = data.getBody().getResult().getTotal();
					mHandler.obtainMessage(MSG_GET_USER_SERVICE_DIALOGLIST_SUCCESS,data.getBody().getResult().getDataList()).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GET_USER_SERVICE_DILAGOGLIST_FAILED,data.getBody().getMessage()).sendToTarget();
				}
			}catch(Exception e){
				mHandler.obtainMessage(MSG_LOCAL_ERR, getString(R.string.get_service_list_failed)).sendToTarget();
			}
		}
	};

	@Override
	public void refresh() {
		Log.e("haha", "问诊页面收到广播");
		if (isRequesting) {
			return;
		}
		// Unlike a pull-down refresh, a broadcast-triggered refresh shows the full progress
		// layout.
		showProgressDialog();
		isRefreshing = true;
		pageNo = 1;
		doGetUserServiceDialogList(pageNo, pageSize);
	};
}
