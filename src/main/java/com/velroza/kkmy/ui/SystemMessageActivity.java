/*
 * Shows a system message screen that sets its title text and closes when the back button is
 * pressed; initData loads nothing.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;

/**
 * 说明：  消息详情界面
 */

public class SystemMessageActivity extends BaseActivity implements View.OnClickListener{
    
    private TextView titleTv;
    
    private Button backBtn;


    @Override
    protected void initData(){
        
    }

    @Override
    protected void initView(){
        setContentView(R.layout.system_message);
        titleTv = (TextView) findViewById(R.id.title_tv);
        backBtn = (Button) findViewById(R.id.back_btn);
    }

    @Override
    protected void setAttribute(){
        titleTv.setText(R.string.sys_message_string);
        backBtn.setOnClickListener(this);
    }
    
	@Override
	public void onClick(View v) {
		// Back is the only click handled here, and any other view id is ignored.
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		default:
			break;
		}	
	}


}
