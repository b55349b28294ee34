/*
 * Receives WeChat callbacks through the inherited Umeng activity and, when a response reports
 * success, notifies the listener stored by registerListener before handing the response to the
 * superclass.
 */
package com.velroza.kkmy.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.velroza.kkmy.conn.ShareSuccessListener;

/**
 * 微信回调入口, 继承{@link WXCallbackActivity}即可
 */
public class WXEntryActivity extends WXCallbackActivity {

	private static ShareSuccessListener shareSuccessListener;
	private static int shareFlag;

	/**
	 * 登记下一次微信分享成功时要通知的监听, flag 原样传给 onSuccess
	 */
	public static void registerListener(ShareSuccessListener listener, int flag) {
		shareSuccessListener = listener;
		shareFlag = flag;
	}

	@Override
	public void onResp(BaseResp resp) {
		// The listener is cleared before errCode is checked, so each registration fires at most
		// once, and a failed or cancelled share also discards it.
		ShareSuccessListener listener = shareSuccessListener;
		shareSuccessListener = null;
		if (listener != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			listener.onSuccess(shareFlag);
		}
		super.onResp(resp);
	}
}
