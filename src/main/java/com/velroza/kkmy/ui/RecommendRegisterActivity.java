/*
 * Shows a recommend-registration prompt with one button that opens RecommendToOther, marked with
 * from_home set to true, and then closes this screen; the back key also closes it with the back
 * animation.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velroza.kkmy.R;

public class RecommendRegisterActivity extends BaseActivityGroup implements View.OnClickListener {
	private Button button;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.recommend_register);
		button = (Button) findViewById(R.id.into_recommend_btn);
	}

	@Override
	protected void setAttribute() {
		button.setOnClickListener(this);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
             finish();
   			overridePendingTransition(R.anim.back_up_in,
   					R.anim.back_down_out);
             return true;
        }
        return super.onKeyDown(keyCode, event);
   }

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, RecommendToOther.class);
		intent.putExtra("from_home",true);
		startActivity(intent);
		overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
		// Finishing here keeps this prompt out of the back stack behind RecommendToOther.
		finish();
	}
}
