/*
 * Shows one web page inside the app and, for some launch types, fetches server details before
 * deciding what to load. A launch bundle, or an intent data URI, sets urlType and the ids.
 * setAttribute then loads types 2, 5 and 6 directly, while types 1, 3 and 4 wait for their detail
 * request. Each network listener posts its result to handler, which updates the UI, builds the
 * final URL and calls loadUrl. loadUrl attaches the WebView clients and the "androidWeb" bridge,
 * whose execute calls come back on mHandler and answer the page through
 * webMutual.platformCallback. The share button turns the fetched detail beans into a ShareBean for
 * one shared ShareDialog, which is tied to the SMS content observer.
 */
package com.velroza.kkmy.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.velroza.kkmy.ILog;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetActivityDetailBean;
import com.velroza.kkmy.bean.GetContentDetailBean;
import com.velroza.kkmy.bean.SaveCommentBean;
import com.velroza.kkmy.bean.ShareActivityBean;
import com.velroza.kkmy.bean.ShareBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.receiver.SmsObserver;
import com.velroza.kkmy.task.GetActivityDetailTask;
import com.velroza.kkmy.task.GetContentDetailTask;
import com.velroza.kkmy.task.SaveCommentTask;
import com.velroza.kkmy.task.ShareActivityTask;
import com.velroza.kkmy.utils.ActivityHelper;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.widget.ShareDialog;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-page state lives in plain fields that the launch methods fill. Every request listener only
 * posts messages, so each view change happens in handler on the thread that created the activity.
 */
@SuppressLint("NewApi")
public class WebActivity extends BaseActivityGroup {
	private static final String REFRESH_LIST_ACTION = "com.velroza.refreshHealthList";
	private static final int MSG_ADD_FAILED = 10;
	private static final int MSG_ADD_SUCCESS = 9;
	private static final String REFRESH_CIRCLE_LIST = "com.velroza.action.refreshCircleList";

	/**
	 * The TYPE_* values are the same literals handleBundle assigns to urlType. setAttribute and
	 * handler compare them with ==, which matches only because both sides are the same interned
	 * literal, so urlType must keep being assigned from these literals rather than from the
	 * bundle's own string.
	 */
	public static final String TYPE_ACTIVITY = "1";
	public static final String TYPE_COUPON = "2";
	/** 资讯 */
	public static final String TYPE_INFORMATION = "3";
	/** 圈子 */
	public static final String TYPE_CIRCLE = "4";
	/**普通web**/
	public static final String TYPE_COMMON = "5";
	/**kk助手详情**/
	public static final String TYPE_HELEPER_DETAIL = "6";
    /**
     * Coupon launch values (urlType "2"). They are read back only by the GetUrlParameter bridge
     * call and the coupon share links; merchantId is also set for type "6".
     */
    private boolean isMyCoupon;
	private String merchantId;
	private String couponId;
	private String activityId;
	private String userId;
	private String content;
	private String receiveId;
	private WebView webView;
	private ImageView shareImageView;
	private Button btnBack;
	private TextView titleTv;
	private RelativeLayout rightMenuRl;
	/**
	 * Address that loadUrl opens. It starts as the bundle's "url" and is replaced by the server
	 * content URL for type 1 pages that are not static and for types 3 and 4.
	 * shouldOverrideUrlLoading also reads it as the host whose links stay inside this WebView.
	 */
	private String url;
	/**
	 * "1" makes the back key open MainActivity before finishing; initData sets "6" for launches
	 * from an outside link.
	 */
	private String entranceType;
	private String contentId;
	private String isFavorite;
	/**
	 * One of the TYPE_* literals, or null when the bundle carried none of "1" to "6" and no intent
	 * data URI was present.
	 */
	private String urlType;
	private LinearLayout title_layout;
	private TextView tv_activity_title;

	/**
	 * 资讯或圈子评论
	 **/
	private LinearLayout commentLl;
	private EditText commentEt;
	private ImageButton publicCommentIb;

	/**
	 * 获取活动详情结果
	 **/
	private GetActivityDetailBean gadBean;
	/**
	 * 获取内容详情结果
	 **/
	private GetContentDetailBean gcdBean;

