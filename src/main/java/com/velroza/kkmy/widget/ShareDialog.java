/*
 * Bottom-anchored dialog that shares a ShareBean's content by SMS, Sina Weibo, WeChat or WeChat
 * Moments, then reports each successful share to the server. When the dialog is built, it starts a
 * background thread that shortens the bean's long URL and AsyncTasks that download the Weibo and
 * WeChat pictures. Their results come back through mHandler on the main thread. A share tapped
 * while a result it needs is still pending only sets an isShareX flag and shows a toast, and the
 * handler re-runs that share when the result arrives. Success callbacks from the Umeng post
 * listener and from shareSuccessListener both end in doSaveShareInfo, which posts the platform
 * code and content ids.
 */
package com.velroza.kkmy.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SaveShareInfoBean;
import com.velroza.kkmy.bean.ShareBean;
import com.velroza.kkmy.bean.UrlBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.conn.ShareSuccessListener;
import com.velroza.kkmy.download.HttpDownloader;
import com.velroza.kkmy.exception.KkmyException;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.net.HttpManager;
import com.velroza.kkmy.task.SaveShareInfoTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.FileUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.wxapi.WXEntryActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;

public class ShareDialog extends Dialog implements android.view.View.OnClickListener {

	// 短信分享平台
	public static final int PLATFORM_SMS = 1;
	// 微博分享平台
	public static final int PLATFORM_WEIBO = 2;
	// 分享朋友圈平台
	public static final int PLATFORM_WEIXIN_CIRCLE = 4;
	// 分享到微信平台
	public static final int PLATFORM_WEIXIN = 3;

	//app分享
	public static final int TYPE_APP = 1;
	//优惠券分享
	public static final int TYPE_COUPON = 2;
	//活动分享
	public static final int TYPE_ACTIVITY = 3;
	//资讯分享
	public static final int TYPE_ZIXUN = 4;
	//推卷分享
	public static final int TYPE_TUIJUAN = 5;
	
	
	/**
	 * Handler code for the shortening result, kept apart from WEIXIN_FLAG (3) and WEIBO_FLAG (4),
	 * which the picture tasks also use as message codes.
	 */
	private static final int CHANGE_SHORT_URL_SUCCESS = 1;

	protected View shareDialog;
	protected Button smsToShare;
	protected Button weiboToShare;
	protected Button weixinToShare;
	protected Button friendToShare;

	private UMSocialService mController = null;

	/**
	 * Set on the download worker thread while a picture is being fetched and cleared by mHandler;
	 * while true, the matching share is deferred.
	 */
	private boolean isGetWbPicNow = false;
	private boolean isGetWxPicNow = false;

	/**
	 * Stay null until a download decodes, and the shares then fall back to the bean's resource
	 * images.
	 */
	private Bitmap weixinBitmap = null;
	private Bitmap weiboBitmap = null;

	/**
	 * Pending-share flags, set when the user taps a platform before its URL or picture is ready
	 * and read by mHandler to replay that share.
	 */
	private boolean isShareWb = false;
	private boolean isShareWx = false;
	/**
	 * True from the moment the shortening thread starts until its result reaches mHandler; the SMS
	 * and Weibo shares wait on it.
	 */
	private boolean isChangeUrl = false;
	private boolean isShareSMS = false;
	/**
	 * Null when shortening failed or returned nothing, in which case SMS and Weibo append
	 * bean.getWxContentUrl() instead.
	 */
	private String shortUrl;

	// 微信标志
	private static final int WEIXIN_FLAG = 3;
	// 微博标志
	private static final int WEIBO_FLAG = 4;

	private Context mContext;

	//数据绑定
	private ShareBean bean;
	

	/**
	 * Order matters: initView inflates the buttons and starts the background fetches, initData
	 * creates mController, and setAttribute attaches click listeners to the buttons initView
	 * found.
	 */
	public ShareDialog(Context context, int theme, ShareBean bean) {
		super(context, theme);
		mContext = context;
		this.bean = bean;
		initView();
		initData();
		setAttribute();
	}

	/**
	 * Same as the three-argument constructor, with the R.style.ShareDialog theme.
	 */
	public ShareDialog(Context context, ShareBean bean) {
		super(context, R.style.ShareDialog);
		mContext = context;
		this.bean = bean;
		initView();
		initData();
		setAttribute();
	}

	/**
	 * MSG_LOCAL_ERR, SAVE_SHAREINFO_SUCCESS and SAVE_SHAREINFO_FAILED collide with no case of
	 * mHandler, so a save result never lands in the short-URL branch or an image branch.
	 */
	private final int MSG_LOCAL_ERR = 6;
	private final int SAVE_SHAREINFO_SUCCESS = 2;
	private final int SAVE_SHAREINFO_FAILED = 5;

