/*
 * Hosts a web page inside the app and bridges it to native features. Intent extras, or the query
 * of a deep-link Uri, are read into fields by getBundle, and loadWebView then picks the title and
 * the URL from urlType. When the user is logged in, the URL gets a userId parameter. Calls from
 * page scripts arrive in jsInterface, which dispatches on a model number and a handler name.
 * Replies go back by running webMutual.platformCallback with a JSON object carrying the page's
 * callbackId. Login, camera, share and WeChat-binding replies come later, so their callback ids
 * travel in fields, in intents or in listener objects until onActivityResult or a listener
 * answers. setAttribute reads hideNav and urlType, so getBundle must have filled them before it
 * runs.
 */
package com.velroza.kkmy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ActivitysDetailBean;
import com.velroza.kkmy.bean.AddressBean;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.bean.LoginBean;
import com.velroza.kkmy.preferences.AddressPreference;
import com.velroza.kkmy.preferences.Setting_Perferences;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.ui.base.WebViewBaseActivity;
import com.velroza.kkmy.ui.widget.CustomDialog;
import com.velroza.kkmy.ui.widget.EmptyDataLayout;
import com.velroza.kkmy.ui.widget.FoundWebView;
import com.velroza.kkmy.ui.widget.ShareDialog;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;
import com.velroza.kkmy.utils.ShareUtil;
import com.velroza.umeng_share_library.authorazition.BindPlatform;
import com.velroza.umeng_share_library.authorazition.BindPlatformWeiXin;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for both back buttons and as the ShareListener that receives
 * results from both ShareDialog and ShareUtil.
 */
public class WebViewActivity extends WebViewBaseActivity implements View.OnClickListener, ShareUtil.ShareListener {

	/**
	 * Values of the "urlType" extra. Deep links map to 1 and 2. Type 3 builds its page URL from a
	 * server response instead of the "url" extra.
	 */
	public static final int TYPE_ACTIVITY = 1;
	public static final int TYPE_COUPON = 2;
	public static final int TYPE_ACTIVITY_FROMNOTICE = 3;
	public static final int TYPE_MY_TICKET = 4;
	public static final int TYPE_OPEN_WEBVIEW = 5;
	public static final int TYPE_YAO_ZHU = 6;
	/** 签到 **/
	public static final int TYPE_SIGN = 7;
	/**
	 * Request codes that tell the results apart in onActivityResult; the Umeng SSO handler is
	 * looked up with the same code before they are checked.
	 */
	private static final int LOGIN_REQUEST = 1;
	private static final int TAKE_PHOTO_REQUEST = 2;
	private RelativeLayout titleRl;
	private Button backBtn;
	private FoundWebView webView;
	/**
	 * getBundle overwrites this with getStringExtra, which can be null. getUrlParams hands back a
	 * null or empty value unchanged.
	 */
	private String url = "";
	/**
	 * -1 falls into the default branch of loadWebView, so nothing is loaded and the title is left
	 * unset.
	 */
	private int urlType = -1;
	private int activityId;
	private AddressPreference addressPf;
	private AddressBean locationAddress;
	private UserInfoPreference userInfoPf;
	private Setting_Perferences sp;
	private TextView titleTv;
	private LinearLayout loadingLl;
	private EmptyDataLayout emptyLl;
	/**
	 * The camera intent returns no callback id, so the id from OpenCameraView is kept here until
	 * TAKE_PHOTO_REQUEST comes back.
	 */
	private String photoCallbackId;
	private boolean isMyCoupon = false;
	private String merchantId;
	private String couponId;
	private UMSocialService mController;

	/**
	 * Shared by OpenShareView and SendShareData. A second share request before the first result
	 * arrives overwrites it, and shareCallBack then answers the later request.
	 */
	private String shareCallbackId;
	private ShareDialog shareDialog;
	private String content;
	private String titleStr;
	private Button webViewBackBtn;
	/**
	 * When true, the title bar is replaced by a floating back button whose visibility follows
	 * scrolling (see mScrollInterface).
	 */
	private boolean hideNav = false;
	/**
	 * Created on first use by openShareView and then reused, keeping this activity as its
	 * listener.
	 */
	private ShareUtil shareUtil = null;

