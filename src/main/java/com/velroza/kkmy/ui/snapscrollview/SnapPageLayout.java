/*
 * A ViewGroup that stacks two full-size pages vertically and scrolls itself by whole heights to
 * show one of them. Each SnapPage wraps its content in a ScrollView whose edge state gates
 * switching. setSnapPages must be called first; until then touches pass straight through. A drag
 * is taken from the children only at the first page's bottom moving up, or at the second page's
 * top moving down. onTouchEvent scrolls by half the finger movement, and release animates to a
 * page through the Scroller, with computeScroll driving each frame.
 */
package com.velroza.kkmy.ui.snapscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 上下两页的布局：第一页滚到底部后继续上拉切换到第二页，第二页在顶部时下拉回到第一页
 */
public class SnapPageLayout extends ViewGroup {
    private SnapPage topPage;
    private SnapPage bottomPage;
    /**
     * 0 for the first page and 1 for the second. Multiplied by the height, it gives the page's
     * scrollY.
     */
    private int currentScreen = 0;
    private Scroller mScroller;
    private int mTouchSlop;
    private float mDownY, mLastY;
    private boolean isDragging;

    public SnapPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 页面：内容放在ScrollView中，用于判断是否已滚到顶部或底部
     */
    public static class SnapPage {
        protected ScrollView scrollView;

        public SnapPage(Context context, View content) {
            scrollView = new ScrollView(context);
            scrollView.addView(content);
        }

        boolean isAtTop() {
            // canScrollVertically(-1) is false once nothing is left above, meaning the content is
            // at its top.
            return !scrollView.canScrollVertically(-1);
        }

        boolean isAtBottom() {
            return !scrollView.canScrollVertically(1);
        }
    }

    public void setSnapPages(SnapPage topPage, SnapPage bottomPage) {
        this.topPage = topPage;
        this.bottomPage = bottomPage;
        // Replaces earlier pages. The add order fixes index 0 as the top page and index 1 as the
        // one below.
        removeAllViews();
        addView(topPage.scrollView);
        addView(bottomPage.scrollView);
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void snapToNext() {
        snapTo(1);
    }

    public void snapToPrev() {
        snapTo(0);
    }

    private void snapTo(int screen) {
        currentScreen = screen;
        int targetY = screen * getHeight();
        // Example with height 1000: when scrollY is 200, snapTo(1) animates by +800 to 1000 over
        // 400 ms. currentScreen changes right away, not when the animation ends.
        mScroller.startScroll(0, getScrollY(), 0, targetY - getScrollY(), 400);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            // Schedules the next frame. The loop stops once computeScrollOffset reports the
            // animation finished.
            postInvalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            // Every child is forced to exactly this layout's size, so each page fills the whole
            // viewport.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down, so the second page starts just below the first.
            getChildAt(i).layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
        // When no animation is running, the scroll is re-aligned to the current page. After a
        // resize this keeps the current page fully in view.
        if (!mScroller.computeScrollOffset()) {
            scrollTo(0, currentScreen * (b - t));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (topPage == null) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = mLastY = ev.getY();
            isDragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dy = ev.getY() - mDownY;
            // dy is negative when the finger moves up. Once isDragging is set, it stays set until
            // onTouchEvent clears it on release.
            if ((currentScreen == 0 && dy < -mTouchSlop && topPage.isAtBottom())
                    || (currentScreen == 1 && dy > mTouchSlop && bottomPage.isAtTop())) {
                isDragging = true;
                mLastY = ev.getY();
            }
            break;
        default:
            break;
        }
        // Returning true takes the gesture from the ScrollView, which receives a cancel. Later
        // events go to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // 拖动时阻尼一半
            scrollBy(0, (int) ((mLastY - ev.getY()) / 2));
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // 拖动超过高度的六分之一则切换页面
            int offset = getScrollY() - currentScreen * getHeight();
            if (currentScreen == 0 && offset > getHeight() / 6) {
                snapTo(1);
            } else if (currentScreen == 1 && offset < -getHeight() / 6) {
                snapTo(0);
            } else {
                snapTo(currentScreen);
            }
            isDragging = false;
            break;
        default:
            break;
        }
        // Always true, so the rest of the gesture keeps arriving here after the drag starts.
        return true;
    }
}
