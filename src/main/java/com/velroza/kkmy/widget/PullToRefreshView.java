/*
 * Vertical layout that places its inflated content between a header TextView and a footer
 * TextView, both kept at height zero until a drag. onInterceptTouchEvent takes over a vertical
 * drag only when the content sits at its top or bottom edge and the matching listener is set.
 * onTouchEvent then grows the header or footer and, on a release past the threshold, locks the
 * view and calls the listener. The caller must end each refresh with onHeaderRefreshComplete or
 * onFooterRefreshComplete, because every touch is swallowed until then.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可下拉刷新、上拉加载的布局，内容为布局中的子视图
 */
public class PullToRefreshView extends LinearLayout {
    private TextView mHeaderView;
    private TextView mFooterView;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;
    private String mLastUpdated = "";
    /**
     * Height the header or footer must reach to trigger a refresh: 60 dp, e.g. 120 px at density
     * 2.
     */
    private int mRefreshHeight;
    private int mTouchSlop;
    /**
     * Raw screen Y of the last ACTION_DOWN; moves are measured from it, not from the previous
     * move.
     */
    private float mLastY;
    /**
     * Set on a release past the threshold and cleared only by the two complete methods.
     */
    private boolean isRefreshing;
    /** 1下拉, -1上拉, 0未拖动 */
    private int mPullState;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        mHeaderView = newStateView(context);
        mFooterView = newStateView(context);
        // Added at index 0 in the constructor, before any inflated children, so it always sits
        // first.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView newStateView(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Appended after inflation has added the XML children, so the footer ends up last.
        // setStateHeight relies on the footer having these LayoutParams.
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private View getContent() {
        // With the header first and the footer last, index 1 is the first inflated child, and more
        // than two children means at least one exists. Any further children are ignored by the
        // edge checks.
        return getChildCount() > 2 ? getChildAt(1) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing, or with no content, the children keep all touches.
        if (isRefreshing || getContent() == null) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - mLastY;
            // deltaY counts from the down point. For example, with a touch slop of 16 px, a 20 px
            // downward move while the content cannot scroll further up starts a pull-down.
            if (deltaY > mTouchSlop && !getContent().canScrollVertically(-1) && mOnHeaderRefreshListener != null) {
                mPullState = 1;
                return true;
            }
            // The mirror case: an upward move past the slop, with the content unable to scroll
            // further down, starts a pull-up.
            if (deltaY < -mTouchSlop && !getContent().canScrollVertically(1) && mOnFooterRefreshListener != null) {
                mPullState = -1;
                return true;
            }
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches during a refresh are consumed, so the content cannot be dragged until a complete
        // call arrives.
        if (isRefreshing) {
            return true;
        }
        // mPullState keeps the direction chosen at interception; any value other than -1 drives
        // the header.
        TextView stateView = mPullState == -1 ? mFooterView : mHeaderView;
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            // Half the finger travel, measured from the down point: a 300 px drag gives a 150 px
            // header, so reaching 120 px needs a 240 px drag.
            int height = (int) (Math.abs(ev.getRawY() - mLastY) / 2);
            setStateHeight(stateView, height);
            if (mPullState == 1) {
                // The text flips to the release prompt once the height reaches mRefreshHeight, and
                // the header also shows the last-updated line.
                stateView.setText((height >= mRefreshHeight ? "松开后刷新" : "下拉刷新") + "\n" + mLastUpdated);
            } else {
                stateView.setText(height >= mRefreshHeight ? "松开后加载" : "上拉加载更多");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The decision uses the height already applied by the last move, not the position of
            // the up event.
            if (stateView.getLayoutParams().height >= mRefreshHeight) {
                // The view is locked before the listener is called and snapped to exactly the
                // threshold height while loading.
                isRefreshing = true;
                setStateHeight(stateView, mRefreshHeight);
                if (mPullState == 1) {
                    stateView.setText("加载中...\n" + mLastUpdated);
                    mOnHeaderRefreshListener.onHeaderRefresh(this);
                } else {
                    stateView.setText("加载中...");
                    mOnFooterRefreshListener.onFooterRefresh(this);
                }
            } else {
                // Short of the threshold, the view just collapses and no listener runs.
                setStateHeight(stateView, 0);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * Changes the LayoutParams height in place and requests a new layout, so the view must already
     * have LayoutParams.
     */
    private void setStateHeight(View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        // The new time is stored first so it shows on the next pull; then touches are released and
        // the header collapses.
        setLastUpdated(lastUpdated);
        isRefreshing = false;
        setStateHeight(mHeaderView, 0);
    }

    public void onFooterRefreshComplete() {
        isRefreshing = false;
        setStateHeight(mFooterView, 0);
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        mLastUpdated = lastUpdated == null ? "" : lastUpdated.toString();
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
