/*
 * Shows the time remaining as hours, minutes and seconds and counts it down once per second.
 * startCountDown sets the seconds left, draws them and starts a single-thread scheduler whose task
 * only posts a message to mHandler. The handler lowers currentSecond and redraws, so every view
 * update and every change to the count happens in handleMessage. Detaching from the window stops
 * the scheduler and drops pending messages, and attaching again restarts it while time remains.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CountDownTextView extends LinearLayout {

    private TextView   hourTv;
    private TextView   minuteTv;
    private TextView   secondTv;
    private ScheduledExecutorService executorService;
    /**
     * Seconds left. Only startCountDown and the handler change it.
     */
    private long currentSecond = 0;

    public CountDownTextView(Context context) {
        super(context);
        initView(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs){
        super(context,attrs);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.count_down_time, null);
        hourTv = (TextView)view.findViewById(R.id.hour_tv);
        minuteTv = (TextView)view.findViewById(R.id.minute_tv);
        secondTv = (TextView)view.findViewById(R.id.second_tv);
        addView(view);
    }

    /**
     * A value of zero or less sets the count but draws nothing and starts no scheduler. A
     * scheduler still running from an earlier call then stops at its next tick, because the
     * handler sees zero.
     */
    public void startCountDown(long startCurrentSecond){
        currentSecond = startCurrentSecond;
        if(currentSecond > 0){
            setTime(currentSecond);
            // The previous scheduler is shut down first, so only one task posts ticks.
            if (executorService != null && !executorService.isShutdown()) {
                executorService.shutdown();
                executorService = null;
            }
            executorService = Executors.newSingleThreadScheduledExecutor();
            // The first tick comes after one second, and each later one comes one second after the
            // previous run ends.
            executorService.scheduleWithFixedDelay(new CountDownTask(), 1, 1, TimeUnit.SECONDS);
        }
    }

    private class CountDownTask implements Runnable {//定时器触发事件

        @Override
        public void run() {
            // Runs on the scheduler thread and only posts a message, leaving the count and the
            // views to the handler.
            mHandler.sendEmptyMessage(0);
        }
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Example: starting at 2, the ticks show 1 and then 0, and the third tick finds 0 and
            // shuts the scheduler down.
            if(currentSecond <= 0 ){
                if(executorService != null && !executorService.isShutdown()){
                    executorService.shutdown();
                }
            }else{
                currentSecond --;
                setTime(currentSecond);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // executorService is null after a detach, so this resumes a running countdown. A view
        // attached with no time left starts nothing.
        if (currentSecond > 0 && executorService == null) {
            executorService = Executors.newSingleThreadScheduledExecutor();
            executorService.scheduleWithFixedDelay(new CountDownTask(), 1, 1, TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        executorService = null;
        // Removes ticks that were posted but not yet handled, so none are handled after the
        // detach.
        mHandler.removeMessages(0);
    }

    /**
     * Splits the count into fields. Example: 3725 gives hour 1, minute 2 and second 5, shown as
     * "01", "02" and "05". Hours are taken modulo 24.
     */
    private void setTime(long currentSecond){
        String hourStr = null;
        String minuteStr = null;
        String secondStr = null;
        String dayStr = null;
        long second = currentSecond%60%60;
        long minute = currentSecond/60%60;
        long hour = currentSecond/3600%24;
        long day = currentSecond/3600/24;

        if(day < 10){
            dayStr = "0" + day;
        }else{
            dayStr = "" + day;
        }

        if(hour < 10){
            hourStr = "0" + hour;
        }else{
            hourStr = "" + hour;
        }

        if(minute < 10){
            minuteStr = "0" + minute;
        }else{
            minuteStr = "" + minute;
        }

        // Each field is padded to two digits, so 7 shows as "07".
        if(second < 10){
            secondStr = "0" + second;
        }else{
            secondStr = "" + second;
        }

        hourTv.setText(hourStr);
        minuteTv.setText(minuteStr);
        secondTv.setText(secondStr);
    }



}
