/*
 * Stand-in for the Alipay SDK's payment task (a payment service, not rebuilt). There is no Alipay
 * here: every payment ends as cancelled by the user (resultStatus 6001); nothing is ever paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** 同步调用, 须在子线程中执行; 返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		// Both arguments are ignored in this stub, and no loading view is shown, unlike the real
		// PayTask.
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
