/*
 * A SwipeRefreshLayout that gives up a gesture once it proves horizontal, so horizontally
 * scrolling children keep it. ACTION_DOWN records the origin and clears isHorizontal. The first
 * move that passes the slop and is wider than it is tall sets the flag. Every later move in that
 * gesture then returns false without reaching the parent's pull detection.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 下拉刷新布局，横向滑动（如广告轮播）时不拦截
 */
public class MySwipeLayout extends SwipeRefreshLayout {
    private int mTouchSlop;
    private float mDownX, mDownY;
    private boolean isHorizontal;

    public MySwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            isHorizontal = false;
            break;
        case MotionEvent.ACTION_MOVE:
            if (isHorizontal) {
                return false;
            }
            float dx = Math.abs(ev.getX() - mDownX);
            // Example with slop 16: dx 40 and dy 10 marks the gesture horizontal, while dx 40 and
            // dy 60 still lets the refresh logic see it.
            if (dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                isHorizontal = true;
                return false;
            }
            break;
        default:
            break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
