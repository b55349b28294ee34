/*
 * Lets the user create a circle from a required subject and an optional description. On submit the
 * fields are posted with the logged-in user id through SendContentTask, and a progress dialog
 * opens. createListener turns every outcome into one of two messages for cHandler, which closes
 * that dialog on the UI thread and shows a toast. On success the activity returns RESULT_OK,
 * broadcasts a circle refresh action and finishes; on failure the form stays open so the user can
 * retry.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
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
 * 创建圈子: 填写圈子名称和简介后提交
 */
public class CreateCircleActivity extends BaseActivityGroup {

	/**
	 * Message codes that createListener posts to cHandler; for a failure, obj carries the error
	 * text, which may be null.
	 */
	private static final int MSG_CREATE_SUCCESS = 1;
	private static final int MSG_CREATE_FAILED = 2;

	private Button backBtn;
	private Button createBtn;
	private EditText subjectEt;
	private EditText descriptionEt;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.create_circle);
		backBtn = (Button) findViewById(R.id.back_btn);
		createBtn = (Button) findViewById(R.id.create_btn);
		subjectEt = (EditText) findViewById(R.id.circle_subject_et);
		descriptionEt = (EditText) findViewById(R.id.circle_description_et);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		createBtn.setOnClickListener(this);
	}

	@Override
	protected void handleClickEvent(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.create_btn:
			// Only the subject is required; a description that is blank after trimming is still
			// sent, as an empty string.
			if (TextUtils.isEmpty(subjectEt.getText().toString().trim())) {
				Toast.makeText(this, R.string.content_is_null, Toast.LENGTH_SHORT).show();
				break;
			}
			KkmyParameters params = new KkmyParameters();
			params.add("userId", AndroidUtils.getLoginUserID(this));
			params.add("subject", subjectEt.getText().toString().trim());
			params.add("description", descriptionEt.getText().toString().trim());
			// The dialog opened here is closed only in cHandler, so every listener path must post
			// exactly one message.
			showProgress("", getString(R.string.is_submitted));
			new SendContentTask().request(this, KkmyServerConstant.getCreateCircleURL(), "JSON", params, createListener);
			break;
		}
	}

	private KkmyRequestListener<SendContentBean> createListener = new KkmyRequestListener<SendContentBean>() {
		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(SendContentBean bean) {
			// Only a non-null bean whose body code, turned into a string, equals "000000" counts
			// as success; any other reply becomes a failure carrying the body message.
			if (bean != null && "000000".equals(String.valueOf(bean.getBody().getCode()))) {
				cHandler.obtainMessage(MSG_CREATE_SUCCESS).sendToTarget();
			} else {
				cHandler.obtainMessage(MSG_CREATE_FAILED, bean == null ? null : bean.getBody().getMessage()).sendToTarget();
			}
		}

		@Override
		public void onError(MyException e) {
			cHandler.obtainMessage(MSG_CREATE_FAILED, e == null ? null : e.getErrorString()).sendToTarget();
		}
	};

	/**
	 * Built on the main thread together with the activity, so its messages are handled there
	 * whichever thread the request callbacks use; a null msg.obj falls back to the generic failure
	 * text.
	 */
	private Handler cHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgress();
			if (msg.what == MSG_CREATE_SUCCESS) {
				Toast.makeText(CreateCircleActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				// The broadcast reaches any receiver registered for this action, while setResult
				// informs only the activity that started this one for a result.
				sendBroadcast(new Intent("com.velroza.action.refreshCircle"));
				finish();
			} else {
				Toast.makeText(CreateCircleActivity.this, msg.obj == null ? getString(R.string.send_failed) : String.valueOf(msg.obj),
						Toast.LENGTH_SHORT).show();
			}
		}
	};
}
