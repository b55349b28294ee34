/*
 * Turns a server order string into a WeChat PayReq and hands it to the WeChat app. Failures are
 * reported only as message 1 on the caller's handler, and pay itself sends nothing on success.
 */
package com.velroza.kkmy.wechat;

import android.app.Activity;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付: 按服务端下发的订单参数(JSON: appid, partnerid, prepayid, package, noncestr, timestamp,
 * sign)调起微信, 支付结果由微信交给 wxapi.WXPayEntryActivity. 订单串无法解析或调起失败时给
 * handler 发 1(失败).
 */
public class WeChatPayer {

	private final Activity activity;

	public WeChatPayer(Activity activity) {
		this.activity = activity;
	}

	public void pay(Handler handler, String orderString) {
		PayReq req = new PayReq();
		// Any exception while parsing or reading fields, such as malformed JSON, sends 1 and
		// returns before WeChat is touched. Keys missing from the JSON leave the matching field
		// null instead of failing.
		try {
			JSONObject json = JSON.parseObject(orderString);
			req.appId = json.getString("appid");
			req.partnerId = json.getString("partnerid");
			req.prepayId = json.getString("prepayid");
			req.packageValue = json.getString("package");
			req.nonceStr = json.getString("noncestr");
			req.timeStamp = json.getString("timestamp");
			req.sign = json.getString("sign");
		} catch (Exception e) {
			handler.sendEmptyMessage(1);
			return;
		}
		// The API object is created and registered with the appid taken from the order itself, so
		// the order's appid decides which app registration is used.
		IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
		api.registerApp(req.appId);
		// A false answer from sendReq means the request was not handed on, and it also sends 1.
		if (!api.sendReq(req)) {
			handler.sendEmptyMessage(1);
		}
	}
}
