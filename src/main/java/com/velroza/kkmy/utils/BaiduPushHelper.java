/*
 * Binds the app to Baidu push only when the stored channel id, app id or user id is missing, by
 * queuing messages to a Handler that calls PushManager.startWork with the manifest API key.
 */
package com.velroza.kkmy.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;
import com.velroza.kkmy.ILog;

public class BaiduPushHelper {
    private Context context;
    /**
     * Extra delayed attempts; the default 2 gives three startWork calls in total.
     */
    private int tryCount = 2;
    private static final int MSG_START = 1;
    
    public BaiduPushHelper(Context context) {
        this.context = context;
    }
    
    public BaiduPushHelper(Context context, int tryCount) {
        this.context = context;
        this.tryCount = tryCount;
    }
    
    public void startBindBaiduPush() {
        KkmyPreferences.BaiduPush_Perferences sp = new KkmyPreferences.BaiduPush_Perferences(context);
        if (TextUtils.isEmpty(sp.getPerferenceChannelId()) || TextUtils.isEmpty(sp.getPerferenceAppid()) || TextUtils.isEmpty(sp.getPerferenceUserId())) {
            handler.sendEmptyMessage(MSG_START);
            // With tryCount 2 the loop logs 1 then 0 and leaves tryCount at -1, so a later call on
            // this instance queues only the immediate attempt; all delayed messages fall due about
            // 2000 ms from now.
            while(tryCount-- > 0) {
                ILog.LogD(getClass(), "bind baidupush tryCount = " + tryCount);
                handler.sendEmptyMessageDelayed(MSG_START, 2000);
            }
        }
    }
    
    /**
     * The no-argument constructor binds this to the creating thread's Looper, so the helper must
     * be built on a thread that has one.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    case MSG_START:
                        // login type 0: bind with the API key from the manifest meta-data
                        PushManager.startWork(context.getApplicationContext(), 0, AndroidUtils.getMetaValue(context, "api_key"));
                        break;
                    
                    default:
                        break;
                }
            }
        };
    };
}
