/*
 * Hosts the home screen's buy/consult selector, a discount entry, an activity-list entry with a
 * new-count badge, a latest-activity icon and a draggable map button. On creation it requests the
 * single newest activity. The request listener forwards each result to mHandler, which updates the
 * icon on the main thread. The badge is refreshed in onResume and by a broadcast receiver
 * registered there and unregistered in onPause. Touches on the map button go through a
 * GestureDetector whose callbacks track horizontal drags, while onTouch decides on finger-up
 * whether to snap the button back or also open the map.
 */
package com.velroza.kkmy.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ActivityListBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.ActivityListTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.SelectBuyOrConsultWidget;

import java.util.ArrayList;

public class BuyOrConsultFragment extends Fragment implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final String TAG = "BuyOrConsultFragment";
	private SelectBuyOrConsultWidget sbocW;
	/**回图片**/
	private ImageView huiIv;
	/**活动列表图标**/
	private ImageView activityListIv;
	/**加速显示最新一条活动详情**/
	private ImageView latestActivityIb;
	/**抢活动数**/
	private TextView grabActivityNumTv;
	/**满足关键字的附近药店列表**/
	private ImageView showMapIv;
	/**漂移前margeRight**/
	private int defaultMarginRight;
	/**
	 * Sum of onScroll distanceX since the last onDown; positive values mean the finger has moved
	 * left overall.
	 */
	private float mScrollX;
	private GestureDetector mGestureDetector;
	private ImageLoader imageLoader;
	/**是否正在拖动**/
	private boolean mIsScrolling = false;
	/**
	 * Holds at most one item, since the request asks for page 1 with page size 1; null until the
	 * first successful response.
	 */
	private ArrayList<ActivityListBean.Body.Result.Content> dataList;
	private KkmyParameters params;
	private KkmyPreferences.UserInfo_Perferences up;
	private static final int MSG_MOVE_MAP = 1;
	private static final int MSG_REQ_SUCCESS = 2;
	private static final int MSG_REQ_FAILED = 3;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.buy_or_consult_view, null);
		// initData must run before setAttribute, which starts the request using params and up;
		// initView must run before it too, since setAttribute wires the looked-up views.
		initData();
		initView(v);
		setAttribute();
		return v;
	}
	
	private void initData(){
		mGestureDetector = new GestureDetector(getActivity(), this);
		mGestureDetector.setIsLongpressEnabled(false); // 不支持长按
		up = new KkmyPreferences.UserInfo_Perferences(getActivity());
		params = new KkmyParameters();
		imageLoader = ImageLoader.getInstance();
	}
	
	private void initView(View v){
		sbocW = (SelectBuyOrConsultWidget) v.findViewById(R.id.sbocw);
		huiIv = (ImageView) v.findViewById(R.id.hui_iv);
		activityListIv = (ImageView) v.findViewById(R.id.activity_list_iv);
		latestActivityIb = (ImageView) v.findViewById(R.id.latest_activity_ib);
		showMapIv = (ImageView) v.findViewById(R.id.show_map_iv);
		grabActivityNumTv = (TextView) v.findViewById(R.id.grab_activity_num_tv);
	}
	
	private void setAttribute(){
		sbocW.init(new SelectBuyOrConsultWidget.SeleBuyOrConsult() {
			
			@Override
			public void consult() {
				launcherConsultActivity();
			}
			
			@Override
			public void buy() {
				launcherBuyActivity();
			}
		});
		huiIv.setOnClickListener(this);
		activityListIv.setOnClickListener(this);
		latestActivityIb.setOnClickListener(this);
		showMapIv.setOnTouchListener(this);
		// Read the margin before any drag so MSG_MOVE_MAP has the resting position to return to.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) showMapIv.getLayoutParams();
		defaultMarginRight = lp.rightMargin;
		getActivityList();
		
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The badge count comes from stored preferences, so it reflects changes made while this
		// fragment was paused.
		if(up.getPerferenceNewActivityCount() > 0){
			grabActivityNumTv.setVisibility(View.VISIBLE);
			grabActivityNumTv.setText(String.valueOf(up.getPerferenceNewActivityCount()));
		}else{
			grabActivityNumTv.setVisibility(View.INVISIBLE);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(GET_ACTIVITY_ACTION);
		// Registered here and unregistered in onPause, so the badge only reacts to broadcasts
		// while the fragment is in the foreground.
		getActivity().registerReceiver(unReadSumReceiver, filter);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (unReadSumReceiver != null) {
			getActivity().unregisterReceiver(unReadSumReceiver);
		}
	}
	
	private void  launcherBuyActivity(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), SendServiceActivity.class);
		startActivity(intent);
	}
	
	private void launcherConsultActivity(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), SendInquiryServiceActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 活动
		case R.id.activity_list_iv:
			// Resets the stored count and hides the badge before the list opens, so returning to
			// this screen leaves the badge hidden until a new count is stored.
			up.clearNewActivityCount(getActivity());
			grabActivityNumTv.setVisibility(View.INVISIBLE);
			Intent intent_activity = new Intent(getActivity(), ActivityList.class);
			intent_activity.putExtra("from", BuyOrConsultFragment.class.getSimpleName());
			startActivity(intent_activity);
			break;

		case R.id.hui_iv:
			startActivity(new Intent(getActivity(), DiscountAroundActivity.class));
			break;
		// 最新活动
		case R.id.latest_activity_ib:
			// dataList stays null until the request succeeds, so a tap before then, or after an
			// empty result, only shows a toast.
			if (dataList == null || dataList.size() == 0) {
				Toast.makeText(getActivity(), R.string.no_has_activity, Toast.LENGTH_SHORT).show();
				break;
			}
			Intent webIntent = new Intent();
			webIntent.setClass(getActivity(), WebActivity.class);
			webIntent.putExtra("url", dataList.get(0).getListImageUrl());
			webIntent.putExtra("activityId", dataList.get(0).getId());
			webIntent.putExtra("urlType", "1");
			webIntent.putExtra("entranceType", "3");
			startActivity(webIntent);
			getActivity().overridePendingTransition(R.anim.push_down_in,
					R.anim.push_up_out);
			break;

		default:
			break;
		}

	}
	
	
	/**
	 * 获取最新活动
	 */
	private void getActivityList() {
		// The icon stays hidden until a response arrives and the handler decides how to show it.
		latestActivityIb.setVisibility(View.INVISIBLE);
		new KkmyPreferences.UserInfo_Perferences(getActivity());
		params.clear();
		ActivityListTask task = new ActivityListTask();
		params.add("userId", AndroidUtils.getLoginUserID(getActivity()));
		params.add("isRecommend", "0");
		params.add("pageNo", "1");
		// Page 1 with page size 1 asks only for the newest activity; dataList.get(0) relies on
		// this.
		params.add("pageSize", "1");
		task.request(getActivity(), KkmyServerConstant.getActivityListURL(),
				"JSON", params, regGetActivityList);
	}
	
	private KkmyRequestListener<ActivityListBean> regGetActivityList = new KkmyRequestListener<ActivityListBean>() {
		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(ActivityListBean bean) {
			String code;
			try {
				code = String.valueOf(bean.getBody().getCode());
				// Only a body code of "000000" counts as success; any other code passes the
				// server's message to MSG_REQ_FAILED.
				if ("000000".equals(code)) {
					mHandler.obtainMessage(MSG_REQ_SUCCESS, bean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_REQ_FAILED, bean.getBody().getMessage())
							.sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.get_latest_activity_failed))
						.sendToTarget();
			}
		}

		@Override
		public void onError(MyException e) {
			if (e == null) {
				mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.get_latest_activity_failed))
						.sendToTarget();
			} else {
				// Exception codes 1 to 4 carry their own error text; every other code, like a null
				// exception, uses the generic string.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_REQ_FAILED, e.getErrorString())
							.sendToTarget();
					break;
				default:
					mHandler.obtainMessage(MSG_REQ_FAILED, getString(R.string.get_latest_activity_failed))
							.sendToTarget();
					break;
				}
			}
		}
	};

	/**
	 * Listener callbacks post here so view changes happen on the thread that created this Handler,
	 * the one that built the fragment.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REQ_SUCCESS:
				ActivityListBean alBean = (ActivityListBean) msg.obj;
				dataList = alBean.getBody().getResult().getDataList();
				// The icon becomes visible on any success; with an empty list it stays visible and
				// a tap shows the no-activity toast.
				latestActivityIb.setVisibility(View.VISIBLE);
				if (dataList != null && dataList.size() > 0) {
					// The first item's getIndexIconUrl value selects the icon: "2" loads the
					// remote special icon, "1" shows the bundled drawable, anything else hides the
					// icon.
					if ("2".equals(dataList.get(0).getIndexIconUrl())) {
						latestActivityIb.setVisibility(View.VISIBLE);
						// The bundled drawable doubles as placeholder while loading, on failure
						// and for an empty URL, so the icon never shows blank.
						imageLoader.displayImage(dataList.get(0)
								.getSpecialIconUrl(), latestActivityIb,
								new DisplayImageOptions.Builder()
										.cacheInMemory(true)
										.showImageOnLoading(
												R.drawable.latest_activity_icon)
										.showImageOnFail(
												R.drawable.latest_activity_icon)
										.showImageForEmptyUri(
												R.drawable.latest_activity_icon)
										.cacheOnDisc(true).resetViewBeforeLoading(true)
										.considerExifParams(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.imageScaleType(ImageScaleType.EXACTLY)
										.build());
					} else if ("1".equals(dataList.get(0).getIndexIconUrl())) {
						latestActivityIb.setVisibility(View.VISIBLE);
						latestActivityIb
								.setImageResource(R.drawable.latest_activity_icon);
					} else {
						latestActivityIb.setVisibility(View.INVISIBLE);
					}
				}
				break;
			case MSG_MOVE_MAP:
				RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) showMapIv
						.getLayoutParams();
				// Restores the resting margin taken in setAttribute, undoing any drag offset.
				lp.rightMargin = defaultMarginRight;
				showMapIv.setLayoutParams(lp);
				break;
			}
		}
	};
	
	// 消息未读广播接收者
	private static final String GET_ACTIVITY_ACTION = "GET_ACTIVITY_ACTION";

	private BroadcastReceiver unReadSumReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a positive stored count shows the badge; a zero count leaves the current badge
			// state unchanged.
			if (intent != null && GET_ACTIVITY_ACTION.equals(intent.getAction())) {
				if(up.getPerferenceNewActivityCount() > 0){
					grabActivityNumTv.setVisibility(View.VISIBLE);
					grabActivityNumTv.setText(String.valueOf(up.getPerferenceNewActivityCount()));
				}
			}
		}
	};

	@Override
	public boolean onDown(MotionEvent e) {
		// Each new touch sequence starts from zero drag distance and not-dragging, so onTouch
		// reacts only to scrolls within this gesture.
		mScrollX = 0;
		mIsScrolling = false;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Marks the gesture as a drag so onTouch on finger-up runs the snap-back logic instead of
		// relying on a tap.
		mIsScrolling = true;
		mScrollX += distanceX;
		RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) showMapIv
				.getLayoutParams();
		if(distanceX > 0 && mScrollX > 0){
			lp.rightMargin = Math.min(0, (int)mScrollX);
			showMapIv.setLayoutParams(lp);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	/**
	 * A tap without a drag opens the nearby-pharmacy map directly.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		startActivity(new Intent(getActivity(), NearMapView.class));
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Finger-up is checked here because GestureDetector reports no dedicated end-of-scroll
		// callback.
		if(MotionEvent.ACTION_UP == event.getAction()){
			if(mIsScrolling){
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) showMapIv
					.getLayoutParams();
				// A negative right margin leads to a snap back only; otherwise the map opens and
				// the button snaps back.
				if(lp.rightMargin < 0){
					new AsynMove().execute(0);
				}else {
					new AsynMove().execute(1);
				}
			}
		}
		// Every event, including the finger-up handled above, is still passed to the detector so
		// tap and scroll detection keep working.
		return mGestureDetector.onTouchEvent(event);
	}
	/**
	 * Moves the snap-back through an AsyncTask: doInBackground only publishes its argument, so
	 * onProgressUpdate acts on it on the main thread.
	 */
	class AsynMove extends AsyncTask<Integer, Integer, Void>{
		@Override
		protected Void doInBackground(Integer... params) {
			Log.e(TAG, "AsynMove doInBackground");
			publishProgress(params);
			return null;
		}
		@Override
		protected void onProgressUpdate(Integer... params) {
			Log.e(TAG, "AsynMove onProgressUpdate");
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)showMapIv.getLayoutParams();
			if(params[0] == 0){
				// Both branches post MSG_MOVE_MAP 100 ms later rather than resetting the margin at
				// once; argument 1 also opens the map first.
				mHandler.sendEmptyMessageDelayed(MSG_MOVE_MAP, 100);
			}else if(params[0] == 1){
				startActivity(new Intent(getActivity(), NearMapView.class));
				mHandler.sendEmptyMessageDelayed(MSG_MOVE_MAP, 100);
			}
		}
	}
	
}
