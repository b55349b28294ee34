/*
 * Exposes KkmyImageLoader's loadImage under the name display, adding no behaviour of its own.
 */
package com.velroza.kkmy.image;

import android.content.Context;
import android.widget.ImageView;

import com.velroza.kkmy.imageloader.KkmyImageLoader;

/**
 * 网络图片显示, 同 {@link KkmyImageLoader}
 */
public class ImageLoadHelper extends KkmyImageLoader {

	public ImageLoadHelper(Context context) {
		super(context);
	}

	public void display(String url, ImageView imageView) {
		loadImage(url, imageView);
	}
}
