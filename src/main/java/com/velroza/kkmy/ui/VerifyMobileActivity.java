/*
 * Runs a phone-number login screen: the user enters a mobile number, requests an SMS code, then
 * submits number and code to a quick-login endpoint. Button clicks validate input and start
 * GetVerifyTask or LoginTask. Their listeners post result codes to mHandler, which updates the UI
 * on the main thread. A successful code request starts a one-second countdown on a scheduled
 * executor that disables the code button until it ends. An SMS receiver registered in initData can
 * auto-fill the code, and it is unregistered in onDestroy.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.base.BaseActivity;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.LoginBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.receiver.SmsReceiver;
import com.velroza.kkmy.task.GetVerifyTask;
import com.velroza.kkmy.task.LoginTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VerifyMobileActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private EditText verifyNumEt; // 验证号码
	private EditText codeNumEt; // 验证码
	private Button confirmBtn; // 确定
	private Button getCodeBtn; // 获取验证码
	private static final int MAX_NUM_LENGTH = 11; // 号码最大长度
	private static final int MAX_CODE_LENGTH = 6; // 验证码的最大长度
	private static final int GET_CODE_FAILED = 2; // 获取验证码失败
	private static final int GET_CODE_SUCCESS = 1; // 获取验证码成功
	private static final int MSG_LOCAL_ERR = 3; // 本地错误
	private static final int MSG_VERIFY_SUCCESS = 4; // 验证成功
	private static final int MSG_VERIFY_FAILED = 5; // 验证失败
	private static final int MOBILE_FLAG = 0;// 检测号码的标记
	private static final int CODE_FLAG = 1;// 检测验证码的标记
	private static final int TIME_REMAIN = 0; // 在时间内
	private static final int TIME_UP = 1; // 超过时间限制

	/**
	 * Broadcast actions sent on successful login and when a login-only entry is cancelled via
	 * onBack.
	 */
	public static final String LOGIN_SUCCESS_ACTION_STRING = "LOGIN_SUCCESS_ACTION_STRING";
	public static final String LOGIN_CANCEL_ACTION_STRING = "LOGIN_CANCEL_ACTION_STRING";
	/**
	 * One parameter object is shared by both requests; getSmsCode clears it before adding its
	 * fields, while startVerify adds to whatever it already holds.
	 */
	private KkmyParameters params;
	/**
	 * Written by CodeTimeTask on the executor thread and read by timeHandler on the main thread
	 * when it formats the countdown text.
	 */
	private int totalTime = 60; // 倒计时时间
	/**
	 * Read from the launching intent and returned unchanged in the result intent on success, so
	 * the caller can tell which entry point opened this screen.
	 */
	private int intoFlag = 0; // 从哪个界面进入的验证界面的标记
	private SmsReceiver mReceiver;
	private boolean onlyLogin = false;
	private TextView titleTv;
	private Button backBtn;
	/**
	 * Holds the current countdown executor; getCodeSuccess replaces it and resetTime shuts it
	 * down.
	 */
	private ScheduledExecutorService executorService;

	@Override
	protected void initData() {
		params = new KkmyParameters();
		// The receiver is registered here, before any code is requested, so an SMS arriving at any
		// point while the screen exists can auto-fill the code.
		registerSMSReceiver();
		Intent intent = getIntent();
		if (intent != null) {
			intoFlag = intent.getIntExtra("intoFlag", 0);
			onlyLogin = intent.getBooleanExtra("onlyLogin", false);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.verify_mobile);
		titleTv = (TextView) findViewById(R.id.title_txt);
		verifyNumEt = (EditText) findViewById(R.id.verifyNumEt);
		codeNumEt = (EditText) findViewById(R.id.codeNumEt);
		getCodeBtn = (Button) findViewById(R.id.getCodeBtn);
		confirmBtn = (Button) findViewById(R.id.confirmBtn);
		backBtn = (Button) findViewById(R.id.registerone_back);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.verify_num_title);
		backBtn.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);

		verifyNumEt.addTextChangedListener(new MyTextWatcher(MOBILE_FLAG));
		codeNumEt.addTextChangedListener(new MyTextWatcher(CODE_FLAG));
		// Runs after the text watchers are attached, so filling the number field here also passes
		// through MyTextWatcher's enable logic.
		setNameAndPw();
	}

	/**
	 * 用已登录账号或本机号码预填手机号
	 */
	private void setNameAndPw() {
		// Prefers the stored login number and falls back to the device's own number; if both are
		// empty, the code button starts disabled.
		String uName = AndroidUtils.getLoginUserNo(this);
		if (TextUtils.isEmpty(uName)) {
			uName = AndroidUtils.getPhoneName(this);
		}

		if (!TextUtils.isEmpty(uName)) {
			getCodeBtn.setEnabled(true);
			verifyNumEt.setText(uName);
			verifyNumEt.setSelection(uName.length());
		} else {
			getCodeBtn.setEnabled(false);
		}
	}

	/**
	 * 判断是否是手机号
	 */
	private boolean checkMobileNum() {
		boolean valid = false;
		String mobileNum = verifyNumEt.getText().toString().trim();
		if (TextUtils.isEmpty(mobileNum)) {
			Toast.makeText(this, R.string.verify_num_null, Toast.LENGTH_SHORT)
					.show();
		} else if (!AndroidUtils.isMobileNO(mobileNum)) {
			Toast.makeText(this, R.string.user_format_err, Toast.LENGTH_SHORT)
					.show();
		} else {
			valid = true;
		}

		return valid;
	}

	/**
	 * 检查号码和验证码，通过后开始验证
	 */
	private void checkNumAndCode() {
		if (checkMobileNum()) {
			String codeStr = codeNumEt.getText().toString().trim();
			if (TextUtils.isEmpty(codeStr)) {
				Toast.makeText(this, R.string.verify_code_null,
						Toast.LENGTH_SHORT).show();
			} else {
				// 6位验证码
				int len = codeStr.length();
				// The watcher caps the code at MAX_CODE_LENGTH (6), so in practice only a code of
				// exactly 6 characters reaches startVerify; for example "12345" is rejected here.
				if (len < 6) {
					Toast.makeText(this, R.string.verify_code_error,
							Toast.LENGTH_SHORT).show();
				} else {
					startVerify(verifyNumEt.getText().toString().trim(),
							codeStr);
				}
			}
		}
	}

	/**
	 * 获取短信验证码
	 */
	private void getSmsCode(String mobileNum) {
		showProgress(null, null, true);
		GetVerifyTask task = new GetVerifyTask();
		// Clearing first keeps a previous request's fields out of this one.
		params.clear();
		params.add("verifyType", "5");
		params.add("userTel", mobileNum);
		task.request(this, KkmyServerConstant.getReqVerifyURL(), "JSON",
				params, reqGetVerifyListener);

	}

	/**
	 * 开始验证用户
	 */
	private void startVerify(String mobileNum, String code) {
		showProgress(null, null, true);
		LoginTask task = new LoginTask();
		params.add("userTel", mobileNum);
		params.add("passwordTemp", code);
		params.add("appid", AndroidUtils.getAppID(this));
		params.add("channelid", AndroidUtils.getChannelID(this));
		params.add("userid", AndroidUtils.getUserID(this));
		task.request(this, KkmyServerConstant.getQuickLoginURL(), "JSON",
				params, reqLoginListener);
	}

	/**
	 * 验证成功，保存登录信息和登录状态到 SharedPreferences
	 */
	private void verifySuccess(Object object) {
		Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
		// The success toast is always shown, but the login data is saved and the screen finished
		// only when the bean carries a body and a result; otherwise the screen stays open.
		if (object != null) {
			LoginBean bean = (LoginBean) object;
			if (bean != null && bean.getBody() != null
					&& bean.getBody().getResult() != null) {
				String userId = bean.getBody().getResult().getUserId();
				String bak1 = bean.getBody().getResult().getBak1();
				String userPic = bean.getBody().getResult().getUserPic();

				MyApplication.setHasT(false);
				saveLoginInfo(userId,bak1,userPic);

				// Broadcasts success for other listeners, sets RESULT_OK with intoFlag for the
				// caller, then finishes; all three happen only on a complete result.
				sendBroadcast(new Intent(LOGIN_SUCCESS_ACTION_STRING));
				setResult(RESULT_OK,
						new Intent().putExtra("intoFlag", intoFlag));
				finish();
			}
		}
	}

	/**
	 * 保存信息
	 */
	private void saveLoginInfo(String userId, String userSave,String userPic) {
		// save name ，pwd
		KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(this);
		// Stores the trimmed number from the field with an empty second value, alongside the user
		// id, bak1 and picture from the response.
		sp.saveUserInfo(this, verifyNumEt.getText().toString().trim(), "",
				userId,userSave,userPic);

		// save loginState
		sp.setLoginState(this, true);
	}

	/**
	 * Get Verification Code Success
	 */
	private void getCodeSuccess() {
		// Each successful code request creates a new executor. Any earlier countdown is shut down
		// first, so only one countdown runs at a time.
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
		}
		// Restarting at 60 means the first tick, one second later, shows 59. After the 60th tick
		// totalTime reaches 0 and TIME_UP restores the button.
		totalTime = 60;
		executorService = Executors.newSingleThreadScheduledExecutor();
		executorService.scheduleWithFixedDelay(new CodeTimeTask(), 1, 1,
				TimeUnit.SECONDS);
		getCodeBtn.setTextColor(Color.parseColor("#999999"));
		getCodeBtn.setBackgroundResource(R.drawable.reset_time1);
		getCodeBtn.setTextSize(14);
		// The button stays disabled until resetTime re-enables it when the countdown finishes.
		getCodeBtn.setEnabled(false);
	}

	private void resetTime() {
		// Stops the executor so no further ticks are posted, then restores the button's enabled
		// state, text, background, size and colour, and resets the counter.
		if (executorService != null && !executorService.isShutdown()) {
			executorService.shutdown();
		}
		getCodeBtn.setEnabled(true);
		getCodeBtn.setText(R.string.get_verify);
		getCodeBtn.setBackgroundResource(R.drawable.anniu01);
		getCodeBtn.setTextSize(16);
		getCodeBtn.setTextColor(getResources().getColor(R.color.white));
		totalTime = 60;
	}

	/**
	 * Runs on the executor thread; it only decrements the counter and posts a message, so every
	 * view change happens in timeHandler on the main thread.
	 */
	private class CodeTimeTask implements Runnable {
		@Override
		public void run() {
			totalTime--;
			// Example: when the counter drops from 1 to 0, TIME_UP is posted instead of
			// TIME_REMAIN.
			if (totalTime > 0) {
				timeHandler.obtainMessage(TIME_REMAIN).sendToTarget();
			} else {
				timeHandler.obtainMessage(TIME_UP).sendToTarget();
			}

		}

	}

	// timer task
	private Handler timeHandler = new Handler() {
		// Moves countdown ticks onto the main thread, where the code button may be updated.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case TIME_REMAIN:
				// Reads totalTime when the message is handled, which may differ from its value at
				// posting time if another tick has already run.
				getCodeBtn.setText(String.format(
						getString(R.string.count_down_re_verify), totalTime));
				break;
			case TIME_UP:
				// retry
				resetTime();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives every request outcome from the two listeners and turns it into toasts or a finished
	 * login on the main thread; msg.obj carries either a message string or the LoginBean.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg != null) {
				Object obj = msg.obj;
				switch (msg.what) {
				case GET_CODE_SUCCESS: // 获取验证码成功
					Toast.makeText(VerifyMobileActivity.this,
							String.valueOf(obj), Toast.LENGTH_SHORT).show();
					// The countdown starts only after the server confirms that the code was sent.
					getCodeSuccess();
					break;

				case GET_CODE_FAILED:
				case MSG_LOCAL_ERR: // 本地错误
				case MSG_VERIFY_FAILED: // 验证失败
					String contentStr = String.valueOf(obj);
					// Shows the carried message only when its string form is non-empty; other
					// failure messages produce no toast.
					if (!TextUtils.isEmpty(contentStr)) {
						Toast.makeText(VerifyMobileActivity.this,
								String.valueOf(obj), Toast.LENGTH_SHORT).show();
					}
					break;

				case MSG_VERIFY_SUCCESS:
					// 验证成功
					verifySuccess(obj);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * 获取验证码回调
	 */
	private KkmyRequestListener<DefaultBean> reqGetVerifyListener = new KkmyRequestListener<DefaultBean>() {

		@Override
		public void onError(MyException e) {
			// Hides the progress dialog before posting, so the dialog closes even when the outcome
			// is an error.
			dismissProgress();
			if (e == null) {
				mHandler.obtainMessage(GET_CODE_FAILED,
						getString(R.string.get_verify_failed)).sendToTarget();
			} else {
				// Exception codes 1–4 forward the exception's own error text as MSG_LOCAL_ERR; any
				// other code, or a null exception, shows the generic failure string.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString())
							.sendToTarget();
					break;
				default:
					mHandler.obtainMessage(GET_CODE_FAILED,
							getString(R.string.get_verify_failed))
							.sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(DefaultBean bean) {
			dismissProgress();
			try {
				// Success is decided only by the body code's string form equalling "000000"; any
				// other code shows the server's message. A null bean or body throws and lands in
				// the catch, which posts the generic failure.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					// success
					mHandler.obtainMessage(GET_CODE_SUCCESS,
							getString(R.string.get_verify_success))
							.sendToTarget();
				} else {
					// failed
					mHandler.obtainMessage(GET_CODE_FAILED,
							bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(GET_CODE_FAILED,
						getString(R.string.get_verify_failed)).sendToTarget();
			}
		}
	};

	/**
	 * 验证码登录回调
	 */
	private KkmyRequestListener<LoginBean> reqLoginListener = new KkmyRequestListener<LoginBean>() {
		@Override
		public void onError(MyException e) {
			dismissProgress();
			if (e == null) {
				mHandler.obtainMessage(MSG_VERIFY_FAILED,
						getString(R.string.login_failed)).sendToTarget();
			} else {
				// Unlike the code request, every login error maps to MSG_VERIFY_FAILED, with
				// exception text for codes 1–4 and the generic login-failed string otherwise.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_VERIFY_FAILED,
							e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(MSG_VERIFY_FAILED,
							getString(R.string.login_failed)).sendToTarget();
					break;
				}
			}
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(LoginBean bean) {
			dismissProgress();
			try {
				// On success the whole LoginBean is passed on as msg.obj, so verifySuccess can
				// read the user fields from it.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					// success
					mHandler.obtainMessage(MSG_VERIFY_SUCCESS, bean)
							.sendToTarget();
				} else {
					// failed
					mHandler.obtainMessage(MSG_VERIFY_FAILED,
							bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_VERIFY_FAILED,
						getString(R.string.login_failed)).sendToTarget();
			}
		}
	};

	/**
	 * 注册广播接收者(主要实现自动获取验证码用)
	 */

	private void registerSMSReceiver() {
		IntentFilter filter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		// 1000 is the top of the priority range applications are allowed to use, so this receiver
		// is placed early among the receivers of this broadcast.
		filter.setPriority(1000);
		// The receiver is given a sender filter and a content filter from resources; filling
		// codeNumEt triggers its text watcher, which enables confirm when a number is present.
		mReceiver = new SmsReceiver(this, new SmsReceiver.AfterReceive() {
			@Override
			public void autoFill(String code) {
				if (!TextUtils.isEmpty(code)) {
					codeNumEt.setText(code);
					codeNumEt.setSelection(code.length());
				}

			}
		}, getString(R.string.login_sms_filter_num),
				getString(R.string.login_sms_filter_content));
		registerReceiver(mReceiver, filter);
	}

	private void unRegisterSMSReceiver() {
		// The null check and the reset to null make repeated calls harmless.
		if (mReceiver != null) {
			this.unregisterReceiver(mReceiver);
			mReceiver.unRegisterObserver();
			mReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterSMSReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registerone_back:
			onBack();
			break;
		case R.id.getCodeBtn:
			// The code is requested only for a number that passes checkMobileNum; otherwise a
			// toast explains why.
			if (checkMobileNum()) {
				String num = verifyNumEt.getText().toString().trim();
				getSmsCode(num);
			}
			break;

		case R.id.confirmBtn:
			checkNumAndCode();
			break;

		default:
			break;
		}
	}

	private void onBack() {
		// When the screen was opened only for login, backing out returns to MainActivity, clearing
		// activities above it, and broadcasts a cancel.
		if (onlyLogin) {
			Intent intent = new Intent(VerifyMobileActivity.this,
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			sendBroadcast(new Intent(LOGIN_CANCEL_ACTION_STRING));
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event is handled, so holding the key does not run onBack
		// repeatedly; returning true stops default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Per-field watcher: the flag chooses the length limit and which buttons to toggle.
	 */
	private class MyTextWatcher implements TextWatcher {
		private int flag;

		public MyTextWatcher(int flag) {
			this.flag = flag;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String string = s.toString();

			switch (flag) {
			case MOBILE_FLAG:
				if (string.length() > MAX_NUM_LENGTH) {
					Toast.makeText(VerifyMobileActivity.this,
							getString(R.string.lage_phone_num),
							Toast.LENGTH_SHORT).show();
					// Removes the single character at index 11, trimming one character typed
					// beyond the limit; the deletion fires afterTextChanged again with the
					// shortened text.
					s.delete(MAX_NUM_LENGTH, MAX_NUM_LENGTH + 1);
				} else if (string.length() == 0) {
					getCodeBtn.setEnabled(false);
					confirmBtn.setEnabled(false);
				} else {
					getCodeBtn.setEnabled(true);
					String codeStr = codeNumEt.getText().toString().trim();
					// Confirm is enabled only when both fields are non-empty.
					if (codeStr.length() > 0) {
						confirmBtn.setEnabled(true);
					}
				}
				break;

			case CODE_FLAG:
				if (string.length() > MAX_CODE_LENGTH) {
					Toast.makeText(VerifyMobileActivity.this,
							getString(R.string.verify_lage), Toast.LENGTH_SHORT)
							.show();
					// Removes the character at index 6, so the code field keeps at most 6
					// characters after a single keystroke over the limit.
					s.delete(MAX_CODE_LENGTH, MAX_CODE_LENGTH + 1);
				} else if (string.length() == 0) {
					confirmBtn.setEnabled(false);
				} else {
					String numStr = verifyNumEt.getText().toString().trim();
					if (numStr.length() > 0) {
						confirmBtn.setEnabled(true);
					}
				}
				break;
			default:
				break;
			}

		}

	}

}
