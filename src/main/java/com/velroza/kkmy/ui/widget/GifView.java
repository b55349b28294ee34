/*
 * Shows a GIF that GifDecoder decodes on a background thread. The first frame appears as soon as
 * it is decoded; once decoding finishes, a runnable on the UI thread steps through the frames at
 * each frame's delay. showCover and showAnimation stop and restart that loop, and the pause flag
 * keeps a decode that has just finished from restarting it.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * GIF动画控件：后台线程解码，解码完成后按每帧的延时循环播放，图片按比例居中显示
 */
public class GifView extends View implements GifAction {
	/** 帧延时为0时使用的默认间隔(毫秒) */
	private static final int DEFAULT_DELAY = 100;
	private GifDecoder gifDecoder;
	private Bitmap currentImage;
	private boolean pause = false;
	private final Rect dst = new Rect();

	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			GifFrame frame = gifDecoder.next();
			currentImage = frame.image;
			invalidate();
			postDelayed(this, frame.delay > 0 ? frame.delay : DEFAULT_DELAY);
		}
	};

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 以输入流设置GIF图片，解码完成后自动播放
	 */
	public void setGifImage(InputStream is) {
		// The running animation is cancelled before the new decoder starts producing frames.
		removeCallbacks(animator);
		currentImage = null;
		gifDecoder = new GifDecoder(is, this);
		gifDecoder.start();
	}

	@Override
	public void parseOk(boolean parseStatus, int frameIndex) {
		// This runs on the decoder thread, so it uses postInvalidate and post instead of drawing
		// directly.
		GifDecoder decoder = gifDecoder;
		if (!parseStatus || decoder == null) {
			return;
		}
		if (frameIndex == 1) {
			currentImage = decoder.getImage();
			postInvalidate();
		} else if (frameIndex == -1 && decoder.getFrameCount() > 1 && !pause) {
			post(animator);
		}
	}

	/**
	 * 停止播放，显示第一帧
	 */
	public void showCover() {
		pause = true;
		removeCallbacks(animator);
		if (gifDecoder != null && gifDecoder.getImage() != null) {
			currentImage = gifDecoder.getImage();
			invalidate();
		}
	}

	/**
	 * 继续播放动画
	 */
	public void showAnimation() {
		pause = false;
		removeCallbacks(animator);
		// While decoding is still running nothing is posted; the end-of-decode callback starts the
		// loop instead, because pause is now false.
		if (gifDecoder != null && !gifDecoder.isAlive() && gifDecoder.getFrameCount() > 1) {
			post(animator);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(animator);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap image = currentImage;
		if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
			return;
		}
		// The bitmap is scaled to fit and centred: a 200x100 frame in a 300x300 view scales by 1.5
		// to 300x150 and is drawn at (0, 75) to (300, 225).
		float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
		int w = (int) (image.getWidth() * scale), h = (int) (image.getHeight() * scale);
		dst.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
		canvas.drawBitmap(image, null, dst, null);
	}
}
