/*
 * Pulls a numeric verification code out of an incoming SMS and passes it to AfterReceive.autoFill.
 * Messages arrive by two paths: the SMS_RECEIVED broadcast through onReceive, and a content
 * observer that reads the newest inbox row. Both paths end in check, which filters by sender and
 * text before matching the code. The observer is registered in the constructor and stays active
 * until unRegisterObserver is called.
 */
package com.velroza.kkmy.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自动读取短信验证码：收到号码含filterNum、内容含filterContent的短信时取出其中的数字验证码交给AfterReceive。
 * 除SMS_RECEIVED广播外，构造时还监听短信收件箱（有的系统不发广播），用完调用unRegisterObserver()
 */
public class SmsReceiver extends BroadcastReceiver {
    /**
     * Matches the first run of 4 to 8 digits that has no digit on either side. In "code 123456,
     * valid 5 min" it finds "123456", while a run of 9 or more digits never matches.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");
    private final Context context;
    private final AfterReceive afterReceive;
    private final String filterNum;
    private final String filterContent;
    /**
     * Only inbox messages dated after construction are read, so an older code already in the inbox
     * is not filled in.
     */
    private final long startTime = System.currentTimeMillis();
    private final ContentObserver observer;

    public interface AfterReceive {
        void autoFill(String code);
    }

    public SmsReceiver(Context context, AfterReceive afterReceive, String filterNum, String filterContent) {
        this.context = context;
        this.afterReceive = afterReceive;
        this.filterNum = filterNum;
        this.filterContent = filterContent;
        // The handler is tied to the main looper, so readInbox runs on the main thread whichever
        // thread created the receiver.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                readInbox();
            }
        };
        try {
            context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, observer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Without a "pdus" extra there is nothing to decode, and the broadcast is ignored.
        Object[] pdus = bundle == null ? null : (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        StringBuilder body = new StringBuilder();
        String address = null;
        // A long SMS arrives as several PDUs. Their bodies are joined in order, and the sender is
        // taken from the last PDU, since the parts come from one sender. The "format" extra tells
        // createFromPdu which encoding to use.
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, bundle.getString("format"));
            address = message.getOriginatingAddress();
            body.append(message.getMessageBody());
        }
        check(address, body.toString());
    }

    /**
     * Must be called when the receiver is no longer needed; otherwise the observer keeps running
     * and keeps its Context and AfterReceive.
     */
    public void unRegisterObserver() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    private void readInbox() {
        Cursor cursor = null;
        try {
            // Newest first, so only the latest matching inbox message is checked on each change.
            cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), new String[]{"address", "body"},
                    "date > ?", new String[]{String.valueOf(startTime)}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                check(cursor.getString(0), cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void check(String address, String body) {
        // The sender must contain filterNum and the text must contain filterContent as substrings.
        // A null address or body is ignored.
        if (address == null || body == null || !address.contains(filterNum) || !body.contains(filterContent)) {
            return;
        }
        Matcher matcher = CODE.matcher(body);
        // Only the first code match is passed on; text that passes the filters but has no 4 to 8
        // digit run does nothing.
        if (matcher.find()) {
            afterReceive.autoFill(matcher.group());
        }
    }
}
