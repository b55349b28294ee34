/*
 * Shows a share screen that sends a promotional text, link and picture by SMS, Weibo, WeChat chat
 * or WeChat Moments. When an activity id arrives in the bundle, it asks the server for that
 * activity's share texts and picture addresses. Any non-empty values replace the string-resource
 * defaults, then the Weibo and WeChat pictures download in background tasks while a separate
 * thread asks a short-link service for the content page. Every result comes back to the UI thread
 * as a Handler message keyed by the flag constants, and the handler updates the fields that the
 * share methods read. A tap while a picture is still loading opens a cancellable dialog and delays
 * the share until the handler receives that picture.
 */
package com.velroza.kkmy.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShareActivityBean;
import com.velroza.kkmy.bean.UrlBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.download.HttpDownloader;
import com.velroza.kkmy.exception.KkmyException;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.imageCache.ImageResizLoader;
import com.velroza.kkmy.imageCache.ImageWorkLoader;
import com.velroza.kkmy.net.HttpManager;
import com.velroza.kkmy.task.ShareActivityTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * <p>
 * 描述:分享活动
 * </p>
 */
public class RecommendToOther extends BaseActivityGroup {

	private TextView titleTv;
	private RelativeLayout leftMenuRl, rightMenuRl;
	private ImageView sendSmsIv, sendWeiboIv, sendWeixinIv, sendFriendIv, recomment2OtherIv;

	/**
	 * shortUrl is set only by handler message 5 and stays null until then; contentUrl is the long
	 * page link built in setAttribute and sent to the short-link service.
	 */
	private String shortUrl, contentUrl;
	private KkmyParameters params;

	private UMSocialService mController = null;

	/**
	 * Defaults are loaded from string resources in initData; setShareString replaces each one only
	 * with a non-empty server value.
	 */
	private String smsString = "";
	private String weiboString = "";
	private String weixinTitle = "";
	private String weixinString = "";
	private String firendTitle = "";
	private String firendString = "";
	/**
	 * Downloaded share pictures. While null, the share methods fall back to the bundled drawable.
	 * Both are recycled in onDestroy.
	 */
	private Bitmap weixinBitmap = null;
	private Bitmap weiboBitmap = null;
	private String activityId = "";

	/**
	 * True while a picture download runs: set inside the task's doInBackground, cleared when the
	 * handler gets that flag's message.
	 */
	private boolean isGetWbPicNow = false;
	private boolean isGetWxPicNow = false;

	/**
	 * True when the user tapped share during a download; the handler then shares as soon as the
	 * picture arrives, unless the dialog was cancelled first.
	 */
	private boolean isShareWb = false;
	private boolean isShareWx = false;

	private ProgressDialog progressWb;
	private ProgressDialog progressWx;

	private ImageWorkLoader imageWorker;

	private LinearLayout progress;

	/**
	 * 微信
	 */
	private static final int WEIXIN_FLAG = 3;

	/**
	 * 微博
	 */
	private static final int WEIBO_FLAG = 4;

	/**
	 * 获取成功
	 */
	private static final int GET_SUCESS = 1;

	/**
	 * 获取错误
	 */
	private static final int GET_ERROR = 2;


	@Override
	protected void initData() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// A default image is attached at once, so a share sent before any download still carries a
		// picture.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		mController.setShareMedia(new UMImage(this, R.drawable.share_content_img));

		params = new KkmyParameters();

		// The loader is given the login icon height dimension for both its width and its height.
		imageWorker = new ImageResizLoader(this, getResources().getDimensionPixelSize(R.dimen.login_app_icon_height),
				getResources().getDimensionPixelSize(R.dimen.login_app_icon_height));

		smsString = getString(R.string.sms_share_content);

		weiboString = getString(R.string.weibo_share_content);

		weixinTitle = getString(R.string.weixin_share_title);
		weixinString = getString(R.string.weixin_share_content);

