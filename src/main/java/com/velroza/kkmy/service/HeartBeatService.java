/*
 * Keeps a logged-in user marked online by sending a heartbeat request about every ten minutes from
 * one background loop thread. Each request carries the user id and the onlineId saved from the
 * last successful reply. A success stores the returned result as the new onlineId, so each beat
 * links to the one before. The loop runs until onDestroy clears and interrupts the thread, or
 * until the static isStop flag is set.
 */
package com.velroza.kkmy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.velroza.kkmy.KkmyParameters;
import com.velroza.kkmy.bean.OnLineHeartBeatBean;
import com.velroza.kkmy.conn.KkmyRequestListener;
import com.velroza.kkmy.exception.MyException;
import com.velroza.kkmy.task.OnLineHeartBeatTask;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyPreferences;
import com.velroza.kkmy.utils.KkmyServerConstant;

/**
 * 在线心跳
 */
public class HeartBeatService extends Service {

    private final int MSG_LOCAL_ERR = 1;
    private final int GET_HEARTBEAT_SUCCESS = 2;
    private final int GET_HEARTBEAT_FAILED = 3;
    /**
     * 10 * 60 * 1000 = 600000 ms, so a beat is attempted every ten minutes plus the time spent in
     * the loop body.
     */
    private final int HEART_DURATION = 10 * 60 * 1000;
    /**
     * Static, so setting it from anywhere in the process ends the loop at its next check.
     */
    public static boolean isStop = false;
    /** The one loop thread; it ends when the service is destroyed. */
    private volatile Thread heartBeatThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("haha", "heartBeanService被启动");
        // A repeated start keeps the running loop thread. Login is checked on every pass, so
        // logging out pauses the requests without ending the thread.
        if (heartBeatThread != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        heartBeatThread = new Thread() {
            public void run() {
                super.run();
                // Comparing against the field stops a thread whose reference onDestroy cleared,
                // even when the interrupt arrived outside the sleep.
                while (!isStop && heartBeatThread == this) {
                    boolean isLogin = AndroidUtils.isLogin(HeartBeatService.this);
                    if (isLogin) {
                        doOnlineHeartBeat();
                    }
                    // onDestroy interrupts the sleep, and the loop then ends.
                    try {
                        Thread.sleep(HEART_DURATION);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        heartBeatThread.start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // The field is cleared before the interrupt, so a loop woken from its sleep already sees a
        // null field and exits instead of sleeping again.
        Thread loop = heartBeatThread;
        heartBeatThread = null;
        if (loop != null) {
            loop.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 在线心跳接口
     *
     */
    private void doOnlineHeartBeat() {
        Log.e("haha", "请求心跳接口");
        OnLineHeartBeatTask task = new OnLineHeartBeatTask();
        KkmyParameters params = new KkmyParameters();
        params.add("userId", AndroidUtils.getLoginUserID(HeartBeatService.this));
        KkmyPreferences.Heart_Perferences preHeart_Perferences = new KkmyPreferences.Heart_Perferences(getApplicationContext());
        // An empty saved onlineId is sent as null rather than as an empty string.
        params.add("onlineId", "".equals(preHeart_Perferences.getOnlineId()) ? null : preHeart_Perferences.getOnlineId());
        task.request(getApplicationContext(), KkmyServerConstant.getHeartBeatURL(), "JSON", params, reHeartBeatListener);
    }

    private KkmyRequestListener<OnLineHeartBeatBean> reHeartBeatListener = new KkmyRequestListener<OnLineHeartBeatBean>() {

        @Override
        public void OnStart() {

        }

        @Override
        public void onError(MyException e) {
            // A null exception is dropped silently, and only codes 1 to 4 post MSG_LOCAL_ERR.
            // mHandler stores nothing for any failure, so the saved onlineId stays as it was.
            if (e == null) {
                return;
            }
            switch (e.getExceptionCode()) {
            case 1:
            case 2:
            case 3:
            case 4:
                mHandler.obtainMessage(MSG_LOCAL_ERR, e.getErrorString()).sendToTarget();
                break;
            default:
                break;
            }

        }

        @Override
        public void OnPaserComplete(OnLineHeartBeatBean bean) {
            // Any exception while reading the body is swallowed, which also leaves the saved
            // onlineId unchanged.
            try {
                String code = String.valueOf(bean.getBody().getCode());
                if ("000000".equals(code)) {
                    mHandler.obtainMessage(GET_HEARTBEAT_SUCCESS, bean.getBody().getResult()).sendToTarget();
                } else {
                    mHandler.obtainMessage(GET_HEARTBEAT_FAILED, bean.getBody().getMessage()).sendToTarget();
                }
            } catch (Exception e) {

            }

        }
    };
    /**
     * Created as a field, so it is bound to the main thread that constructs the service, and the
     * onlineId is saved on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case GET_HEARTBEAT_SUCCESS:
                KkmyPreferences.Heart_Perferences preHeart_Perferences = new KkmyPreferences.Heart_Perferences(getApplicationContext());
                preHeart_Perferences.saveOnLineId(getApplicationContext(), String.valueOf(msg.obj));

                break;
            default:
                break;
            }
        }

    };
}
