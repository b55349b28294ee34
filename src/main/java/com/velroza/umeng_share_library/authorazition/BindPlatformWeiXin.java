/*
 * WeChat binding: fixes the platform to WEIXIN and registers the app id with the service's WeChat
 * support before any bind.
 */
package com.velroza.umeng_share_library.authorazition;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 微信授权绑定. appSecret 只在授权服务用授权码换取用户信息时用到, 这里不直接使用.
 */
public class BindPlatformWeiXin extends BindPlatform {

	public BindPlatformWeiXin(Activity activity, String appId, String appSecret) {
		super(activity, SHARE_MEDIA.WEIXIN);
		mController.getConfig().supportWXPlatform(activity, appId, null);
	}
}
