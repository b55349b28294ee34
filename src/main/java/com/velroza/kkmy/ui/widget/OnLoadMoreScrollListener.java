/*
 * Scroll listener that drives paging: when a list comes to rest with its last row visible, it asks
 * the LoadMoreView to start a load. It also forwards every scroll event to an optional wrapped
 * listener. Whether a load is requested depends on the adapter's row count compared with
 * totalCount, which the constructors without that argument leave at 0.
 */
package com.velroza.kkmy.ui.widget;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;

public class OnLoadMoreScrollListener implements OnScrollListener{
	/** 加载更多View */
	private LoadMoreView mLoadMoreView;
	/** 滚动监听 */
	private OnScrollListener mListener;
	/** ListView适配器 */
	private BaseAdapter adapter;
	/** 总条数 */
	private int totalCount;
	
	public OnLoadMoreScrollListener(LoadMoreView loadMoreView,BaseAdapter adapter) {
		this.mLoadMoreView = loadMoreView;
		this.adapter = adapter;
	}

	public OnLoadMoreScrollListener( int totalCount,LoadMoreView loadMoreView,BaseAdapter adapter) {
		this.totalCount = totalCount;
		this.mLoadMoreView = loadMoreView;
		this.adapter = adapter;
	}
	
	public OnLoadMoreScrollListener(LoadMoreView loadMoreView, OnScrollListener onScrollListener,BaseAdapter adapter) {
		this.mLoadMoreView = loadMoreView;
		this.mListener = onScrollListener;
		this.adapter = adapter;
	}

	public OnLoadMoreScrollListener( int totalCount,LoadMoreView loadMoreView, OnScrollListener onScrollListener,BaseAdapter adapter) {
		this.totalCount = totalCount;
		this.mLoadMoreView = loadMoreView;
		this.mListener = onScrollListener;
		this.adapter = adapter;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	/**
	 * 滚动事件
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null) {
			mListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	
	/**
	 * 滚动停止事件
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// Example: a list of 21 rows whose last visible position is 20 passes 20 >= 20, so
			// loadMore runs.
			if (view.getLastVisiblePosition() >= (view.getCount() -1))
				loadMore();
		}
		
		if (mListener != null)
			mListener.onScrollStateChanged(view, scrollState);
	}
	
	/**
	 * 加载更多数据
	 */
	private void loadMore() {
		// 上次加载完成后才开始新的加载
		if (mLoadMoreView.isLoadFinished()) {
			// The flag is cleared, which shows the footer, before the count check, so even the
			// completed tip leaves it false; no further load starts until setLoadFinished(true) is
			// called.
			mLoadMoreView.setLoadFinished(false);
			// With totalCount 30 and 20 adapter rows, the loading tip shows and onLoadMore runs;
			// with totalCount 0 the test fails, and only the completed tip shows.
			if (adapter.getCount() < totalCount ) {
				mLoadMoreView.setLoadingTip();
				if (mLoadMoreView.getOnLoadMoreListener() != null)
					mLoadMoreView.getOnLoadMoreListener().onLoadMore();
			} else {
				mLoadMoreView.setLoadCompletedTip();
			}
		}
	}
}
