package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.velroza.kkmy.R;

/**
 * Landing screen whose only button opens the first registration step.
 */
public class ImmediatelyRegisterActivity extends BaseActivityGroup implements View.OnClickListener {

	private Button button;
	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.immediately_register);
		button = (Button) findViewById(R.id.into_recommend_btn);
	}

	@Override
	protected void setAttribute() {
		button.setOnClickListener(this);
	}

	/**
	 * Every click registered on this listener opens RegisterStepOneActivity in register mode; only
	 * the one button is wired to it.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, RegisterStepOneActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
}
