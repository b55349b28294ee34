/*
 * Sends a fire-and-forget click report for a message. When the device is online, it builds the
 * parameter map, wraps it with NetworkUtil's POST parameter builder and queues a Volley request
 * whose success and error callbacks are both empty. Nothing is retried or returned, so clicks made
 * while offline are dropped.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.bean.BaseBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送/消息中心消息的点击统计, 联网时发送, 结果不处理<BR/>
 * type: 3 活动消息, 4 药品, 5 药店
 */
public class MessageStatistics {

	private static final String PATH = "/messageCenter/msgClickCount.do";

	public static void report(Context context, int activityId, int drugId, int merchantId, int userMessageId, int type) {
		if (!AndroidUtils.isNetworkAvailable(context))
			return;
		Map<String, Object> params = new HashMap<String, Object>();
		// A logged-in user is identified by user id and a guest by device IMEI, the same split
		// AppUtils offers.
		params.put("userId", AndroidUtils.isLogin(context) ? AndroidUtils.getLoginUserID(context) : AndroidUtils.getImei(context));
		params.put("activityId", activityId);
		params.put("drugId", drugId);
		params.put("merchantId", merchantId);
		params.put("userMessageId", userMessageId);
		params.put("type", type);
		// The response is parsed into BaseBean but never read.
		FastJsonRequest<BaseBean> request = new FastJsonRequest<BaseBean>(Request.Method.POST,
				HttpUrlConstant.getPostUrl(context, PATH), BaseBean.class, new Response.Listener<BaseBean>() {
					@Override
					public void onResponse(BaseBean response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		request.setParams(NetworkUtil.generaterPostRequestParams(context, params));
		// Every report queued here shares the "MessageStatistics" tag in RequestManager.
		RequestManager.getInstance().addRequest(request, "MessageStatistics");
	}

	/**
	 * Alias of report with identical arguments.
	 */
	public static void recordClick(Context context, int activityId, int drugId, int merchantId, int userMessageId, int type) {
		report(context, activityId, drugId, merchantId, userMessageId, type);
	}
}
