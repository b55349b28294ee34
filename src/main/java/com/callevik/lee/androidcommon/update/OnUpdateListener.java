/*
 * Callbacks for a version check: CheckVersionTask calls onStart first, then either onError or
 * onCompleted.
 */
package com.callevik.lee.androidcommon.update;

public interface OnUpdateListener {
	/**
	 * 开启事件处理
	 */
	public void onStart();
	/**
	 * 错误事件处理
	 * @param error
	 */
	public void onError(UpdateError error);
	/**
	 * 成功事件处理
	 * @param info 版本信息
	 */
	public void onCompleted(String info);
}
