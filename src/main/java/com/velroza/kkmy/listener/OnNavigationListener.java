/*
 * Callbacks a scrolling list uses to ask its host to show or hide the top navigation bar.
 */
package com.velroza.kkmy.listener;

/**
 * 列表滚动时显示/隐藏顶部导航栏, 由宿主 Activity 实现
 */
public interface OnNavigationListener {

	/** @param smooth 是否动画显示 */
	void onNavigationShow(boolean smooth);

	void onNavigationHide();
}
