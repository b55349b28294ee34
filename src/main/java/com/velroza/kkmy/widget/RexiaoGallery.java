/*
 * Gallery that turns every fling into a single left or right key press, so one swipe moves at most
 * one item regardless of its speed.
 */
package com.velroza.kkmy.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 热销药品图片画廊：每次滑动只翻一页
 */
public class RexiaoGallery extends Gallery {
    private Activity mainActivity;

    public RexiaoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A positive velocityX, a swipe toward the right, moves to the previous item; zero or
        // negative moves to the next one.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
