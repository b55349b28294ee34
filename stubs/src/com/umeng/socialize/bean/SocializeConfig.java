/*
 * Stand-in for the Umeng share SDK's configuration (share and sign-in are services, not rebuilt):
 * it hands out the WeChat handlers the code configures. No SSO sign-in is offered, so no handler
 * waits for an activity result.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.controller.UMWXHandler;

public class SocializeConfig {

	private static final SocializeConfig CONFIG = new SocializeConfig();

	public static SocializeConfig getSocializeConfig() {
		return CONFIG;
	}

	/** @return the SSO handler waiting for this request code; none here */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(appId, contentUrl, false);
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String contentUrl) {
		return new UMWXHandler(appId, contentUrl, true);
	}
}