	@Override
	protected void initData() {
		addressPf = new AddressPreference(this);
		// The saved location under the "location_" key feeds the GetRegionCode and GetLocationInfo
		// replies.
		locationAddress = addressPf.getAddress("location_");
		userInfoPf = new UserInfoPreference(this);
		sp = new Setting_Perferences(this);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// Runs last, so the preferences are ready if a deep link starts doGetActivityDetail right
		// away.
		getBundle();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getBundle would keep reading the intent that first started the
		// activity.
		setIntent(intent);
		getBundle();
		loadWebView();
	}

	@Override
	protected void initView() {
		setContentView(R.layout.webview);
		titleRl = (RelativeLayout) findViewById(R.id.title_rl);
		backBtn = (Button) findViewById(R.id.back_btn);
		webView = (FoundWebView) findViewById(R.id.webview);
		titleTv = (TextView) findViewById(R.id.title_tv);
		loadingLl = (LinearLayout) findViewById(R.id.loading_ll);
		emptyLl = (EmptyDataLayout) findViewById(R.id.empty_ll);
		webViewBackBtn = (Button) findViewById(R.id.webView_back_btn);
	}

	@Override
	protected void setAttribute() {
		// The scroll listener is attached only when the nav bar is hidden; the listener itself
		// checks hideNav again.
		if (hideNav) {
			titleRl.setVisibility(View.GONE);
			webViewBackBtn.setVisibility(View.VISIBLE);
			webView.setOnCustomScroolChangeListener(mScrollInterface);
		} else {
			titleRl.setVisibility(View.VISIBLE);
			webViewBackBtn.setVisibility(View.GONE);
		}
		backBtn.setOnClickListener(this);
		webViewBackBtn.setOnClickListener(this);
		// initWebView must come before loadWebView so the WebView is configured before the first
		// URL is loaded.
		initWebView(webView);
		loadWebView();
	}

