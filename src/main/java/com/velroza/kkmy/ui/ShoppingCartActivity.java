/*
 * Shopping cart screen. initData stores 2 in MyApplication.submitOrderFrom, and both the back
 * button and the hardware back key go through goBack, which returns RESULT_OK to the caller before
 * finishing.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {

	private Button backBtn;

	@Override
	protected void initData() {
		MyApplication.submitOrderFrom = 2;
	}

	@Override
	protected void initView() {

		setContentView(R.layout.activity_shopping_cart);
		backBtn = (Button) findViewById(R.id.btn_back);
	}

	@Override
	protected void setAttribute() {
		handleExtraData();
		backBtn.setOnClickListener(this);
	}

	private void handleExtraData() {
		getIntent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			goBack();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replacing the stored intent makes getIntent in handleExtraData return this new intent
		// rather than the one that first launched the screen.
		setIntent(intent);
		handleExtraData();
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		setResult(RESULT_OK);
		finish();
	}
}
