/*
 * Shows the service rules page bundled in the app assets in a WebView with JavaScript enabled,
 * under a fixed title, and closes with a custom animation on back.
 */
package com.velroza.kkmy.ui;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.R;

public class ServiceRule extends BaseActivityGroup {
	private TextView WebTitle;
	private WebView webview;
	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.service_rule);
		WebTitle = (TextView) findViewById(R.id.WebTitle);
		webview = (WebView) findViewById(R.id.webview);
		WebTitle.setText(R.string.service_rule_title);
	}

	@Override
	protected void setAttribute() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/serviceRule.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the back_up_in and back_down_out animations and consumes
		// the event; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			finish();
			 overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
