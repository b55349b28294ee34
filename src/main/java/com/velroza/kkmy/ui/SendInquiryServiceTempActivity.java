/*
 * Inquiry screen whose only action is a back button; the title switches to the my-inquiry string
 * when the activity is started with "from" equal to "minefragment".
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;

public class SendInquiryServiceTempActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	
	private TextView title_tv;
	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_send_inquiry_service_temp);
		
		btnBack = (Button) findViewById(R.id.btn_back);
		title_tv = (TextView) findViewById(R.id.title_tv);
		if (getIntent() != null) {
			String from = getIntent().getStringExtra("from");
			if ("minefragment".equals(from)) {
				title_tv.setText(R.string.my_inquiry);
			}
		}
	}

	@Override
	protected void setAttribute() {
		// Uses btnBack, so this relies on initView having already bound the views.
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	

}
