/*
 * Shows the my-inquiry info layout; it loads no data and binds no listeners.
 */
package com.velroza.kkmy.ui;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;

public class MyInquiryInfoActivity extends BaseActivity {

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.myinquiry_info);
	}

	@Override
	protected void setAttribute() {
		
	}

}
