package com.velroza.kkmy.imageCache;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.velroza.kkmy.imageloader.KkmyImageLoader;

/**
 * 按指定宽高缩小解码的网络图片加载(Universal Image Loader, 内存+磁盘缓存)
 */
public class ImageResizLoader extends ImageWorkLoader {

	/**
	 * Target decode size in pixels. It is reported to Universal Image Loader in place of the
	 * view's own measured size.
	 */
	private final int width;
	private final int height;

	/**
	 * Building a KkmyImageLoader and discarding it is done only for its side effect: it
	 * initialises the shared ImageLoader singleton if that has not happened yet, which
	 * displayImage needs.
	 */
	public ImageResizLoader(Context context, int width, int height) {
		new KkmyImageLoader(context);
		this.width = width;
		this.height = height;
	}

	@Override
	public void loadImage(String url, ImageView imageView) {
		// loadingImage comes from setLoadingImage and is shown while loading, for an empty url and
		// on failure. It is 0 if setLoadingImage was never called.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
				.showImageForEmptyUri(loadingImage).showImageOnFail(loadingImage).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// Overriding getWidth/getHeight of the ImageViewAware makes the loader scale the decoded
		// bitmap to width x height instead of the view's size, and the display options cache the
		// result in memory and on disk.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView) {
			@Override
			public int getWidth() {
				return width;
			}

			@Override
			public int getHeight() {
				return height;
			}
		}, options);
	}
}
