/*
 * Shows the medication tab, where a HomeSelectView with four selections and three rows each open
 * another screen, plus a badge with the number of new activities. The number is read from user
 * preferences on each resume and whenever a GET_ACTIVITY_ACTION broadcast arrives. That broadcast
 * is received through a receiver registered on the host activity in onCreate and unregistered in
 * onDestroy. Touching a row swaps its icon to the pressed image until the finger lifts or the
 * gesture is cancelled, and stopping the fragment resets the select view.
 */
package com.velroza.kkmy.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.ActivityList;
import com.velroza.kkmy.ui.BuyOrConsultFragment;
import com.velroza.kkmy.ui.CircleActivity;
import com.velroza.kkmy.ui.DiscountAroundActivity;
import com.velroza.kkmy.ui.HealthInfoActivity;
import com.velroza.kkmy.ui.NearMapView;
import com.velroza.kkmy.ui.SendInquiryServiceActivity;
import com.velroza.kkmy.ui.SendServiceActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.widget.HomeSelectView;

/**
 * 用药+tab片段
 * 
 */
public class HomepageFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	public static final String TAG = HomepageFragment.class.getSimpleName();
	private HomeSelectView homeSelectView;
	private RelativeLayout findDtRl;
	private RelativeLayout findSaleRl;
	private RelativeLayout findActivityRl;
	private ImageView findDtIv;
	private ImageView findSaleIv;
	private ImageView findActivityIv;
	private TextView activityCountTv;
	private float dencity = 0;
	private KkmyParameters params;
	private KkmyPreferences.UserInfo_Perferences perferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The hidden flag saved in onSaveInstanceState is applied again, but only when the
		// fragment is already attached.
		if (savedInstanceState != null) {
			boolean ishide = savedInstanceState.getBoolean("isHidden");
			if (isAdded()) {
				if (ishide) {
					getFragmentManager().beginTransaction().hide(this).commit();
				}
			}
		}
		perferences = new KkmyPreferences.UserInfo_Perferences(getActivity());
		params = new KkmyParameters();
		dencity = AndroidUtils.getDeviceDisplayDensity(getActivity());
		IntentFilter myIntentFilter = new IntentFilter();// 注册广播
		// The receiver is bound to the activity rather than the view, so it stays registered
		// across view recreation until onDestroy; it updates activityCountTv, which is assigned
		// only in onCreateView.
		myIntentFilter.addAction("GET_ACTIVITY_ACTION");
		// 注册广播
		getActivity().registerReceiver(unReadSumReceiver, myIntentFilter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isHidden", isHidden());
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage, null);
		initView(view);
		setAttribute();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reading again on resume picks up count changes made while another screen was in front,
		// and a logout hides the badge.
		setActivityCount();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Puts the select view back in its reset state each time the fragment stops.
		homeSelectView.resetView();
	}

	/**
	 * 设置本期活动数量
	 */
	private void setActivityCount() {
		int count = perferences.getPerferenceNewActivityCount();
		// The badge shows only for a logged-in user with a positive count: a count of 3 shows "3",
		// while 0 or a guest hides it.
		if (AndroidUtils.isLogin(getActivity()) && count > 0) {
			activityCountTv.setVisibility(View.VISIBLE);
			activityCountTv.setText(String.valueOf(count));
		} else {
			activityCountTv.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, and is skipped when the fragment is no longer
		// attached to an activity.
		super.onDestroy();
		// 注销广播
		if (unReadSumReceiver != null && getActivity() != null)
			getActivity().unregisterReceiver(unReadSumReceiver);
	}

	private void initView(View view) {
		homeSelectView = (HomeSelectView) view.findViewById(R.id.homeSelectView);
		findDtRl = (RelativeLayout) view.findViewById(R.id.findDtRl);
		findSaleRl = (RelativeLayout) view.findViewById(R.id.findSaleRl);
		findActivityRl = (RelativeLayout) view.findViewById(R.id.findActivityRl);
		findDtIv = (ImageView) view.findViewById(R.id.findDtIv);
		findSaleIv = (ImageView) view.findViewById(R.id.findSaleIv);
		findActivityIv = (ImageView) view.findViewById(R.id.findActivityIv);
		activityCountTv = (TextView) view.findViewById(R.id.activityCountTv);
	}

	private void setAttribute() {
		findDtRl.setOnClickListener(this);
		findSaleRl.setOnClickListener(this);
		findActivityRl.setOnClickListener(this);
		findDtRl.setOnTouchListener(this);
		findSaleRl.setOnTouchListener(this);
		findActivityRl.setOnTouchListener(this);
		homeSelectView.setSelectListener(new HomeSelectListener());

	}

	/**
	 * Maps select positions 0 to 3 to their screens; any other flag does nothing.
	 */
	private class HomeSelectListener implements HomeSelectView.SelectListener {

		public void onSelect(int flag) {
			switch (flag) {
			case 0:
				intoActivity(HealthInfoActivity.class);
				break;
			case 1:
				intoActivity(SendInquiryServiceActivity.class);
				break;
			case 2:
				intoActivity(CircleActivity.class);
				break;
			case 3:
				intoActivity(SendServiceActivity.class);
				break;
			default:
				break;
			}
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.findDtRl:
			intoActivity(NearMapView.class);
			break;
		case R.id.findSaleRl:
			intoActivity(DiscountAroundActivity.class);
			break;
		case R.id.findActivityRl:
			// The stored count is cleared before the list opens, so the badge is hidden at the
			// next resume.
			perferences.clearNewActivityCount(getActivity());
			Intent intent_activity = new Intent(getActivity(), ActivityList.class);
			// Passes the BuyOrConsultFragment name, not this class's name, as the "from" extra for
			// ActivityList.
			intent_activity.putExtra("from", BuyOrConsultFragment.class.getSimpleName());
			startActivity(intent_activity);
			break;

		default:
			break;
		}
	}

	private void intoActivity(Class<?> clazz) {
		Intent intent = new Intent(getActivity(), clazz);
		startActivity(intent);
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: // 按下时
			changeImage(v, true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: // 离开时
			changeImage(v, false);
			break;
		}
		// Returning false leaves the event unconsumed, so the click listener still runs after the
		// icon swap.
		return false;
	}

	/**
	 * 改变图片状态
	 * 
	 * @param v
	 * @param select
	 */
	private void changeImage(View v, boolean select) {
		// Each row has its own pressed and default drawable, and views with any other ID are
		// ignored.
		switch (v.getId()) {

		case R.id.findDtRl:
			if (select) {
				findDtIv.setImageResource(R.drawable.find_drugstore_select);
			} else {
				findDtIv.setImageResource(R.drawable.find_drugstore_default);
			}
			break;
		case R.id.findSaleRl:
			if (select) {
				findSaleIv.setImageResource(R.drawable.find_sale_select);
			} else {
				findSaleIv.setImageResource(R.drawable.find_sale_default);
			}
			break;
		case R.id.findActivityRl:
			if (select) {
				findActivityIv.setImageResource(R.drawable.find_activity_select);
			} else {
				findActivityIv.setImageResource(R.drawable.find_activity_default);
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver unReadSumReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Updates the count only for the action the receiver was registered for.
			if (intent != null && "GET_ACTIVITY_ACTION".equals(intent.getAction())) {
				setActivityCount();
			}
		}
	};
}
