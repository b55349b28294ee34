/*
 * Receives payment results that the WeChat SDK passes back to the app and acts on them. onCreate
 * and onNewIntent both hand the incoming intent to the SDK, which calls onResp. For a pay
 * response, success or failure opens the cashier result screen, and cancel or failure shows a
 * toast. The activity then always finishes itself.
 */
package com.velroza.kkmy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.velroza.kkmy.ui.CashierDeskResultActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI wxApi;
	private static final String TAG = "com.velroza.kkmy";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// The SDK parses the launching intent and calls onReq or onResp on this activity.
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one, then parses it the same
		// way as in onCreate.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.d(TAG, "onPayFinish, errCode = " + resp.errStr);
		// 5: pay response
		if (resp.getType() == 5) {
			// Only these three codes are handled; any other code shows nothing and just finishes.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				CashierDeskResultActivity.start(WXPayEntryActivity.this, true);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(this, "取消支付", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
				// Failure shows a toast and also opens the result screen with false, while cancel
				// only shows the toast.
				CashierDeskResultActivity.start(WXPayEntryActivity.this, false);
				break;
			default:
				break;
			}
		}
		// Runs for every response, including ones that are not pay responses, so this activity
		// never stays on screen.
		finish();
	}
}
