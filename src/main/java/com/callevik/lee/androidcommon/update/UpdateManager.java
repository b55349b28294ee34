/*
 * Entry point for update checks and downloads. checkVersion checks the URL, the SD card and the
 * network in that order. It reports the first failure at once through the listener as an
 * UpdateError code. Otherwise it hands the URL to CheckVersionTask, whose result arrives later on
 * the same listener. startUpdate passes the URL to UpdateService as an Intent extra.
 */
package com.callevik.lee.androidcommon.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.webkit.URLUtil;

import com.callevik.lee.androidcommon.utils.Utils;

public class UpdateManager {

	private static final String TAG = UpdateManager.class.getSimpleName();
	private Context context;
	private OnUpdateListener mOnUpdateListener;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public UpdateManager(Context context,OnUpdateListener listener){
		this.context = context;
		this.mOnUpdateListener = listener;
	}
	
	public void setOnUpdateListener(OnUpdateListener listener){
		this.mOnUpdateListener = listener;
	}

	/**
	 * 检查版本，结果通过OnUpdateListener的onCompleted(String
	 * info)方法返回。<br/>
	 * <br/>
	 * UpdateManager类的checkVersion(String url)方法调用OnUpdateListener接口的方法返回结果集，以异步形式可以不阻塞UI 线程执行后台任务，
	 * OnUpdateListener一定不为null。
	 * 
	 * 
	 * @param url
	 */
	public void checkVersion(String url) {
		// A listener is required because both the immediate errors and the background task report
		// through it.
		if (mOnUpdateListener == null) {
			throw new IllegalArgumentException(
					"The argument listener can't be null");
		} else {
			// URLUtil.isNetworkUrl accepts only http and https URLs, so an empty string or a file
			// path is reported as UpdateError(1).
			if (!URLUtil.isNetworkUrl(url)) {
				mOnUpdateListener.onError(new UpdateError(1));
				Log.d(TAG, "url\u5730\u5740\u9519\u8bef\uff01");
			} else if (!Utils.isSDCardExist()) {
				mOnUpdateListener.onError(new UpdateError(3));
				Log.d(TAG, "\u65e0SDCard\uff01");
			} else if (!Utils.isNetworkAvailable(context)) {
				mOnUpdateListener.onError(new UpdateError(4));
				Log.d(TAG, "\u65e0\u7f51\u7edc\u8fde\u63a5");
			} else {
				new CheckVersionTask(mOnUpdateListener).execute(url);
			}
		}
	}
	/**
	 * 启动更新服务下载apk
	 * 
	 * @param url
	 */
	public void startUpdate(String url) {
		if (!URLUtil.isNetworkUrl(url)) {
			mOnUpdateListener.onError(new UpdateError(1));
			Log.d(TAG, "url\u4e3a\u7a7a");
		} else {
			Intent updateIntent = new Intent(context, UpdateService.class);
			updateIntent.putExtra("url", url);
			context.startService(updateIntent);
		}
	}
}
