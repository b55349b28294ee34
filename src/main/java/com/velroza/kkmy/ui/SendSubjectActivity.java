/*
 * Posts a new topic, with a title and content, into the circle named by the groupId bundle entry,
 * for the logged-in user, through SendContentTask. Both fields must be non-blank after trimming.
 * On submit a progress dialog opens, and sendListener turns each result into one of two messages
 * for sHandler, which closes the dialog on the UI thread. Success shows a toast, returns RESULT_OK
 * and finishes; failure keeps the form for a retry.
 */
package com.velroza.kkmy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SendContentBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.SendContentTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 在圈子中发表主题, 圈子由 groupId 指定; 发表成功后返回 RESULT_OK
 */
public class SendSubjectActivity extends BaseActivityGroup {

	private static final int MSG_SEND_SUCCESS = 1;
	private static final int MSG_SEND_FAILED = 2;

	/**
	 * Taken from the bundle; it stays null when no bundle is given and is then sent as is.
	 */
	private String groupId;
	private Button backBtn;
	private Button sendBtn;
	private EditText titleEt;
	private EditText contentEt;

	@Override
	protected void handleBundle(Bundle bundle) {
		if (bundle != null) {
			groupId = bundle.getString("groupId");
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.send_subject);
		backBtn = (Button) findViewById(R.id.back_btn);
		sendBtn = (Button) findViewById(R.id.send_btn);
		titleEt = (EditText) findViewById(R.id.subject_title_et);
		contentEt = (EditText) findViewById(R.id.subject_content_et);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
	}

	@Override
	protected void handleClickEvent(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.send_btn:
			// A blank title or blank content shows the same message, and nothing is sent.
			if (TextUtils.isEmpty(titleEt.getText().toString().trim()) || TextUtils.isEmpty(contentEt.getText().toString().trim())) {
				Toast.makeText(this, R.string.content_is_null, Toast.LENGTH_SHORT).show();
				break;
			}
			KkmyParameters params = new KkmyParameters();
			params.add("userId", AndroidUtils.getLoginUserID(this));
			params.add("groupId", groupId);
			params.add("title", titleEt.getText().toString().trim());
			params.add("content", contentEt.getText().toString().trim());
			showProgress("", getString(R.string.is_submitted));
			// Title and content are trimmed again here, so the values sent match the values that
			// were checked.
			new SendContentTask().request(this, KkmyServerConstant.getSendSubjectURL(), "JSON", params, sendListener);
			break;
		}
	}

	private KkmyRequestListener<SendContentBean> sendListener = new KkmyRequestListener<SendContentBean>() {
		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(SendContentBean bean) {
			// Only a non-null bean whose body code, as a string, equals "000000" is success; every
			// other reply carries the server message, possibly null, as the failure text.
			if (bean != null && "000000".equals(String.valueOf(bean.getBody().getCode()))) {
				sHandler.obtainMessage(MSG_SEND_SUCCESS).sendToTarget();
			} else {
				sHandler.obtainMessage(MSG_SEND_FAILED, bean == null ? null : bean.getBody().getMessage()).sendToTarget();
			}
		}

		@Override
		public void onError(MyException e) {
			// A null exception gives a null text, and the handler then shows the generic failure
			// string.
			sHandler.obtainMessage(MSG_SEND_FAILED, e == null ? null : e.getErrorString()).sendToTarget();
		}
	};

	/**
	 * Created on the main thread together with the activity, so its messages are handled there
	 * even when the request callbacks come from another thread.
	 */
	private Handler sHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == MSG_SEND_SUCCESS) {
				Toast.makeText(SendSubjectActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(SendSubjectActivity.this, msg.obj == null ? getString(R.string.send_failed) : String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
