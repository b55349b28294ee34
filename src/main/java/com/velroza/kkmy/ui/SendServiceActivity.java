/*
 * Collects the text of a drug request, optionally prefilled from a drugStr bundle entry. It
 * packages that text and the saved shopping address into a SendServiceBean result for
 * SendServiceFinishActivity; nothing is sent to the server here. handleBundle and initData load
 * the prefill and the address before setAttribute shows them. doSend checks login and empty input
 * before building the intent. The address is read only once, at start.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.SendServiceBean;
import com.velroza.kkmy.bean.ServiceText;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.utils.AndroidUtils;

/**
 * 买药：填写要买的药品，连同当前地址交给 SendServiceFinishActivity 提交
 */
public class SendServiceActivity extends BaseActivityGroup {
	private Button backBtn;
	private Button sendBtn;
	private EditText serviceTextEt;
	private TextView serviceAddressTv;
	/** 网页传来的药品信息 */
	private String drugStr;
	private AddressBean address;

	@Override
	protected void handleBundle(Bundle bundle) {
		if (bundle != null) {
			drugStr = bundle.getString("drugStr");
		}
	}

	@Override
	protected void initData() {
		// Reads the address saved under the shopping_ prefix; when it is null the address line
		// stays empty and no location fields are set.
		address = new AddressPreference(this).getAddress("shopping_");
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_send_service);
		backBtn = (Button) findViewById(R.id.btn_back);
		sendBtn = (Button) findViewById(R.id.send_btn);
		serviceTextEt = (EditText) findViewById(R.id.service_text_et);
		serviceAddressTv = (TextView) findViewById(R.id.service_address_tv);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		if (!TextUtils.isEmpty(drugStr)) {
			serviceTextEt.setText(drugStr);
		}
		if (address != null) {
			serviceAddressTv.setText(address.getAddress());
		}
	}

	@Override
	protected void handleClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.send_btn:
			doSend();
			break;
		}
	}

	/**
	 * 未登录先去验证手机；内容为空时提示。提交由 SendServiceFinishActivity 完成
	 */
	private void doSend() {
		// A logged-out user is sent to verify the phone while this screen stays open, so the typed
		// text is kept.
		if (!AndroidUtils.isLogin(this)) {
			startActivity(new Intent(this, VerifyMobileActivity.class));
			return;
		}
		String text = serviceTextEt.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			// The field's hint doubles as the empty-input message.
			Toast.makeText(this, serviceTextEt.getHint(), Toast.LENGTH_SHORT).show();
			return;
		}
		SendServiceBean.Body.Result content = new SendServiceBean.Body.Result();
		content.setServiceType("1");
		// 内容为 [{type,content}] 串：SendServiceFinishActivity 按此解析
		ServiceText part = new ServiceText();
		part.setType("1");
		part.setContent(text);
		// A one-element list is serialized, so the input "aspirin" becomes a JSON array holding
		// one object with type "1" and content "aspirin".
		content.setServiceText(JSON.toJSONString(java.util.Collections.singletonList(part)));
		// The begin time is the current time in milliseconds since the epoch.
		content.setServiceBeginTime(System.currentTimeMillis());
		if (address != null) {
			content.setServiceAddress(address.getAddress());
			content.setServiceEndTime(address.getAdCode());
			content.setServiceLatitude(String.valueOf(address.getLat()));
			content.setServiceLongitude(String.valueOf(address.getLon()));
		}
		Intent intent = new Intent(this, SendServiceFinishActivity.class);
		intent.putExtra("from", SendServiceActivity.class.getSimpleName());
		// The bean travels as an intent extra, so its class must be Serializable or Parcelable for
		// putExtra to accept it.
		intent.putExtra("content", content);
		startActivity(intent);
		// This screen closes after the handoff, so going back from the finish screen does not
		// return here.
		finish();
	}
}
