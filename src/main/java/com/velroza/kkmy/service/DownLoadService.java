/*
 * Runs background jobs chosen by the intentFlag extra of each start. Flag 1 fetches the splash
 * image and the banners for an adCode, flag 2 saves six user settings, and flag 3 asks for the
 * latest unread activity. Each job runs inside the object created for it. The service returns
 * START_NOT_STICKY, so the system does not restart it after killing it.
 */
package com.velroza.kkmy.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class DownLoadService extends Service {

    public static final int DOWNLOAD_STARTPAGE_SUCESS = 1;
    public static final int DOWNLOAD_STARTPAGE_FAILED = 2;
    /**
     * The static nested ServiceHandler reaches the service only through a WeakReference, so queued
     * messages do not keep the service alive.
     */
    private final ServiceHandler mHandler = new ServiceHandler(this);

    private static class ServiceHandler extends Handler {
        private final WeakReference<DownLoadService> mReference;

        public ServiceHandler(DownLoadService service) {
            mReference = new WeakReference<DownLoadService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DownLoadService service = mReference.get();
            switch (msg.what) {
            default:
                break;
            }
        }
    }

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
        // A start with no intent or no extras does nothing. intentFlag defaults to -1 when it is
        // absent, and -1 matches none of the three branches.
        if ((intent != null) && (intent.getExtras() != null)) {
            if (intent.getIntExtra("intentFlag", -1) == 1) {
                String adCode = intent.getStringExtra("adCode");
                // An empty or missing adCode ends the start before either request is sent.
                if (TextUtils.isEmpty(adCode))
                    return START_NOT_STICKY;
                StartPageManager spManager = new StartPageManager(DownLoadService.this);
                spManager.getSplashImg(adCode);
                new BannerAsyn(DownLoadService.this, intent.getStringExtra("adCode"));
            }

            // The flag is a single int, so at most one of the three branches runs per start.
            if (intent.getIntExtra("intentFlag", -1) == 2) {
                boolean inStatusbar = intent.getBooleanExtra("inStatusbar", false);
                boolean createShortcut = intent.getBooleanExtra("createShortcut", false);
                boolean wifiShowImage = intent.getBooleanExtra("wifiShowImage", false);
                boolean replyRemind = intent.getBooleanExtra("replyRemind", false);
                boolean activityRemind = intent.getBooleanExtra("activityRemind", false);
                boolean restNoRemind = intent.getBooleanExtra("restNoRemind", false);
                new SettingAsyn(DownLoadService.this, inStatusbar, createShortcut, wifiShowImage, replyRemind,
                        activityRemind, restNoRemind);
            }
            if (intent.getIntExtra("intentFlag", -1) == 3) {
                new LastUnreadAsyn(DownLoadService.this);
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
