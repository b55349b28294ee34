package com.velroza.kkmy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调入口, 继承{@link WXCallbackActivity}即可
 */
public class WXEntryActivity extends WXCallbackActivity {

}
