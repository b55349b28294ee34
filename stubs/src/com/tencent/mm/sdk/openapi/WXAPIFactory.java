/*
 * Stand-in for the WeChat SDK (WeChat pay is a payment service, not rebuilt). There is no WeChat
 * here: a payment request is answered as cancelled by the user (ERR_USER_CANCEL), delivered as
 * WeChat does to the app's <package>.wxapi.WXPayEntryActivity; nothing is ever paid.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_TYPE = "stub_wx_resp_type", EXTRA_CODE = "stub_wx_resp_code",
			EXTRA_MSG = "stub_wx_resp_msg";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				// Always true here; the WeChat SDK's registerApp registers with the installed
				// WeChat app and can report failure.
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				// Only a PayReq is answered; any other request returns false, unlike the WeChat
				// SDK, which sends it to WeChat.
				if (!(req instanceof PayReq)) {
					return false;
				}
				Intent intent = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_TYPE, req.getType()).putExtra(EXTRA_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
						.putExtra(EXTRA_MSG, "用户取消");
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				final int type = intent.getIntExtra(EXTRA_TYPE, 0);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = intent.getIntExtra(EXTRA_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.errStr = intent.getStringExtra(EXTRA_MSG);
				// Only onResp is ever called here; onReq never is.
				handler.onResp(resp);
				return true;
			}
		};
	}
}
