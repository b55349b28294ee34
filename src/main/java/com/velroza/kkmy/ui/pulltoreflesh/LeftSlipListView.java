/*
 * A ListView whose rows may contain a ListItemDelete that slides sideways. onInterceptTouchEvent
 * records where a touch starts, finds that row's ListItemDelete, closes any other open one and
 * schedules the long-press callback. Once a move is mostly horizontal and past the touch slop, it
 * claims the gesture. onTouchEvent then feeds horizontal finger movement to slideBy and calls
 * settle on release. Long press, slide and tap exclude one another: starting a slide cancels the
 * list's own press, and a fired long press turns the release into a cancel.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velroza.kkmy.ui.widget.ListItemDelete;

/**
 * 条目可左滑删除的ListView：横向滑动条目中的ListItemDelete显示删除按钮，长按回调其长按监听
 */
public class LeftSlipListView extends ListView {
    /**
     * Scaled touch slop in pixels. Movement at or below it is treated as a still finger.
     */
    private int mTouchSlop;
    /**
     * mDownX and mDownY are the gesture origin, used for slop and direction tests. mLastX is the
     * previous x, used for incremental slide steps.
     */
    private float mDownX, mDownY, mLastX;
    private boolean isSliding;
    private boolean isLongPressed;
    private ListItemDelete mTouchItem;
    /**
     * The item that last received settle. The next touch on a different row closes it.
     */
    private ListItemDelete mOpenItem;
    /**
     * Fires after the long-press timeout unless it is removed first by release, cancel or movement
     * past the slop. It also does nothing once a slide has begun.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTouchItem != null && !isSliding) {
                isLongPressed = true;
                mTouchItem.performLongClickListener();
            }
        }
    };

    public LeftSlipListView(Context context) {
        this(context, null);
    }

    public LeftSlipListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = mLastX = ev.getX();
            mDownY = ev.getY();
            isSliding = false;
            isLongPressed = false;
            // pointToPosition gives INVALID_POSITION outside any row. That leaves mTouchItem null,
            // so no long press is scheduled and horizontal moves are not intercepted.
            mTouchItem = findItem(pointToPosition((int) mDownX, (int) mDownY));
            // 点击其他条目时先收起已展开的条目
            if (mOpenItem != null && mOpenItem != mTouchItem) {
                mOpenItem.close();
                mOpenItem = null;
            }
            if (mTouchItem != null) {
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            removeCallbacks(longPressRunnable);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mTouchItem != null) {
            // 横向滑动时拦截，交由onTouchEvent滑动条目
            float dx = ev.getX() - mDownX;
            // Example with slop 16: dx 30 and dy 10 is intercepted as a slide, while dx 30 and dy
            // 40 is left to the list to scroll.
            if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - mDownX;
            float dy = ev.getY() - mDownY;
            // Movement past the slop on either axis cancels the pending long press, so a scroll
            // never turns into one.
            if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                removeCallbacks(longPressRunnable);
            }
            if (!isSliding && mTouchItem != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                isSliding = true;
                // 取消ListView自身的按下状态，避免触发条目点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (isSliding) {
                // The argument is previous x minus current x. Moving the finger 12 px left passes
                // +12, and moving right passes a negative value.
                mTouchItem.slideBy((int) (mLastX - ev.getX()));
                mLastX = ev.getX();
                return true;
            }
            mLastX = ev.getX();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            removeCallbacks(longPressRunnable);
            if (isSliding) {
                // settle decides whether the item ends open or closed. The item is remembered
                // either way so a later touch elsewhere can close it.
                mTouchItem.settle();
                mOpenItem = mTouchItem;
                isSliding = false;
                return true;
            }
            if (isLongPressed) {
                // 长按已回调，不再作为点击处理
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                // The synthetic cancel clears the list's pressed row, so releasing after a long
                // press never becomes an item click.
                boolean handled = super.onTouchEvent(cancel);
                cancel.recycle();
                return handled;
            }
            // A tap on a row that is already open closes it and is consumed instead of reaching
            // the list as a click.
            if (mTouchItem != null && mTouchItem.isOpen()) {
                mTouchItem.close();
                mOpenItem = null;
                return true;
            }
            break;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    private ListItemDelete findItem(int position) {
        if (position == INVALID_POSITION) {
            return null;
        }
        // getChildAt indexes only attached children, so the adapter position is shifted by the
        // first visible one. Example: position 12 with first visible 10 gives child 2.
        return findItem(getChildAt(position - getFirstVisiblePosition()));
    }

    /**
     * Depth-first search that returns the first ListItemDelete found. The row view itself may be
     * one.
     */
    private ListItemDelete findItem(View view) {
        if (view instanceof ListItemDelete) {
            return (ListItemDelete) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListItemDelete item = findItem(group.getChildAt(i));
                if (item != null) {
                    return item;
                }
            }
        }
        return null;
    }
}