	/**
	 * Sets the title and loads the page for the current urlType. Every type except 3 checks the
	 * network first and loads url with userId appended. Type 3 fetches the activity detail, which
	 * loads the page later, and also marks the related message as read. Type 7 hides the title bar
	 * whatever hideNav says.
	 */
	private void loadWebView() {
		switch (urlType) {
		case TYPE_ACTIVITY:
			titleTv.setText(R.string.activity_detail_title);
			if (!AndroidUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(getUrlParams(url));
			}
			break;
		case TYPE_ACTIVITY_FROMNOTICE:
			titleTv.setText(R.string.activity_detail_title);
			doGetActivityDetail();
			updateReadStatus();
			break;
		case TYPE_COUPON:
			titleTv.setText(R.string.discount_detail_title);
			if (!AndroidUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(getUrlParams(url));
			}
			break;
		case TYPE_MY_TICKET:
			titleTv.setText(R.string.my_discount);
			if (!AndroidUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(getUrlParams(url));
			}
			break;
		case TYPE_OPEN_WEBVIEW:
			titleTv.setText(titleStr);
			if (!AndroidUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(getUrlParams(url));
			}
			break;
		case TYPE_YAO_ZHU:
			titleTv.setText(R.string.drug_introduction);
			if (!AndroidUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(getUrlParams(url));
			}
			break;
		case TYPE_SIGN:
			// Hidden even when hideNav is false; in that case webViewBackBtn stays GONE too,
			// leaving no on-screen back button.
			titleRl.setVisibility(View.GONE);
			if (!AndroidUtils.isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
			} else {
				webView.loadUrl(getUrlParams(url));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Copies the intent extras into fields, then lets a data Uri override them. Example: a Uri
	 * with hanleType=couponDetail&merchantId=5&couponId=9 sets urlType 2 and url to the asset page
	 * ending in merchantId=5&couponId=9. With hanleType=active, urlType becomes 1 and the
	 * activityId query value replaces the extra. If that value does not parse, the extra's
	 * activityId stays. The detail request then starts at once.
	 */
	private void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			url = intent.getStringExtra("url");
			urlType = intent.getIntExtra("urlType", -1);
			isMyCoupon = intent.getBooleanExtra("isMyCoupon", false);
			merchantId = intent.getStringExtra("merchantId");
			couponId = intent.getStringExtra("couponId");
			activityId = intent.getIntExtra("activityId", 0);
			titleStr = intent.getStringExtra("titleStr");
			hideNav = intent.getBooleanExtra("hideNav", false);

			// 处理通过 Uri 打开的情况
			Uri uri = intent.getData();
			if (uri != null) {
				if (intent.getDataString() != null) {
					String hanleType = uri.getQueryParameter("hanleType");
					if ("active".equals(hanleType)) {
						urlType = 1;
						String idStr = uri.getQueryParameter("activityId");
						try {
							// Integer.parseInt throws NumberFormatException for a missing (null)
							// parameter as well as for non-numeric text, so both fall to the
							// catch.
							activityId = Integer.parseInt(idStr);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						doGetActivityDetail();
					} else if ("couponDetail".equals(hanleType)) {
						urlType = 2;
						merchantId = uri.getQueryParameter("merchantId");
						couponId = uri.getQueryParameter("couponId");
						url = "file:///android_asset/couponDetail.html?merchantId=" + merchantId + "&couponId=" + couponId;
					}
				}
			}
			LogUtil.d("com.velroza.kkmy", "getBundle url = " + url);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
		case R.id.webView_back_btn:
			back();
			break;
		}

	}

	@Override
	protected void webViewClientError(int errorCode, String description) {
		super.webViewClientError(errorCode, description);
		// Shows the empty-data layout over the page; nothing in this class hides it again after a
		// later successful load.
		emptyLl.setVisibility(View.VISIBLE);
	}

	/**
	 * model selects the kind of call. 0 opens native screens or starts flows that reply later. 2
	 * carries data the page pushes. 1 is a query answered at once by inputDataToJs. 3 shows an
	 * alert, 4 toasts the raw text, 5 and 6 show and hide the progress dialog, and 7 copies text.
	 * Only model 0 answers unknown handlers with a failure reply; other models ignore them.
	 */
	@Override
	protected void jsInterface(int model, String handler, final String jsonData, final String callbackId) {
		super.jsInterface(model, handler, jsonData, callbackId);
		switch (model) {
		case 0:
			if ("OpenLoginView".equals(handler)) {
				// When the user is already logged in, no reply is sent to the page for this call.
				if (!userInfoPf.getLoginState()) {
					Intent intent = new Intent(this, QuickLoginActivity.class);
					// The callback id rides in the login intent and is read back from the result
					// intent in onActivityResult.
					intent.putExtra("callbackId", callbackId);
					startActivityForResult(intent, LOGIN_REQUEST);
				}
			} else if ("OpenWebView".equals(handler)) {
				openActivity(jsonData);
			} else if ("BackToView".equals(handler)) {
				backToView(jsonData);
			} else if ("OpenCameraView".equals(handler)) {
				// Stored before the camera starts, because the camera result carries no id.
				photoCallbackId = callbackId;
				takePhoto();
			} else if ("OpenTinyStore".equals(handler)) {
				intoWeiShopActivity(jsonData);
			} else if ("OpenDrugDetailView".equals(handler) || "OpenMerDrugDetailView".equals(handler)) {
				intoMedicineDetailActivity(jsonData);
			} else if ("OpenShareView".equals(handler)) {
				shareCallbackId = callbackId;
				openShareView(jsonData, true);
			} else if ("OpenNearbyMapView".equals(handler)) {
				intoNearByShop();
			} else if ("closeBrowser".equals(handler)) {
				finish();
			} else {
				// Replies with a failure so the page's pending callback gets an answer for a
				// handler this activity does not know.
				callBackToJs(false, "平台未接收该接口", callbackId, null);
			}
			break;
		case 2:
			if ("SendLog".equals(handler)) {
				LogUtil.d("com.velroza.kkmy", "jsonData =" + jsonData);
			} else if ("SendShareData".equals(handler)) {
				shareCallbackId = callbackId;
				openShareView(jsonData, false);
			} else if ("SendBindWeiXin".equals(handler)) {// 微信红包
				gotoWXRedPackage(callbackId);
			}
			break;
		case 1:
			try {
				inputDataToJs(handler, jsonData, callbackId);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case 3:
			try {
				showAlert(jsonData);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			if (!TextUtils.isEmpty(jsonData)) {
				Toast.makeText(this, jsonData, Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			showProgress("", getString(R.string.loading), true);
			break;
		case 6:
			dismissProgress();
			break;
		case 7:
			copyString(jsonData);
			break;
		default:
			break;
		}
	}

	/**
	 * Copies text to the system clipboard. Below API 11 it uses the older android.text
	 * ClipboardManager, and the toast is shown on both paths.
	 */
	@SuppressLint("NewApi")
	private void copyString(String string) {
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, string);
			manager.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(string);
		}
		Toast.makeText(this, R.string.copy_string_success, Toast.LENGTH_SHORT).show();
	}

	/**
	 * <p>
	 * Title: inputDataToJs
	 * </p>
	 * <p>
	 * Description: 获取相关数据,调用JS层callback的方法
	 * </p>
	 * 
	 * @param handler
	 * @param jsonData
	 * @param callbackId
	 */
	private void inputDataToJs(final String handler, final String jsonData, final String callbackId) throws JSONException {
		// Answers model-1 queries at once. The reply always starts with isSuccess true and the
		// success message. A handler not listed here still gets that reply, only without a data
		// key.
		if (webView != null) {
			String userId = userInfoPf.getUserID();
			JSONObject json = new JSONObject();
			json.put("callbackId", callbackId);
			json.put("message", "获取数据成功");
			json.put("isSuccess", true);
			if ("GetRegionCode".equals(handler)) {
				// Reads locationAddress from the preferences loaded in initData.
				json.put("data", locationAddress.getAdCode());
			} else if ("GetBaseHost".equals(handler)) {
				JSONObject gbhObject = new JSONObject();
				gbhObject.put("baseHost", HttpUrlConstant.getServerAddr());
				json.put("data", gbhObject);
			} else if ("IsUserLogin".equals(handler)) {
				JSONObject userInfoObject = new JSONObject();
				userInfoObject.put("isLogin", userInfoPf.getLoginState());

				// Stored login info is parsed and sent as an object. If none is stored but the
				// user is logged in, a LoginBean result is built from the separate preference
				// values instead.
				if (!TextUtils.isEmpty(userInfoPf.getLoginInfo())) {
					JSONObject uiObject = new JSONObject(userInfoPf.getLoginInfo());
					userInfoObject.put("userInfo", uiObject);
				} else if (userInfoPf.getLoginState()) {
					LoginBean.Body.Result result = new LoginBean.Body.Result();
					result.setUserId(userInfoPf.getUserID());
					result.setUserTel(userInfoPf.getUserAccount());
					result.setUserPic(userInfoPf.getUserPic());
					result.setIsBindWechat(sp.isBindWeiXin() ? 1 : 0);
					userInfoObject.put("userInfo", result);
				}
				json.put("data", userInfoObject);
			} else if ("GetOSInfo".equals(handler)) {
				JSONObject goiObject = new JSONObject();
				goiObject.put("OSName", "Android");
				goiObject.put("OSVersion", Build.VERSION.RELEASE);
				goiObject.put("imei", AndroidUtils.getImei(this));
				json.put("data", goiObject);
			} else if ("GetLocationInfo".equals(handler)) {
				JSONObject gliObject = new JSONObject();
				gliObject.put("latitude", "" + locationAddress.getLat());
				gliObject.put("longitude", "" + locationAddress.getLon());
				gliObject.put("regionCode", locationAddress.getAdCode());
				gliObject.put("addr", locationAddress.getAddress());
				json.put("data", gliObject);
			} else if ("GetUrlParameter".equals(handler)) {
				JSONObject gupObject = new JSONObject();
				gupObject.put("isMyCoupon", isMyCoupon);
				gupObject.put("merchantId", merchantId);
				// activityId is sent only for TYPE_ACTIVITY; every other type sends couponId
				// instead.
				if (urlType == TYPE_ACTIVITY) {
					gupObject.put("activityId", activityId);
				} else {
					gupObject.put("couponId", couponId);
				}
				gupObject.put("baseHost", HttpUrlConstant.getServerAddr());
				gupObject.put("userId", userId);
				json.put("data", gupObject);
			}
			// 转义后放入 JS 单引号字符串中
			String jsonStr = json.toString().replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:webMutual.platformCallback(' " + jsonStr + "')");
		}

	}

	/**
	 * Posts activityId to the activity-info endpoint. getActivitySuccess runs only when the body
	 * code matches "000000"; any other response shows a request-failed toast. Both the success and
	 * error paths dismiss the progress dialog shown before the request.
	 */
	private void doGetActivityDetail() {
		if (!AndroidUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_connector, Toast.LENGTH_SHORT).show();
		} else {
			showProgress("", getString(R.string.loading), true);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("activityId", activityId);

			Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);

			String url = HttpUrlConstant.getPostUrl(this, "/activityInfo/getActivityInfo.do");
			LogUtil.d("com.velroza.kkmy", "获取活动详情：" + url);
			executeRequest(new FastJsonRequest<ActivitysDetailBean>(Method.POST, url, ActivitysDetailBean.class, new Listener<ActivitysDetailBean>() {
				@Override
				public void onResponse(ActivitysDetailBean bean) {
					dismissProgress();
					if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {
						getActivitySuccess(bean);
					} else {
						Toast.makeText(WebViewActivity.this, R.string.request_failed_string, Toast.LENGTH_SHORT).show();
					}

				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					dismissProgress();
				}
			}).setParams(lastParams));
		}
	}

	private void getActivitySuccess(ActivitysDetailBean bean) {
		if (webView != null) {
			url = bean.getBody().getResult().getContentUrl() + "?activityId=" + activityId + "&userId=" + userInfoPf.getUserID() + "&isLogin="
					+ (userInfoPf.getLoginState() ? "1" : "0") + "&appType=1";

			LogUtil.d("com.velroza.kkmy", "====================url = " + url);
            webView.loadUrl(url);
		}
	}

	/**
	 * Opens a new instance of this activity as TYPE_OPEN_WEBVIEW. Missing keys keep their empty or
	 * false defaults. If the JSON fails to parse, the activity still starts with an empty url.
	 */
	private void openActivity(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			String titleStr = "";
			String urlStr = "";
			boolean hideNav = false;
			try {
				JSONObject json = new JSONObject(jsonData);
				if (json.has("title")) {
					titleStr = json.getString("title");
				}
				if (json.has("url")) {
					urlStr = json.getString("url");
				}
				if (json.has("hideNav")) {
					hideNav = json.getBoolean("hideNav");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent ticketIntent = new Intent(this, WebViewActivity.class);
			ticketIntent.putExtra("url", urlStr);
			ticketIntent.putExtra("titleStr", titleStr);
			ticketIntent.putExtra("hideNav", hideNav);
			ticketIntent.putExtra("urlType", TYPE_OPEN_WEBVIEW);
			startActivity(ticketIntent);
		}
	}

	/**
	 * Sets a result telling the caller whether to refresh, then goes back. The key is read as
	 * "neesRefresh"; if it is missing, getBoolean throws and reflesh stays false. When the WebView
	 * has history, back() only steps back a page, so the result is delivered later, when the
	 * activity finishes.
	 */
	private void backToView(String jsonData) {
		if (!TextUtils.isEmpty(jsonData)) {
			boolean reflesh = false;
			try {
				JSONObject json = new JSONObject(jsonData);
				reflesh = json.getBoolean("neesRefresh");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent();
			intent.putExtra("reflesh", reflesh);
			setResult(Activity.RESULT_OK, intent);
			back();
		}
	}

	/**
	 * Page history takes priority: the activity finishes only when the WebView cannot go back.
	 */
	private void back() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Always consumes the back key, so the system default never runs; back() decides between
		// page history and finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** SSO授权回调 */
		UMSsoHandler ssoHandler = SocializeConfig.getSocializeConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		switch (requestCode) {
		case LOGIN_REQUEST: {
			String callbackId = "";
			if (data != null) {
				// The login screen is expected to echo the callbackId from the launch intent back
				// in its result.
				callbackId = data.getStringExtra("callbackId");
			}
			LogUtil.d("com.velroza.kkmy.merchants", "callbackId = " + callbackId);
			if (resultCode == Activity.RESULT_OK) {
				String jsonDataStr = data.getStringExtra("jsonData");
				LogUtil.d("com.velroza.kkmy.merchants", "jsonDataStr = " + jsonDataStr);
				try {
					callBackToJs(true, "获取数据成功", callbackId, new JSONObject(jsonDataStr));
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.d("com.velroza.kkmy.merchants", "JSONException = " + e.getMessage());
				}
			} else {
				callBackToJs(false, "获取数据失败", callbackId, null);
			}
			break;
		}
		case TAKE_PHOTO_REQUEST:
			if (resultCode == Activity.RESULT_OK && data != null) {
				LogUtil.d("com.velroza.kkmy.merchants", "data " + data);
				// Without an output Uri, the camera returns only a small thumbnail Bitmap under
				// the "data" extra. It is sent to the page as base64. If the user cancels, no
				// reply is sent.
				if (data.hasExtra("data")) {
					Bitmap thumbnail = (Bitmap) data.getParcelableExtra("data");
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("imageData", AndroidUtils.bitmapToBase64(thumbnail));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					callBackToJs(true, "获取数据成功", photoCallbackId, jsonObject);
				}
			}
			break;
		}

	}

	private void takePhoto() {
		Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(takeIntent, TAKE_PHOTO_REQUEST);
	}

	/**
	 * Sends the reply shape every bridge call expects: callbackId, message, isSuccess and data.
	 * With org.json, put of a null value removes the key, so a null data leaves the data field out
	 * of the reply.
	 */
	private void callBackToJs(boolean isSuccess, String msg, String callbackId, JSONObject data) {
		if (webView != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("callbackId", callbackId);
				json.put("message", msg);
				json.put("isSuccess", isSuccess);
				json.put("data", data);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			LogUtil.d("com.velroza.kkmy.merchants", "callBackToJs = " + json.toString());
			// 转义后放入 JS 单引号字符串中
			String jsonStr = json.toString().replace("\\", "\\\\").replace("'", "\\'");
			webView.loadUrl("javascript:webMutual.platformCallback('" + jsonStr + "')");
		}
	}

	/**
	 * Shows a single-button dialog. getString("message") throws when the key is missing, which
	 * leaves message empty, and then no dialog is shown. The title is always the app's own tip
	 * string, not the parsed title.
	 */
	private void showAlert(String jsonData) {
		String message = "";
		String title = "";
		try {
			JSONObject json = new JSONObject(jsonData);
			message = json.getString("message");
			title = json.getString("title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(message)) {
			CustomDialog dialog = new CustomDialog(this, false);
			dialog.setTitleContent(getResources().getString(R.string.tishi_string), message);
			dialog.setPositiveButton(getString(R.string.confirm_string), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.setCancelable(true);
			dialog.show();
		}
	}

	/**
	 * Opens the shop screen for merchantId; nothing opens when merchantId is missing or the JSON
	 * does not parse.
	 */
	private void intoWeiShopActivity(String jsonData) {
		String merchantId = "";
		String drugId = "";
		try {
			JSONObject json = new JSONObject(jsonData);
			if (json.has("merchantId")) {
				merchantId = json.getString("merchantId");
			}
			if (json.has("drugId")) {
				drugId = json.getString("drugId");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(merchantId)) {
			if (TextUtils.isEmpty(drugId)) {
			}
			DrugShopInfoActivity.intoActivity(this, merchantId);
		}
	}

	/**
	 * Without a merchant id, it opens the generic medicine detail by drugId and drugName. With
	 * one, both ids are parsed to ints for the merchant's product page. A non-numeric or empty
	 * drugId throws, is caught, and nothing opens.
	 */
	private void intoMedicineDetailActivity(String jsonData) {
		String merchantId = "";
		String drugId = "";
		String drugName = "";
		try {
			JSONObject json = new JSONObject(jsonData);
			if (json.has("merchantId")) {
				merchantId = json.getString("merchantId");
			}
			if (json.has("drugId")) {
				drugId = json.getString("drugId");
			}
			if (json.has("drugName")) {
				drugName = json.getString("drugName");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 无商家编号
		if (TextUtils.isEmpty(merchantId)) {
			Intent intent = new Intent(this, MedicineDetailScrollActivity.class);
			intent.putExtra("drugId", drugId);
			intent.putExtra("drugName", drugName);
			startActivity(intent);
		} else {
			// 有商家编号，直接进商品详情
			try {
				ProductDetailsActivity.intoProductDetailsActivty(this, Integer.parseInt(drugId), Integer.parseInt(merchantId), drugName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * <p>
	 * Title: getUrlParams
	 * </p>
	 * <p>
	 * Description: 登录状态下为URL拼接userId参数
	 *
	 */
	private String getUrlParams(String url) {
		if (!TextUtils.isEmpty(url)) {
			StringBuffer sb = new StringBuffer(url);
			if (userInfoPf.getLoginState()) {
				if (sb.indexOf("?") < 0) {
					sb.append("?");
				}
				if (sb.lastIndexOf("&") != sb.length() - 1 && sb.lastIndexOf("?") != sb.length() - 1) {
					sb.append("&");
				}
				if (sb.indexOf("userId=") < 0) {
					sb.append("userId=" + userInfoPf.getUserID());
				}
			}

			LogUtil.d("com.velroza.kkmy", "拼接后的url地址：" + sb.toString());
			url = sb.toString();
		}
		return url;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops loading and releases the WebView's native resources after the base class has been
		// torn down.
		if (webView != null) {
			webView.stopLoading();
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * Reads the share fields, each defaulting to empty. The OpenShareView path (true) shows a
	 * dialog where the user picks the platform. The SendShareData path (false) shares at once to
	 * the platform number from the JSON. If that number is 0 or unknown, sharePlatform does
	 * nothing, so no result reaches shareCallBack.
	 */
	private void openShareView(String jsonData, boolean showShareDialog) {
		if (!TextUtils.isEmpty(jsonData)) {
			String shareTitle = "";
			String shareText = "";
			String sharePic = "";
			String shareUrl = "";
			int platform = 0;
			try {
				JSONObject json = new JSONObject(jsonData);
				if (json.has("shareTitle")) {
					shareTitle = json.getString("shareTitle");
				}
				if (json.has("shareText")) {
					shareText = json.getString("shareText");
				}
				if (json.has("sharePic")) {
					sharePic = json.getString("sharePic");
				}
				if (json.has("shareUrl")) {
					shareUrl = json.getString("shareUrl");
				}
				if (json.has("platform")) {
					platform = json.getInt("platform");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (showShareDialog) {
				share(shareTitle, shareText, shareUrl, sharePic);
			} else {
				if (shareUtil == null) {
					shareUtil = new ShareUtil(this);
					shareUtil.setShareListener(this);
				}
				shareUtil.setShareContent(shareTitle, shareText, shareUrl, sharePic);
				sharePlatform(platform);
			}
		}
	}

	/**
	 * The dialog is created once and reused, and its content is replaced on each call.
	 */
	private void share(String titleStr, String content, String shareUrl, String imgPath) {
		if (shareDialog == null) {
			shareDialog = new ShareDialog(this, 3);
		}
		shareDialog.setShareListener(this);
		shareDialog.setShareContent(titleStr, content, shareUrl, imgPath);
		shareDialog.show();
	}

	/**
	 * Dismisses the share dialog if it is open, then reports to the page whose id is in
	 * shareCallbackId. Platforms map to the same numbers sharePlatform accepts: 1 SMS, 2 Sina, 3
	 * WeChat, 4 WeChat moments, and 0 for any other platform. Only result 0 counts as success.
	 */
	@Override
	public void shareCallBack(SHARE_MEDIA platform, int result) {
		LogUtil.d("com.velroza.kkmy", "分享结果回调===" + result + " " + platform);
		if (shareDialog != null) {
			if (shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
		}
		int platformType = 0;		
		boolean isSuccess = false;
		String msg = "获取数据失败";
		switch (platform) {
		case SMS:
			platformType = 1;
			break;
		case SINA:
			platformType = 2;
			break;
		case WEIXIN:
			platformType = 3;
			break;
		case WEIXIN_CIRCLE:
			platformType = 4;
			break;
		default:
			break;
		}
		
		if (result==0) {
			isSuccess = true;
			msg = "获取数据成功";
		}
		
		try {
			callBackToJs(isSuccess, msg, shareCallbackId, new JSONObject().put("platform", platformType));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing before openShareView has created shareUtil; numbers outside 1–4 are ignored.
	 */
	private void sharePlatform(int platform) {
		if (shareUtil != null) {
			switch (platform) {
			case 1:
				shareUtil.shareSms();
				break;
			case 2:
				shareUtil.shareSina();
				break;
			case 3:
				shareUtil.shareWx();
				break;
			case 4:
				shareUtil.shareWxCircle();
				break;
			default:
				break;
			}
		}

	}

	/** 隐藏导航栏时，根据滚动位置显示或隐藏返回按钮 */
	private FoundWebView.ScrollInterface mScrollInterface = new FoundWebView.ScrollInterface() {
		@Override
		public void onSChanged(int l, int t, int oldl, int oldt) {
			if (hideNav) {
				if (t <= 10) {// 顶部内容还在可见区域
					// The visibility check stops the animation from restarting on every scroll
					// event while the state stays the same.
					if (webViewBackBtn.getVisibility() != View.VISIBLE) {
						webViewBackBtn.setAnimation(AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.show));
						webViewBackBtn.setVisibility(View.VISIBLE);
					}
				} else if (t >= 30) {// 滚动到一定高度时隐藏返回按钮
					if (webViewBackBtn.getVisibility() != View.GONE) {
						webViewBackBtn.setAnimation(AnimationUtils.loadAnimation(WebViewActivity.this, R.anim.hide));
						webViewBackBtn.setVisibility(View.GONE);
					}
				}
			}
		}
	};

	/**
	 * If the preference already records a WeChat binding, it replies success at once. Otherwise it
	 * starts WeChat authorization, and WXBindListener continues the flow with this call's
	 * callbackId.
	 */
	private void gotoWXRedPackage(final String callbackId) {
		boolean isBindWeiXin = sp.isBindWeiXin();
		if (!isBindWeiXin) {
			// 授权绑定
			BindPlatformWeiXin wxBindPlatformWeiXin = new BindPlatformWeiXin(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
			wxBindPlatformWeiXin.setOnBindListener(new WXBindListener(callbackId));
			wxBindPlatformWeiXin.doBind();
		} else {
			callBackToJs(true, "获取数据成功", callbackId, null);
		}
	}

	/**
	 * Carries its own callbackId, so each binding attempt answers the page call that started it.
	 * Errors and cancellation reply with a failure.
	 */
	private class WXBindListener implements BindPlatform.OnBindListener {

		private String callbackId;

		public WXBindListener(String cbId) {
			this.callbackId = cbId;
		}

		@Override
		public void onStart() {
		}

		@Override
		public void onSuccess(Map<String, Object> info) {
			// 获取成功
			String openId = (String) info.get("openid");
			String unionId = (String) info.get("unionid");
			doBindWeiXinTask(openId, unionId, callbackId);
		}

		@Override
		public void onError(SocializeException e) {
			Toast.makeText(WebViewActivity.this, getString(R.string.err_wxbind_fail), Toast.LENGTH_SHORT).show();
			callBackToJs(false, "获取数据失败", callbackId, null);
		}

		@Override
		public void onCancel() {
			callBackToJs(false, "获取数据失败", callbackId, null);
		}
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings an existing MainActivity to the front and drops the
	 * activities above it, passing the "from" extra. This activity then finishes.
	 */
	private void intoNearByShop() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("from", WebViewActivity.class.getSimpleName());
		startActivity(intent);
		finish();
	}

	/**
	 * 绑定微信账号
	 * 
	 * @param openId
	 * @param unionId
	 * @param callbackId
	 */
	private void doBindWeiXinTask(String openId, final String unionId, final String callbackId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		params.put("openId", openId);
		params.put("unionId", unionId);
		String url = HttpUrlConstant.getPostUrl(this, "/user/bindWechat.do");
		Map<String, String> requestParams = NetworkUtil.generaterPostRequestParams(this, params);
		executeRequest(new FastJsonRequest<DefaultBean>(Method.POST, url, DefaultBean.class, new Response.Listener<DefaultBean>() {
			@Override
			public void onResponse(DefaultBean response) {
				if ("000000".equals(response.getBody().getCode())) {
					sp.setBindWeiXin(WebViewActivity.this, true);
					AndroidUtils.resetUserInfo(WebViewActivity.this, 1);
					callBackToJs(true, "获取数据成功", callbackId, null);
				} else {
					String message = getString(R.string.err_wxbind_native_fail);
					Toast.makeText(WebViewActivity.this, message, Toast.LENGTH_SHORT).show();
					callBackToJs(false, "获取数据失败", callbackId, null);
				}
				dismissProgress();
			}

		}, getErrorListener()).setParams(requestParams));

	}
	
	/**
	 * Marks the message for this activity as read, with targetType 2. On a matching "000000" code
	 * it sends an ordered broadcast so listening screens can update. The request carries the
	 * "UPDATA_MSG_STATUS" tag passed to executeRequest.
	 */
	private void updateReadStatus() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userInfoPf.getUserID());
		params.put("targetId", activityId);
		params.put("targetType", 2);
		
		Map<String, String> lastParams = NetworkUtil.generaterPostRequestParams(this, params);
		
		String url = HttpUrlConstant.getPostUrl(this, "/user/msgRead.do");	
		executeRequest(new FastJsonRequest<BaseBean>(Method.POST, url, BaseBean.class, 
				new Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean bean) {						
						if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())) {							
							sendOrderedBroadcast(new Intent("com.velroza.kkmy.getminenew"), null);
						}						
					}
				}, getErrorListener()).setParams(lastParams), "UPDATA_MSG_STATUS");
	}
}
