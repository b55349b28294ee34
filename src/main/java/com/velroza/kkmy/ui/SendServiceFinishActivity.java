/*
 * Shows the confirmation screen that follows a sent service or inquiry request, and tracks that
 * request until a merchant takes it. The `from` extra picks the flow. From SendServiceActivity,
 * the screen submits the request, draws the pushed merchants on a map and starts a timeout. From
 * SendInquiryServiceActivity, it loads up to three activity tiles. From MyAllServiceActivity, it
 * only shows the content. handleBundle must set `from` and `content` before setAttribute runs.
 * Network listeners, the timer and the broadcast receiver all post to mHandler, which does every
 * UI change and screen switch on the main thread.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ActivityBean;
import com.velroza.kkmy.bean.ConversationPushContentBean;
import com.velroza.kkmy.bean.SendServiceBean;
import com.velroza.kkmy.bean.SendServiceContentBean;
import com.velroza.kkmy.bean.ServiceListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.SendServiceTask;
import com.velroza.kkmy.task.WaitServiceTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送服务完成Activity
 * 
 */
public class SendServiceFinishActivity extends BaseFragmentActivityGroup implements MapFragment.MapFragmentListenner {
	/** 标题 */
	private TextView titleTv;
	/** 返回 */
	private Button registerone_back;
	/** 发送成功提示文本 */
	private TextView sendSuccPromptTv;
	/** 内容文本 */
	private TextView contentTv;
	/** 手机 文本 */
	private TextView phoneIv;
	/** 时间 */
	private TextView timeIv;
	/** 待抢单商家 描述1 */
	private TextView merchantsNumDesc1;
	/** 待抢单商家 描述2 */
	private TextView merchantsNumDesc2;
	/** 待抢单商家 描述3 */
	private TextView merchantsNumContent;
	/** 内容布局1 */
	private PlayBubbleLinearLayout playLl;
	/** 内容布局2 */
	private LinearLayout containerRl1;
	/** 内容布局3 */
	private RelativeLayout containerRl2;
	/** 内容布局4 */
	private LinearLayout containerLl1;
	/** 内容布局5 */
	private LinearLayout mapContainer;
	/** 底部布局 */
	private RelativeLayout bottomRl;
	/** 患教活动图片布局 */
	private LinearLayout reLayout;
	/** 咨询健康助手 */
	private TextView health_help;
	/** 图片1,2,3 */
	private ImageView newsIv1, newsIv2, newsIv3;
	/** title1, 2, 3 */
	private TextView newsTv1, newsTv2, newsTv3;
	/** linearlayout1, 2, 3 */
	private LinearLayout linear_IvTv1, linear_IvTv2, linear_IvTv3;
	/** 地图Fragment */
	private MapFragment mapFragment;
	/** 地图Fragment标志 */
	private static final String MAP_FRAGMENT_TAG = "map_fragment_tag";
	/** 页面来自 */
	private String from;
	/** ImageLoader */
	private ImageLoader imageLoader;
	/** 内容实体 */
	private SendServiceBean.Body.Result content;
	/** 更新推送商家数量 */
	private static final int MSG_UPDATE_PUSH_NUM = 1;
	/** 获取接单商家 */
	private static final int MSG_GET_ORDER = 2;
	/** 提交成功 */
	private static final int MSG_SUBMIT_SUCCESS = 3;
	/** 提交失败 */
	private static final int MSG_SUBMIT_FAILED = 4;
	/** 患教资讯获取失败 */
	private static final int WAIT_ASK_FAILED = 5;
	/** 患教资讯获取成功 */
	private static final int WAIT_ASK_SUCCESS = 6;
	/** 购药超时 */
	private static final int BUY_TIMEOUT = 7;
	
	/** 推送商家数量 */
	private int pushMerchantNum;
	/** 动作接收者 */
	private ServiceReceiver receiver;
	/** 动作过滤器 */
	private IntentFilter filter;
	/** 当前服务Id */
	private String currentServiceId;

	/** 默认间距 */
	private static int defaultMargin, imgHeight, imgWidth;
	/** 患教活动Id, 图片地址, 标题 列表 */
	private List<String> ActivityId = new ArrayList<String>(), Image = new ArrayList<String>(), title = new ArrayList<String>();
	private List<String> Type = new ArrayList<String>();
	/** 缩略图路径列表 */
	private ArrayList<String> thumbImgPathList = new ArrayList<String>();
	/** 大图路径列表 */
	private ArrayList<String> bigImgPathList = new ArrayList<String>();

