/*
 * Checks, when the service is created, whether this account has been logged in elsewhere, and if
 * so signs the user out of push and alerts them. doCheckOnlyLogin sends the phone number and the
 * saved push ids. The listener turns the reply into one of three messages, and mHandler stops the
 * service for each of them, running kickOffline first in the pushed-offline case. Starts that
 * arrive while the service is alive do not repeat the check, since onStartCommand only returns.
 */
package com.velroza.kkmy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.MyApplication;
import com.velroza.kkmy.bean.DefaultBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.CheckOnlyLoginTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.utils.baidupush.BaiduPushUtils;

public class KickOfflineSevice extends Service {

    private static final int MSG_HAD_T = 1;
    private static final int MSG_NOT_HAD_T = 2;
    private static final int MSG_REQ_FAILED = 3;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        doCheckOnlyLogin();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    private KkmyRequestListener<DefaultBean> reqCheckOnlyLoginListener = new KkmyRequestListener<DefaultBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            // Every failure path, whether a null exception or any code, posts the same
            // MSG_REQ_FAILED, so the service simply stops.
            if (e == null) {
                mHandler.sendEmptyMessage(MSG_REQ_FAILED);
                return;
            }
            switch (e.getExceptionCode()) {
            case 1:
            case 2:
            case 3:
            case 4:
                mHandler.sendEmptyMessage(MSG_REQ_FAILED);
                break;
            default:
                mHandler.sendEmptyMessage(MSG_REQ_FAILED);
                break;
            }
        }

        @Override
        public void OnPaserComplete(DefaultBean bean) {
            try {

                // A body code of "0" is the pushed-offline case. Any other code just stops the
                // service, and so does a missing body, which throws into the catch.
                if ("0".equals(String.valueOf(bean.getBody().getCode()))) {// 挤下线
                    mHandler.sendEmptyMessage(MSG_HAD_T);
                } else {
                    mHandler.sendEmptyMessage(MSG_NOT_HAD_T);
                }
            } catch (Exception e) {
                mHandler.sendEmptyMessage(MSG_REQ_FAILED);
            }

        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                // The switch has no default, so any other message kind leaves the service running.
                switch (msg.what) {
                case MSG_HAD_T:// 挤下线

                    kickOffline();
                    stopSelf();
                    break;
                case MSG_NOT_HAD_T:// 未提前登陆
                case MSG_REQ_FAILED:// 请求失败
                    stopSelf();
                    break;
                }
            }
        }
    };

    private void doCheckOnlyLogin() {
        KkmyPreferences.BaiduPush_Perferences sp = new KkmyPreferences.BaiduPush_Perferences(KickOfflineSevice.this);
        CheckOnlyLoginTask task = new CheckOnlyLoginTask();
        KkmyParameters params = new KkmyParameters();
        params.add("tel", AndroidUtils.getLoginUserNo(this));
        params.add("userType", "0");
        params.add("userId", sp.getPerferenceUserId());
        params.add("channelId", sp.getPerferenceChannelId());
        params.add("appId", sp.getPerferenceAppid());

        task.request(KickOfflineSevice.this, KkmyServerConstant.getOnlyLoginURL(), "JSON", params,
                reqCheckOnlyLoginListener);
    }

    private void kickOffline() {
        // Push resources and all notifications are cleared first, in both branches below.
        BaiduPushUtils.releaseResource(KickOfflineSevice.this);

        AndroidUtils.cancelAllNotification(KickOfflineSevice.this);
        // The broadcast and ring are used only when AndroidUtils.isOwnerActivity is true and the
        // screen is on; otherwise a notification is posted instead.
        if (AndroidUtils.isOwnerActivity(KickOfflineSevice.this) && !MyApplication.isScreenOff()) {
            sendBroadcast(new Intent("ONLY_LOGIN_ACTION"));
            MyApplication.ring(this);
        } else {
            // The target class name is the package name plus ".ui.VerifyMobileActivity"; for a
            // package p it becomes p.ui.VerifyMobileActivity.
            BaiduPushUtils.addTOtherNotification(
                    KickOfflineSevice.this,
                    new StringBuilder(getPackageName()).append(".ui.VerifyMobileActivity")
                            .toString());
        }
    }
}
