package com.velroza.kkmy.ui.widget;

import android.graphics.Bitmap;

public class GifFrame {
	/**
	 * Time in milliseconds to wait before showing nextFrame; nextFrame links the frames into a
	 * list.
	 */
	public int delay;
 	/** 帧图片 */
 	public Bitmap image;
 	/** 下帧 */
 	public GifFrame nextFrame = null;
 	/**
 	 * frame构造函数
 	 * @param im 帧图象
 	 * @param del 当前帧与下帧之间的时间间隔
 	 */
 	public GifFrame(Bitmap im, int del) {
 		image = im;
 		delay = del;
 	}
}
