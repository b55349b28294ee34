/*
 * Runs the first screen of both sign-up and password recovery: it reads the mode from the
 * launching intent, adapts the title, button text and terms row, and keeps the phone field at most
 * 11 characters. A click on the main button checks the network, the number format and the terms
 * checkbox, then sends a verification-code request through GetVerifyTask. The request listener
 * turns each outcome into a message for mHandler, which shows a toast and, on success, opens
 * RegisterStepTwoActivity with the mode and the number that was submitted.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.GetVerifyTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.MyToast;

public class RegisterStepOneActivity extends BaseActivityGroup {

	private static final int REGISTER_FLAG = 1; // 注册标记
	private static final int FIND_PW_FLAG = 2; // 找回密码标记
	
	private static final int MSG_GET_VERIFY_SUCCESS = 1;
	private static final int MSG_GET_VERIFY_FAILED = 2;
	private static final int MSG_LOCAL_ERR = 3;
	
	/**
	 * Set only in initData from the "type" extra; with 0, neither setAttribute branch runs and the
	 * layout's default texts stay.
	 */
	private int registerOrForgot = 0; // 0 未设置；1 注册；2 找回密码
	
	private Button registeroneBack;
	private Button registeroneBt;
	private EditText registeroneEt;
	private CheckBox provisionCb;
	private TextView titleTxt;
	private TextView ruleTxt;
	private LinearLayout provisionLayout;
	
	/**
	 * Captured when the button is clicked and later forwarded as "username", so edits made while
	 * the request is pending do not change what step two receives.
	 */
	private String phoneNumStr = "";
	
	private KkmyParameters params;
	
	@Override
	protected void initData() {
		params = new KkmyParameters();
		Intent intent = getIntent();
		if (null != intent && null != intent.getExtras()) {
			// getIntExtra falls back to 0 when the extras exist but hold no "type" key.
			registerOrForgot = intent.getIntExtra("type", 0);
		}
	}

	@Override
	protected void initView() {
		setContentView(R.layout.registerone);

		registeroneBack = (Button) findViewById(R.id.registerone_back);
		registeroneBt = (Button) findViewById(R.id.registerone_bt);
		registeroneEt = (EditText) findViewById(R.id.registerone_et);
		provisionCb = (CheckBox) findViewById(R.id.provision_cb);
		titleTxt = (TextView) findViewById(R.id.title_txt);
		ruleTxt = (TextView) findViewById(R.id.rule_txt);
		provisionLayout = (LinearLayout) findViewById(R.id.provision_layout);
	}

	@Override
	protected void setAttribute() {
		switch (registerOrForgot) {
		case REGISTER_FLAG:
			titleTxt.setText(R.string.free_register);
			registeroneBt.setText(R.string.register);
			provisionLayout.setVisibility(View.VISIBLE);
			break;
		case FIND_PW_FLAG:
			titleTxt.setText(R.string.forget_password);
			registeroneBt.setText(R.string.find_password);
			provisionLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		
		// The prefill runs before the text watcher is attached below, so the watcher never sees
		// this text; that is why the button is enabled here directly, without the 11-character
		// check.
		String phoneNum = AndroidUtils.getPhoneName(this);
		if (!TextUtils.isEmpty(phoneNum)) {
			registeroneEt.setText(phoneNum);
			registeroneEt.setSelection(phoneNum.length());
			registeroneBt.setEnabled(true);
		}
		
		registeroneBack.setOnClickListener(this);
		registeroneBt.setOnClickListener(this);
		ruleTxt.setOnClickListener(this);
		registeroneEt.addTextChangedListener(new PhoneTextChangeListener());
	}
	
	@Override
	protected void handleClickEvent(View v) {
		super.handleClickEvent(v);
		Intent intent;
		switch (v.getId()) {
		case R.id.registerone_back:
			// The keyboard is hidden before finishing so it does not stay on screen over the
			// previous activity.
			AndroidUtils.closeKeyboard(this);
			finish();
			break;
		case R.id.registerone_bt:
			getVerify();
			break;
		case R.id.rule_txt:
			intent = new Intent(this, ServiceRule.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs three checks in order (network, mobile-number format, terms checkbox); the first
	 * failing one shows its toast and no request is sent.
	 */
	private void getVerify() {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			MyToast.getToast(this, getString(R.string.networkoff), Toast.LENGTH_SHORT).show();
			return;
		}
		
		phoneNumStr = registeroneEt.getText().toString();
		if (!AndroidUtils.isMobileNO(phoneNumStr)) {
			MyToast.getToast(this, R.string.user_format_err, Toast.LENGTH_SHORT).show();
		} else {
			if (!provisionCb.isChecked()) {
				MyToast.getToast(this, R.string.unread_provisos, Toast.LENGTH_SHORT).show();
			} else {
				verifyPhone(phoneNumStr);
			}
		}
	}

	private void verifyPhone(String phoneNum) {
		// The progress dialog stays up until the listener dismisses it in onError or
		// OnPaserComplete.
		showProgress("", getString(R.string.get_verifying));
		GetVerifyTask task = new GetVerifyTask();
		params.add("userTel", phoneNum);
		// The server receives the mode value itself, 1 for registration or 2 for password
		// recovery.
		params.add("verifyType", registerOrForgot);
		
		task.request(this, KkmyServerConstant.getReqVerifyURL(), "JSON", params, reqGetVerifyListener);
	}
	
	/**
	 * 获取验证码请求接口
	 */
	private KkmyRequestListener<DefaultBean> reqGetVerifyListener = new KkmyRequestListener<DefaultBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException e) {
			// A null exception and any code outside 1 to 4 get the generic failure text; codes 1
			// to 4 show the exception's own error string.
			dismissProgress();
			if (null == e) {
				mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, getString(R.string.get_verify_failed)).sendToTarget();
				return;
			}
			
			switch (e.getExceptionCode()) {
			case 1:
			case 2:
			case 3:
			case 4:
				mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
				break;
			default:
				mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, getString(R.string.get_verify_failed)).sendToTarget();
				break;
			}
		}

		@Override
		public void OnPaserComplete(DefaultBean bean) {
			dismissProgress();
			try {
				// The body code is compared as a string, so only an exact "000000" counts as
				// success; a null bean or body throws and is caught as a generic failure.
				String code = String.valueOf(bean.getBody().getCode());
				if ("000000".equals(code)) {
					mHandler.obtainMessage(MSG_GET_VERIFY_SUCCESS, getString(R.string.get_verify_success)).sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_GET_VERIFY_FAILED, getString(R.string.get_verify_failed)).sendToTarget();
			}
		}
	};
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * toasts and the next screen are handled on that thread, not the request's.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null == msg) {
				return;
			}
			Object obj = msg.obj;
			switch (msg.what) {
			case MSG_GET_VERIFY_SUCCESS:
				MyToast.getToast(RegisterStepOneActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
				verifyPhoneSuccess();
				break;
			case MSG_GET_VERIFY_FAILED:
			// Both failure kinds only show their text and fall through to the break.
			case MSG_LOCAL_ERR:
				MyToast.getToast(RegisterStepOneActivity.this, String.valueOf(obj), Toast.LENGTH_SHORT).show();
			default:
				break;
			}
		}
		
	};
	
	/**
	 * This activity is not finished, so going back from step two returns here.
	 */
	private void verifyPhoneSuccess() {
		Intent intent = new Intent(this, RegisterStepTwoActivity.class);
		intent.putExtra("type", registerOrForgot);
		intent.putExtra("username", phoneNumStr);
		startActivity(intent);
	}
	
	private class PhoneTextChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Example: pasting a 12-digit number shows a toast, keeps the first 11 digits and puts
			// the cursor at 11; that setText fires this method again with length 11, which enables
			// the button.
			if (s.length() > 11) {
				MyToast.getToast(RegisterStepOneActivity.this, R.string.lage_phone_num, Toast.LENGTH_SHORT).show();
				registeroneEt.setText(s.toString().substring(0, 11));
				registeroneEt.setSelection(11);
			} else  {
				if (s.length() == 11) {
					registeroneBt.setEnabled(true);
				} else {
					registeroneBt.setEnabled(false);
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