	/**
	 * Registered on the SMS content URI in setAttribute and unregistered in onDestroy. Each share
	 * dialog created here hands it that dialog's share-success listener.
	 */
	private SmsObserver observer;
	/**
	 * Created together with the activity, so Runnables posted from the JavaScript bridge run on
	 * the activity's thread instead of the WebView's bridge thread.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Only logs the URL; reloading is left to whatever message or click triggers loadUrl.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ILog.LogD(getClass(), "onResume url = " + url);
	}

	/**
	 * Copies launch extras into fields and starts the network request for types 1, 3 and 4. The
	 * page itself is loaded later: for these types by handler once details arrive, for the others
	 * by setAttribute.
	 */
	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);
		if (bundle != null) {
			url = bundle.getString("url");
	        // The "= null" initializer on shareUrl runs at construction, before this method, so
	        // this value stays in place.
	        shareUrl =url;

			// Type 1 requests the activity detail at once; handler later picks static HTML or a
			// built URL from the reply.
			if ("1".equals(bundle.getString("urlType"))) {
				urlType = "1";
				activityId = bundle.getString("activityId");
				entranceType = bundle.getString("entranceType");
				doGetActivityDetail(activityId);
                ActivityHelper helper = ActivityHelper.getInstance();
                helper.doEnterActivity(this, activityId, entranceType);
			} else if ("2".equals(bundle.getString("urlType"))) {
				urlType = "2";
				// parseBoolean yields true only for "true" in any letter case, so a missing extra
				// (null) gives false.
				isMyCoupon = Boolean.parseBoolean((bundle.getString("isMyCoupon")));
				merchantId = bundle.getString("merchantId");
				couponId = bundle.getString("couponId");
				// An empty or missing userId becomes "0", which is what GetUrlParameter reports
				// back to the page.
				userId = TextUtils.isEmpty(bundle.getString("userId")) ? "0" : bundle.getString("userId");
				content = bundle.getString("content");
				receiveId = bundle.getString("receiveId");
			} else if ("3".equals(bundle.getString("urlType"))) {
				urlType = "3";
				contentId = bundle.getString("contentId");
				// Types 3 and 4 take the same path: fetch the content detail by contentId, then
				// handler sets url and the comment bar.
				doGetContentDetail();
			} else if ("4".equals(bundle.getString("urlType"))) {
				urlType = "4";
				contentId = bundle.getString("contentId");
				doGetContentDetail();
			} else if ("5".equals(bundle.getString("urlType"))) {
				urlType = "5";
			}else  if ("6".equals(bundle.getString("urlType"))) {
				urlType = "6";
				// Type 6 keeps only merchantId; setAttribute loads the bundle url directly.
				merchantId =bundle.getString("merchantId");
			}
		}
	}

	/**
	 * 获取内容详情回调接口
	 **/
	private KkmyRequestListener<GetContentDetailBean> regGetContentDetailRequest = new KkmyRequestListener<GetContentDetailBean>() {

		@Override
		public void OnStart() {
		}

		// Turns a failure into MSG_GET_DETAILS_FAILED carrying text to toast. A null exception, or
		// an exception code outside 1 to 4, falls back to the generic load_failed string.
		@Override
		public void onError(MyException exception) {
			if (exception == null) {
				handler.obtainMessage(MSG_GET_DETAILS_FAILED, getString(R.string.load_failed)).sendToTarget();
			} else {
				switch (exception.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				// For codes 1 to 4 the exception's own error string is shown to the user.
				case 4: {
					handler.obtainMessage(MSG_GET_DETAILS_FAILED, exception.getErrorString()).sendToTarget();
					break;
				}
				default: {
					handler.obtainMessage(MSG_GET_DETAILS_FAILED, getString(R.string.load_failed)).sendToTarget();
				}
				}
			}
		}

		// A body code whose text form is exactly "000000" counts as success and forwards the whole
		// bean. Any other code forwards the server message. A missing body throws inside the try
		// and ends as the generic failure.
		@Override
		public void OnPaserComplete(GetContentDetailBean bean) {
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					handler.obtainMessage(MSG_GET_DETAILS_SUCCESS, bean).sendToTarget();
				} else {
					handler.obtainMessage(MSG_GET_DETAILS_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(MSG_GET_DETAILS_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}
	};

	/**
	 * 获取内容详情信息
	 **/
	private void doGetContentDetail() {
		GetContentDetailTask task = new GetContentDetailTask();
		KkmyParameters params = new KkmyParameters();
		params.add("contentId", contentId);
		task.request(this, KkmyServerConstant.getContentDetailsURL(), "JSON", params,
				regGetContentDetailRequest);
	}

	/**
	 * 保存评论回调接口
	 */
	private KkmyRequestListener<SaveCommentBean> regSendCommentRequest = new KkmyRequestListener<SaveCommentBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException exception) {
			if (exception == null) {
				handler.obtainMessage(MSG_SAVE_COMMENT_FAILED, getString(R.string.send_failed)).sendToTarget();
			} else {
				switch (exception.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4: {
					handler.obtainMessage(MSG_SAVE_COMMENT_FAILED, exception.getErrorString()).sendToTarget();
					break;
				}
				default: {
					handler.obtainMessage(MSG_SAVE_COMMENT_FAILED, getString(R.string.send_failed)).sendToTarget();
				}
				}
			}
		}

		@Override
		public void OnPaserComplete(SaveCommentBean bean) {
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					handler.obtainMessage(MSG_SAVE_COMMENT_SUCCESS, bean).sendToTarget();
				} else {
					handler.obtainMessage(MSG_SAVE_COMMENT_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(MSG_SAVE_COMMENT_FAILED, getString(R.string.send_failed)).sendToTarget();
			}
		}
	};

	/**
	 * Checks the comment before sending it. Blank text, or text that
	 * AndroidUtils.checkSpecialCharacter flags, only shows a toast and sends nothing.
	 */
	private void doSaveComment() {
		if (TextUtils.isEmpty(commentEt.getText().toString().trim())) {
			Toast.makeText(WebActivity.this, R.string.subject_content_null, Toast.LENGTH_SHORT).show();
		} else if (AndroidUtils.checkSpecialCharacter(commentEt.getText().toString().trim())) {
			Toast.makeText(WebActivity.this, R.string.subject_content_err, Toast.LENGTH_SHORT).show();
		} else {
			SaveCommentTask task = new SaveCommentTask();
			KkmyParameters params = new KkmyParameters();
			params.add("contentId", contentId);
			// userId is added only for a logged-in user; otherwise the request carries just
			// contentId and content.
			if (AndroidUtils.isLogin(WebActivity.this)) {
				params.add("userId", AndroidUtils.getLoginUserID(WebActivity.this));
			}
			// The checks above use the trimmed text, but the text as typed, with its spaces, is
			// what gets sent.
			params.add("content", commentEt.getText().toString());
			task.request(WebActivity.this, KkmyServerConstant.getSendCommentURL(), "JSON",
					params, regSendCommentRequest);
		}
	}

	/**
	 * 获取活动详情回调接口
	 */
	private KkmyRequestListener<GetActivityDetailBean> regGetActivityDetailRequest = new KkmyRequestListener<GetActivityDetailBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void onError(MyException exception) {
			if (exception == null) {
				handler.obtainMessage(MSG_GET_ACTIVITY_DETAIL_FAILED, getString(R.string.load_failed)).sendToTarget();
			} else {
				switch (exception.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4: {
					handler.obtainMessage(MSG_GET_ACTIVITY_DETAIL_FAILED, exception.getErrorString()).sendToTarget();
					break;
				}
				default: {
					handler.obtainMessage(MSG_GET_ACTIVITY_DETAIL_FAILED, getString(R.string.load_failed))
							.sendToTarget();
				}
				}
			}
		}

		@Override
		public void OnPaserComplete(GetActivityDetailBean bean) {
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					handler.obtainMessage(MSG_GET_ACTIVITY_DETAIL_SUCCESS, bean).sendToTarget();
				} else {
					handler.obtainMessage(MSG_GET_ACTIVITY_DETAIL_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
				handler.obtainMessage(MSG_GET_ACTIVITY_DETAIL_FAILED, getString(R.string.load_failed)).sendToTarget();
			}
		}
	};

	/**
	 * 获取活动详情
	 */
	private void doGetActivityDetail(String activityId) {
		GetActivityDetailTask task = new GetActivityDetailTask();
		KkmyParameters params = new KkmyParameters();
		params.add("activityId", activityId);
		task.request(this, KkmyServerConstant.getActivityDetail(), "JSON", params,
				regGetActivityDetailRequest);
	}

	/**
	 * Installs fresh client and bridge objects on every call, then loads url and shows the loading
	 * progress. MyWebViewClient.onPageFinished dismisses that progress.
	 */
	private void loadUrl() {

		webView.setWebViewClient(new MyWebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());
		// Pages reach execute through the JavaScript name "androidWeb"; the same name must be used
		// by the page.
		webView.addJavascriptInterface(new JavaScriptInterface(), "androidWeb");
		webView.loadUrl(url);
		showProgress("", getString(R.string.loading));
	}

	/**
	 * Tries the API 11 setting first and falls back to reflection only on older systems.
	 */
	private void hideZoomController(WebSettings webSettings) {
		if (!hideZoomByHoneycombApi(webSettings)) {
			hideZoomByReflection();
		}
	}

	/**
	 * Built-in zoom controls only on Honeycomb+ it's ok to use the advanced
	 * features
	 */
	@TargetApi(11)
	private boolean hideZoomByHoneycombApi(WebSettings webSettings) {
		// setDisplayZoomControls exists only from Honeycomb on, so older systems report false and
		// take the reflection path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webSettings.setDisplayZoomControls(false);
			return true;
		}
		return false;
	}

	/**
	 * Hides the zoom controls by replacing the WebView's zoom controller via
	 * reflection
	 */
	public void hideZoomByReflection() {
		try {
			Field field = WebView.class.getDeclaredField("mZoomButtonsController");
			field.setAccessible(true);
			ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(webView);
			mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
			try {
				field.set(webView, mZoomButtonsController);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	/**
	 * When the app is opened through an intent data URI, the page is always treated as an activity
	 * (type 1) with entranceType "6". This repeats the type 1 steps from handleBundle.
	 */
	@Override
	protected void initData() {
		// 第三方浏览器打开此应用
		Intent intent = getIntent();
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				String key = "uri.getQueryParameter(key)";
				urlType = "1";
				// getQueryParameter returns null when the URI lacks the parameter named by key, so
				// activityId can be null here.
				activityId = uri.getQueryParameter(key);
				entranceType = "6";
				doGetActivityDetail(activityId);
                ActivityHelper helper = ActivityHelper.getInstance();
                helper.doEnterActivity(this, activityId, entranceType);

			}
		}
	}

	/**
	 * requestWindowFeature has to run before setContentView, or Android throws; the title bar
	 * comes from the layout instead.
	 */
	@Override
	protected void initView() {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// ADJUST_PAN moves the window instead of resizing it when the keyboard opens, keeping the
		// focused comment field in view.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.web_main);

		btnBack = (Button) this.findViewById(R.id.btn_back);
		webView = (WebView) this.findViewById(R.id.webview);
		shareImageView = (ImageView) this.findViewById(R.id.webview_share);
		titleTv = (TextView) this.findViewById(R.id.title);
		rightMenuRl = (RelativeLayout) this.findViewById(R.id.right_menu_rl);
		commentLl = (LinearLayout) this.findViewById(R.id.comment_ll);
		commentEt = (EditText) this.findViewById(R.id.comment_et);
		publicCommentIb = (ImageButton) this.findViewById(R.id.public_comment_ib);
		title_layout = (LinearLayout) this.findViewById(R.id.inclue_title);
		tv_activity_title = (TextView) this.findViewById(R.id.tv_activity_title);
	}

	/**
	 * Wires clicks, configures the WebView and picks the layout for urlType. Only types 2, 5 and 6
	 * call loadUrl here; if urlType is still null, no branch matches and nothing is loaded.
	 */
	@Override
	protected void setAttribute() {

		btnBack.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		publicCommentIb.setOnClickListener(this);

		WebSettings websettings = webView.getSettings();
		// Layer types exist from API 11; the WebView is drawn in hardware only when the view
		// really is accelerated, otherwise in software.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (webView.isHardwareAccelerated()) {
				webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
			} else {
				webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		websettings.setJavaScriptEnabled(true);
		// HTML5支持的缓存功能默认是没有打开的。只要在WebSettings中使用方法setAppCacheEnable启用缓存，
		// 并且在WebSettings中
		// 使用方法setAppCachePath和setAppCacheMaxSize分别设置好了缓存路径和最大缓存容量
		websettings.setAppCacheEnabled(true);
		// 8 * 1024 * 1024 = 8388608 bytes; onReachedMaxAppCacheSize below raises the quota when a
		// page needs more.
		websettings.setAppCacheMaxSize(8 * 1024 * 1024); // 单位bytes
		String appCachePath = getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
		websettings.setAppCachePath(appCachePath);
		// 数据库存储API支持(HTTPS)
		// HTML5提供了一种在本地存储结构化数据的机制。默认情况下是打开的，只要我们通过WebSettings.setDatabaseEnabled(true)
		// 方法启用它。
		websettings.setDatabaseEnabled(true);
		String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		websettings.setDatabasePath(databasePath);
		// 地理位置访问（http）
		websettings.setGeolocationEnabled(true);
		// Geolocation permissions are kept in the same private directory as the web databases.
		websettings.setGeolocationDatabasePath(databasePath);
		// 支持HTML5的Web Storage API(http和https)
		websettings.setDomStorageEnabled(true);
		// Access to file-based data (assets and resources files)
		websettings.setAllowFileAccess(true);
		// Optimization (LOAD_NORMAL|LOAD_CACHE|LOAD_NO_CACHE)
		websettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// Support zooming
		websettings.setSupportZoom(true);
		// Built-in zoom turns on pinch zoom; hideZoomController then hides the on-screen buttons
		// that come with it.
		websettings.setBuiltInZoomControls(true);
		hideZoomController(websettings);

		if (TYPE_ACTIVITY == urlType) {
			titleTv.setText(R.string.project_content);
			commentLl.setVisibility(View.GONE);
			tv_activity_title.setVisibility(View.GONE);
		} else if (TYPE_COUPON == urlType) {
			titleTv.setText(R.string.coupon_detail);
			rightMenuRl.setVisibility(View.VISIBLE);
			commentLl.setVisibility(View.GONE);
			loadUrl();
		} else if (TYPE_INFORMATION == urlType) {
			rightMenuRl.setVisibility(View.VISIBLE);
		} else if (TYPE_CIRCLE == urlType) {
			rightMenuRl.setVisibility(View.VISIBLE);
		} else if (TYPE_COMMON == urlType) {
			title_layout.setVisibility(View.GONE);
			loadUrl();
		}else if (TYPE_HELEPER_DETAIL == urlType) {
			titleTv.setText(R.string.kk_helper);
			commentLl.setVisibility(View.GONE);
			rightMenuRl.setVisibility(View.INVISIBLE);
			loadUrl();
		}
		
		// Caps comments at 100 characters. For example, pasting into 95 characters to make 105
		// toasts and keeps the first 100. That setText fires this watcher again with length 100,
		// which passes, so there is no loop.
		commentEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 100) {
					Toast.makeText(WebActivity.this, R.string.comment_content_lage, Toast.LENGTH_SHORT).show();
					commentEt.setText(s.toString().substring(0, 100));
					commentEt.setSelection(100);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Listens to the whole SMS tree (descendants true) on a new main-thread Handler; onDestroy
		// unregisters it.
		observer = new SmsObserver(new Handler(), this);
		getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, observer);

	}

	/**
	 * Back first walks the WebView history. Only when no page is left does it finish, with the
	 * extra steps for entranceType "1" and type "4". It returns true for every key, so no key
	 * reaches the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("1".equals(entranceType)) {
				startActivity(new Intent(this, MainActivity.class));

			}
			// Circle pages broadcast REFRESH_CIRCLE_LIST so the circle list reloads after leaving.
			if (urlType.equals("4")) {
				// 通知圈子列表刷新数据
				Intent intent = new Intent();
				intent.setAction(REFRESH_CIRCLE_LIST);
				sendBroadcast(intent);
			}
			finish();
			overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);
		}
		return true;
	}

	/**
	 * All message codes share handler, so GET_*, MSG_* and MSG_ADD_* values (1 to 10) must stay
	 * distinct.
	 */
	private static final int GET_SUCESS = 1;
	private static final int GET_ERROR = 2;

	private static final int MSG_GET_DETAILS_SUCCESS = 7;
	private static final int MSG_GET_DETAILS_FAILED = 8;

	private static final int MSG_SAVE_COMMENT_SUCCESS = 5;
	private static final int MSG_SAVE_COMMENT_FAILED = 6;

	private static final int MSG_GET_ACTIVITY_DETAIL_SUCCESS = 3;
	private static final int MSG_GET_ACTIVITY_DETAIL_FAILED = 4;

	/**
	 * Set from the bundle url; setShareString uses it as the base of its share links.
	 */
	private String shareUrl = null;//分享链接
	/**
	 * Back, share and publish-comment clicks. For back on types 3 and 4, the starting intent is
	 * returned as RESULT_OK before finishing.
	 */
	@Override
	protected void handleClickEvent(View v) {
		super.handleClickEvent(v);
		switch (v.getId()) {
		case R.id.btn_back: {
			if (urlType.equals("3")) {
				Intent data = getIntent();
				setResult(Activity.RESULT_OK, data);
			}
			if (urlType.equals("4")) {
				Intent intent = getIntent();
				setResult(Activity.RESULT_OK, intent);
			}
			this.finish();
		}
			break;
		case R.id.webview_share:
			if (urlType.equals("1")) {
				// Sharing an activity needs both an id and the detail bean; a null gadBean (detail
				// not arrived or failed) shows nothing.
				if (!TextUtils.isEmpty(activityId)) {
					setActivityShareString(gadBean);
				}
			} else if (urlType.equals("2")) {
				ShareBean bean = new ShareBean();
				StringBuffer buffer = new StringBuffer();
				// The long URL joins its pairs with %26, the percent-encoding of '&'. The content
				// URLs built in buffer2 join the same pairs with a plain '&'. Example: merchantId
				// 7, couponId 9 gives "...merchantId=7%26couponId=9%26inWeb=true".
				buffer.append(KkmyServerConstant.getShareCouponURL()).append("merchantId=").append(merchantId)
						.append("%26couponId=").append(couponId).append("%26inWeb=true");
				bean.setSmsContent(content);
				bean.setCircleContent(content);
				bean.setWeiBoContent(content);
				bean.setWxContent(content);
				bean.setCircleTitle(getString(R.string.share_coupon));
				bean.setWxTitle(getString(R.string.share_coupon));
				bean.setLongUrl(buffer.toString());
				StringBuffer buffer2 = new StringBuffer();
				buffer2.append(KkmyServerConstant.getShareCouponURL()).append("merchantId=").append(merchantId)
						.append("&couponId=").append(couponId).append("&inWeb=true");
				bean.setWxContentUrl(buffer2.toString());
				bean.setCircleContentUrl(buffer2.toString());
				bean.setWeiBoResId(R.drawable.ic_launcher);
				bean.setWxResId(R.drawable.ic_launcher);
				// Share types used here: 2 for coupons, 3 for activities, 4 for content.
				bean.setShareType(2);
				bean.setContentId(couponId);

				// A new dialog on every coupon share, unlike the other share paths that reuse the
				// dialog field.
				ShareDialog dialog = new ShareDialog(this, bean);
				observer.setSmsSendSuccessListener(dialog.getShareSuccessListener());
				dialog.show();
			}else if(urlType.equals("3")||urlType.equals("4")){
				setContentShareString(gcdBean);
			}
			break;
		case R.id.public_comment_ib: {
			// 发表评论
			doSaveComment();
			break;
		}
		}

	}

	/**
	 * Returns the starting intent as RESULT_OK for types 3 and 4, like the back button does, then
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (urlType.equals("3")) {
			Intent data = getIntent();
			setResult(Activity.RESULT_OK, data);
		}
		if (urlType.equals("4")) {
			Intent intent = getIntent();
			setResult(Activity.RESULT_OK, intent);
		}
		this.finish();
	}

	/**
	 * 请求回调接口
	 */
	private KkmyRequestListener<ShareActivityBean> requestListener = new KkmyRequestListener<ShareActivityBean>() {

		@Override
		public void onError(MyException exception) {
			exception.printStackTrace();
			handler.sendEmptyMessage(GET_ERROR);
		}

		@Override
		public void OnStart() {

		}

		@Override
		public void OnPaserComplete(ShareActivityBean bean) {
			try {
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					handler.obtainMessage(GET_SUCESS, bean.getBody().getResult()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

	/**
	 * 请求活动分享信息
	 * 
	 * @param activityId
	 */
	private void getShareActivity(String activityId) {
		ShareActivityTask task = new ShareActivityTask();
		KkmyParameters params = new KkmyParameters();
		params.add("screenSize", AndroidUtils.getDencityType(this));

		params.add("activityId", activityId);
		task.request(this, KkmyServerConstant.getActivityShareURL(), "JSON", params,
				requestListener);
		Toast.makeText(this, R.string.get_share_activity_info, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds a content share from the detail bean and shows it. Each channel field is set only
	 * when its text or picture is non-empty, so empty server values leave ShareBean defaults.
	 */
	private void setContentShareString(GetContentDetailBean bean) {
		if (bean != null) {
			GetContentDetailBean.Body.Result result = bean.getBody().getResult();

			if (result != null) {
				String smsString;//短信分享
				String weiboString;//微博分享
				String weixinTitle;//微信标题
				String weixinString;//微信分享
				String weixinPic;//微信图片
				String weiboPic;//微博图片
					
				
				smsString = result.getSummary();
				// With no summary, the text of the first <p> element is used. Example:
				// "<div><p>Hi</p></div>" gives start 5+3=8 and end 10, so "Hi". Without a <p>, or
				// with null content, the substring throws and smsString keeps the empty or null
				// summary.
				if(TextUtils.isEmpty(result.getSummary())){
					//摘要为为空时取文章开始中的第一段作为正文显示
					String string = result.getContent();
					try {
						 smsString=string.substring(string.indexOf("<p>")+"<p>".length(), string.indexOf("</p>"));
					} catch (Exception e) {
						e.printStackTrace();
						
					}
				}
				// The same text goes to every channel; the title comes from the detail title.
				weiboString=smsString;
				weixinTitle=result.getTitle();//标题
				weixinString=smsString;
				weixinPic=result.getShareImg();
				weiboPic=result.getShareImg();
				String shareContentUrl= result.getContentUrl();

				ShareBean shareBean = new ShareBean();
				if (smsString != null && !TextUtils.isEmpty(smsString)) {
					shareBean.setSmsContent(smsString);
				}
				if (weiboString != null && !TextUtils.isEmpty(weiboString)) {
					shareBean.setWeiBoContent(weiboString);
				}
				if (weixinTitle != null && !TextUtils.isEmpty(weixinTitle)) {
					shareBean.setWxTitle(weixinTitle);
					shareBean.setCircleTitle(weixinTitle);
				}
				if (weixinString != null && !TextUtils.isEmpty(weixinString)) {
					shareBean.setWxContent(weixinString);
					shareBean.setCircleContent(weixinString);
				}
				if (weiboPic != null && !TextUtils.isEmpty(weiboPic)) {
					shareBean.setWeiboPic(weiboPic);
				}
				if (weixinPic != null && !TextUtils.isEmpty(weixinPic)) {
					shareBean.setWeixinPic(weixinPic);
				}
				shareBean.setWeiBoResId(R.drawable.sharepic);
				shareBean.setWxResId(R.drawable.sharepic);
				StringBuffer buffer = new StringBuffer();
				buffer.append(shareContentUrl).append("?contentId=").append(contentId)
						.append("%26inWeb=true");
				shareBean.setLongUrl(buffer.toString());
				StringBuffer buffer2 = new StringBuffer();
				buffer2.append(shareContentUrl).append("?contentId=").append(contentId)
						.append("&inWeb=true");
				shareBean.setCircleContentUrl(buffer2.toString());
				shareBean.setWxContentUrl(buffer2.toString());
				shareBean.setShareType(4);
				shareBean.setContentId(contentId);

				// The first ShareDialog created is kept in dialog. Later calls only re-show it if
				// hidden, so it keeps the ShareBean it was built with.
				if (dialog == null) {
					dialog = new ShareDialog(WebActivity.this, shareBean);
					observer.setSmsSendSuccessListener(dialog.getShareSuccessListener());

					dialog.show();
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}

			}
		}

	}

	/**
	 * Same steps as setContentShareString, but for activities and with activityId in the links.
	 * There is no fallback from an empty summary, so the text channels stay unset.
	 */
	private void setActivityShareString(GetActivityDetailBean bean) {
		if (bean != null) {
			GetActivityDetailBean.Body.Result result = bean.getBody()
					.getResult();

			if (result != null) {
				String smsString;//短信分享
				String weiboString;//微博分享
				String weixinTitle;//微信标题
				String weixinString;//微信分享
				String weixinPic;//微信图片
				String weiboPic;//微博图片
					
				smsString = result.getSummary();
				weiboString=smsString;
				weixinTitle=result.getTitle();//标题
				weixinString=smsString;
				weixinPic=result.getShareImageUrl();
				weiboPic=result.getShareImageUrl();
				String shareContentUrl= result.getContentUrl();

				ShareBean shareBean = new ShareBean();
				if (smsString != null && !TextUtils.isEmpty(smsString)) {
					shareBean.setSmsContent(smsString);
				}
				if (weiboString != null && !TextUtils.isEmpty(weiboString)) {
					shareBean.setWeiBoContent(weiboString);
				}
				if (weixinTitle != null && !TextUtils.isEmpty(weixinTitle)) {
					shareBean.setWxTitle(weixinTitle);
					shareBean.setCircleTitle(weixinTitle);
				}
				if (weixinString != null && !TextUtils.isEmpty(weixinString)) {
					shareBean.setWxContent(weixinString);
					shareBean.setCircleContent(weixinString);
				}
				if (weiboPic != null && !TextUtils.isEmpty(weiboPic)) {
					shareBean.setWeiboPic(weiboPic);
				}
				if (weixinPic != null && !TextUtils.isEmpty(weixinPic)) {
					shareBean.setWeixinPic(weixinPic);
				}
				shareBean.setWeiBoResId(R.drawable.sharepic);
				shareBean.setWxResId(R.drawable.sharepic);
				StringBuffer buffer = new StringBuffer();
				buffer.append(shareContentUrl).append("?activityId=").append(activityId)
						.append("%26inWeb=true");
				shareBean.setLongUrl(buffer.toString());
				StringBuffer buffer2 = new StringBuffer();
				buffer2.append(shareContentUrl).append("?activityId=").append(activityId)
						.append("&inWeb=true");
				shareBean.setCircleContentUrl(buffer2.toString());
				shareBean.setWxContentUrl(buffer2.toString());
				shareBean.setShareType(3);
				shareBean.setContentId(activityId);

				if (dialog == null) {
					dialog = new ShareDialog(WebActivity.this, shareBean);
					observer.setSmsSendSuccessListener(dialog
							.getShareSuccessListener());

					dialog.show();
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}

			}
		}

	}

	/**
	 * Builds an activity share from the ShareActivityBean result posted as GET_SUCESS. Each
	 * channel uses its own server text and picture, not one shared summary.
	 */
	private void setShareString(Object object) {
		if (object != null) {
			// msg.obj is what requestListener put there, bean.getBody().getResult(), so this cast
			// holds for GET_SUCESS messages.
			ShareActivityBean.Body.Result bean = (ShareActivityBean.Body.Result) object;

			if (bean != null) {
				String smsString = bean.getShareText();//短信分享
				String weiboString = bean.getWeiboShareText();//微博分享
				
			
				String weixinTitle = bean.getShareTitle();//微信标题
				
				String weixinString = bean.getWeixinShareText();//微信分享
				String weixinPic=bean.getSharePic();//微信图片
				String weiboPic=bean.getWeiboSharePic();//微博图片

				ShareBean shareBean = new ShareBean();
				if (smsString != null && !TextUtils.isEmpty(smsString)) {
					shareBean.setSmsContent(smsString);
				}

				if (weiboString != null && !TextUtils.isEmpty(weiboString)) {
					shareBean.setWeiBoContent(weiboString);
				}
				if (weixinTitle != null && !TextUtils.isEmpty(weixinTitle)) {
					shareBean.setWxTitle(weixinTitle);
					shareBean.setCircleTitle(weixinTitle);
				}
				if (weixinString != null && !TextUtils.isEmpty(weixinString)) {
					shareBean.setWxContent(weixinString);
					shareBean.setCircleContent(weixinString);
				}
				
				if (weiboPic != null && !TextUtils.isEmpty(weiboPic)) {
					shareBean.setWeiboPic(weiboPic);
				}
				if (weixinPic != null && !TextUtils.isEmpty(weixinPic)) {
					shareBean.setWeixinPic(weixinPic);
				}
				shareBean.setWeiBoResId(R.drawable.sharepic);
				shareBean.setWxResId(R.drawable.sharepic);
				
				// Links here start from shareUrl, the launch url, rather than a server content
				// URL. The %26 form is stored in contentUrl instead of the ShareBean.
				StringBuffer buffer = new StringBuffer();
				buffer.append(shareUrl).append("?activityId=")
						.append(activityId).append("%26inWeb=true");
				contentUrl = buffer.toString();

				StringBuffer buffer2 = new StringBuffer();
				buffer2.append(shareUrl).append("?activityId=").append(activityId)
						.append("&inWeb=true");
				shareBean.setCircleContentUrl(buffer2.toString());
				shareBean.setWxContentUrl(buffer2.toString());
				shareBean.setShareType(3);
				shareBean.setContentId(activityId);
				
				
				if (dialog == null) {
					dialog = new ShareDialog(WebActivity.this,
							 shareBean);
					observer.setSmsSendSuccessListener(dialog
							.getShareSuccessListener());

					dialog.show();
				} else {
					if (!dialog.isShowing()) {
						dialog.show();
					}
				}
			}

		}
	}

	/**
	 * Handles every network result and the add message on the thread that created the activity.
	 * The webView != null checks stop late replies from touching views after onDestroy.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case GET_SUCESS:
				setShareString(msg.obj);
				break;
			case GET_ERROR:
				Toast.makeText(WebActivity.this, R.string.get_share_activity_fail, Toast.LENGTH_SHORT).show();
				break;
			case MSG_GET_ACTIVITY_DETAIL_SUCCESS:
				gadBean = (GetActivityDetailBean) msg.obj;
				// contentType "1" shows the detail's own HTML. Any other value loads the detail's
				// content URL with user parameters appended.
				String contentType = gadBean.getBody().getResult().getContentType();
				if(!TextUtils.isEmpty(gadBean.getBody().getResult().getTitle())) {
					tv_activity_title.setText(gadBean.getBody().getResult().getTitle());
				}
				if ("1".equals(contentType)) {// 静态内容
					if (webView != null) {
						rightMenuRl.setVisibility(View.INVISIBLE);
						String html = "";
						String encoding = "UTF-8";
						String mimeType = "text/html";
						String shareImageUrl=gadBean.getBody().getResult().getShareImageUrl();
						if(!TextUtils.isEmpty(shareImageUrl)){
							// When a share image exists, a viewport header and a full-width image
							// go in front of the content text. Otherwise html is the content text
							// alone. The base URL about:blank gives the markup no site origin.
							html="<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=100%%, user-scalable=no, initial-scale=1, maximum-scale=1\"><style>img {width:100%%;}</style></head>"+"<img src="+shareImageUrl+" />";
						}
						html +=gadBean.getBody().getResult().getContentText();
						webView.loadDataWithBaseURL("about:blank", html, mimeType, encoding,
								"about:blank");
					}
				} else {
					if (webView != null) {
						rightMenuRl.setVisibility(View.VISIBLE);
						KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(WebActivity.this);
						url = gadBean.getBody().getResult().getContentUrl() + "?activityId=" + activityId
								+ "&userId=" + sp.getPerferenceUserId() + "&isLogin="
								+ (AndroidUtils.isLogin(WebActivity.this) ? "1" : "0") + "&appType=" + "1";
						loadUrl();
					}
				}
				break;
			// Hides the share menu, because sharing needs the detail that failed, and toasts the
			// message text.
			case MSG_GET_ACTIVITY_DETAIL_FAILED:
				rightMenuRl.setVisibility(View.INVISIBLE);
				Toast.makeText(WebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Clears the field and hides the keyboard. It broadcasts a list refresh only for
			// information pages (type "3"), then tells the page through webMutual.platformExecute
			// that the comment went through.
			case MSG_SAVE_COMMENT_SUCCESS:
				if (webView != null) {
					Toast.makeText(WebActivity.this, R.string.send_success, Toast.LENGTH_SHORT).show();
					commentEt.setText("");
					if (TYPE_INFORMATION == urlType) {
						// 通知刷新列表
						Intent addIntent = new Intent(HealthInfoActivity.REFRESH_LIST_ACTION);
						sendBroadcast(addIntent);
					}
					InputMethodManager imm = (InputMethodManager) WebActivity.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					webView.loadUrl("javascript:webMutual.platformExecute({method:'CommentSucceed',data:''})");
				}
				break;
			case MSG_SAVE_COMMENT_FAILED:
				Toast.makeText(WebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Type "1" content gets the information title and "2" the post title. The comment bar
			// shows only when canReply is exactly "1", and the content URL becomes url and loads.
			case MSG_GET_DETAILS_SUCCESS:
				if (webView != null) {
					gcdBean = (GetContentDetailBean) msg.obj;
					if ("1".equals(gcdBean.getBody().getResult().getType())) {
						titleTv.setText(R.string.information_details);
					} else if ("2".equals(gcdBean.getBody().getResult().getType())) {
						titleTv.setText(R.string.tiezi_details);
					}
					String canReply = gcdBean.getBody().getResult().getCanReply();
					if (!TextUtils.isEmpty(canReply)) {
						if ("1".equals(canReply)) {
							commentLl.setVisibility(View.VISIBLE);
						} else {
							commentLl.setVisibility(View.GONE);
						}
					} else {
						commentLl.setVisibility(View.GONE);
					}
					url = gcdBean.getBody().getResult().getContentUrl();
					loadUrl();
				}
				break;
			case MSG_GET_DETAILS_FAILED:
				Toast.makeText(WebActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Shows the success toast and swaps the share button image, then disables the button
			// so it cannot be pressed again.
			case MSG_ADD_SUCCESS:
				Toast.makeText(WebActivity.this, R.string.attention_success, Toast.LENGTH_SHORT).show();
				shareImageView.setImageResource(R.drawable.unhold);
				shareImageView.setEnabled(false);
				break;
			}
		}
	};
	/**
	 * Shared by setContentShareString, setActivityShareString and setShareString; null until the
	 * first of them shows a dialog.
	 */
	private ShareDialog dialog;
	private String contentUrl;

	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			/** 视频调用系统播放 **/
			if (url.endsWith(".mp4")) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				it.setDataAndType(uri, "video/*");
				startActivity(it);
			} else if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
			} else if (!TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebActivity.this.url).getHost())) {
				/** 其他网站的页面用浏览器打开, 不带本页的androidWeb接口 **/
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} else {
				// Same host: load in this WebView. Returning true below means the WebView never
				// loads the link by itself.
				view.loadUrl(url);
			}
			return true;
		}

		/**
		 * Once each page finishes, it calls the page's webMutual.activePlatform() and removes the
		 * progress that loadUrl showed.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.loadUrl("javascript:webMutual.activePlatform()");
			dismissProgress();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			ILog.LogD(getClass(), "onPageStarted url = " + url);
		}
	}

	/**
	 * Replaces browser prompts with CustomDialog. Each JavaScript alert or confirm must end in
	 * confirm() or cancel(), or the page's script stays blocked.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			float screenWidth = AndroidUtils.getScreenParam(WebActivity.this, AndroidUtils.ScreenParam.widthPixels);
			CustomDialog dialog = new CustomDialog(WebActivity.this, R.layout.custom_dialog,
					2, (int) screenWidth);
			dialog.setTitleContent(getResources().getString(R.string.dialog_title), origin + " 请求获取您的位置信息");
			dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// The third argument, false, means the choice is not remembered, so the origin
					// is asked again next time.
					callback.invoke(origin, true, false);
				}
			});
			dialog.setNagetiveButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callback.invoke(origin, false, false);
				}
			});
			dialog.show();
		}

		@Override
		public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
			// Grants twice what the page needs. For example, requiredStorage 1000 bytes sets the
			// quota to 2000.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		@Override
		public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota,
				long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
			// Same doubling for databases: an estimate of 5000 bytes sets the quota to 10000.
			quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
		}

		/**
		 * Returning true tells the WebView this dialog handles the alert; OK confirms it and lets
		 * the script go on.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			float screenWidth = AndroidUtils.getScreenParam(WebActivity.this, AndroidUtils.ScreenParam.widthPixels);
			CustomDialog dialog = new CustomDialog(WebActivity.this, R.layout.custom_dialog,
					1, (int) screenWidth);
			dialog.setTitleContent(getResources().getString(R.string.dialog_title), message);
			dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					result.confirm();
				}
			});
			dialog.show();

			return true;
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			float screenWidth = AndroidUtils.getScreenParam(WebActivity.this, AndroidUtils.ScreenParam.widthPixels);
			CustomDialog dialog = new CustomDialog(WebActivity.this, R.layout.custom_dialog,
					2, (int) screenWidth);
			dialog.setTitleContent(getResources().getString(R.string.dialog_title), message);
			dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					result.confirm();
				}
			});

			dialog.setNagetiveButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// cancel makes the page's confirm() return false; the OK button above makes it
					// return true.
					result.cancel();
				}
			});
			dialog.show();
			return true;
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			// Prompts keep the default WebView behaviour.
			return super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The window progress range runs from 0 to 10000, so the WebView's 0 to 100 is
			// multiplied by 100 (50 becomes 5000).
			WebActivity.this.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Sets the activity's title; titleTv is not changed by page titles.
			WebActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}

		/**
		 * Report a JavaScript console message to the host application. The
		 * ChromeClient should override this to process the log message as they
		 * see fit. param consoleMessage Object containing details of the
		 * console message. return true if the message is handled by the client.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage cm) {
			// Returning true marks the message handled, so only this debug log records it.
			ILog.LogD(getClass(),
					cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());
			return true;
		}
	}

	/**
	 * Bridge for page messages. Each message is a JSON string with a numeric "model" and usually a
	 * "handler" name. Model 0 opens screens, 1 answers queries through webMutual.platformCallback
	 * using the caller's callbackId, 4 toasts jsonData and 7 copies jsonData.
	 */
	final class JavaScriptInterface {

		// Web + Native bridge Message manager
		@JavascriptInterface
		public void execute(final String result) {
			// Bridge methods run on a WebView thread, so the work is posted to mHandler before
			// touching views or starting activities.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Log.d("com.velroza.kkmy", "JavaScriptInterface result = " + result);
					try {
						JSONObject object = new JSONObject(result);
						switch (Integer.parseInt(object.getString("model"))) {
						case 0:
							if ("OpenLoginView".equals(object.getString("handler"))) {
								// Opens mobile verification only for a logged-out user; a
								// logged-in user gets no response.
								if (!AndroidUtils.isLogin(WebActivity.this)) {
									Intent intent = new Intent(WebActivity.this, VerifyMobileActivity.class);
									startActivity(intent);
								}
							} else if ("OpenAskView".equals(object.getString("handler"))) {
								Intent intent = new Intent();
								intent.setClass(WebActivity.this, SendInquiryServiceActivity.class);
								startActivity(intent);
							} else if ("OpenBuyMedicineView".equals(object.getString("handler"))) {
								Intent intent = new Intent();
								intent.setClass(WebActivity.this, SendServiceActivity.class);
								// The page's jsonData string is passed on unchanged as the
								// "drugStr" extra.
								intent.putExtra("drugStr", object.getString("jsonData"));
								startActivity(intent);
							}
							break;
						case 1:
							KkmyPreferences.UserInfo_Perferences sp = new KkmyPreferences.UserInfo_Perferences(WebActivity.this);
							String handler = object.getString("handler");
							// Each query reply has the same form: callbackId, data, a fixed
							// message and isSuccess true, passed as one quoted string to
							// webMutual.platformCallback so the page can match it to its request.
							if ("GetRegionCode".equals(handler)) {
								String callbackId = object.getString("callbackId");
								JSONObject json = new JSONObject();
								json.put("callbackId", callbackId);
								json.put("data", sp.getPerferenceRegionCode());
								json.put("message", "获取数据成功");
								json.put("isSuccess", true);
								webView.loadUrl("javascript:webMutual.platformCallback(' " + json.toString() + "')");
							} else if ("GetBaseHost".equals(handler)) {
								String callbackId = object.getString("callbackId");
								JSONObject json = new JSONObject();
								json.put("callbackId", callbackId);
								JSONObject jobj = new JSONObject();
								jobj.put("baseHost", "http://" + KkmyServerConstant.getServerIp());
								json.put("data", jobj);
								json.put("message", "获取数据成功");
								json.put("isSuccess", true);
								webView.loadUrl("javascript:webMutual.platformCallback(' " + json.toString() + "')");
							} else if ("IsUserLogin".equals(handler)) {
								String callbackId = object.getString("callbackId");
								JSONObject json = new JSONObject();
								json.put("callbackId", callbackId);
								JSONObject jobj = new JSONObject();
								// isLogin plus the user id and number from AndroidUtils, nested as
								// data.userInfo.
								jobj.put("isLogin", AndroidUtils.isLogin(WebActivity.this));
								JSONObject obj = new JSONObject();
								obj.put("userId", AndroidUtils.getLoginUserID(WebActivity.this));
								obj.put("userTel", AndroidUtils.getLoginUserNo(WebActivity.this));
								jobj.put("userInfo", obj);
								json.put("data", jobj);
								json.put("message", "获取数据成功");
								json.put("isSuccess", true);
								webView.loadUrl("javascript:webMutual.platformCallback(' " + json.toString() + "')");
							} else if ("GetOSInfo".equals(handler)) {
								String callbackId = object.getString("callbackId");
								JSONObject json = new JSONObject();
								json.put("callbackId", callbackId);
								JSONObject jobj = new JSONObject();
								jobj.put("OSName", "Android");
								jobj.put("OSVersion", Build.VERSION.RELEASE);
								jobj.put("imei", AndroidUtils.getImei(WebActivity.this));
								json.put("data", jobj);
								json.put("message", "获取数据成功");
								json.put("isSuccess", true);
								webView.loadUrl("javascript:webMutual.platformCallback(' " + json.toString() + "')");
							} else if ("GetLocationInfo".equals(handler)) {
								KkmyPreferences.Kkmy_Perferences kp = new KkmyPreferences.Kkmy_Perferences(WebActivity.this);
								KkmyPreferences.UserInfo_Perferences up = new KkmyPreferences.UserInfo_Perferences(WebActivity.this);
								String callbackId = object.getString("callbackId");
								JSONObject json = new JSONObject();
								json.put("callbackId", callbackId);
								JSONObject jobj = new JSONObject();
								// Location comes from values stored in preferences, not from a
								// fresh fix.
								jobj.put("latitude", kp.getPerferenceLat());
								jobj.put("longitude", kp.getPerferenceLng());
								jobj.put("regionCode", up.getPerferenceRegionCode());
								jobj.put("addr", kp.getPerferenceAddress());
								json.put("data", jobj);
								json.put("message", "获取数据成功");
								json.put("isSuccess", true);
								webView.loadUrl("javascript:webMutual.platformCallback(' " + json.toString() + "')");
							} else if ("GetUrlParameter".equals(handler)) {
								String callbackId = object.getString("callbackId");
								JSONObject json = new JSONObject();
								json.put("callbackId", callbackId);
								JSONObject jobj = new JSONObject();
								// org.json drops a key when put is given null, so coupon fields
								// never set (non-coupon launches) are left out of data.
								jobj.put("isMyCoupon", isMyCoupon);
								jobj.put("merchantId", merchantId);
								jobj.put("couponId", couponId);
								jobj.put("userId", userId);
								jobj.put("receiveId", receiveId);
                                json.put("data",jobj);
                                json.put("message", "获取数据成功");
                                json.put("isSuccess", true);
                                webView.loadUrl("javascript:webMutual.platformCallback(' " + json.toString() + "')");
							}
                            break;
						case 4:
							// object is never null after construction; only the presence of
							// jsonData decides whether a toast appears.
							if (object != null && object.has("jsonData")) {
								Toast.makeText(WebActivity.this, object.getString("jsonData"), Toast.LENGTH_SHORT)
										.show();
							}
							break;
						case 7:
							// The framework clipboard class is used from API 11, and the older
							// text clipboard before that; both copy jsonData as plain text.
							if (Build.VERSION.SDK_INT >= 11) {
								ClipboardManager clipboard = (ClipboardManager) WebActivity.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setPrimaryClip(ClipData.newPlainText(null, object.getString("jsonData")));
							} else {
								android.text.ClipboardManager clipboard = (android.text.ClipboardManager) WebActivity.this
										.getSystemService(Context.CLIPBOARD_SERVICE);
								clipboard.setText(object.getString("jsonData"));
							}
							Toast.makeText(WebActivity.this, R.string.copy_success, Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}

					} catch (JSONException e) {
						// Bad JSON or a missing key is only logged, and no callback goes back to
						// the page.
						e.printStackTrace();
					}

				}
			});
		}
	}

	/**
	 * Unregisters the SMS observer and tears down the WebView. Setting webView to null makes
	 * handler skip replies that arrive after this.
	 */
	@Override
	protected void onDestroy() {
		if (observer != null) {
			getContentResolver().unregisterContentObserver(observer);
		}
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
