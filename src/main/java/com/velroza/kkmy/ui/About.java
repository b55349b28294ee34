package com.velroza.kkmy.ui;

import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.AndroidUtils;

/**
 * Screen showing the app's about text, version and address, with a bundled HTML page in a WebView.
 */
public class About extends BaseActivityGroup {
	private WebView webview;
	private TextView WebTitle;
	private TextView versionsTv;
	private TextView urlTv;

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.about);
		webview = (WebView) findViewById(R.id.webview);
		WebTitle = (TextView) findViewById(R.id.WebTitle);
		versionsTv = (TextView) findViewById(R.id.versions_tv);
		urlTv = (TextView) findViewById(R.id.url_tv);
		WebTitle.setText(R.string.about_describe);
		// The version line is the localized label, a literal "v", then the versionName from this
		// app's own package info.
		versionsTv.setText(this.getResources().getString(R.string.about_version_string) + "v"+ AndroidUtils.getPackageInfo(this,getPackageName()).versionName);
		urlTv.setText(R.string.about_address);
	}

	@Override
	protected void setAttribute() {
		// Uses the webview assigned in initView, so initView must have run first or this throws a
		// NullPointerException.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/aboutKKMYForU2.0.html");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Called right after finish so this closing animation replaces the default exit
			// transition.
			overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
			ret = true;
		}
		else {
			// Keys other than Back keep the base class behaviour.
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

}
