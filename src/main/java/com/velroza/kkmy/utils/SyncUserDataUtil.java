/*
 * After login, uploads the locally stored cart for the given user. On a successful reply it
 * empties the local cart and records the server's cart count and total price on
 * MyApplication.userData. The request runs asynchronously on the shared RequestManager queue, and
 * callers learn the outcome only through OnSyncListener, which may be null.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.bean.SyncShopCartBean;
import com.velroza.kkmy.db.ShoppingCartDbManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录后同步用户数据: 本地购物车交给服务器(服务器收下后清空), 取服务器上购物车的数量与金额, 存入 MyApplication.userData
 */
public class SyncUserDataUtil {

	public interface OnSyncListener {
		void onSyncSuccess();

		void onSyncFailure();
	}

	public static void doSyncUserDataTask(final Context context, String userId, final OnSyncListener listener) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The local cart is snapshotted here, at the moment the request is built.
		params.put("shopCart", JSON.toJSON(ShoppingCartDbManager.getInstance(context).getShopCartItems()));
		FastJsonRequest<SyncShopCartBean> request = new FastJsonRequest<SyncShopCartBean>(Request.Method.POST,
				HttpUrlConstant.getPostUrl(context, HttpUrlConstant.SYN_SHOPCART_STRING), SyncShopCartBean.class,
				new Response.Listener<SyncShopCartBean>() {
					@Override
					public void onResponse(SyncShopCartBean bean) {
						// Success needs a body, the expected code string and a result. Anything
						// else, including a reply parsed with no body, is reported as a failure.
						if (bean != null && bean.getBody() != null && "000000".equals(bean.getBody().getCode())
								&& bean.getBody().getResult() != null) {
							// The local cart is cleared only after the server confirms, so every
							// failure path leaves it intact.
							ShoppingCartDbManager.getInstance(context).clearAllDrugs();
							MyApplication.userData.setShopCartNum(bean.getBody().getResult().getShopCartNum());
							MyApplication.userData.setShopCartTotalPrice(bean.getBody().getResult().getShopCartTotalPrice());
							// isSyncSuccess is set only here, and none of the failure paths reset
							// it.
							MyApplication.isSyncSuccess = true;
							if (listener != null)
								listener.onSyncSuccess();
						} else if (listener != null) {
							listener.onSyncFailure();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and parse errors reach the same onSyncFailure as a rejected
						// reply.
						if (listener != null)
							listener.onSyncFailure();
					}
				});
		request.setParams(NetworkUtil.generaterPostRequestParams(context, params));
		RequestManager.getInstance().addRequest(request, "SyncUserData");
	}
}
