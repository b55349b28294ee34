/*
 * Lets the user rate a merchant with stars and up to 140 characters of text after a service.
 * handleBundle supplies the service, merchant, dialog and evaluation-type ids that
 * doEvaluateMerchant sends along with the rating and text. The request's listener dismisses the
 * progress dialog and posts the outcome to mHandler. That handler either shows a toast, sets
 * RESULT_OK and finishes, or shows the failure message and keeps the screen open for another try.
 */
package com.velroza.kkmy.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.AddAttentionTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;

public class Callback_User extends BaseActivityGroup {

	private LinearLayout commentLl;
	private RatingBar ratingbar;
	private EditText writeEvaluation;
	private TextView limitTextTv;
	private Button submitBt;

	private String serviceId;
	private String merchantId;
	private String dialogId;
	private String evaluateType;
	/**
	 * Reused across submissions; doEvaluateMerchant clears it before adding fields, so a retry
	 * does not carry stale values.
	 */
	private KkmyParameters params;
	private static final int MSG_EVALUATE_SUCCESS = 1;
	private static final int MSG_EVALUATE_FAILED = 2;

	@Override
	protected void initData() {
		params = new KkmyParameters();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.callback_user);
		commentLl = (LinearLayout) this.findViewById(R.id.comment_ll);
		ratingbar = (RatingBar) this.findViewById(R.id.ratingbar);
		writeEvaluation = (EditText) this.findViewById(R.id.write_evaluation);
		limitTextTv = (TextView) this.findViewById(R.id.limit_text_tv);
		submitBt = (Button) this.findViewById(R.id.submit);
	}

	@Override
	protected void setAttribute() {
		submitBt.setOnClickListener(this);
		writeEvaluation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Input longer than 140 characters is cut back to 140 with the cursor at the end.
				// setText fires this method again with length 140, which updates the counter, so a
				// 145-character paste ends as "140/140".
				if (s.length() > 140) {
					Toast.makeText(Callback_User.this, R.string.call_back_lage,
							Toast.LENGTH_SHORT).show();
					writeEvaluation.setText(s.toString().substring(0, 140));
					writeEvaluation.setSelection(140);
				} else {
					limitTextTv.setText(s.length() + "/140");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		ratingbar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

					@Override
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
						// A rating of zero is bumped to one, so at least one star is always
						// submitted.
						if (rating == 0) {
							ratingbar.setRating(1);
						}
					}
				});
	}

	@Override
	protected void handleClickEvent(View v) {
		super.handleClickEvent(v);
		switch (v.getId()) {
		case R.id.submit:
			/* ++在进行评价之后,结束本页面 */
			doEvaluateMerchant();
			break;

		default:
			break;
		}
	}

	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
		// Fields stay null when no bundle is given, and null values are then added to the request
		// as they are.
		if (bundle != null) {
			serviceId = bundle.getString("serviceId");
			merchantId = bundle.getString("merchantId");
			dialogId = bundle.getString("dialogId");
			evaluateType = bundle.getString("evaluateType");
		}
	}

	private void doEvaluateMerchant() {
		String content = writeEvaluation.getText().toString().trim();
		// An empty or whitespace-only comment is replaced with a fixed thank-you text so the
		// request always carries content.
		if (TextUtils.isEmpty(content)) {
			content = "非常感谢药房的热心服务！";
		}
		showProgress("", getString(R.string.loading));
		AddAttentionTask task = new AddAttentionTask();
		params.clear();
		params.add("serviceId", serviceId);
		params.add("merchantId", merchantId);
		params.add("evaluateType", evaluateType);
		params.add("evaluateWay", "1");
		// The cast drops any fraction: a 3.5-star rating is sent as "3".
		params.add("evaluateStar", String.valueOf((int) ratingbar.getRating()));
		params.add("evaluateContent", content);
		params.add("evaluateUser", AndroidUtils.getLoginUserID(this));
		params.add("dialogId", dialogId);
		task.request(this, KkmyServerConstant.getEvaluateMerchantURL(), "JSON", params, reqEvaluateMerchantListener);
	}

	private KkmyRequestListener<DefaultBean> reqEvaluateMerchantListener = new KkmyRequestListener<DefaultBean>() {

		@Override
		public void onError(MyException e) {
			// Both callbacks dismiss the progress dialog shown in doEvaluateMerchant before
			// reporting the outcome.
			dismissProgress();
			if (e == null) {
				mHandler.obtainMessage(MSG_EVALUATE_FAILED,getString(R.string.faile_evaluation)).sendToTarget();
			} else {
				// Exception codes 1 to 4 show the exception's own text; other codes and a null
				// exception show the generic failure string.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_EVALUATE_FAILED,
							e.getErrorString()).sendToTarget();
					break;
				default:
					mHandler.obtainMessage(MSG_EVALUATE_FAILED,getString(R.string.faile_evaluation)).sendToTarget();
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
				String code = String.valueOf(bean.getBody().getCode());
				// Only a body code of "000000" is success; other codes show the server's message,
				// and a parse exception falls back to the generic failure string.
				if ("000000".equals(code)) {
					mHandler.obtainMessage(MSG_EVALUATE_SUCCESS, bean)
							.sendToTarget();
				} else {
					mHandler.obtainMessage(MSG_EVALUATE_FAILED,bean.getBody().getMessage())
							.sendToTarget();
				}
			} catch (Exception e) {
				mHandler.obtainMessage(MSG_EVALUATE_FAILED,
						getString(R.string.faile_evaluation)).sendToTarget();
			}
		}

	};

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg == null) {
				return;
			}
			Object obj = msg.obj;
			switch (msg.what) {
			case MSG_EVALUATE_SUCCESS:
				Toast.makeText(Callback_User.this,R.string.submit_evaluation_success , Toast.LENGTH_SHORT).show();
				// RESULT_OK lets the calling screen know the evaluation was stored before this
				// screen closes.
				setResult(RESULT_OK);
				finish();
				break;
			case MSG_EVALUATE_FAILED:
				// String.valueOf turns a null message into the text "null" instead of throwing.
				Toast.makeText(Callback_User.this, String.valueOf(obj),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
}
