/*
 * Keeps one process-wide Toast that every call reuses by replacing its text and duration.
 * showToast hides it on a timer, so a new message replaces the old one at once instead of
 * queueing.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

/**
 * 提示工具：复用同一个Toast，避免连续提示时排队显示
 */
public class MyToast {
    private static Toast mToast;
    /**
     * Created when the class loads, so it binds to that thread's Looper; that thread must have
     * one, normally the main thread.
     */
    private static Handler mHandler = new Handler();
    private static Runnable hideRunnable = new Runnable() {
        public void run() {
            mToast.cancel();
        }
    };

    public static Toast getToast(Context context, String text, int duration) {
        if (mToast == null) {
            // The application context keeps the static Toast from holding on to an Activity.
            mToast = Toast.makeText(context.getApplicationContext(), text, duration);
        } else {
            mToast.setText(text);
            mToast.setDuration(duration);
        }
        return mToast;
    }

    public static Toast getToast(Context context, int resId, int duration) {
        return getToast(context, context.getString(resId), duration);
    }

    /**
     * 显示提示，duration毫秒后隐藏
     */
    public static void showToast(Context context, String text, int duration) {
        // Dropping the pending hide first stops an earlier call's timer from cancelling this newer
        // text early.
        mHandler.removeCallbacks(hideRunnable);
        // Shown as LENGTH_LONG and then cut off by hideRunnable; duration here is in milliseconds,
        // not a Toast length constant.
        getToast(context, text, Toast.LENGTH_LONG).show();
        mHandler.postDelayed(hideRunnable, duration);
    }
}
