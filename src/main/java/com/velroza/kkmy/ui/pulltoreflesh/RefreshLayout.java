/*
 * Adds pull-up load-more to the ListView given through setListView, on top of the inherited
 * pull-down refresh. dispatchTouchEvent sees every touch before the children. It records the raw y
 * on down and the latest raw y on each move. On release, canLoad decides whether to start a load.
 * loadData shows the footer and calls onLoadMore. The caller must later call setLoading(false),
 * which removes the footer and unblocks the next load.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的布局，上拉到列表底部时回调OnLoadListener并在列表底部显示加载中
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private ListView mListView;
    private OnLoadListener mOnLoadListener;
    /**
     * Built once in the constructor: a small progress bar plus a text label, centred with 10 dp
     * padding. It is added to the list only while loading.
     */
    private LinearLayout mFooterView;
    private boolean isLoading = false;
    private boolean canLoadMore = true;
    private int mTouchSlop;
    private float mYDown;
    private float mLastY;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new LinearLayout(context);
        mFooterView.setGravity(Gravity.CENTER);
        // 10 dp converted to pixels. For example, density 3 gives 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView loadingTv = new TextView(context);
        loadingTv.setText("加载中...");
        loadingTv.setPadding(padding, 0, 0, 0);
        mFooterView.addView(loadingTv);
    }

    /**
     * 设置需要上拉加载的列表
     */
    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mYDown = event.getRawY();
            mLastY = mYDown;
            break;
        case MotionEvent.ACTION_MOVE:
            mLastY = event.getRawY();
            break;
        case MotionEvent.ACTION_UP:
            if (canLoad()) {
                loadData();
            }
            break;
        default:
            break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 上拉、列表到底、未在加载且可加载更多时才加载
     */
    private boolean canLoad() {
        // (mYDown - mLastY) is positive when the finger moved up. Example with slop 16: down at
        // 900 and last at 850 gives 50, which qualifies, while a downward drag is negative and
        // never does. A running refresh or load blocks it.
        return mOnLoadListener != null && canLoadMore && !isLoading && !isRefreshing() && isBottom()
                && (mYDown - mLastY) >= mTouchSlop;
    }

    private boolean isBottom() {
        // When headers or footers exist, getAdapter returns the wrapping adapter, whose count
        // includes them. The last visible position must therefore be the very last entry of the
        // list.
        return mListView != null && mListView.getAdapter() != null && mListView.getCount() > 0
                && mListView.getLastVisiblePosition() == mListView.getAdapter().getCount() - 1;
    }

    private void loadData() {
        // Loading is set before the callback, so a listener that replies synchronously with
        // setLoading(false) leaves a consistent state.
        setLoading(true);
        mOnLoadListener.onLoadMore();
    }

    /**
     * 设置加载状态，加载中时在列表底部显示加载视图
     */
    public void setLoading(boolean loading) {
        isLoading = loading;
        if (mListView == null) {
            return;
        }
        if (isLoading) {
            // Removing before adding keeps repeated setLoading(true) calls from stacking two
            // copies of the footer. The footer is added as not selectable.
            mListView.removeFooterView(mFooterView);
            mListView.addFooterView(mFooterView, null, false);
        } else {
            mListView.removeFooterView(mFooterView);
            // Clears the recorded drag, so the next release counts only movement from a fresh
            // ACTION_DOWN.
            mYDown = 0;
            mLastY = 0;
        }
    }

    /**
     * 加载更多的监听器
     */
    public interface OnLoadListener {
        void onLoadMore();
    }
}
