/*
 * Footer view for paged lists: it inflates a progress bar and a tip text, starts hidden, and is
 * shown or hidden through its load-finished flag. OnLoadMoreScrollListener, in the same package,
 * drives it: it clears the flag, chooses the loading or completed tip, and calls the registered
 * OnLoadMoreListener. The page owner sets the flag back to true when its data arrives.
 */
package com.velroza.kkmy.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 加载更多
 */
public class LoadMoreView extends LinearLayout {
	/** 加载更多监听 */
	private OnLoadMoreListener mOnLoadMoreListener;

	/** 加载完成 */
	private boolean loadFinished = true;

	/** 正在加载提示信息 */
	private String messageLoading;

	/** 加载完成提示信息 */
	private String messageLoadCompleted;

	/** 加载中控件 */
	private ProgressBar pbLoading;

	/** 提示信息 */
	private TextView tvTip;

	/** 加载更多监听器 */
	public interface OnLoadMoreListener {
		public void onLoadMore();
	}

	public LoadMoreView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(11)
	public LoadMoreView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * 设置加载更多监听
	 * 
	 * @param onLoadMoreListener
	 */
	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.mOnLoadMoreListener = onLoadMoreListener;
	}

	/**
	 * 获取加载更多监听
	 */
	public OnLoadMoreListener getOnLoadMoreListener() {
		return this.mOnLoadMoreListener;
	}

	/**
	 * 设置正在加载提示信息
	 */
	public void setMessageLoading(String messageLoading) {
		this.messageLoading = messageLoading;
	}

	public void setMessageLoading(int resId) {
		String msg = getResources().getString(resId);
		setMessageLoading(msg);
	}

	public void setMessageLoadCompleted(String messageLoadCompleted) {
		this.messageLoadCompleted = messageLoadCompleted;
	}

	public void setMessageLoadCompleted(int resId) {
		String msg = getResources().getString(resId);
		setMessageLoadCompleted(msg);
	}

	/**
	 * 加载更多数据完成
	 */
	public boolean isLoadFinished() {
		return loadFinished;
	}

	/**
	 * 更改加载状态
	 */
	public void setLoadFinished(boolean loadFinished) {
		// True hides the whole footer and false shows it, so visibility follows the flag; the
		// scroll listener starts a new load only while the flag is true.
		this.loadFinished = loadFinished;
		if (LoadMoreView.this.loadFinished) {
			LoadMoreView.this.setVisibility(View.GONE);
		} else {
			LoadMoreView.this.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置加载完成
	 */
	protected void setLoadCompletedTip() {
		// The tip texts are the strings last passed to the message setters; these two methods swap
		// only the text and the spinner, not the footer's visibility.
		pbLoading.setVisibility(View.GONE);
		tvTip.setText(messageLoadCompleted);
	}

	/**
	 * 设置加载更多
	 */
	protected void setLoadingTip() {
		pbLoading.setVisibility(View.VISIBLE);
		tvTip.setText(messageLoading);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as parent but attachToRoot false applies the layout's own params,
		// and the explicit addView then attaches the view once.
		View view = inflater.inflate(R.layout.load_more, this, false);
		addView(view);

		pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
		tvTip = (TextView) view.findViewById(R.id.tv_tip);

		// Stays hidden until the first setLoadFinished(false).
		setVisibility(View.GONE);
	}
}
