/*
 * Shows the signed-in user's personal center and routes taps on its rows to other screens. On init
 * it checks login status, finishing at once if that check fails, and otherwise requests center
 * data for the stored user ID. The request listener turns each outcome into a message for
 * mHandler, and only the handler touches views: it fills in counts, the update hint and the
 * referrer state. Logging out asks for confirmation, sends a logout request whose result is
 * ignored, clears the local login and auto-login flags, then opens the login screen.
 */
package com.velroza.kkmy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.UserCenterBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.UserCenterTask;
import com.velroza.kkmy.task.UserLogoutTask;
import com.velroza.kkmy.update.UpdateManager;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.CustomDialog;

/**
 * 个人中心界面
 */
public class UserCenter extends BaseActivityGroup implements View.OnClickListener {
	/** UI 组件 */
	private RelativeLayout updataRL, myRecommendRl, recommend2OtherRl,
			evaluationRL, aboutLl, attentionShopRl, myServiceNowRl,
			myServiceOrderRl;

	private TextView soft_update_desc, attention_shop_num,
			evaluation_hint_txt, service_now_hint_txt, sservice_order_hint_txt,
			not_setting,aboutVersionTv;

	private Button exit_btn, back_userhall;
	
	private TextView call_back_txt;
	
	/**
	 * Set only when a successful response carries a non-empty referrer phone; otherwise it stays
	 * null and is still passed as the "ReferrerTel" extra.
	 */
	private String referrerTel;

	private ImageView my_referrer_new_img;

	/**
	 * Message codes shared by the request listener, which sends them, and mHandler, which acts on
	 * them.
	 */
	private static final int MSG_USER_CENTER_SUCCESS = 1;
	private static final int MSG_USER_CENTER_FAILED = 2;
	/**
	 * Built during field initialization, so it is bound to the looper of the thread that creates
	 * the activity, and view updates happen in handleMessage there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			Object msgObj = msg.obj;
			switch (msg.what) {

			/** 获取个人中心信息成功 */
			case MSG_USER_CENTER_SUCCESS:
				// The referrer row was disabled in setAttribute and is enabled only here, after
				// referrerTel has had its chance to be filled; after a failed load it stays
				// disabled.
				myRecommendRl.setEnabled(true);
				UserCenterBean userCenterBean = (UserCenterBean) msgObj;
				// The server version must be a decimal integer string for parseInt to succeed.
				int version = Integer.parseInt(userCenterBean.getBody()
						.getResult().getUseAppVersion());
				
				// Compared with the installed version code: a server value of 12 against an
				// installed 11 shows the has_update text, while 11 or lower leaves the text
				// unchanged.
				if(version>AndroidUtils.getVersionCode(UserCenter.this)){
                    soft_update_desc.setText(R.string.has_update);
                }
				
