/*
 * Stand-in for the Umeng share SDK: the platforms the code shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * Only four platforms; the Umeng SDK's enum lists many more, such as QQ and QZONE.
	 */
	SINA, SMS, WEIXIN, WEIXIN_CIRCLE
}
