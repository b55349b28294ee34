/*
 * An ExpandableListView that hands pull-to-refresh and load-more to an XRefreshHelper built in its
 * constructor, which also installs the header and scroll listener. setAdapter adds the footer
 * first. Touch events go to the helper and reach the list only when the helper does not consume
 * them. The nested listener interface merely extends XListView's, and setXListViewListener takes
 * the parent type, so either kind can be passed.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新、上拉加载更多的ExpandableListView
 */
public class XExpandableListView extends ExpandableListView {
    private XRefreshHelper helper;

    public XExpandableListView(Context context) {
        this(context, null);
    }

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        helper = new XRefreshHelper(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // addFooter adds nothing if the list already has a footer, so calling setAdapter again
        // does not stack footers.
        helper.addFooter();
        super.setAdapter(adapter);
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

    public void setXListViewListener(XListView.IXListViewListener listener) {
        helper.setListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper returns true only while it is resizing the header during a pull. In that case
        // the list does not scroll the same movement.
        return helper.onTouchEvent(ev) || super.onTouchEvent(ev);
    }

    /**
     * 刷新、加载更多的监听器
     */
    public interface IXListViewListener extends XListView.IXListViewListener {
    }
}