	/**
	 * Delay in milliseconds before the BUY_TIMEOUT toast: 240000 ms is four minutes after a
	 * successful submit.
	 */
	private int time = 240000;
	/**
	 * Created in initView, then cancelled and set to null in onDestroy. MSG_SUBMIT_SUCCESS
	 * schedules timerTask only while this is non-null, so a late success after destruction
	 * schedules nothing.
	 */
	private Timer timer = null;

	// 屏幕宽度
	private int sreenWidth = 0;
	// 是否已提交
	private boolean submit = false;
	
	/**
	 * Opens OriginalPictureActivity for a tapped thumbnail. In the inquiry flow it uses the
	 * big-image URL captured when the view was built. In other flows it looks up index i in
	 * bigImgPathList, which MSG_SUBMIT_SUCCESS fills, so taps before a successful submit do
	 * nothing.
	 */
	private class ShowBigImgClick implements View.OnClickListener {
		
		// 图片下标
		private int i;
		// 缩略图
		private String thumbImgUrl;
		// 大图
		private String bigImgUrl;

		public ShowBigImgClick(int i, String thumbImgUrl, String bigImgUrl) {
			this.i = i;
			this.thumbImgUrl = thumbImgUrl;
			this.bigImgUrl = bigImgUrl;
		}

		@Override
		public void onClick(View v) {
			if (SendInquiryServiceActivity.class.getSimpleName().equals(from)) {
				Intent intent = new Intent();
				intent.putExtra("url", bigImgUrl);
				intent.setClass(SendServiceFinishActivity.this, OriginalPictureActivity.class);
				startActivity(intent);
			} else {
				// Both lists need at least i + 1 entries; for example, the third image (i = 2)
				// needs three entries in each list.
				if (thumbImgPathList.size() >= i + 1 && bigImgPathList.size() >= i + 1) {
					Intent intent = new Intent();
					intent.putExtra("url", bigImgPathList.get(i));
					intent.setClass(SendServiceFinishActivity.this, OriginalPictureActivity.class);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * 更新推送商家数量接口
	 * 
	 *
	 */
	public interface UpdatePushNum {
		/**
		 * Implemented below by posting MSG_UPDATE_PUSH_NUM, so the count always changes on the
		 * handler's thread, whichever thread calls this.
		 */
		void updateNum();
	}

	@Override
	protected void initData() {
		imageLoader = ImageLoader.getInstance();
		defaultMargin = (int) AndroidUtils.dip2px(this, 8.f);
		sreenWidth = (int) AndroidUtils.getDeviceWidth(this);
		// Fits five square thumbnails and six 8dp gaps across the screen; on a 1080px screen where
		// 8dp is 24px, (1080 - 144) / 5 = 187px per side.
		imgHeight = imgWidth = (sreenWidth - defaultMargin * 6) / 5;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.sendservicefinish);
		
		registerone_back = (Button) findViewById(R.id.registerone_back);
		titleTv = (TextView) findViewById(R.id.title);
		sendSuccPromptTv = (TextView) findViewById(R.id.send_succ_prompt_tv);
		contentTv = (TextView) findViewById(R.id.content_tv);
		phoneIv = (TextView) findViewById(R.id.phone_iv);
		timeIv = (TextView) findViewById(R.id.time_iv);
		merchantsNumDesc1 = (TextView) findViewById(R.id.merchants_num_desc1);
		merchantsNumDesc2 = (TextView) findViewById(R.id.merchants_num_desc2);
		merchantsNumContent = (TextView) findViewById(R.id.merchants_num_content);
		playLl = (PlayBubbleLinearLayout) findViewById(R.id.play_ll);
		containerRl1 = (LinearLayout) findViewById(R.id.container_rl1);
		containerRl2 = (RelativeLayout) findViewById(R.id.container_rl2);
		containerLl1 = (LinearLayout) findViewById(R.id.container_ll1);
		mapContainer = (LinearLayout) findViewById(R.id.mapContainer);
		bottomRl = (RelativeLayout) findViewById(R.id.bottom_rl);
		reLayout = (LinearLayout) findViewById(R.id.iv_relative);
		health_help = (TextView) findViewById(R.id.health_help);
		newsIv1 = (ImageView) findViewById(R.id.news_iv1);
		newsIv2 = (ImageView) findViewById(R.id.news_iv2);
		newsIv3 = (ImageView) findViewById(R.id.news_iv3);
		newsTv1 = (TextView) findViewById(R.id.news_tv1);
		newsTv2 = (TextView) findViewById(R.id.news_tv2);
		newsTv3 = (TextView) findViewById(R.id.news_tv3);
		linear_IvTv1 = (LinearLayout) findViewById(R.id.linear_IvTv1);
		linear_IvTv2 = (LinearLayout) findViewById(R.id.linear_IvTv2);
		linear_IvTv3 = (LinearLayout) findViewById(R.id.linear_IvTv3);
		waitrelative = (RelativeLayout) findViewById(R.id.wait_relative);
		// Made here so onDestroy always has a timer to cancel, even if no submit ever succeeds.
		timer = new Timer();
		
		// Registered for the whole life of the screen and unregistered in onDestroy, so pushes for
		// both actions are heard while this screen exists.
		initReceiver();
		
		initShareImgsAttribute();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Always stores true, so a recreated instance reads it back in setAttribute and refreshUI
		// skips doSubmit, which keeps the request from being sent a second time.
		outState.putBoolean("submit", true);
	}
	
	/**
	 * 设置分享图标的属性
	 */
	private void initShareImgsAttribute() {
		// Local value that hides the static defaultMargin: one sixty-fourth of the screen width,
		// for example 1080 / 64 = 16px.
		int defaultMargin = sreenWidth / 64;
		
		RelativeLayout.LayoutParams containerRl = (RelativeLayout.LayoutParams) reLayout.getLayoutParams();
		containerRl.leftMargin = defaultMargin;
		containerRl.rightMargin = defaultMargin;
		reLayout.setLayoutParams(containerRl);
		
		LinearLayout.LayoutParams imgOneParams = (LinearLayout.LayoutParams) linear_IvTv1.getLayoutParams();
		// The large tile is 9/16 of the width at a 4:3 ratio, for example 607 x 455 on a 1080px
		// screen.
		imgOneParams.width = sreenWidth * 9 / 16;
		imgOneParams.height = imgOneParams.width * 3 / 4;
		
		imgOneParams.leftMargin = defaultMargin;
		imgOneParams.topMargin = defaultMargin;
		imgOneParams.bottomMargin = defaultMargin;
		imgOneParams.rightMargin = defaultMargin / 2;
		
		linear_IvTv1.setLayoutParams(imgOneParams);
		
		LinearLayout.LayoutParams imgTwoParams = (LinearLayout.LayoutParams) linear_IvTv2.getLayoutParams();
		imgTwoParams.width = sreenWidth * 23 / 64;
		// The two smaller tiles are 23/64 of the width at a 23:13 ratio, for example 388 x 219 on
		// a 1080px screen.
		imgTwoParams.height = imgTwoParams.width * 13 / 23;
		
		imgTwoParams.leftMargin = defaultMargin / 2;
		imgTwoParams.topMargin = defaultMargin;
		imgTwoParams.bottomMargin = defaultMargin / 2;
		imgTwoParams.rightMargin = defaultMargin;
		
		linear_IvTv2.setLayoutParams(imgTwoParams);
		
		LinearLayout.LayoutParams imgThreeParams = (LinearLayout.LayoutParams) linear_IvTv3.getLayoutParams();
		imgThreeParams.width = sreenWidth * 23 / 64;
		imgThreeParams.height = imgThreeParams.width * 13 / 23;
		
		imgThreeParams.leftMargin = defaultMargin / 2;
		imgThreeParams.topMargin = defaultMargin / 2;
		imgThreeParams.bottomMargin = defaultMargin;
		imgThreeParams.rightMargin = defaultMargin;
		
		linear_IvTv3.setLayoutParams(imgThreeParams);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setAttribute(Bundle savedInstanceState) {
		// serviceText is a JSON array of typed entries. Type "1" sets the text, and the last such
		// entry wins. Each type "2" entry adds one thumbnail view to containerRl1.
		List<SendServiceContentBean> contentList = JSON.parseArray(content.getServiceText(), SendServiceContentBean.class);
		int imgIndex = 0;
		for (int i = 0; i < contentList.size(); i++) {
			SendServiceContentBean bean = contentList.get(i);
			if ("1".equals(bean.getType())) {
				contentTv.setText(bean.getContent());
			}
			if ("2".equals(bean.getType())) {
				containerRl1.setVisibility(View.VISIBLE);
				ImageView picIv = new ImageView(this);
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(imgWidth, imgHeight);
				picIv.setLayoutParams(lp);
				// The left padding gives each thumbnail an 8dp gap inside its fixed imgWidth x
				// imgHeight box.
				picIv.setPadding(defaultMargin, 0, 0, 0);
				containerRl1.addView(picIv);

				// The thumbnail and big-image URLs both come from the same entry content, through
				// different AndroidUtils helpers.
				String thumbImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(bean.getContent()));
				String bigImgPath = KkmyServerConstant.getImageUrl(AndroidUtils.getBigImgUrl(bean.getContent()));
				
				imageLoader.displayImage(thumbImgPath, picIv, new DisplayImageOptions.Builder().cacheInMemory(true)
						.showImageOnLoading(R.drawable.detail_pic_loading).showImageOnFail(R.drawable.detail_pic_loading)
						.showImageForEmptyUri(R.drawable.detail_pic_loading).cacheOnDisc(true).resetViewBeforeLoading(true)
						.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build());
				// imgIndex counts only image entries, so the index matches the position in
				// bigImgPathList, which MSG_SUBMIT_SUCCESS builds with the same type "2" filter
				// and in the same order.
				picIv.setOnClickListener(new ShowBigImgClick(imgIndex++, thumbImgPath, bigImgPath));
			}
		}
		String userNo = AndroidUtils.getLoginUserNo(this);
		// Only an 11-character value is masked, keeping the first three and last four characters:
		// "12345678901" becomes "123****8901". Any other length is shown unchanged.
		if (userNo != null && userNo.length() == 11) {
			userNo = userNo.substring(0, 3) + "****" + userNo.substring(7, userNo.length());
		}
		phoneIv.setText(userNo);
		timeIv.setText(AndroidUtils.getDateToString(content.getServiceBeginTime(), "yyyy-MM-dd HH:mm"));
		// A voice note replaces both image areas with the player. A duration that fails to parse
		// is passed as 0.
		if (!TextUtils.isEmpty(content.getServiceVoice())) {
			containerRl1.setVisibility(View.GONE);
			containerRl2.setVisibility(View.GONE);
			playLl.setVisibility(View.VISIBLE);
			int recoder_time = 0;
			try {
				recoder_time = Integer.parseInt(content.getServiceVoiceTime());
			} catch (Exception e) {
				e.printStackTrace();
			}
			playLl.setRecoder(recoder_time, content.getServiceVoice());
		}

		registerone_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		newsIv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent webIntent = new Intent();
				webIntent.setClass(SendServiceFinishActivity.this, WebActivity.class);
				// Reads the activity id that WAIT_ASK_SUCCESS stored at the same index as this
				// tile.
				webIntent.putExtra("activityId", ActivityId.get(0));
				webIntent.putExtra("entranceType", "7");
				webIntent.putExtra("urlType", "1");
				startActivity(webIntent);
			}
		});
		newsIv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent webIntent = new Intent();
				webIntent.setClass(SendServiceFinishActivity.this, WebActivity.class);
				webIntent.putExtra("activityId", ActivityId.get(1));
				webIntent.putExtra("entranceType", "7");
				webIntent.putExtra("urlType", "1");
				startActivity(webIntent);
			}
		});
		newsIv3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent webIntent = new Intent();
				webIntent.setClass(SendServiceFinishActivity.this, WebActivity.class);
				webIntent.putExtra("activityId", ActivityId.get(2));
				webIntent.putExtra("entranceType", "7");
				webIntent.putExtra("urlType", "1");
				startActivity(webIntent);
			}
		});
		
		// 取出暂存值
		if (savedInstanceState != null) {
			submit = savedInstanceState.getBoolean("submit");
		}
		refreshUI();
	}

	/**
	 * 更新UI
	 */
	private void refreshUI() {
		// Sets up one layout per source screen. When `from` matches none of the three, the layout
		// keeps its defaults and no request is made.
		if (SendServiceActivity.class.getSimpleName().equals(from)) {
			titleTv.setText(R.string.buy);
			sendSuccPromptTv.setText(R.string.service_send_success);
			merchantsNumDesc2.setText(R.string.send_content_desc_two);
			waitrelative.setVisibility(View.GONE);
			mapContainer.setVisibility(View.VISIBLE);
			// 添加地图Fragment
			mapFragment = addMapFragment(R.id.mapContainer);
			if (!submit) {
				doSubmit();
			}
		} else if (SendInquiryServiceActivity.class.getSimpleName().equals(from)) {
			titleTv.setText(R.string.inquiry);
			sendSuccPromptTv.setText(R.string.inquiry_send_success);
			merchantsNumDesc2.setText(R.string.send_content_desc_three);
			waitrelative.setVisibility(View.VISIBLE);
			mapContainer.setVisibility(View.GONE);
			// The inquiry flow has no submit step here. It shows the publish count already held in
			// content and loads the activity tiles.
			merchantsNumContent.setText(content.getPublishNum());
			setRequest();
		} else if (MyAllServiceActivity.class.getSimpleName().equals(from)) {
			titleTv.setText(R.string.buy);
			sendSuccPromptTv.setText(R.string.service_send_success);
			merchantsNumDesc2.setText(R.string.send_content_desc_two);
			waitrelative.setVisibility(View.VISIBLE);
			containerLl1.setVisibility(View.VISIBLE);
			health_help.setVisibility(View.GONE);
			reLayout.setVisibility(View.GONE);
			mapContainer.setVisibility(View.GONE);
			bottomRl.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加地图Fragment
	 * @param parentId
	 */
	private MapFragment addMapFragment(int parentId) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Looks up the fragment by tag first, so a recreated activity reuses the one the
		// FragmentManager restored. The lat/lng bundle is only used when a new fragment is made.
		Fragment mapFragment = fragmentManager.findFragmentByTag(SendServiceFinishActivity.MAP_FRAGMENT_TAG);
		Bundle bundle = new Bundle();
		bundle.putString("lat", content.getServiceLatitude());
		bundle.putString("lng", content.getServiceLongitude());
		if (mapFragment == null) {
			mapFragment = MapFragment.getInstance(bundle);
		}
		if (mapFragment.isAdded()) {
			fragmentTransaction.show(mapFragment);
		} else {
			fragmentTransaction.add(parentId, mapFragment, SendServiceFinishActivity.MAP_FRAGMENT_TAG);
		}

		// Commits even after the state has been saved, accepting that this change may be lost,
		// rather than throwing.
		fragmentTransaction.commitAllowingStateLoss();
		return (MapFragment) mapFragment;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent only; from, content and the UI are not rebuilt here.
		setIntent(intent);
	}

	/**
	 * 初始化动作接受者 过滤器
	 */
	private void initReceiver() {
		receiver = new ServiceReceiver();
		filter = new IntentFilter();
		filter.addAction("SERVER_FINISH_TO_MAIN");
		filter.addAction("GET_MESSAGE_ACTION");
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * 动作接受者
	 * 
	 *
	 */
	private class ServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Log.d("com.velroza.kkmy", "收到广播：" + intent.getAction());
				if ("SERVER_FINISH_TO_MAIN".equals(intent.getAction())) {
					int pushType = intent.getIntExtra("pushType", 0);
					String pushContent = intent.getStringExtra("pushContent");

					if (pushType != 0 && pushContent != null) {
						ConversationPushContentBean cpcBean = JSON.parseObject(
								pushContent, ConversationPushContentBean.class);
						// While currentServiceId is still null, before a submit succeeds, any push
						// with a non-null service id is accepted; after that, only pushes for this
						// service are accepted.
						if (cpcBean.getServiceId().equals(currentServiceId)
								|| currentServiceId == null ) {
							merchantsNumDesc1.setVisibility(View.VISIBLE);
							merchantsNumContent.setVisibility(View.GONE);
							merchantsNumDesc2.setVisibility(View.GONE);
							merchantsNumDesc1
									.setText(R.string.send_content_desc_four);
							try {
								int getOrderMerchantId = Integer.parseInt(cpcBean
										.getMerchantId());
								// A merchant id that does not parse as an int only skips the
								// marker; the delayed jump below still happens.
								mapFragment.setGetOrderMerchantMarker(getOrderMerchantId);
							} catch (Exception e) {
								e.printStackTrace();
							}

							// 延迟跳转
							Message message = new Message();
							message.what = MSG_GET_ORDER;
							Bundle bundle = new Bundle();
							bundle.putInt("pushType", pushType);
							bundle.putString("pushContent", pushContent);
							message.setData(bundle);
							// The 2000 ms delay leaves the taken-order text and marker on screen
							// before MSG_GET_ORDER opens MyConversationActivity and finishes this
							// one.
							mHandler.sendMessageDelayed(message, 2000);
						}
					}
				} else if ("GET_MESSAGE_ACTION".equals(intent.getAction())) {
					// In the inquiry flow, a message for this service opens MyInquiryActivity with
					// a Data object copied field by field from content plus the pushed dialog id,
					// then closes this screen.
					if (SendInquiryServiceActivity.class.getSimpleName().equals(from)) {
						Intent mIntent = new Intent(SendServiceFinishActivity.this,
								MyInquiryActivity.class);
						Bundle bundle = new Bundle();
						ConversationPushContentBean cpcBean = JSON.parseObject(
								intent.getStringExtra("pushContent"),
								ConversationPushContentBean.class);
						if (content.getId().equals(cpcBean.getServiceId())) {
							ServiceListBean.Body.Result.Data data = new ServiceListBean.Body.Result.Data();
							data.setDialogId(cpcBean.getDialogId());
							data.setId(content.getId());
							data.setPublishTime(content.getPublishTime());
							data.setServiceAddress(content.getServiceAddress());
							data.setServiceBeginTime(content.getServiceBeginTime());
							data.setServiceEndTime(content.getServiceEndTime());
							data.setServiceImages(content.getServiceImages());
							data.setServiceMoney(content.getServiceMoney());
							data.setServiceText(content.getServiceText());
							data.setServiceType(content.getServiceType());
							data.setServiceVoice(content.getServiceVoice());
							data.setServiceVoiceTime(content.getServiceVoiceTime());
							bundle.putSerializable("data", data);
							mIntent.putExtras(bundle);
							startActivity(mIntent);
							finish();
						}
					} else {
						// In other flows, the message jumps at once to the conversation, but only
						// when its service id equals currentServiceId, which is set after a
						// successful submit.
						int pushType = intent.getIntExtra("pushType", 0);
						String pushContent = intent.getStringExtra("pushContent");
						ConversationPushContentBean cpcBean = JSON.parseObject(
								intent.getStringExtra("pushContent"),
								ConversationPushContentBean.class);
						if (cpcBean.getServiceId().equals(currentServiceId)) {
							Message message = new Message();
							message.what = MSG_GET_ORDER;
							Bundle bundle = new Bundle();
							bundle.putInt("pushType", pushType);
							bundle.putString("pushContent", pushContent);
							message.setData(bundle);
							mHandler.sendMessage(message);
						}
					}
				}
			}
		}
	}

	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
		if (bundle != null) {
			// Both values are read once here; setAttribute and refreshUI depend on them.
			from = bundle.getString("from");
			content = (SendServiceBean.Body.Result) bundle.getParcelable("content");
		}
	}

	/**
	 * 提交信息
	 */
	private void doSubmit() {
		SendServiceTask task = new SendServiceTask();
		KkmyParameters params = new KkmyParameters();
		// The voice file is attached only when it exists as a regular file in the local speex
		// folder, along with its duration.
		File audioFile = new File(FileUtils.addDirsAndFile(FileUtils.LOCATION_SPEEX, content.getServiceVoice()));
		if (audioFile.exists() && audioFile.isFile()) {
			params.add("pic", FileUtils.addDirsAndFile(FileUtils.LOCATION_SPEEX, content.getServiceVoice()));
			params.add("serviceVoiceTime", content.getServiceVoiceTime());
		}
		params.add("userId", AndroidUtils.getLoginUserID(this));
		params.add("serviceType", "1");
		params.add("serviceText", content.getServiceText());
		params.add("serviceImages", content.getServiceImages());
		params.add("serviceMoney", content.getServiceMoney());
		params.add("serviceRegion", content.getServiceEndTime());
		params.add("serviceAddress", content.getServiceAddress());
		params.add("serviceLongitude", content.getServiceLongitude());
		params.add("serviceLatitude", content.getServiceLatitude());
		// The result arrives in reqSubmitListener, which turns it into MSG_SUBMIT_SUCCESS or
		// MSG_SUBMIT_FAILED.
		task.request(this, KkmyServerConstant.getSendServiceURL(), "JSON", params, reqSubmitListener);
	}

	/**
	 * 提交申请任务监听器
	 */
	private KkmyRequestListener<SendServiceBean> reqSubmitListener = new KkmyRequestListener<SendServiceBean>() {

		@Override
		public void onError(MyException e) {
			dismissProgress();
			// Exception codes 1 to 4 show the exception's own text; a null exception or any other
			// code shows the generic submit-failed string.
			if (e == null) {
				mHandler.obtainMessage(MSG_SUBMIT_FAILED, getString(R.string.submit_failed)).sendToTarget();
			} else {
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_SUBMIT_FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(MSG_SUBMIT_FAILED, getString(R.string.submit_failed)).sendToTarget();
				}
			}
		}

		@Override
		public void OnPaserComplete(SendServiceBean bean) {
			dismissProgress();
			try {
				// Success requires the body code, turned into a string, to equal "000000" exactly.
				// Any exception while reading the bean, such as a missing body, becomes the
				// generic failure.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(MSG_SUBMIT_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_SUBMIT_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_SUBMIT_FAILED, getString(R.string.submit_failed)).sendToTarget();
			}
		}

		@Override
		public void OnStart() {
		}

	};

	/**
	 * 消息接收者
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Created as a field during activity construction, so this handler runs on the main
			// thread and may touch views.
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case MSG_UPDATE_PUSH_NUM:
				// Pre-increment: the first update shows 1, the second shows 2, and so on.
				merchantsNumContent.setText(String.valueOf(++pushMerchantNum));
				break;
			case MSG_GET_ORDER:
				Bundle bundle = msg.getData();
				Intent mIntent = new Intent(SendServiceFinishActivity.this, MyConversationActivity.class);
				mIntent.putExtra("pushType", bundle.getInt("pushType"));
				mIntent.putExtra("pushContent", bundle.getString("pushContent"));
				// Neither message built in this file puts isKkhelper in the bundle, so the default
				// false is always passed on.
				mIntent.putExtra("isKkhelper", bundle.getBoolean("isKkhelper", false));
				startActivity(mIntent);
				finish();
				break;
			case MSG_SUBMIT_SUCCESS:
				SendServiceBean ssBean = (SendServiceBean) msg.obj;
				// Setting this id lets the receiver match later pushes to this service.
				currentServiceId = ssBean.getBody().getResult().getId();
				
				List<SendServiceContentBean> contentList = JSON.parseArray(ssBean.getBody().getResult().getServiceText(), SendServiceContentBean.class);
				for (int i = 0; i < contentList.size(); i++) {
					SendServiceContentBean bean = contentList.get(i);
					if ("2".equals(bean.getType())) {
						thumbImgPathList.add(KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(bean.getContent())));
						// Fills the thumbnail and big-image lists in the same order as
						// setAttribute's imgIndex, from the server's copy of the service text.
						bigImgPathList.add(AndroidUtils.getBigPathFromThumb(KkmyServerConstant.getImageUrl(AndroidUtils.getDownloadImgOrAudioURL(bean.getContent()))));
					}
				}
				
				Bundle submitBundle = new Bundle();
				submitBundle.putParcelableArrayList("merchants", ssBean.getBody().getResult().getPushMerchantList());
				// Hands the merchants the server pushed to the map fragment that refreshUI added.
				mapFragment.setMapParams(submitBundle);
				
				if (timer != null){
					// A one-shot schedule: BUY_TIMEOUT fires once, `time` ms after the successful
					// submit.
					timer.schedule(timerTask, time);
				}
				break;
			case MSG_SUBMIT_FAILED:
				// A duration of 0 matches Toast.LENGTH_SHORT. The user is then sent back to
				// SendServiceActivity, and this screen closes.
				Toast.makeText(SendServiceFinishActivity.this, String.valueOf(msg.obj), 0).show();
				startActivity(new Intent(SendServiceFinishActivity.this, SendServiceActivity.class));
				finish();
				break;
			case WAIT_ASK_SUCCESS:
				ActivityBean acbean = (ActivityBean) msg.obj;
				List<ActivityBean.DataList> dl = acbean.getBody().getResult().getDataList();
				if (dl != null) {
					reLayout.setVisibility(View.VISIBLE);
					// Each item is appended to the three lists in turn. Cases 0 to 2 fill the tile
					// at that index and show exactly as many image views as items so far. With
					// pageSize 3, at most three items are requested.
					for (int i = 0; i < dl.size(); i++) {
						Image.add(acbean.getBody().getResult().getDataList().get(i).getShareImageUrl());
						ActivityId.add(acbean.getBody().getResult().getDataList().get(i).getId());
						title.add(acbean.getBody().getResult().getDataList().get(i).getTitle());
						switch (i) {
						case 0:
							DisplayImageOptions opmm = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.jiazai).showImageOnFail(R.drawable.jiazai).showImageForEmptyUri(R.drawable.jiazai)
									.cacheOnDisc(true).resetViewBeforeLoading(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

							imageLoader.displayImage(Image.get(i), newsIv1, opmm);
							newsTv1.setText(title.get(i));
							newsTv1.setBackgroundColor(Color.argb(100, 144, 144, 144));
							newsIv1.setVisibility(View.VISIBLE);
							newsIv2.setVisibility(View.GONE);
							newsIv3.setVisibility(View.GONE);
							break;
						case 1:
							DisplayImageOptions opmm11 = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.jiazai).showImageOnFail(R.drawable.jiazai).showImageForEmptyUri(R.drawable.jiazai)
									.cacheOnDisc(true).resetViewBeforeLoading(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

							imageLoader.displayImage(Image.get(i), newsIv2, opmm11);
							newsTv2.setText(title.get(i));
							newsTv2.setBackgroundColor(Color.argb(100, 144, 144, 144));
							newsIv1.setVisibility(View.VISIBLE);
							newsIv2.setVisibility(View.VISIBLE);
							newsIv3.setVisibility(View.GONE);
							break;
						case 2:
							newsTv3.setBackgroundColor(Color.argb(100, 144, 144, 144));
							DisplayImageOptions opmm1 = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnLoading(R.drawable.jiazai).showImageOnFail(R.drawable.jiazai).showImageForEmptyUri(R.drawable.jiazai).cacheOnDisc(true)
									.resetViewBeforeLoading(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();

							imageLoader.displayImage(Image.get(i), newsIv3, opmm1);
							newsTv3.setText(title.get(i));
							newsTv3.setBackgroundColor(Color.argb(100, 144, 144, 144));
							newsIv1.setVisibility(View.VISIBLE);
							newsIv2.setVisibility(View.VISIBLE);
							newsIv3.setVisibility(View.VISIBLE);
							break;
						}
					}
				} else {
					reLayout.setVisibility(View.GONE);
				}
				break;
			case BUY_TIMEOUT:
				Toast.makeText(SendServiceFinishActivity.this, R.string.buy_timeout_info,Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * 定时任务
	 */
	private TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts to mHandler, which shows the toast
			// on the main thread.
			mHandler.sendEmptyMessage(BUY_TIMEOUT);
		}
	};

	// 患教活动
	private RelativeLayout waitrelative;

	/**
	 * 进入发送询医界面调活动专区接口
	 */
	public void setRequest() {
		// 显示进度框
		showProgress("", "");
		KkmyParameters wparams = new KkmyParameters();
		wparams.add("userId", AndroidUtils.getLoginUserID(this));
		// Asks for the first page of three recommended activities, one for each tile.
		wparams.add("isRecommend", 1);
		wparams.add("pageNo", 1);
		wparams.add("pageSize", 3);
		WaitServiceTask verifytask = new WaitServiceTask();
		verifytask.request(this, KkmyServerConstant.getActivityListURL(), "JSON", wparams, reqDrugDetailsListener);
	}

	/**
	 * 患教资讯任务监听器
	 */
	private KkmyRequestListener<ActivityBean> reqDrugDetailsListener = new KkmyRequestListener<ActivityBean>() {

		@Override
		public void onError(MyException e) {
			dismissProgress();
			if (e != null)
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(WAIT_ASK_FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(WAIT_ASK_FAILED, getString(R.string.fail_get_details)).sendToTarget();
				}
		}

		@Override
		public void OnPaserComplete(ActivityBean bean) {
			dismissProgress();
			try {
				// Only body code "000000", compared as a string, posts WAIT_ASK_SUCCESS; that case
				// then fills the tiles.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(WAIT_ASK_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(WAIT_ASK_FAILED, bean.getBody().getCode());
				}
			} catch (Exception e) {
				mHandler.obtainMessage(WAIT_ASK_FAILED, getString(R.string.fail_get_details)).sendToTarget();
			}
		}

		@Override
		public void OnStart() {
		}
	};

	@Override
	public void updateNum() {
		// Counting happens in the handler, so pushMerchantNum is only changed on the main thread.
		mHandler.sendEmptyMessage(MSG_UPDATE_PUSH_NUM);
	}

}
