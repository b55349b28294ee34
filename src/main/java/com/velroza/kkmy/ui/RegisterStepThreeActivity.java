/*
 * Final registration screen: it marks the third step tip and receives the registration result and
 * password through the launch bundle. The start button stores the login details in preferences,
 * turns on auto-login, marks the app as logged in and opens MainActivity. handleBundle must have
 * supplied registerInfo and userPassword before the button is pressed, because
 * saveLoginInfoToLocal reads both.
 */
package com.velroza.kkmy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.RegisterBean;
import com.velroza.kkmy.utils.Encryption;
import com.velroza.kkmy.utils.KkmyPreferences;

public class RegisterStepThreeActivity extends BaseActivityGroup implements View.OnClickListener{
	private TextView tipOneTv;
	private TextView tipTwoTv;
	private TextView tipThreeTv;
	private Button startBt;
	
	private RegisterBean registerInfo;
	private String userPassword;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.registerthree);
		tipOneTv = (TextView)findViewById(R.id.tip_one_tv);
		tipTwoTv = (TextView)findViewById(R.id.tip_two_tv);
		tipThreeTv = (TextView)findViewById(R.id.tip_three_tv);
		
		startBt = (Button)findViewById(R.id.start_bt);
	}

	@Override
	protected void setAttribute() {
		tipOneTv.setText(R.string.tip_sjyz_ing);
		tipTwoTv.setText(R.string.tip_mmsz_ing);
		tipThreeTv.setTextColor(Color.rgb(255, 255, 255));
		
		startBt.setOnClickListener(this);
	}
	
	@Override
	protected void handleBundle(Bundle bundle){
		super.handleBundle(bundle);
		// With no bundle, both fields stay null, and saving on start then fails inside the try
		// block.
		if(bundle!=null){
			registerInfo=(RegisterBean)bundle.getSerializable("registerInfo");
			userPassword=bundle.getString("userPassword");
		}
	}
	
	/**
	 * Returns true for every key, including back, so the user cannot leave this step with the
	 * keyboard.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 return true;
		}
		return true;
	}
	
	private void saveLoginInfoToLocal(RegisterBean result) {
		KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(this);
		try {
			// Saves phone, the result of Encryption.encrypt over the phone and the plain password,
			// user id, bak1 and picture URL from the registration result.
			sp.saveUserInfo(
					this,
					result.getBody().getResult().getUserTel(),
					Encryption.encrypt(result.getBody().getResult()
							.getUserTel(), userPassword), result.getBody()
							.getResult().getUserId(), result.getBody()
							.getResult().getBak1(), result.getBody().getResult().getUserPic());
			sp.setAutoLogin(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.start_bt: {
				saveLoginInfoToLocal(registerInfo);
				MyApplication.setLogined(true);
				MyApplication.setHasT(false);
				startActivity(new Intent(this,MainActivity.class));
				overridePendingTransition(R.anim.push_down_in, R.anim.push_up_out);
				
				}

			default:
				break;
			}
		}
	}

}
