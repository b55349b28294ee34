/*
 * A LeftSlipListView with pull-to-refresh and load-more delegated to an XRefreshHelper created in
 * the constructor. Touch events reach the helper first and fall through to the sliding-row
 * handling only when it declines them. The interface defined here is the callback type the helper
 * invokes: onRefresh after a released pull and onLoadMore from the footer or auto-load.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;

/**
 * 支持下拉刷新、上拉加载更多的ListView（条目中的ListItemDelete可左滑删除）
 */
public class XListView extends LeftSlipListView {
    private XRefreshHelper helper;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new XRefreshHelper(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 加载更多视图放在最后
        helper.addFooter();
        super.setAdapter(adapter);
    }

    /**
     * 在刷新头下方添加头部视图
     */
    public void addExtraHead(View view) {
        // The view goes into the helper's single header LinearLayout below the refresh label. It
        // therefore moves down together with the label during a pull.
        helper.addExtraHead(view);
    }

    public void setPullRefreshEnable(boolean enable) {
        helper.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        helper.setPullLoadEnable(enable);
    }

    public void setAutoLoadEnable(boolean enable) {
        helper.setAutoLoadEnable(enable);
    }

    public void stopRefresh() {
        helper.stopRefresh();
    }

    public void stopLoadMore() {
        helper.stopLoadMore();
    }

    public void setXListViewListener(IXListViewListener listener) {
        helper.setListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the helper consumes a pull, LeftSlipListView's onTouchEvent is skipped, so no row
        // slides during the pull.
        return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * 刷新、加载更多的监听器
     */
    public interface IXListViewListener {
        /**
         * Called once a pull is released past the threshold. Further pulls are ignored until
         * stopRefresh is called.
         */
        void onRefresh();

        void onLoadMore();
    }
}
