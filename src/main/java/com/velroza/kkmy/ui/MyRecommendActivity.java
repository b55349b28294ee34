/*
 * Shows the referrer phone number passed in the ReferrerTel bundle entry, or a no-referrer message
 * when it is missing or empty; the back button and the back key both close with the reverse
 * animation.
 */
package com.velroza.kkmy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 我的推荐人：显示个人中心传来的推荐人电话，没有推荐人时显示提示
 */
public class MyRecommendActivity extends BaseActivityGroup {
	private Button backBtn;
	private TextView referrerTelTv;
	private String referrerTel;

	/**
	 * setAttribute reads referrerTel, so it must be set before that runs; a null bundle leaves it
	 * null, and the no-referrer text is shown.
	 */
	@Override
	protected void handleBundle(Bundle bundle) {
		if (bundle != null) {
			referrerTel = bundle.getString("ReferrerTel");
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_my_recommend);
		backBtn = (Button) findViewById(R.id.btn_back);
		referrerTelTv = (TextView) findViewById(R.id.referrer_tel_tv);
	}

	@Override
	protected void setAttribute() {
		backBtn.setOnClickListener(this);
		if (TextUtils.isEmpty(referrerTel)) {
			referrerTelTv.setText(R.string.no_referrer);
		} else {
			// The number is inserted into the my_referrer_tel format string.
			referrerTelTv.setText(getString(R.string.my_referrer_tel, referrerTel));
		}
	}

	@Override
	protected void handleClickEvent(View v) {
		if (v.getId() == R.id.btn_back) {
			finishWithAnim();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that the custom exit animation always plays.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAnim();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 与进入时的动画相反 */
	private void finishWithAnim() {
		finish();
		overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
	}
}
