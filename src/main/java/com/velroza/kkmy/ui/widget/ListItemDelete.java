/*
 * Lays out two children side by side: content exactly as wide as the row, and a delete button past
 * the right edge. The button is revealed by scrolling this view's content horizontally, with
 * scrollX kept between 0 and the button width. slideBy follows the finger; settle and close
 * animate through a Scroller that computeScroll advances frame by frame.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 可左滑显示删除按钮的列表条目：第一个子视图为内容（与本视图同宽），第二个子视图为删除按钮，
 * 由LeftSlipListView驱动滑动
 */
public class ListItemDelete extends LinearLayout {
    private Scroller mScroller;
    private OnLongClickListener longClickListener;

    public ListItemDelete(Context context) {
        this(context, null);
    }

    public ListItemDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mScroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 1) {
            // Both children get the row's measured height exactly, so the button matches the
            // content's height.
            int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            // The content is forced to the full row width, so the button starts off-screen.
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), height);
            int width = getChildAt(1).getLayoutParams().width;
            // A fixed layout width is used as given. MATCH_PARENT and WRAP_CONTENT are negative,
            // so the button is measured unspecified at its natural width.
            getChildAt(1).measure(width >= 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed left to right from 0, so the button begins at the content's right
        // edge; padding is not applied.
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * 删除按钮宽度，即最大滑动距离
     */
    public int getDeleteWidth() {
        return getChildCount() > 1 ? getChildAt(1).getMeasuredWidth() : 0;
    }

    public boolean isOpen() {
        return getScrollX() > 0;
    }

    /**
     * 跟随手指滑动dx
     */
    public void slideBy(int dx) {
        // Clamped to [0, delete width]: with width 150, scrollX 120 and dx 50, the result is 150.
        scrollTo(Math.max(0, Math.min(getDeleteWidth(), getScrollX() + dx)), 0);
    }

    /**
     * 松手后滑过一半则展开，否则收起
     */
    public void settle() {
        // With a delete width of 150, release at 80 opens to 150; release at 75 closes, since 75 >
        // 75 is false.
        smoothTo(getScrollX() > getDeleteWidth() / 2 ? getDeleteWidth() : 0);
    }

    public void close() {
        smoothTo(0);
    }

    private void smoothTo(int x) {
        // Starts a 200 ms scroll from the current offset to x. invalidate leads to a draw, which
        // calls computeScroll.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame jumps to the scroller's current position and requests another frame until the
        // animation ends.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    /**
     * 复用条目时复位到收起状态
     */
    public void reSet() {
        // Stopping the scroller first keeps computeScroll from moving the item away from 0 after
        // the snap.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    public void setLongClickListener(OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void performLongClickListener() {
        if (longClickListener != null) {
            longClickListener.onLongClick();
        }
    }

    public interface OnLongClickListener {
        void onLongClick();
    }
}
