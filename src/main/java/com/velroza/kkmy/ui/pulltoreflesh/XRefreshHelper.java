/*
 * Adds a pull-to-refresh header and a load-more footer to any ListView. The constructor adds the
 * header, a zero-height label inside a vertical LinearLayout, and registers the helper as the
 * list's scroll listener. The owning list forwards onTouchEvent: dragging at the top grows the
 * header, and releasing past refreshHeight starts a refresh, otherwise the header collapses.
 * Load-more starts from a footer click or, with autoLoadEnable, when scrolling stops on the last
 * entry. refreshing and loading stay set until stopRefresh and stopLoadMore clear them.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * XListView、XExpandableListView与UpRefreshListView共用的下拉刷新头、加载更多尾
 */
public class XRefreshHelper implements AbsListView.OnScrollListener {
    private ListView listView;
    private TextView headerView;
    /** 列表的唯一头部：刷新头，其下是页面加入的头部视图 */
    private LinearLayout header;
    private TextView footerView;
    private XListView.IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    private boolean autoLoadEnable = true;
    private boolean refreshing;
    private boolean loading;
    /**
     * -1 marks no gesture in progress. It is restored on release.
     */
    private float lastY = -1;
    /**
     * 60 dp in pixels. At density 2 this is 120 px, which gives the footer 30 px of padding top
     * and bottom.
     */
    private int refreshHeight;

    public XRefreshHelper(ListView listView) {
        this.listView = listView;
        refreshHeight = (int) (60 * listView.getResources().getDisplayMetrics().density);
        headerView = new TextView(listView.getContext());
        headerView.setGravity(Gravity.CENTER);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        header = new LinearLayout(listView.getContext());
        header.setOrientation(LinearLayout.VERTICAL);
        header.addView(headerView);
        footerView = new TextView(listView.getContext());
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerView.setText("查看更多");
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Runs from the list's constructor, before any adapter is set. Older platform versions
        // require headers to be added that way.
        listView.addHeaderView(header, null, false);
        // Replaces any scroll listener set earlier. Setting another one afterwards stops
        // auto-load.
        listView.setOnScrollListener(this);
    }

    public void addExtraHead(View view) {
        header.addView(view);
    }

    public void addFooter() {
        // The footer is added only when the list has no footers at all.
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView, null, false);
        }
    }

    public void setListener(XListView.IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        // When disabled, the footer is hidden and its padding and text are cleared, so it takes no
        // space. Enabling restores the quarter-height padding.
        footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
        footerView.setText("查看更多");
        if (!enable) {
            footerView.setPadding(0, 0, 0, 0);
            footerView.setText(null);
        } else {
            footerView.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        if (pullLoadEnable) {
            footerView.setText("查看更多");
        }
    }

    private void setHeaderHeight(int height) {
        // Clamped at zero so an upward drag cannot give the header a negative height.
        headerView.getLayoutParams().height = Math.max(0, height);
        headerView.requestLayout();
        // During a refresh the label is left alone, so its refreshing text survives later height
        // changes.
        if (!refreshing) {
            headerView.setText(height >= refreshHeight ? "松开刷新数据" : "下拉刷新");
        }
    }

    private void startLoadMore() {
        // Each guard blocks the call. This keeps onLoadMore from overlapping a refresh or another
        // load, and it does nothing when no listener is set.
        if (pullLoadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            footerView.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    /**
     * 处理下拉手势，返回true表示已消费
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, every event passes through to the list, so the header stays at
        // refreshHeight until stopRefresh.
        if (!pullRefreshEnable || refreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = ev.getRawY();
            break;
        case MotionEvent.ACTION_MOVE:
            float deltaY = ev.getRawY() - lastY;
            lastY = ev.getRawY();
            int height = headerView.getLayoutParams().height;
            // A pull counts only when the header row is the first visible entry and not scrolled
            // off, and the header is already open or the finger moves down. A 90 px downward move
            // grows it by 50 px. setSelection(0) keeps the list pinned to the top while it grows.
            if (listView.getFirstVisiblePosition() == 0 && header.getTop() >= 0 && (height > 0 || deltaY > 0)) {
                setHeaderHeight(height + (int) (deltaY / 1.8f));
                listView.setSelection(0);
                return true;
            }
            break;
        default:
            // Any other action, including up and cancel, ends the gesture.
            lastY = -1;
            // With no listener set, a header pulled past the threshold just collapses through the
            // branch below.
            if (headerView.getLayoutParams().height >= refreshHeight && listener != null) {
                refreshing = true;
                headerView.setText("正在刷新...");
                setHeaderHeight(refreshHeight);
                listener.onRefresh();
            } else if (headerView.getLayoutParams().height > 0) {
                setHeaderHeight(0);
            }
            break;
        }
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so this fires when scrolling stops with the
        // last entry, normally the footer, in view.
        if (autoLoadEnable && scrollState == SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == view.getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