				// Each count is inserted into a format resource: R.string.ge for merchant and both
				// service counts, R.string.tiao for the review count.
				attention_shop_num.setText(String.format(
						getString(R.string.ge), userCenterBean.getBody()
								.getResult().getMerchantNum()));
				evaluation_hint_txt.setText(String.format(
						getString(R.string.tiao), userCenterBean.getBody()
								.getResult().getReviewNum()));
				service_now_hint_txt.setText(String.format(
						getString(R.string.ge), userCenterBean.getBody()
								.getResult().getImmedSerNum()));
				sservice_order_hint_txt.setText(String.format(
						getString(R.string.ge), userCenterBean.getBody()
								.getResult().getBookSerNum()));
				// TextUtils.isEmpty treats both null and "" as "no referrer", which shows the
				// not-set text and makes the indicator image visible.
				if (TextUtils.isEmpty(userCenterBean.getBody().getResult()
						.getReferrerTel())) {
					not_setting.setText(R.string.not_setting);
					my_referrer_new_img.setVisibility(View.VISIBLE);
				} else {
					not_setting.setText(R.string.has_setting);
					my_referrer_new_img.setVisibility(View.INVISIBLE);
					referrerTel = userCenterBean.getBody().getResult().getReferrerTel();
				}
				break;
			case MSG_USER_CENTER_FAILED:
				// For failures msg.obj carries the text to show; String.valueOf turns a null
				// message into the text "null" rather than throwing.
				Toast.makeText(UserCenter.this, String.valueOf(msgObj),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		}

	};

	@Override
	protected void initData() {
		// Passing null as the second argument; when the check returns false the screen closes and
		// no request is sent.
		if (!AndroidUtils.handleLoginStatus(this, null)) {
			this.finish();
		} else {
			doGetMerchantsCenterInfo();
		}

	}

	@Override
	protected void initView() {
		setContentView(R.layout.user_center);

		myRecommendRl = (RelativeLayout) findViewById(R.id.my_referrer_layout); // 我的推荐人
		recommend2OtherRl = (RelativeLayout) findViewById(R.id.my_service_layout); // 推荐给同仁
		evaluationRL = (RelativeLayout) findViewById(R.id.evaluation_layout); // 收到评价
		soft_update_desc = (TextView) findViewById(R.id.soft_update_desc);
		attention_shop_num = (TextView) findViewById(R.id.attention_shop_num);
		evaluation_hint_txt = (TextView) findViewById(R.id.evaluation_hint_txt);
		service_now_hint_txt = (TextView) findViewById(R.id.service_now_hint_txt);
		sservice_order_hint_txt = (TextView) findViewById(R.id.sservice_order_hint_txt);
		not_setting = (TextView) findViewById(R.id.not_setting);
		aboutLl = (RelativeLayout) findViewById(R.id.about_ll);
		exit_btn = (Button) findViewById(R.id.exit_btn);
		back_userhall = (Button) findViewById(R.id.back_userhall);
		call_back_txt = (TextView) findViewById(R.id.call_back_txt);
		attentionShopRl = (RelativeLayout) findViewById(R.id.attention_shop_layout);
		updataRL = (RelativeLayout) findViewById(R.id.updata);
		myServiceNowRl = (RelativeLayout) findViewById(R.id.my_service_now_layout);
		myServiceOrderRl = (RelativeLayout) findViewById(R.id.service_order_layout);
		my_referrer_new_img = (ImageView) findViewById(R.id.my_referrer_new_img);
		aboutVersionTv=(TextView)findViewById(R.id.about_version);
	}

	@Override
	protected void setAttribute() {
		recommend2OtherRl.setOnClickListener(this);
		myRecommendRl.setOnClickListener(this);
		evaluationRL.setOnClickListener(this);
		
		// Disabled here and re-enabled only by MSG_USER_CENTER_SUCCESS, so the referrer screen
		// cannot be opened before the data has loaded.
		myRecommendRl.setEnabled(false);
		aboutLl.setOnClickListener(this);
		exit_btn.setOnClickListener(this);
		myServiceNowRl.setOnClickListener(this);
		myServiceOrderRl.setOnClickListener(this);
		attentionShopRl.setOnClickListener(this);
		call_back_txt.setOnClickListener(this);
		updataRL.setOnClickListener(this);
		back_userhall.setOnClickListener(this);
		// Shows the installed versionName, while the update check above compares the numeric
		// version code instead.
		aboutVersionTv.setText(AndroidUtils.getPackageInfo(this, getPackageName()).versionName);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back finishes with a slide animation and returns true so the event is consumed; other
		// keys fall through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * Sends the stored login user ID as "userId", asks for a JSON response, and hands the outcome
	 * to reqUserCenterListener.
	 */
	private void doGetMerchantsCenterInfo() {
		UserCenterTask ucTask = new UserCenterTask();
		KkmyParameters params = new KkmyParameters();
		String useId = AndroidUtils.getLoginUserID(UserCenter.this);
		params.add("userId", useId);
		ucTask.request(this, KkmyServerConstant.getUserCenterURL(), "JSON",
				params, reqUserCenterListener);

	}
	
	/**
	 * Sends the stored login number as "tel" with usertype "0"; reqLogoutListener does nothing
	 * with the response.
	 */
	private void doLogout(){
		UserLogoutTask task = new UserLogoutTask();
		KkmyParameters params = new KkmyParameters();
		params.add("tel", AndroidUtils.getLoginUserNo(UserCenter.this));
		params.add("usertype", "0");
		
		task.request(UserCenter.this, KkmyServerConstant.getLogoutURL(), 
				       "JSON", params, reqLogoutListener);
		
	}
	

	@Override
	public void onClick(View v) {
		if (v == null) {
			return;
		}
		switch (v.getId()) {
		/*
		 * 返回用户首页
		 */
		case R.id.back_userhall:
			startActivity(new Intent(UserCenter.this, MainActivity.class));
			break;
		/*
		 * 推荐给同仁
		 */
		case R.id.my_service_layout:
			Intent intentRecommend2OtherIntent = new Intent(UserCenter.this,
					RecommendToOther.class);
			startActivity(intentRecommend2OtherIntent);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/*
		 * 我的推荐人
		 */
		case R.id.my_referrer_layout:
			 // Unlike the other rows, this one finishes the current screen before starting the
			 // referrer screen.
			 finish();
			 Intent recommendIntent = new Intent(this,
			 MyRecommendActivity.class);
			 recommendIntent.putExtra("ReferrerTel", referrerTel);
			 startActivity(recommendIntent);
			 overridePendingTransition(R.anim.push_down_in,
			 R.anim.push_up_out);
			break;
		/*
		 * 关注的商家
		 */
		case R.id.attention_shop_layout:
			Intent intent_attention = new Intent(UserCenter.this,
					FouceMerchantsActivity.class);
			startActivity(intent_attention);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/*
		 * 收到的评价
		 */
		case R.id.evaluation_layout:
			Intent intent_evaluation = new Intent(UserCenter.this,
					ReceivedCommentsActivity.class);
			startActivity(intent_evaluation);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/*
		 * 即时服务
		 */
		case R.id.my_service_now_layout:
			Intent intent = new Intent(UserCenter.this,
					MyServicesActivity.class);
			// The immediate and booked service rows open the same activity and differ only in this
			// tab_index extra, 0 here and 1 below.
			intent.putExtra("tab_index", 0);
			startActivity(intent);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/* 
		 * 预约服务
		 */
		case R.id.service_order_layout:
			Intent intent_order = new Intent(UserCenter.this,
					MyServicesActivity.class);
			intent_order.putExtra("tab_index", 1);
			startActivity(intent_order);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/*
		 * 关于
		 */
		case R.id.about_ll:
			Intent intentAbout = new Intent(UserCenter.this, About.class);
			startActivity(intentAbout);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/*
		 * 意见反馈
		 */
		case R.id.call_back_txt:
			Intent intent_call_back = new Intent(UserCenter.this,
					FeedBackActivity.class);
			startActivity(intent_call_back);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		/*
		 * 调用自定义窗体，完成检查升级
		 */
		case R.id.updata:
			// The update check is delegated entirely to UpdateManager's dialog; this screen keeps
			// no reference to it.
			UpdateManager manager = new UpdateManager(this);
			manager.showCheckVersionDialog();
			break;
		/*
		 * 退出登录
		 */
		case R.id.exit_btn:
			CustomDialog dialog = new CustomDialog(
					UserCenter.this, R.layout.custom_dialog, 2);
			dialog.setTitleContent("退出当前账号",
					"退出后，您将收不到新的消息。确定要退出？");
			dialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							// The logout request is only started here, and the local state is
							// cleared right after without waiting for it, so the user is logged
							// out locally whatever the server answers.
							dialog.dismiss();
							//注销登录
							doLogout();
							MyApplication.setLogined(false);
							KkmyPreferences.UserInfo_Perferences sp=new KkmyPreferences.UserInfo_Perferences(UserCenter.this);
							// Turning auto-login off means the next login has to go through the
							// login screen.
							sp.setAutoLogin(UserCenter.this,false);
							Intent intent = new Intent(
									UserCenter.this,
									LoginActivity.class);
							// The target Class is put into the intent as a Serializable extra
							// under "target".
							intent.putExtra("target",
									MainActivity.class);
							startActivity(intent);
							// Finishing removes this screen, so Back from the login screen cannot
							// return to a logged-out user center.
							finish();
						}
					});
			dialog.setNagetiveButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();

			break;
		default:
			break;
		}
	}
	
	/** 获取个人中心信息的回调接口 */
	private KkmyRequestListener<UserCenterBean> reqUserCenterListener = new KkmyRequestListener<UserCenterBean>() {

		@Override
		public void OnStart() {

		}

		@Override
		public void onError(MyException e) {
			// The progress indicator is dismissed on both the error and the parse paths, so it
			// never stays up after a request finishes.
			dismissProgress();
			// A null exception gets the generic load_failed text.
			if (e == null) {
				mHandler.obtainMessage(MSG_USER_CENTER_FAILED,
						getString(R.string.load_failed)).sendToTarget();
				return;
			}

			// Codes 1 to 4 show the exception's own error string; any other code gets the generic
			// load_failed text.
			switch (e.getExceptionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				mHandler.obtainMessage(MSG_USER_CENTER_FAILED,
						e.getErrorString()).sendToTarget();
				break;

			default:
				mHandler.obtainMessage(MSG_USER_CENTER_FAILED,
						getString(R.string.load_failed)).sendToTarget();
				break;
			}
		}

		@Override
		public void OnPaserComplete(UserCenterBean userCenterBean) {
			dismissProgress();
			try {
				// Success requires the body code, turned into text, to equal "000000"; any other
				// code sends the server's message as the failure text.
				if ("000000".equals(String.valueOf(userCenterBean.getBody()
						.getCode()))) {
					mHandler.obtainMessage(MSG_USER_CENTER_SUCCESS,
							userCenterBean).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_USER_CENTER_FAILED,
							userCenterBean.getBody().getMessage())
							.sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_USER_CENTER_FAILED,
						getString(R.string.load_failed)).sendToTarget();
			}

		}
	};
	
	/**
	 * All three callbacks are empty, so neither the start, a failure nor the parsed result of the
	 * logout request affects the screen.
	 */
	private KkmyRequestListener<DefaultBean> reqLogoutListener=new KkmyRequestListener<DefaultBean>() {

		@Override
		public void onError(MyException e) {
			
		}

		@Override
		public void OnStart() {
			
		}

		@Override
		public void OnPaserComplete(DefaultBean bean) {
			
		}
	};

}
