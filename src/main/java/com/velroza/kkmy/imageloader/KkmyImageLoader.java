/*
 * Wraps the process-wide Universal Image Loader singleton. The constructor makes sure it is
 * initialised before any loadImage call. The loadImage overloads narrow down to the four-argument
 * form, which builds cached display options and starts the asynchronous display.
 */
package com.velroza.kkmy.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载, 基于 Universal Image Loader (内存+磁盘缓存)
 */
public class KkmyImageLoader {

	private ImageLoader imageLoader;

	public KkmyImageLoader(Context context) {
		// The singleton is shared by the whole process, so init runs only on the first
		// construction. Passing the application context keeps the loader from holding on to an
		// Activity.
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
	}

	/** 图片显示参数, resId 为加载中/失败时的默认图 */
	public static DisplayImageOptions initDisplayOptions(boolean isCache, int resId) {
		// Uses the same resId for the loading, empty-url and failure images. isCache turns memory
		// and disk caching on or off together, and RGB_565 uses 2 bytes per pixel instead of 4.
		return new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(resId)
				.showImageOnFail(resId).cacheInMemory(isCache).cacheOnDisk(isCache)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public void loadImage(String url, ImageView imageView) {
		// Passing null means res becomes 0, which no resource uses, so nothing is shown while
		// loading or on failure.
		loadImage(url, imageView, null);
	}

	/**
	 * @param defaultRes 加载中及失败时显示的图片, 为null或0时不显示
	 */
	public void loadImage(String url, ImageView imageView, Integer defaultRes) {
		// Unboxing a null Integer would throw, so null is mapped to 0 first, and that one value
		// serves as both the loading and the failure image.
		int res = defaultRes == null ? 0 : defaultRes;
		loadImage(url, imageView, res, res);
	}

	public void loadImage(String url, ImageView imageView, int loadingRes, int failRes) {
		// loadingRes is shown while loading; failRes is shown for an empty url or a failed load.
		// EXIF orientation is applied when decoding, and the results are cached in memory and on
		// disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(failRes).showImageOnFail(failRes).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoader.displayImage(url, imageView, options);
	}
}
