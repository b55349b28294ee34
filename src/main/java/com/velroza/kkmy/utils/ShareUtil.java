/*
 * Shares one set of content, made of a title, text, a link and an optional local image, to SMS,
 * Sina, WeChat friends or WeChat Moments. A caller builds it with an activity, calls
 * setShareContent, optionally calls setShareListener, and then calls one share method. Each social
 * share sets the image, then the text, then posts through the social service. postListener turns
 * the completion into the caller's callback.
 */
package com.velroza.kkmy.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.velroza.kkmy.R;

/**
 * 分享到短信、新浪微博、微信好友、微信朋友圈(友盟分享), 结果经 {@link ShareListener} 回调, 0 为成功
 */
public class ShareUtil {

	public interface ShareListener {
		void shareCallBack(SHARE_MEDIA platform, int result);
	}

	private Activity activity;
	private UMSocialService mController;
	private ShareListener shareListener;
	private String title, text, url, pic;

	public ShareUtil(Activity activity) {
		this.activity = activity;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
	}

	/** @param pic 本地图片路径, 可为null */
	public void setShareContent(String title, String text, String url, String pic) {
		this.title = title;
		this.text = text;
		this.url = url;
		this.pic = pic;
	}

	public void setShareListener(ShareListener shareListener) {
		this.shareListener = shareListener;
	}

	private String content() {
		// Null parts become empty, so text "Buy now " followed by a url yields the two joined, and
		// a null url yields the text alone.
		return (text == null ? "" : text) + (url == null ? "" : url);
	}

	private void setMedia() {
		// The file is decoded twice, once to test it and once for the image. An empty, missing or
		// undecodable path falls back to the app icon.
		if (!TextUtils.isEmpty(pic) && BitmapFactory.decodeFile(pic) != null)
			mController.setShareMedia(new UMImage(activity, BitmapFactory.decodeFile(pic)));
		else
			mController.setShareMedia(new UMImage(activity, activity.getApplicationInfo().icon));
	}

	public void shareSms() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
		intent.putExtra("sms_body", content());
		activity.startActivity(intent);
		// SMS reports success (0) as soon as the compose screen is started, not when a message is
		// sent.
		if (shareListener != null)
			shareListener.shareCallBack(SHARE_MEDIA.SMS, 0);
	}

	public void shareSina() {
		setMedia();
		// Sina receives the text and url joined together. The WeChat methods send the text alone
		// and give the url to the platform config.
		mController.setShareContent(content());
		mController.postShare(activity, SHARE_MEDIA.SINA, postListener);
	}

	public void shareWx() {
		setMedia();
		mController.setShareContent(text);
		// Needs the weixin_appkey string resource; the returned handler carries the title for the
		// WeChat post.
		UMWXHandler handler = mController.getConfig().supportWXPlatform(activity, activity.getString(R.string.weixin_appkey), url);
		handler.setWXTitle(title);
		mController.postShare(activity, SHARE_MEDIA.WEIXIN, postListener);
	}

	public void shareWxCircle() {
		setMedia();
		mController.setShareContent(text);
		// Same as shareWx, but registers the Moments platform and sets its title through
		// setCircleTitle.
		UMWXHandler handler = mController.getConfig().supportWXCirclePlatform(activity, activity.getString(R.string.weixin_appkey), url);
		handler.setCircleTitle(title);
		mController.postShare(activity, SHARE_MEDIA.WEIXIN_CIRCLE, postListener);
	}

	/**
	 * This field initializer runs before the constructor body, so the listener exists before any
	 * share call.
	 */
	private SocializeListeners.SnsPostListener postListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (shareListener != null)
				shareListener.shareCallBack(platform, eCode == 200 ? 0 : eCode);
		}
	};
}
