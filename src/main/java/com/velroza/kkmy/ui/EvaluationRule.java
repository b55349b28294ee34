/*
 * Shows the evaluation rules page bundled in the app assets inside a WebView under a fixed title,
 * and closes with the reverse slide animation when back is pressed.
 */
package com.velroza.kkmy.ui;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 评价规则, 页面在应用资源中
 */
public class EvaluationRule extends BaseActivityGroup {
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
		WebTitle.setText("评价规则");
	}

	@Override
	protected void setAttribute() {
		// The page loads from the assets folder, so no network is needed.
		webview.loadUrl("file:///android_asset/evaluationRule.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always closes the screen instead of stepping back through the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
