/*
 * Starts an Alipay payment with an order string the server has already signed. The blocking
 * PayTask call runs on a new worker thread, its result text is parsed for resultStatus, and the
 * outcome is posted to the caller's handler as message 0, 1 or 2.
 */
package com.velroza.kkmy.pay;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付: 在子线程中用服务端签好的订单串调起支付宝, 结果发给 handler:
 * 0 支付成功(obj 为提示), 2 用户取消, 1 其他失败.
 */
public class AlipayPayer {

	public static void pay(final Activity activity, final Handler handler, final String orderString) {
		// PayTask.pay blocks until the Alipay screen returns, so it cannot run on the UI thread.
		// The handler carries the result back to its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderString, true);
				// A missing or malformed resultStatus gives null, which falls through to message
				// 1.
				String status = getValue(result, "resultStatus");
				if ("9000".equals(status)) {
					handler.obtainMessage(0, "支付成功").sendToTarget();
				} else if ("6001".equals(status)) {
					handler.sendEmptyMessage(2);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/** 从 key={value};key={value} 形式的结果中取值 */
	private static String getValue(String result, String key) {
		// Example: result "a={x};b={yz}" with key "b" finds "b={" at 6, moves start to 6+1+2=9,
		// finds '}' at 11 and returns "yz". A missing key or closing brace gives null.
		if (result == null) return null;
		int start = result.indexOf(key + "={");
		if (start < 0) return null;
		start += key.length() + 2;
		int end = result.indexOf("}", start);
		return end < 0 ? null : result.substring(start, end);
	}
}
