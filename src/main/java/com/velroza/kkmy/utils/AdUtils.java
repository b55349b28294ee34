/*
 * Prefetches ad images into the disk cache only. Each load is fire-and-forget with no listener, so
 * nothing reports success or failure.
 */
package com.velroza.kkmy.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velroza.kkmy.imageloader.KkmyImageLoader;

import java.util.List;

/**
 * 启动广告图: 预先下载到图片磁盘缓存, 启动页显示时无需再等网络
 */
public class AdUtils {

	private Context context;

	public AdUtils(Context context) {
		this.context = context;
	}

	public void loadAdPic(List<String> urls) {
		new KkmyImageLoader(context);
		// Memory caching is off, so prefetching many images does not fill the in-memory cache.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).build();
		for (String url : urls)
			ImageLoader.getInstance().loadImage(url, options, null);
	}
}
