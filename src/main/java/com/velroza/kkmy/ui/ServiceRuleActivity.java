/*
 * Shows the service rules screen. initView inflates the layout, then setAttribute sets the title,
 * wires the back button and loads serviceRule.html from the app's assets into the WebView, which
 * onDestroy tears down.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;

public class ServiceRuleActivity extends BaseActivity implements View.OnClickListener{
	
	private Button backBtn;
	private WebView webView;
	private TextView titleTv;

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initView() {
		setContentView(R.layout.service_rule);
		backBtn = (Button) findViewById(R.id.back_btn);
		webView = (WebView) findViewById(R.id.webview);
		titleTv = (TextView) findViewById(R.id.title_tv);
	}

	@Override
	protected void setAttribute() {
		titleTv.setText(R.string.service_rule_string);
		backBtn.setOnClickListener(this);
		webView.loadUrl("file:///android_asset/serviceRule.html");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping any load and then destroying the WebView releases its resources once the
		// activity is gone.
		webView.stopLoading();
		webView.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;

		default:
			break;
		}
	}
}
