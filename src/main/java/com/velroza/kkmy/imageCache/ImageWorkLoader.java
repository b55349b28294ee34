/*
 * Base for url-to-ImageView loaders; subclasses read the protected loadingImage resource id set
 * through setLoadingImage.
 */
package com.velroza.kkmy.imageCache;

import android.widget.ImageView;

/**
 * 网络图片加载: 加载中显示 setLoadingImage 设置的图片
 */
public abstract class ImageWorkLoader {

	protected int loadingImage;

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public abstract void loadImage(String url, ImageView imageView);
}
