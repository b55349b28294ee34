/*
 * Shows the discovery tab: four rows that open other screens, and two badges that mark newer
 * health articles and circle posts. When the view is created, it asks the server for the latest
 * article and post release times, sending the logged-in user ID or 0. The listener posts the
 * outcome to mHandler, and on success reflestNumTv shows each badge when the server's time is
 * later than the one saved in preferences. Tapping a badged row opens its screen, saves the newer
 * time and hides the badge until later content appears.
 */
package com.velroza.kkmy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetLatestArticleReleaseDateBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetLatestArticleReleaseDateTask;
import com.velroza.kkmy.ui.ActivityList;
import com.velroza.kkmy.ui.CircleActivity;
import com.velroza.kkmy.ui.DiscountAroundActivity;
import com.velroza.kkmy.ui.HealthInfoActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 发现tab片段
 * 
 */
public class DiscoveryFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = DiscoveryFragment.class.getSimpleName();
	/**
	 * What codes for mHandler messages: a success message carries the parsed bean, and a failure
	 * message carries a text.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private static final int REQUEST_FAILED = 2;
	private TextView titleTv;
	private RelativeLayout healthRl;
	private RelativeLayout circleRl;
	private RelativeLayout nearDiscountRl;
	private RelativeLayout activityListRl; // 本期活动
	private TextView healthNumTv;
	private TextView circleNumTv;
	/**
	 * Latest release times from the last successful response, kept as numeric strings so onClick
	 * can save them; both stay null until a response arrives.
	 */
	private String newsTimeStamp;
	private String tieziTimeStamp;
	private KkmyPreferences.Kkmy_Perferences sp;
	private ImageView btnBackIcon;
	private Button backBt;//返回按钮

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved flag restores the hidden state, but the hide transaction is only
		// committed when the fragment is already attached.
		if (savedInstanceState != null) {
			boolean ishide = savedInstanceState.getBoolean("isHidden");
			if (isAdded()) {
				if (ishide) {
					getFragmentManager().beginTransaction().hide(this).commit();
				}
			}
		}
		// sp must exist before any response reaches reflestNumTv or a row is tapped; onCreate runs
		// before onCreateView, which starts the request.
		sp = new KkmyPreferences.Kkmy_Perferences(getActivity());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Written before super so that onCreate finds the flag in the bundle it gets back.
		outState.putBoolean("isHidden", isHidden());
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.find, null);
		initView(view);
		setAttribute();
		return view;
	}

	private void initView(View view) {
		titleTv = (TextView) view.findViewById(R.id.title_txt);
		healthRl = (RelativeLayout) view.findViewById(R.id.relativelayout_health_certificate);
		circleRl = (RelativeLayout) view.findViewById(R.id.relativelayout_circle);
		healthNumTv = (TextView) view.findViewById(R.id.health_certificate_num_tv);
		circleNumTv = (TextView) view.findViewById(R.id.circle_num_tv);
		nearDiscountRl = (RelativeLayout) view.findViewById(R.id.relativelayout_near_discount);
		activityListRl = (RelativeLayout) view.findViewById(R.id.relativelayout_activity_list);
		btnBackIcon = (ImageView) view.findViewById(R.id.btn_back_icon);
		btnBackIcon.setVisibility(View.GONE);
		titleTv.setText(R.string.find);
		
		backBt = (Button) view.findViewById(R.id.registerone_back);
		backBt.setVisibility(View.GONE);
	}

	private void setAttribute() {
		healthRl.setOnClickListener(this);
		circleRl.setOnClickListener(this);
		nearDiscountRl.setOnClickListener(this);
		activityListRl.setOnClickListener(this);
		// Called after every view is bound, so the badge TextViews exist by the time a response is
		// handled.
		getLatestInfo();
	}

	/**
	 * 刷新状态
	 */
	public void reflesh() {
		// Re-sends the same request, and the login state is read again, so the userId sent
		// reflects the current user.
		getLatestInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.relativelayout_health_certificate:
			startActivity(new Intent(getActivity(), HealthInfoActivity.class));
			// The time is saved only if it is newer than the stored one, so a missing or older
			// server time never overwrites a later saved value.
			if (compareTimes(newsTimeStamp, sp.getPerferenceCertificateTimestamp())) {
				sp.saveParamCertificateTimestamp(getActivity(), newsTimeStamp);
			}
			// The badge is hidden at once rather than waiting for the next response.
			if (healthNumTv.getVisibility() == View.VISIBLE) {
				healthNumTv.setVisibility(View.INVISIBLE);
			}
			break;

		case R.id.relativelayout_circle:
			startActivity(new Intent(getActivity(), CircleActivity.class));
			if (compareTimes(tieziTimeStamp, sp.getPerferenceTieziTimestamp())) {
				sp.saveParamTieziTimestamp(getActivity(), tieziTimeStamp);
			}
			if (circleNumTv.getVisibility() == View.VISIBLE) {
				circleNumTv.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.relativelayout_near_discount:
			startActivity(new Intent(getActivity(), DiscountAroundActivity.class));
			break;

		case R.id.relativelayout_activity_list:
			Intent intent_activity = new Intent(getActivity(), ActivityList.class);
			// The "from" extra tells ActivityList which screen opened it; HomepageFragment passes
			// a different name.
			intent_activity.putExtra("from", DiscoveryFragment.class.getSimpleName());
			startActivity(intent_activity);
			break;
		}
	}

	/**
	 * 比较时间戳大小
	 * 
	 * @param newTimeStr
	 *            最新时间
	 * @param saveTimeStr
	 *            已保存时间
	 * @return
	 */
	private boolean compareTimes(String newTimeStr, String saveTimeStr) {
		// True only when newTimeStr is non-empty and either nothing is saved or both parse as
		// longs with the new one larger: "1500" against "1200" gives true, "1500" against "" gives
		// true, "1200" against "1200" gives false, and "abc" against "1200" prints the stack trace
		// and gives false.
		boolean timeOk = false;
		if (!TextUtils.isEmpty(newTimeStr)) {
			if (TextUtils.isEmpty(saveTimeStr)) {
				timeOk = true;
			} else {
				try {
					timeOk = Long.parseLong(newTimeStr) > Long.parseLong(saveTimeStr);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return timeOk;
	}

	private KkmyRequestListener<GetLatestArticleReleaseDateBean> reqGetLatestAriticleReleaseDateListener = new KkmyRequestListener<GetLatestArticleReleaseDateBean>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void onError(MyException e) {
			if (e == null) {
				mHandler.obtainMessage(REQUEST_FAILED, getString(R.string.load_failed)).sendToTarget();
			} else {
				// Codes 1 to 4 pass on the exception's own error text; any other code, or a null
				// exception, falls back to the load_failed string.
				switch (e.getExceptionCode()) {

				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(REQUEST_FAILED, e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(REQUEST_FAILED, getString(R.string.load_failed)).sendToTarget();

					break;
				}
			}
		}

		@Override
		public void OnPaserComplete(GetLatestArticleReleaseDateBean data) {
			try {
				// The code is turned into a string before the match against "000000"; a null bean,
				// a null body or any other exception is caught and reported as a load failure.
				if ("000000".equals(String.valueOf(data.getBody().getCode()))) {
					mHandler.obtainMessage(REQUEST_SUCCESS, data).sendToTarget();
				} else {
					mHandler.obtainMessage(REQUEST_FAILED, data.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(REQUEST_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}

	};

	/** 拿到最新的资讯发表时间和帖子发表时间 */
	private void getLatestInfo() {
		// Guests are sent as userId 0.
		GetLatestArticleReleaseDateTask task = new GetLatestArticleReleaseDateTask();
		KkmyParameters params = new KkmyParameters();
		if (AndroidUtils.isLogin(getActivity()))
			params.add("userId", AndroidUtils.getLoginUserID(getActivity()));
		else
			params.add("userId", 0);
		task.request(getActivity(), KkmyServerConstant.getLatestArticleReleaseDateURL(), "JSON", params, reqGetLatestAriticleReleaseDateListener);
	}

	/** 设置时间戳 */
	private void reflestNumTv(Object object) {
		// A missing body or result leaves the stored times and both badges as they were.
		if (object != null) {
			GetLatestArticleReleaseDateBean bean = (GetLatestArticleReleaseDateBean) object;
			if (bean != null && bean.getBody() != null && bean.getBody().getResult() != null) {
				newsTimeStamp = bean.getBody().getResult().getLatestArticleTime();
				// Each badge is shown when its server time is later than the saved one, and hidden
				// otherwise, which includes an empty server time.
				if (compareTimes(newsTimeStamp, sp.getPerferenceCertificateTimestamp())) {
					healthNumTv.setVisibility(View.VISIBLE);
				} else {
					healthNumTv.setVisibility(View.INVISIBLE);
				}
				tieziTimeStamp = bean.getBody().getResult().getLatestPostTime();
				if (compareTimes(tieziTimeStamp, sp.getPerferenceTieziTimestamp())) {
					circleNumTv.setVisibility(View.VISIBLE);
				} else {
					circleNumTv.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Created with the fragment, so it handles messages on the looper of the thread that
	 * constructed it; only a success changes the UI, and a failure leaves the badges unchanged.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}

			Object obj = msg.obj;
			switch (msg.what) {
			case REQUEST_SUCCESS:
				reflestNumTv(obj);
				break;
			case REQUEST_FAILED:
				break;

			default:
				break;
			}
		};
	};

}
