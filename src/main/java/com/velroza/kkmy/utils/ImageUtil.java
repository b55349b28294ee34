/*
 * Decodes a local image at a power-of-two reduced size, reading only the header first to learn its
 * dimensions.
 */
package com.velroza.kkmy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按最大宽高缩小读取本地图片
 */
public class ImageUtil {

	public static final int MAX_WIDTH = 480;
	public static final int MAX_HIGHT = 800;

	public static Bitmap loadBitmap(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while halving again would still reach either limit. Example:
		// 2000x1500 with 480x800 goes 1→2 (1000≥480), 2→4 (500≥480), then stops at 4 (250, 187),
		// giving about 500x375.
		while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
