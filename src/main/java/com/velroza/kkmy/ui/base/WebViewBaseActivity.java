/*
 * Bridges an embedded WebView and the activity. initWebView turns on JavaScript and DOM storage,
 * installs a client that routes link clicks and reports load errors, and exposes a page object
 * named androidWeb. A page calls androidWeb.execute with a JSON string. That call arrives off the
 * UI thread, so it is posted through mHandler, parsed with fastjson, and its four fields are
 * passed to jsInterface, which subclasses override. After every finished load the client calls
 * webMutual.activePlatform() in the page, so pages are expected to define that function.
 */
package com.velroza.kkmy.ui.base;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velroza.kkmy.utils.LogUtil;

/**
 * 内嵌网页的Activity基类：网页通过androidWeb.execute(json)调用客户端，
 * json含model、handler、jsonData、callbackId，交由子类的jsInterface处理
 */
public abstract class WebViewBaseActivity extends BaseActivity {
    /**
     * Created with the activity, so it posts to the Looper of the thread that built the activity.
     * execute uses it to run jsInterface there instead of on the WebView's bridge thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Call this before the first loadUrl. An object added with addJavascriptInterface only becomes
     * visible to pages loaded after the call.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new BaseWebViewClient());
        webView.addJavascriptInterface(new JavaScriptInterface(), "androidWeb");
    }

    /**
     * 网页加载出错
     */
    protected void webViewClientError(int errorCode, String description) {
        // Default only logs. Subclasses override it to react to the errorCode and description that
        // BaseWebViewClient forwards from onReceivedError.
        LogUtil.d("com.velroza.kkmy", "webViewClientError " + errorCode + " " + description);
    }

    /**
     * 处理网页的调用
     *
     * @param model 0打开客户端页面，1取客户端数据，2发送数据给客户端
     */
    protected void jsInterface(int model, String handler, String jsonData, String callbackId) {
        // Default only logs. Every page call ends here on the handler's thread, so overrides may
        // touch views directly.
        LogUtil.d("com.velroza.kkmy", "jsInterface model = " + model + " handler = " + handler);
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links open the dialer, same-site links stay in this WebView, and anything else
            // is offered to other apps. Returning true means the WebView never navigates by
            // itself.
            if (url.startsWith("tel:")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } else if (isSameSite(view.getUrl(), url)) {
                view.loadUrl(url);
            } else {
                try {
                    // If no installed app handles the URL, the exception is caught and only
                    // logged, so the click does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    LogUtil.d("com.velroza.kkmy", "no activity for " + url);
                }
            }
            return true;
        }

        private boolean isSameSite(String current, String url) {
            if (current == null) {
                return false;
            }
            Uri from = Uri.parse(current);
            Uri to = Uri.parse(url);
            String scheme = to.getScheme();
            return scheme != null && (scheme.equalsIgnoreCase(from.getScheme()) || "https".equalsIgnoreCase(scheme))
                    && TextUtils.equals(from.getHost(), to.getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after each completed load, including loads started by shouldOverrideUrlLoading
            // above.
            view.loadUrl("javascript:webMutual.activePlatform()");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            webViewClientError(errorCode, description);
        }
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void execute(final String result) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject object = JSON.parseObject(result);
                    // getIntValue yields 0 when "model" is absent, so such calls are handled as
                    // model 0. Absent string fields arrive as null.
                    jsInterface(object.getIntValue("model"), object.getString("handler"), object.getString("jsonData"),
                            object.getString("callbackId"));
                }
            });
        }
    }
}