		firendTitle = getString(R.string.weixin_friend_share_content);
		firendString = getString(R.string.weixin_friend_share_content);

	}

	@Override
	protected void initView() {
		setContentView(R.layout.recommend_to_other);
		titleTv = (TextView) findViewById(R.id.title);

		leftMenuRl = (RelativeLayout) findViewById(R.id.left_menu_rl);
		rightMenuRl = (RelativeLayout) findViewById(R.id.right_menu_rl);

		sendSmsIv = (ImageView) findViewById(R.id.send_sms_iv);

		sendWeiboIv = (ImageView) findViewById(R.id.send_weibo_iv);

		sendWeixinIv = (ImageView) findViewById(R.id.send_weixin_iv);

		sendFriendIv = (ImageView) findViewById(R.id.send_friend_iv);

		recomment2OtherIv = (ImageView) findViewById(R.id.recomment_2_other_iv);

		progress = (LinearLayout) findViewById(R.id.progress);
	}

	@Override
	protected void setAttribute() {

		leftMenuRl.setVisibility(View.INVISIBLE);
		rightMenuRl.setVisibility(View.INVISIBLE);

		sendSmsIv.setOnClickListener(this);
		sendWeiboIv.setOnClickListener(this);
		sendWeixinIv.setOnClickListener(this);
		sendFriendIv.setOnClickListener(this);

		imageWorker.setLoadingImage(R.drawable.active_banner);

		// Server content is fetched only when an activity id was supplied; otherwise the resource
		// defaults stay, and no short link is requested, because that request starts only on
		// GET_SUCESS.
		if (!TextUtils.isEmpty(activityId)) {
			titleTv.setText("活动分享");

			getShareActivity(activityId);
		} else {
			titleTv.setText(R.string.share_to_friend);

		}

		StringBuffer buffer = new StringBuffer();

		// For activityId "42" the link ends with "activityId=42&inWeb=true"; with an empty id it
		// ends with "activityId=&inWeb=true".
		buffer.append(KkmyServerConstant.getShareCouponURL()).append("activityId=").append(activityId).append("&inWeb=true");
		contentUrl = buffer.toString();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back event closes the screen with the slide-down animation; auto-repeat
		// events from a held key go to the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();

			overridePendingTransition(R.anim.back_up_in, R.anim.back_down_out);

			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		/** 使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		// The SDK returns a handler only for request codes from its own login flows; other results
		// are passed over.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 分享到新浪
	 */
	private void textAndPicWeiboShare(SHARE_MEDIA mediaType) {

		mController.postShare(this, mediaType, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// 200 is success and shows nothing; for example, code -101 shows the failure text,
				// the code, the separator text and the unauthorized message.
				if (eCode != 200) {
					String eMsg = "";
					if (eCode == -101) {
						eMsg = getResources().getString(R.string.unauthorized_string);
					}

					Toast.makeText(RecommendToOther.this,
							getString(R.string.share_failed) + eCode + getString(R.string.share_failed_char) + eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 分享到微信
	 */
	private void textAndPicWeixinShare(SHARE_MEDIA mediaType) {

		mController.directShare(this, mediaType, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			}
		});
	}

	@Override
	protected void handleClickEvent(View v) {
		super.handleClickEvent(v);

		switch (v.getId()) {
		case R.id.send_sms_iv:

			// An "smsto:" address with no number opens the SMS composer without a recipient; the
			// body is the share text plus the short link once it is known.
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			sendIntent.putExtra("sms_body", smsString + (shortUrl == null ? "" : shortUrl));
			startActivity(sendIntent);

			break;

		case R.id.send_weibo_iv:

			share(WEIBO_FLAG);

			break;

		case R.id.send_weixin_iv:

			share(WEIXIN_FLAG);

			break;

		case R.id.send_friend_iv:

			// Moments reuses the WeChat text and uses it as the circle title too; the short link
			// is passed as the link target.
			mController.setShareContent(firendString);

			UMWXHandler circleHandler = mController.getConfig().supportWXCirclePlatform(RecommendToOther.this, getString(R.string.weixin_appkey), shortUrl);
			circleHandler.setCircleTitle(firendString);
			textAndPicWeixinShare(SHARE_MEDIA.WEIXIN_CIRCLE);

			break;

		default:
			break;
		}
	}

	@Override
	protected void handleBundle(Bundle bundle) {
		super.handleBundle(bundle);

		// setAttribute reads activityId to decide whether to fetch, so the id only counts if it is
		// stored before that call.
		if (bundle != null) {
			activityId = bundle.getString("activityId");
		}
	}

	/**
	 * 获取分享内容
	 * 
	 * @param activityId
	 */
	private void getShareActivity(String activityId) {

		ShareActivityTask task = new ShareActivityTask();
		progress.setVisibility(View.VISIBLE);

		// params is one shared field, so it is cleared first; otherwise keys from an earlier
		// request would be sent again.
		params.clear();
		params.add("screenSize", AndroidUtils.getDencityType(this));
		params.add("activityId", activityId);

		task.request(this, KkmyServerConstant.getActivityShareURL(), "JSON", params, requestListener);
	}

	private KkmyRequestListener<ShareActivityBean> requestListener = new KkmyRequestListener<ShareActivityBean>() {

		@Override
		public void OnStart() {
		}

		@Override
		public void OnPaserComplete(ShareActivityBean bean) {
			try {
				// Only result code "000000" posts the result. Other codes and any exception while
				// reading the bean send no message, so the progress view is not hidden.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					handler.obtainMessage(GET_SUCESS, bean.getBody().getResult()).sendToTarget();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(MyException e) {
			e.printStackTrace();

			// GET_ERROR only hides the progress view; the share texts keep their defaults.
			handler.sendEmptyMessage(GET_ERROR);
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_SUCESS:

				// setShareString runs first, so the texts are updated and the picture downloads
				// are started before the short-link request.
				progress.setVisibility(View.GONE);

				setShareString(msg.obj);

				// 通过新浪短链接接口获取分享地址的短链接
				new Thread() {
					@Override
					public void run() {
						super.run();
						// The long link is URI-encoded so that its own "?" and "&" do not split
						// the outer query string.
						StringBuffer buffer = new StringBuffer();
						buffer.append("http://api.t.sina.com.cn/short_url/shorten.json").append("?source=").append("YOUR_SINA_APP_KEY&url_long=")
								.append(Uri.encode(contentUrl));

						try {
							// The network call runs on this worker thread, not the UI thread; the
							// result goes back only through the handler.
							String jsonStr = HttpManager.openUrl(RecommendToOther.this, buffer.toString(), "GET", null, null);

							ArrayList<UrlBean> list = (ArrayList<UrlBean>) JSON.parseArray(jsonStr, UrlBean.class);

							// Only the first entry's short link is used; an empty or null list
							// leaves shortUrl unset.
							if (list != null && list.size() != 0) {

								// What 5 means is given only by the case 5 branch of this handler,
								// which stores the value as shortUrl. Until that message arrives
								// shortUrl is null: the SMS body and the Weibo text go without a
								// link, and the WeChat links are built with a null short link.
								handler.obtainMessage(5, list.get(0).getUrl_short()).sendToTarget();
							}

						} catch (KkmyException e) {
							e.printStackTrace();
						}
					}
				}.start();

				break;

			case GET_ERROR:
				progress.setVisibility(View.GONE);
				break;

			case WEIXIN_FLAG:

				// Cleared before the picture check, so a later tap shares at once, using the
				// default drawable if the download failed.
				isGetWxPicNow = false;

				if (progressWx != null && progressWx.isShowing()) {
					progressWx.dismiss();
				}

				// A null picture keeps any earlier bitmap and skips the deferred share, so a
				// pending tap ends with the dialog closed and nothing sent.
				if (msg.obj != null) {
					weixinBitmap = (Bitmap) msg.obj;

					if (isShareWx) {
						weiXinShare();
					}
				}

				break;

			case WEIBO_FLAG:

				isGetWbPicNow = false;

				if (progressWb != null && progressWb.isShowing()) {
					progressWb.dismiss();
				}

				if (msg.obj != null) {
					weiboBitmap = (Bitmap) msg.obj;

					if (isShareWb) {
						weiBoShare();
					}
				}

				break;

			case 5:
				shortUrl = (String) msg.obj;
				break;

			default:
				break;
			}
		}
	};

	private void setShareString(Object object) {
		// The object is the Result carried by the GET_SUCESS message; a null result keeps every
		// default.
		if (object != null) {

			ShareActivityBean.Body.Result bean = (ShareActivityBean.Body.Result) object;
			String smsString = bean.getShareText();
			String weiboString = bean.getWeiboShareText();
			String weixinTitle = bean.getShareTitle();
			String weixinString = bean.getWeixinShareText();
			String imgUrl = bean.getActiveSummary();
			String weixinPic = bean.getSharePic();
			String weiboPic = bean.getWeiboSharePic();

			if (!TextUtils.isEmpty(smsString)) {
				this.smsString = smsString;
			}

			if (!TextUtils.isEmpty(weiboString)) {
				this.weiboString = weiboString;
			}

			// The WeChat title and text also become the Moments title and text.
			if (!TextUtils.isEmpty(weixinTitle)) {
				this.weixinTitle = weixinTitle;
				this.firendTitle = weixinTitle;
			}

			if (!TextUtils.isEmpty(weixinString)) {
				this.weixinString = weixinString;
				this.firendString = weixinString;
			}

			if (!TextUtils.isEmpty(imgUrl)) {

				ViewGroup.LayoutParams lp = recomment2OtherIv.getLayoutParams();
				// Example: on a 1080-pixel-wide screen, 1080 × 0.4625 = 499.5, which rounds to a
				// height of 500.
				lp.height = Math.round(AndroidUtils.getScreenParam(this, AndroidUtils.ScreenParam.widthPixels) * 0.4625f);

				imageWorker.loadImage(KkmyServerConstant.getImageUrl(imgUrl), recomment2OtherIv);
			}

			// Each picture is fetched in its own task; an empty address starts no task, so the
			// matching "fetching" flag never turns on and taps share immediately.
			if (!TextUtils.isEmpty(weiboPic)) {
				GetSharePicTask weiboTask = new GetSharePicTask(WEIBO_FLAG);
				weiboTask.execute(KkmyServerConstant.getImageUrl(weiboPic));
			}

			if (!TextUtils.isEmpty(weixinPic)) {
				GetSharePicTask weixinTask = new GetSharePicTask(WEIXIN_FLAG);
				weixinTask.execute(KkmyServerConstant.getImageUrl(weixinPic));
			}
		}
	}

	/**
	 * Downloads into the image cache directory and decodes the saved file; returns null when
	 * downFile returns -1, the file is missing or decoding fails.
	 */
	private Bitmap getShareBitmap(String url) {
		Bitmap bitmap = null;

		String fileName = AndroidUtils.convertUrlToFileName(url);

		HttpDownloader httpDownloader = new HttpDownloader();
		int result = httpDownloader.downFile(url, FileUtils.getLocation(FileUtils.LOCATION_IMGCACHE), fileName);

		if (result != -1) {

			File file = new File(FileUtils.getLocation(FileUtils.LOCATION_IMGCACHE) + File.separator + fileName);

			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
			}
		}

		return bitmap;
	}

	/**
	 * Downloads one share picture, then reports it to the handler with its flag as the message
	 * code, so WEIXIN_FLAG and WEIBO_FLAG are both task kinds and message codes.
	 */
	private class GetSharePicTask extends AsyncTask<String, Void, Bitmap> {

		private int flag;

		public GetSharePicTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// The flag is set from the worker thread at the start of the download; any flag value
			// other than the two known ones sets nothing.
			switch (flag) {
			case WEIXIN_FLAG:
				isGetWxPicNow = true;
				break;

			case WEIBO_FLAG:
				isGetWbPicNow = true;
				break;

			default:
				break;
			}

			return getShareBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread; a null result is still sent so the handler can
			// clear the flag and close the dialog.
			handler.obtainMessage(flag, result).sendToTarget();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycling is skipped for missing or already recycled bitmaps.
		if (weiboBitmap != null && !weiboBitmap.isRecycled()) {
			weiboBitmap.recycle();
		}

		if (weixinBitmap != null && !weixinBitmap.isRecycled()) {
			weixinBitmap.recycle();
		}
	}

	/**
	 * 分享到微博或者微信
	 * 
	 * @param flag
	 */
	private void share(int flag) {
		switch (flag) {
		case WEIXIN_FLAG:

			// While the picture is loading, the share is delayed: the dialog shows and isShareWx
			// marks the request for the handler. Cancelling the dialog withdraws it.
			if (isGetWxPicNow) {
				progressWx = ProgressDialog.show(RecommendToOther.this, null, "正在获取图片");
				progressWx.setCancelable(true);
				progressWx.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isShareWx = false;
					}
				});
				isShareWx = true;
			} else {
				weiXinShare();
			}

			break;

		case WEIBO_FLAG:

			if (isGetWbPicNow) {
				progressWb = ProgressDialog.show(RecommendToOther.this, null, "正在获取图片");
				progressWb.setCancelable(true);
				progressWb.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						isShareWb = false;
					}
				});
				isShareWb = true;
			} else {
				weiBoShare();
			}

			break;

		default:
			break;
		}
	}

	private void weiBoShare() {
		// The current picture is attached each time, because the share service keeps the last
		// media set on it.
		if (weiboBitmap != null) {
			mController.setShareMedia(new UMImage(RecommendToOther.this, weiboBitmap));
		} else {
			mController.setShareMedia(new UMImage(RecommendToOther.this, R.drawable.share_content_img));
		}

		// shortUrl is appended with no separator; without a short link the text goes alone.
		mController.setShareContent(weiboString + (shortUrl == null ? "" : shortUrl));

		textAndPicWeiboShare(SHARE_MEDIA.SINA);
	}

	private void weiXinShare() {
		if (weixinBitmap != null) {
			mController.setShareMedia(new UMImage(RecommendToOther.this, weixinBitmap));
		} else {
			mController.setShareMedia(new UMImage(RecommendToOther.this, R.drawable.share_content_img));
		}

		// The WeChat text carries no link; shortUrl is passed to the platform handler as the link
		// target instead.
		mController.setShareContent(weixinString);

		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(
				RecommendToOther.this,
				getString(R.string.weixin_appkey),
				shortUrl);
		wxHandler.setWXTitle(weixinTitle);
		textAndPicWeixinShare(SHARE_MEDIA.WEIXIN);
	}
}
