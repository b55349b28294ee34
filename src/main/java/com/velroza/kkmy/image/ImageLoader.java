/*
 * Shows a network image in an ImageView by handing the url straight to the inherited
 * KkmyImageLoader.loadImage, so no placeholder image is used.
 */
package com.velroza.kkmy.image;

import android.content.Context;
import android.widget.ImageView;

import com.velroza.kkmy.imageloader.KkmyImageLoader;

/**
 * 网络图片显示, 同 {@link KkmyImageLoader}
 */
public class ImageLoader extends KkmyImageLoader {

	public ImageLoader(Context context) {
		super(context);
	}

	public void displayImage(String url, ImageView imageView) {
		loadImage(url, imageView);
	}
}
