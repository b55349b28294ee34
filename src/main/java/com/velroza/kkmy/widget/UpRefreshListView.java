/*
 * ListView whose pull-to-refresh and load-more gestures are handled by an XRefreshHelper bound to
 * it, with touch events offered to the helper first. The helper's callbacks are forwarded to an
 * optional OnRefreshListener and an optional onMoreListener. Refresh ends through
 * onRefreshComplete. Load-more ends at once, and its progress is shown instead by the optional
 * text footer that addAutoLoadFooterView and hideAutoLoadFooterView manage.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.velroza.kkmy.ui.pulltoreflesh.XListView;
import com.velroza.kkmy.ui.pulltoreflesh.XRefreshHelper;

/**
 * 下拉刷新、滑到底部自动加载更多的ListView
 */
public class UpRefreshListView extends ListView {
    private XRefreshHelper helper;
    private OnRefreshListener refreshListener;
    private onMoreListener moreListener;
    private TextView autoLoadFooterView;

    public UpRefreshListView(Context context) {
        // Delegates with null attributes, so lists built in code get the same helper setup.
        this(context, null);
    }

    public UpRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new XRefreshHelper(this);
        helper.setListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                } else {
                    // Without a refresh listener, the refresh is stopped at once so the header
                    // does not stay open.
                    helper.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                // The helper's load-more state is stopped before the listener runs, so a later
                // onLoadMore can fire again without any stop call from the caller.
                helper.stopLoadMore();
                if (moreListener != null) {
                    moreListener.onMore();
                }
            }
        });
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setonMoreListener(onMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    /**
     * 刷新完成，收起刷新头
     */
    public void onRefreshComplete() {
        helper.stopRefresh();
    }

    /**
     * 在列表底部显示加载中
     */
    public void addAutoLoadFooterView(Context context) {
        // The footer TextView is built once and reused; its padding is 10 dp, e.g. 30 px at
        // density 3.
        if (autoLoadFooterView == null) {
            autoLoadFooterView = new TextView(context);
            autoLoadFooterView.setGravity(Gravity.CENTER);
            int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
            autoLoadFooterView.setPadding(padding, padding, padding, padding);
            autoLoadFooterView.setText("正在加载...");
        }
        // Added only while the list has no footer at all, so repeated calls do not stack it, and
        // the false argument makes it unselectable.
        if (getFooterViewsCount() == 0) {
            addFooterView(autoLoadFooterView, null, false);
        }
    }

    public void hideAutoLoadFooterView() {
        if (autoLoadFooterView != null) {
            // Before the footer is first created, this does nothing; afterwards,
            // addAutoLoadFooterView can attach the same view again.
            removeFooterView(autoLoadFooterView);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the helper consumes the event, the ListView's own scrolling and clicks do not see
        // it.
        return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface onMoreListener {
        void onMore();
    }
}
