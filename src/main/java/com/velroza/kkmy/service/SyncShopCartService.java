/*
 * Sends every shopping-cart item stored in the local database to the server in one POST and clears
 * the local cart when the server answers with code "000000". The work starts in onCreate rather
 * than in onStartCommand, so it runs once per service instance, and further start calls only
 * return START_NOT_STICKY. An empty cart or no network stops the service at once, and both the
 * success and the error callbacks stop it as well. The database manager obtained in onCreate is
 * closed in onDestroy.
 */
package com.velroza.kkmy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.callevik.lee.androidcommon.http.RequestManager;
import com.callevik.lee.androidcommon.http.request.FastJsonRequest;
import com.velroza.kkmy.bean.BaseBean;
import com.velroza.kkmy.bean.SyncShopCartItem;
import com.velroza.kkmy.db.ShoppingCartDbManager;
import com.velroza.kkmy.preferences.UserInfoPreference;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.HttpUrlConstant;
import com.velroza.kkmy.utils.LogUtil;
import com.velroza.kkmy.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 同步购物车
 */
public class SyncShopCartService extends Service {

    private ShoppingCartDbManager cartDbManager;
    private UserInfoPreference userInfoPf;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cartDbManager = ShoppingCartDbManager.getInstance(this);
        userInfoPf = new UserInfoPreference(this);
        // Because the sync runs at creation, starting the service while it is still alive does not
        // trigger a second upload.
        getAllCartData();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * 获取所有的购物车数据
     */
    private void getAllCartData() {
        ArrayList<SyncShopCartItem> allCarts = cartDbManager.getShopCartItems();
        // With nothing to sync, the service stops without making any network request.
        if(allCarts.size() == 0) {
            this.stopSelf();
        } else {
            syncShopCart(allCarts);
        }
    }

    /**
     * 同步购物车
     */
    private void syncShopCart(ArrayList<SyncShopCartItem> allCarts) {
        // With no network the service stops and the local cart is left unchanged.
        if(!AndroidUtils.isNetworkAvailable(this)){
            this.stopSelf();
        }else {
            // 准备参数
            Map<String, Object> params = new HashMap<>();
            params.put("userId", userInfoPf.getUserID());
            // The whole item list is converted by fastjson into a JSON array and sent as one
            // parameter value.
            params.put("shopCart", JSON.toJSON(allCarts));
            Map<String, String> map = NetworkUtil.generaterPostRequestParams(this,
                    params);
            // 拼装路径
            String url = HttpUrlConstant.getPostUrl(this,
                    "/shopCart/synShopCart.do");
            LogUtil.d("com.velroza.kkmy", "提交购物车：" + url);
            FastJsonRequest<BaseBean> mFastJsonRequest = new FastJsonRequest<BaseBean>(
                    Request.Method.POST,
                    url,
                    BaseBean.class,
                    new Response.Listener<BaseBean>() {
                        @Override
                        public void onResponse(BaseBean response) {
                            if (response != null && response.getBody() != null) {
                                String code = response.getBody().getCode();
                                if ("000000".equals(code)) {
                                    // 删除本地购物车
                                    long ss = cartDbManager.clearAllDrugs();
                                    LogUtil.d("com.velroza.kkmy", "删除购物车：" + ss);
                                }
                            }
                            stopSelf();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A network or parse failure leaves the local cart untouched.
                            stopSelf();
                        }
                    });
            mFastJsonRequest.setParams(map);
            //把当前service的Context当成请求的tag
            RequestManager.getInstance().addRequest(mFastJsonRequest, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the database handle taken in onCreate once the service ends.
        if (cartDbManager != null) {
            cartDbManager.closeDB();
        }
    }
}
