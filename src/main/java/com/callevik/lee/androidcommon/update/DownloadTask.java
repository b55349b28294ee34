/*
 * Downloads one file over HttpURLConnection into a download folder on external storage and reports
 * to a Handler, using the constants below as the message what. DOWNLOADING carries the percent as
 * an Integer, DOWNLOAD_COMPLETED carries the File, and DOWNLOAD_FAILED carries nothing. Setting
 * the cancel flag stops the copy loop at its next chunk and deletes the partial file without
 * sending a message.
 */
package com.callevik.lee.androidcommon.update;

import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask extends AsyncTask<String, Integer, Void> {

	private static final String TAG = DownloadTask.class.getSimpleName();
	private Handler mDownloadHandler;
	private boolean isCancelDownload;
	
	/**
	 * 正在下载
	 */
	public static final int DOWNLOADING = 0;
	/**
	 * 下载完成
	 */
	public static final int DOWNLOAD_COMPLETED = 1;
	/**
	 * 下载失败
	 */
	public static final int DOWNLOAD_FAILED = 2;


	public DownloadTask(Handler downloadHandler) {
		this.mDownloadHandler = downloadHandler;
	}

	public boolean isCancelDownload() {
		return isCancelDownload;
	}

	public void setCancelDownload(boolean isCancelDownload) {
		this.isCancelDownload = isCancelDownload;
	}

	@Override
	protected Void doInBackground(String... params) {
		// Expects two arguments, the URL and a directory name. With only one, params[1] throws.
		if (params.length != 0) {
			String url = params[0];
			String dirName = params[1];
			downloadFile(url, dirName);
		}
		return null;
	}

	private void downloadFile(String strUrl, String dirName) {
		HttpURLConnection conn = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		File file = null;
		// The file name is the text after the last slash, so a URL ending in "/files/app.apk"
		// saves as "app.apk".
		String fileName = getFileName(strUrl);
		try {
			// The folder is dirName plus "/download", resolved under the external storage root and
			// created if absent.
			File downloadDir = createDownloadDir(dirName + "/download");
			file = new File(downloadDir, fileName);
			// 删除相同文件名的文件
			if (file.exists()) {
				file.delete();
			}
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(1000 * 10);
			conn.setReadTimeout(1000 * 10);
			conn.connect();

			int length = conn.getContentLength();// 获取长度
			bis = new BufferedInputStream(conn.getInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(file));
			byte[] tmp = new byte[8192];
			int i = 0;
			int count = 0;
			int download_precent = 0;
			Message msg;
			//写入文件
			while (((i = bis.read(tmp)) != -1)) {
				// 中途取消
				if (isCancelDownload)
					break;
				bos.write(tmp, 0, i);
				count += i;
				// Example: with length 1,000,000, once count reaches 57344 bytes precent is 5, and
				// the first DOWNLOADING message is sent.
				int precent = (count * 100) / length;
				// 下载百分比每相差5，发送消息
				if ((precent - download_precent) >= 5) {
					download_precent = precent;
					msg = mDownloadHandler.obtainMessage(DOWNLOADING,
							precent);
					mDownloadHandler.sendMessage(msg);
				}
			}
			bos.flush();
			if (!isCancelDownload) {
				msg = mDownloadHandler.obtainMessage(DOWNLOAD_COMPLETED, file);
				mDownloadHandler.sendMessage(msg);
			} else {
				deleteFile(file);
			}

		} catch (MalformedURLException e) {
			Log.e(TAG,"url\u5730\u5740\u9519\u8bef\uff1a"+e.getMessage());
			deleteFile(file);
			Message msg = mDownloadHandler.obtainMessage(DOWNLOAD_FAILED);
			mDownloadHandler.sendMessage(msg);
		} catch (IOException e) {
			Log.e(TAG,"\u4e0b\u8f7d\u6587\u4ef6\u5f02\u5e38\uff1a"+e.getMessage());
			deleteFile(file);
			Message msg = mDownloadHandler.obtainMessage(DOWNLOAD_FAILED);
			mDownloadHandler.sendMessage(msg);
		} finally {
			// The streams and the connection are closed on every path. A failure while closing
			// also deletes the file.
			try {
				if (bis != null) {
					bis.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				Log.e(TAG,"\u5173\u95ed\u6d41\u5f02\u5e38\uff1a"+e.getMessage());
				deleteFile(file);
			}
		}
	}

	/**
	 * 
	 * @param strUrl
	 * @return 返回文件名
	 */
	public String getFileName(String strUrl) {
		// With no slash, lastIndexOf gives -1, so the index becomes 0 and the whole string is
		// returned.
		int index = strUrl.lastIndexOf("/") + 1;
		String fileName = strUrl.substring(index);
		return fileName;
	}

	private File createDownloadDir(String dirName) {
		File updateDir = new File(Environment.getExternalStorageDirectory(),
				dirName);
		if (!updateDir.exists()) {
			updateDir.mkdirs();
		}
		return updateDir;
	}
	
	private boolean deleteFile(File file){
		boolean success = false;
		if(file != null && file.exists()){
			file.delete();
			success = true;
		}
		return success;
	}
}