	/**
	 * Passed to WXEntryActivity.registerListener together with a flag. WEIXIN_FLAG (3), registered
	 * by weiXinShare, saves as PLATFORM_WEIXIN, and WEIBO_FLAG (4), registered by friendShare,
	 * saves as PLATFORM_WEIXIN_CIRCLE. PLATFORM_SMS (1) maps to itself, and any other value is
	 * ignored.
	 */
	private ShareSuccessListener shareSuccessListener=new ShareSuccessListener() {
		@Override
		public void onSuccess(int platform) {
			if(platform == PLATFORM_SMS){
				doSaveShareInfo(PLATFORM_SMS);
			}else if(platform == WEIXIN_FLAG){
				doSaveShareInfo(PLATFORM_WEIXIN);
			}else if(platform == WEIBO_FLAG){
				doSaveShareInfo(PLATFORM_WEIXIN_CIRCLE);
			}
		}
	};
	
	public ShareSuccessListener getShareSuccessListener() {
		return shareSuccessListener;
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		// Receives the three background results; each case clears its busy flag first, so the
		// share it may call next is not deferred again on the same flag.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CHANGE_SHORT_URL_SUCCESS:
				isChangeUrl = false;
				// obj is null when shortening gave no result, for example an empty JSON array,
				// which leaves shortUrl null so SMS and Weibo fall back to bean.getWxContentUrl().
				shortUrl = (String) msg.obj; 
				if (isShareSMS) {
					smsShare();
				}
				// Weibo can still defer here if its picture is downloading, and the WEIBO_FLAG
				// case then replays it.
				if (isShareWb) {
					weiBoShare();
				}
				break;

			case WEIBO_FLAG:
				isGetWbPicNow = false;
				// A failed download posts null: the busy flag is still cleared, but only a decoded
				// bitmap replays a pending share.
				if (msg.obj != null) {
					weiboBitmap = (Bitmap) msg.obj;
					if (isShareWb) {
						weiBoShare();
					}
				}
				break;

			case WEIXIN_FLAG:
				isGetWxPicNow = false;
				if (msg.obj != null) {
					weixinBitmap = (Bitmap) msg.obj;
					if (isShareWx) {
						weiXinShare();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// Each button dismisses the dialog before sharing; a deferred share is replayed later by
		// mHandler after the dialog is gone.
		switch (v.getId()) {
		case R.id.sms_to_share:
			dismiss();
			smsShare();
			break;
		case R.id.weibo_to_share:
			dismiss();
			weiBoShare();
			break;
		case R.id.weixin_to_share:
			dismiss();
			weiXinShare();
			break;
		case R.id.friend_to_share:
			dismiss();
			friendShare();
			break;
		default:
			break;
		}
	}

	private void initView() {
		shareDialog = getLayoutInflater().inflate(R.layout.sharedialog, null);
		smsToShare = (Button) shareDialog.findViewById(R.id.sms_to_share);
		weiboToShare = (Button) shareDialog.findViewById(R.id.weibo_to_share);
		weixinToShare = (Button) shareDialog.findViewById(R.id.weixin_to_share);
		friendToShare = (Button) shareDialog.findViewById(R.id.friend_to_share);
		// MATCH_PARENT width together with BOTTOM | FILL_HORIZONTAL gravity makes the dialog a
		// full-width sheet at the bottom of the screen.
		setContentView(shareDialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		// 添加动画
		window.setWindowAnimations(R.style.shareAnimation);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		setCanceledOnTouchOutside(true);
		
		
		// Shortens bean.getLongUrl() off the main thread. Success, an empty result and a
		// KkmyException each post CHANGE_SHORT_URL_SUCCESS, with a null obj for the latter two.
		new Thread() {
			public void run() {
				super.run();
				isChangeUrl = true;
				StringBuffer buffer = new StringBuffer();
				buffer.append("http://api.t.sina.com.cn/short_url/shorten.json").append("?source=")
						.append("YOUR_WEIBO_APP_KEY&url_long=").append(bean.getLongUrl());
				try {
					String jsonStr = HttpManager.openUrl(mContext, buffer.toString(), "GET", null, null);
					// The response is parsed as a JSON array of UrlBean, and only the first
					// entry's short URL is used.
					ArrayList<UrlBean> list = (ArrayList<UrlBean>) JSON.parseArray(jsonStr, UrlBean.class);
					if (list == null || list.size() == 0) {
						// 转换失败时沿用原地址
						mHandler.obtainMessage(CHANGE_SHORT_URL_SUCCESS, null).sendToTarget();
						return;
					}
					mHandler.obtainMessage(CHANGE_SHORT_URL_SUCCESS, list.get(0).getUrl_short()).sendToTarget();
				} catch (KkmyException e) {
					e.printStackTrace();
					mHandler.obtainMessage(CHANGE_SHORT_URL_SUCCESS, null).sendToTarget();
				}

			};
		}.start();

		// Pictures are fetched only when the bean names a URL; otherwise the busy flag is never
		// set and the share uses the resource image at once.
		if(!TextUtils.isEmpty(bean.getWeiboPic())){
			//微博
			GetSharePicTask weiboTask = new GetSharePicTask(WEIBO_FLAG);
			weiboTask.execute(bean.getWeiboPic());
		}
		
		if(!TextUtils.isEmpty(bean.getWeixinPic())){
			//微信
			GetSharePicTask weixinTask = new GetSharePicTask(WEIXIN_FLAG);
			weixinTask.execute(bean.getWeixinPic());
		}
	}

	/**
	 * Result listener for doSaveShareInfo that turns each outcome into a handler message.
	 */
	private KkmyRequestListener<SaveShareInfoBean> reSaveShareInfoListener = new KkmyRequestListener<SaveShareInfoBean>() {
		@Override
		public void OnStart() {

		}

		@Override
		public void onError(MyException e) {
			if (e != null) {
				// Only exception codes 1 through 4 are forwarded, with their error string; other
				// codes and a null exception are dropped.
				switch (e.getExceptionCode()) {
				case 1:
				case 2:
				case 3:
				case 4:
					mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
					break;
				default:
					break;
				}
			}
		}

		@Override
		public void OnPaserComplete(SaveShareInfoBean bean) {
			try {
				// The body code is compared through String.valueOf, so a numeric or a string code
				// can match. Any exception while reading the body is caught and nothing is posted.
				if ("000000".equals(String.valueOf(bean.getBody().getCode()))) {
					mHandler.obtainMessage(SAVE_SHAREINFO_SUCCESS, bean.getBody().getResult()).sendToTarget();
				}else{
					mHandler.obtainMessage(SAVE_SHAREINFO_FAILED, bean.getBody().getMessage()).sendToTarget();
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * 保存分享信息接口
	 * @param platform
	 */
	private void doSaveShareInfo(int platform){
		// Nothing is sent when getLoginUserNo returns null or empty. Otherwise the user number,
		// the platform code, and the bean's share type and content id go to the save-share URL as
		// JSON.
		SaveShareInfoTask task = new SaveShareInfoTask();
		KkmyParameters parameters = new KkmyParameters();
		if(!TextUtils.isEmpty(AndroidUtils.getLoginUserNo(mContext))){
			parameters.add("userAccount", AndroidUtils.getLoginUserNo(mContext));
			parameters.add("platform", platform);
			parameters.add("contentType", bean.getShareType());
			parameters.add("contentId", bean.getContentId());
			task.request(mContext, KkmyServerConstant.getSaveShareInfoURL(),
					"JSON", parameters, reSaveShareInfoListener);
		}
	}

	/**
	 * Downloads one share picture; flag chooses both which busy flag doInBackground raises and
	 * which handler message code onPostExecute sends.
	 */
	private class GetSharePicTask extends AsyncTask<String, Void, Bitmap> {
		private int flag;

		public GetSharePicTask(int flag) {
			this.flag = flag;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			switch (flag) {
			case WEIBO_FLAG:
				isGetWbPicNow = true;
				break;
			case WEIXIN_FLAG:
				isGetWxPicNow = true;
				break;
			default:
				break;
			}
			// params[0] is the picture URL, and each execute call in this class passes exactly
			// one.
			Bitmap bitmap = getShareBitmap(params[0]);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// Runs on the main thread; result may be null, which the handler cases check.
			mHandler.obtainMessage(flag, result).sendToTarget();
		}
	}

	/**
	 * Downloads url into the image cache directory under a file name derived from the URL, then
	 * decodes that file. Returns null when downFile returns -1, when the file is absent, or when
	 * decoding fails.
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
	
	private void setAttribute(){
		smsToShare.setOnClickListener(this);
		weiboToShare.setOnClickListener(this);
		weixinToShare.setOnClickListener(this);
		friendToShare.setOnClickListener(this);
	}
	
	
	private void initData() {
		// This one Umeng controller serves the Weibo, WeChat and Moments paths, and each resets
		// its media and content before posting.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		//需要设置每个应用独特的 shareMedia
		mController.setShareMedia(new UMImage(mContext, bean.getWeiBoResId()));
	}

	private SocializeListeners.SnsPostListener snsPostListener= new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			// Only code 200 counts as success, and the Umeng platform is then mapped to this
			// class's platform constants before saving.
			if (eCode == 200) {
				if(platform== SHARE_MEDIA.SINA){//新浪微博分享成功
					doSaveShareInfo(PLATFORM_WEIBO);
				}else if(platform== SHARE_MEDIA.SMS){//短信分享成功
					doSaveShareInfo(PLATFORM_SMS);
				}else if(platform== SHARE_MEDIA.WEIXIN){//微信
					doSaveShareInfo(PLATFORM_WEIXIN);
				}else if(platform== SHARE_MEDIA.WEIXIN_CIRCLE){//朋友圈
					doSaveShareInfo(PLATFORM_WEIXIN_CIRCLE);
				}
			} else if (eCode == -101) {
				mContext.getResources().getString(R.string.unauthorized_string);
			}
		}
	};

	private void smsShare() {
		// Waits only for the short URL. The body is the bean's SMS text followed by the short URL,
		// or by the WeChat content URL when shortening gave none.
		if (isChangeUrl) {
			isShareSMS = true;
			Toast.makeText(mContext, "正在转换地址", Toast.LENGTH_SHORT).show();
		} else {
			// An ACTION_VIEW intent on "smsto:" with an sms_body extra opens a messaging app with
			// the text filled in.
			Uri smsToUri = Uri.parse("smsto:");
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
			sendIntent.putExtra("sms_body", bean.getSmsContent()+ (shortUrl == null ? bean.getWxContentUrl() : shortUrl));
			mContext.startActivity(sendIntent);
		}
	}

	private void weiBoShare() {
		// Needs both the short URL and the picture: the URL is checked first, and the picture
		// check is reached again when the URL result replays this method.
		if (isChangeUrl) {
			isShareWb = true;
			Toast.makeText(mContext, "正在转换地址", Toast.LENGTH_SHORT).show();
		} else {
			if (isGetWbPicNow) {
				Toast.makeText(mContext, "正在获取图片", Toast.LENGTH_SHORT).show();
				isShareWb = true;
			} else {
				// Falls back to bean.getWeiBoResId() when the download failed or was never
				// started.
				mController.setShareMedia(weiboBitmap == null ? new UMImage(mContext, bean.getWeiBoResId()) : new UMImage(mContext, weiboBitmap));
				mController.setShareContent(bean.getWeiBoContent() + (shortUrl == null ? bean.getWxContentUrl() : shortUrl));
				mController.postShare(mContext, SHARE_MEDIA.SINA, snsPostListener);
			}
		}
	}

	private void weiXinShare() {
		// Waits only for the picture; the link comes from bean.getWxContentUrl() through the
		// WeChat handler, not from the short URL.
		if (isGetWxPicNow) {
			Toast.makeText(mContext, "正在获取图片", Toast.LENGTH_SHORT).show();
			isShareWx = true;
		} else {
			mController.setShareMedia(weixinBitmap == null ? new UMImage(mContext, bean.getWxResId()) : new UMImage(mContext, weixinBitmap));
			mController.setShareContent(bean.getWxContent());
			UMWXHandler wxHandler=mController.getConfig().supportWXPlatform(mContext,mContext.getString(R.string.weixin_appkey), bean.getWxContentUrl());
			wxHandler.setWXTitle(bean.getWxTitle());
			// Registered with WEIXIN_FLAG, so shareSuccessListener saves this share as
			// PLATFORM_WEIXIN.
			WXEntryActivity.registerListener(shareSuccessListener, WEIXIN_FLAG);
			mController.postShare(mContext, SHARE_MEDIA.WEIXIN, snsPostListener);
		}
	}

	/**
	 * Never defers: it uses whatever WeChat picture has arrived, else bean.getWxResId(), and
	 * registers WEIBO_FLAG so that a reported success is saved as PLATFORM_WEIXIN_CIRCLE.
	 */
	private void friendShare() {
		mController.setShareMedia(weixinBitmap == null ? new UMImage(mContext, bean.getWxResId()) : new UMImage(mContext, weixinBitmap));
		mController.setShareContent(bean.getCircleContent());
		UMWXHandler circleHandler=mController.getConfig().supportWXCirclePlatform(mContext, mContext.getString(R.string.weixin_appkey),bean.getCircleContentUrl());
		circleHandler.setCircleTitle(bean.getCircleTitle());
		WXEntryActivity.registerListener(shareSuccessListener, WEIBO_FLAG);
		mController.postShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, snsPostListener);
	}
}
