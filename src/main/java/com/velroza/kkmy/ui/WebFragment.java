/*
 * Shows a web page in a Fragment: the layout is inflated once, the "url" argument is read on each
 * onCreateView, and the WebView is configured before loadUrl. Configuration enables JavaScript, an
 * app cache and a database under private app directories, geolocation, DOM storage and file
 * access.
 */
package com.velroza.kkmy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velroza.kkmy.R;

/**
 * 加载参数 "url" 指定页面的 WebView Fragment
 */
public class WebFragment extends Fragment {
	private String url;
	private View view;
	private WebView webview;
	private WebSettings websettings;
	private Activity activity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused, but the settings and loadUrl run again on every
		// onCreateView.
		if (view == null) {
			view = inflater.inflate(R.layout.web_fragment, null);
		}
		// Without arguments, url stays as previously set (null at first).
		Bundle b  = getArguments();
		if(b != null){
			url = b.getString("url");
		}
		initView(view);
		setAttribute();
		initData();
		return view;
	}

	private void initView(View v) {
		webview = (WebView) v.findViewById(R.id.webview);
	}

	private void setAttribute() {

	}

	private void initData() {
		websettings = webview.getSettings();
		activity = getActivity();
		// 设置webview私有缓存
		// 支持js
		websettings.setJavaScriptEnabled(true);
		// 开启H5缓存功能
		websettings.setAppCacheEnabled(true);

		// 8 * 1024 * 1024 bytes is an 8 MiB cache limit.
		websettings.setAppCacheMaxSize(8 * 1024 * 1024);
		String appCachePath = activity.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();
		websettings.setAppCachePath(appCachePath);

		// 设置web数据库缓存
		websettings.setDatabaseEnabled(true);
		String databasePath = activity.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		websettings.setDatabasePath(databasePath);

		// 开启H5地理缓存功能
		websettings.setGeolocationEnabled(true);
		// Geolocation data uses the same private directory as the web database.
		websettings.setGeolocationDatabasePath(databasePath);

		websettings.setDomStorageEnabled(true);
		websettings.setAllowFileAccess(true);
		// 使用默认缓存模式
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		websettings.setSupportZoom(true);// 支持缩放
		websettings.setBuiltInZoomControls(false);// 不显示缩放工具

		webview.loadUrl(url);
	}
}
