/*
 * Shows an about screen: a title, the app's version name read from its package info and prefixed
 * with "v", an address string, and an HTML page bundled in assets and loaded into a WebView; the
 * back button closes it.
 */
package com.velroza.kkmy.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.ui.base.BaseActivity;
import com.velroza.kkmy.utils.AndroidUtils;

public class AboutActivity extends BaseActivity implements OnClickListener {

    private Button backBtn;
    private WebView webView;
    private TextView titleTv;
    private TextView versionsTv;
    private TextView urlTv;

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        // setAttribute dereferences every view found here, so it must run after this method.
        setContentView(R.layout.about);

        backBtn = (Button) findViewById(R.id.back_btn);
        webView = (WebView) findViewById(R.id.webview);
        titleTv = (TextView) findViewById(R.id.title_tv);
        versionsTv = (TextView) findViewById(R.id.versions_tv);
        urlTv = (TextView) findViewById(R.id.url_tv);
    }

    @Override
    protected void setAttribute() {
        titleTv.setText(R.string.about_title);
        backBtn.setOnClickListener(this);

        versionsTv.setText(getResources().getString(R.string.about_version_string) + "："
                + "v" + AndroidUtils.getPackageInfo(this, getPackageName()).versionName);

        urlTv.setText(R.string.about_address);
        webView.loadUrl("file:///android_asset/" + "aboutKKMYForU4.0.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load in progress before destroy() releases the WebView; the view must not be
        // used after this.
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.back_btn:
            finish();
            break;
        }
    }

}
