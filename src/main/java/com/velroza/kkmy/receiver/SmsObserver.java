/*
 * Watches the SMS store and treats a newly sent message as a successful SMS share. On each change
 * it looks for sent messages newer than the last one it reported, moves that point forward to the
 * newest one found, and tells the listener. The caller registers it with a ContentResolver and
 * sets the listener.
 */
package com.velroza.kkmy.receiver;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.velroza.kkmy.conn.ShareSuccessListener;
import com.velroza.kkmy.widget.ShareDialog;

/**
 * 监听短信库：有新的已发送短信时视为短信分享成功，回调ShareSuccessListener.onSuccess(PLATFORM_SMS)
 */
public class SmsObserver extends ContentObserver {
    private final Context context;
    private ShareSuccessListener listener;
    /**
     * Starts at construction time, so messages sent before the observer existed never count as a
     * share.
     */
    private long lastDate = System.currentTimeMillis();

    public SmsObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
    }

    public void setSmsSendSuccessListener(ShareSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChange(boolean selfChange) {
        Cursor cursor = null;
        try {
            // Only rows dated after lastDate are asked for, newest first, so the first row holds
            // the newest date. One change can fire onChange several times, and moving lastDate
            // forward makes a single message report only once.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/sent"), new String[]{"date"},
                    "date > ?", new String[]{String.valueOf(lastDate)}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                lastDate = cursor.getLong(0);
                // With no listener, the date still moves forward, so that message is not reported
                // later either.
                if (listener != null) {
                    listener.onSuccess(ShareDialog.PLATFORM_SMS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
