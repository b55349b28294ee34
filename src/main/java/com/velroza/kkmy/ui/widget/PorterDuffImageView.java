/*
 * Downloads an image from a URL on a background AsyncTask and caches it as a file in app-private
 * storage. While a download runs, the view can draw its current bitmap under a translucent tint
 * that recedes as bytes arrive. loadFromUrl records the URL and starts LoadingPicTask. Its
 * onPreExecute turns overlay mode on if a background bitmap exists, doInBackground reads the cache
 * or streams the download into the cache file while publishing progress, and onProgressUpdate
 * feeds setProgress to trigger redraws. onPostExecute turns the overlay off, shows the decoded
 * bitmap and notifies the WebImageLoadListener.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.utils.ImageUtil;
import com.velroza.kkmy.utils.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class PorterDuffImageView extends ImageView{
	
	/**
	 * When true, onDraw paints the centred bitmapBg and the tint strips instead of the normal
	 * ImageView drawing; setProgress and setBitmap do nothing while it is false.
	 */
	private boolean porterduffMode;
	/**
	 * Download fraction read by onDraw: 0 tints the whole image, and 1 or more tints none of it.
	 */
	private float progress;
	private int width;
	private int height;
	private Bitmap bitmapBg;
	/**
	 * One-pixel-high strip, as wide as bitmapBg and filled with FOREGROUND_COLOR, stamped row by
	 * row over the image in onDraw.
	 */
	private Bitmap bitmapFg;
	private Paint paint;
	public static final int FG_HEIGHT = 1;
	/**
	 * Divisor for the progress interval: the content length divided by 20 gives the byte gap
	 * between updates, so a download sends about twenty updates.
	 */
	public static final int UPDATE_STEP = 20;
	public static final int FONT_SIZE = 30;
	public static final int FOREGROUND_COLOR = 0x396e97ca;
	
	private WebImageLoadListener mLoadListener;
	
	private URL mUrl;
	
	private boolean loading = false;
	private boolean isGif = false;
	
	public void setWebImageLoadListener(WebImageLoadListener listener) {
		this.mLoadListener = listener;
	}

	private static Bitmap createForegroundBitmap(int w){
		Bitmap bm = Bitmap.createBitmap(w, FG_HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bm);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(FOREGROUND_COLOR);
		c.drawRect(0, 0, w, FG_HEIGHT, p);
		return bm;
	}
	
	public PorterDuffImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs){
		if(attrs != null){
			// Reads attribute index 0 of the styleable as a boolean, defaulting to false.
			TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.porterduff_PorterDuffView);
			porterduffMode = typedArr.getBoolean(0, false);
		}
		Drawable drawable = getDrawable();
		// Only a BitmapDrawable from the layout supplies the background bitmap and its size;
		// otherwise overlay mode is forced off, because onDraw would have no bitmap to draw.
		if(drawable != null && drawable instanceof BitmapDrawable){
			bitmapBg = ((BitmapDrawable)drawable).getBitmap();
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
			bitmapFg = createForegroundBitmap(width);
		}else{
			porterduffMode = false;
		}
		
		paint = new Paint();
		paint.setFilterBitmap(false);  
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		paint.getFontMetrics();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		if(porterduffMode){
			// Offsets that centre the bitmap in the view; for example a 200-px-wide view and a
			// 100-px-wide bitmap give 50.
			int tmpW = (getWidth() - width) / 2;
			int tmpH = (getHeight() - height) / 2;
			canvas.drawBitmap(bitmapBg, tmpW , tmpH, paint);
			// DARKEN keeps the darker of tint and image for each pixel, so the strips can only
			// darken the image.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DARKEN));
			canvas.drawBitmap(bitmapFg, tmpW, tmpH - progress * height, paint);
			// Number of tinted rows counted from the top. A height of 100 with progress 0.25 gives
			// 75, leaving the bottom 25 rows untinted. A progress of 100 makes the count negative,
			// so no row is tinted.
			int tH = height - (int)(progress * height);
			for(int i=0;i<tH;i++){
				canvas.drawBitmap(bitmapFg, tmpW, tmpH + i, paint);
			}
			paint.setXfermode(null);  ///< 清除xfermode模式
			int oriColor = paint.getColor();
			paint.setTextSize(FONT_SIZE);
			paint.setColor(oriColor);
		}else{
			super.onDraw(canvas);
		}
	}

	/**
	 * Ignored unless overlay mode is on, so onPreExecute turns the mode on (when a background
	 * bitmap exists) before setting progress 0.
	 */
	public void setProgress(float progress){
		if(porterduffMode){
			this.progress = progress;
			invalidate();
		}
	}
	
	/**
	 * Ignored unless overlay mode is on. Otherwise it replaces the background bitmap, rebuilds the
	 * strip to the new width and shows the bitmap as the normal image.
	 */
	public void setBitmap(Bitmap bg){
		if(porterduffMode){
			bitmapBg = bg;
			width = bitmapBg.getWidth();
			height = bitmapBg.getHeight();
			bitmapFg = createForegroundBitmap(width);
			paint.getFontMetrics();
			setImageBitmap(bg);
		}
	}
	
	public void loadFromUrl(String urlStr) {
		// onLoadStart fires before the URL is parsed, and before loadFromUrl(URL) may skip the
		// request as a repeat.
		if (urlStr != null && urlStr.endsWith(".gif")) {
			isGif = true;
		}
		try {
			if (mLoadListener != null) {
				mLoadListener.onLoadStart();
			}
			URL url = new URL(urlStr);
			loadFromUrl(url);
		} catch (MalformedURLException e) {
			if (mLoadListener != null) {
				mLoadListener.onError(e);
			}
		}
	}
	
	
	
	public void loadFromUrl(URL url) {
		// Same-URL calls are skipped while loading or after a successful load; a failed load
		// clears mUrl.
		if (isLoading() || url.equals(mUrl)) {//正在加载或地址未变时忽略
            return;
        }
		mUrl = url;
		new LoadingPicTask().execute(url);
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	public void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	public void setPorterDuffMode(boolean porterduffMode) {
		this.porterduffMode = porterduffMode;
	}
	
	/**
	 * Cache files are named by MD5.encode of the URL string's bytes in the app's private files
	 * directory. A hit returns the canonical path and the bitmap from ImageUtil.loadBitmap within
	 * its MAX_WIDTH and MAX_HIGHT bounds; a miss or an IOException returns null.
	 */
	public Object[] loadFromCache(URL url) {
		FileInputStream fs = null;
		try {
			String temp = MD5.encode(url.toString().getBytes());
			File tempFile = getContext().getFileStreamPath(temp);
			if (tempFile.exists()) {
				return new Object[] {tempFile.getCanonicalPath(), ImageUtil.loadBitmap(tempFile.getCanonicalPath(), ImageUtil.MAX_WIDTH,
						ImageUtil.MAX_HIGHT)};
			}
		} catch (IOException e2) {
			return null;
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	/**
	 * Stores extra state information associated with the download as it's
	 * progress.
	 */
	private static class InnerState {
		/**
		 * The number of bytes that have been downloaded so far
		 */
		public int mBytesSoFar = 0;

		/**
		 * Headers from the HTTP response
		 */
		public String mHeaderETag, mHeaderContentDisposition, mHeaderContentLocation;
		public String mHeaderContentLength;

		/**
		 * Whether the download was continuing from a previous attempt
		 */
		public boolean mContinuingDownload = false;

		/**
		 * Time of last download progress update
		 */
		public long mTimeLastNotification = 0;

		/**
		 * Bytes Read during the last download progress updates
		 */
		public int mBytesNotified = 0;
	}
	
	public interface WebImageLoadListener {
		//开始下载
		public void onLoadStart();
		//下载完成
		public void onLoadComplete(Object[] obj);
		//下载取消
		public void onLoadCancel(Object[] obj);
		//下载出错
		public void onError(Exception e);
	}
	
	/**
	 * Runs one load: onPreExecute and onPostExecute run on the UI thread and doInBackground on a
	 * worker thread. The result array holds the file path at index 0 and the Bitmap at index 1, or
	 * is null on failure.
	 */
	class LoadingPicTask extends AsyncTask<URL, Float, Object[]> {

		/**
		 * Byte count reported by the response, or -1 when the server gives none.
		 */
		private int mContentSize;
		private int mMinProgressStep;
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Object[] result) {
			super.onPostExecute(result);
			setLoading(false);
			// With overlay mode off, onDraw falls back to the ImageView drawing of the bitmap set
			// next.
			setPorterDuffMode(false);
			if (result != null) {
				Bitmap bitmap = (Bitmap) result[1];
				setImageBitmap(bitmap);
				// onLoadComplete runs here on the UI thread for downloads and cache hits alike.
				if (mLoadListener != null && result != null) {
					mLoadListener.onLoadComplete(result);
				}
			} else {
				// Clearing mUrl lets a later call retry the same URL after a failure.
				mUrl = null;
			}
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// With no background bitmap the mode stays off, so the view draws normally during the
			// load and progress updates are dropped.
			setPorterDuffMode(bitmapBg != null);
			setLoading(true);
			setProgress(0);
			invalidate();
		}

		@Override
		protected void onProgressUpdate(Float... values) {
			super.onProgressUpdate(values);
			float value = values[0];
			setProgress(value);
		}

		@Override
		protected Object[] doInBackground(URL... params) {
			InputStream input = null;
			FileOutputStream fo = null;
			URL url = params[0];
			
			Object[] picData =loadFromCache(url);
			if (picData == null) {
				String temp = MD5.encode(url.toString().getBytes());
				File tempFile = getContext().getFileStreamPath(temp);
				try {
					tempFile.createNewFile();
					URLConnection conn = url.openConnection();

					final InnerState innerState = new InnerState();

					// getContentLength is -1 when unknown; reportProgress then sends no updates.
					mContentSize = conn.getContentLength();//实际大小
					// With 10000 bytes the step is 500, so an update is sent once more than 500
					// bytes have arrived since the previous one.
					mMinProgressStep = (mContentSize / UPDATE_STEP);//更新进度的间隔大小

					int bytesRead = -1;
					input = conn.getInputStream();
					fo = new FileOutputStream(tempFile);
					byte[] buf = new byte[1024];
					
					// Each chunk of up to 1024 bytes is written to the cache file before progress
					// is checked.
					while ((bytesRead = input.read(buf)) != -1) {
						fo.write(buf, 0, bytesRead);
						innerState.mBytesSoFar += bytesRead;
						reportProgress(innerState);
					}
					fo.flush();
					
					// Sends 100 rather than 1.0; setProgress accepts it, and onDraw then tints no
					// rows.
					publishProgress(100f);
					
					picData = new Object[] {tempFile.getCanonicalPath(), ImageUtil.loadBitmap(tempFile.getCanonicalPath(), ImageUtil.MAX_WIDTH,
							ImageUtil.MAX_HIGHT)};
					
					return picData;
				} catch (IOException e) {
					// Deleting the partial file keeps a truncated download from being read as a
					// cache hit later; picData stays null, so onPostExecute clears mUrl.
					if (tempFile.exists()) {
						tempFile.delete();
					}
				} finally {
					if (fo != null) {
						try {
							fo.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (input != null) {
						try {
							input.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return picData;
		}

		private void reportProgress(InnerState innerState) {
			long now = System.currentTimeMillis();
			// Needs a known size and strictly more than mMinProgressStep new bytes since the last
			// update. The published fraction is bytes so far over content size; for example 6000
			// of 10000 gives 0.6.
			if (mContentSize > 0 && innerState.mBytesSoFar - innerState.mBytesNotified > mMinProgressStep) {
				publishProgress(innerState.mBytesSoFar / (float)mContentSize);
				innerState.mBytesNotified = innerState.mBytesSoFar;
				innerState.mTimeLastNotification = now;
			}
		}
	}
	
}
