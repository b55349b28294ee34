/*
 * Displays a bitmap through a matrix built from two parts: baseMatrix fits and centres the bitmap
 * in the view, and suppMatrix holds the user's zoom and pan on top of it. Their product,
 * displayMatrix, is what setImageMatrix receives. Touch events go first to a ScaleGestureDetector
 * for pinch zoom, and only while no pinch is running to a GestureDetector for taps, double taps
 * and drags. Every change to suppMatrix is followed by center, which pulls the image back so it
 * leaves no gaps when larger than the view and stays centred when smaller.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：基础矩阵把图片按比例居中，附加矩阵记录用户的缩放和拖动；
 * 双指缩放、双击放大/还原、放大后拖动，单击触发OnClickListener
 */
public class ImageViewTouch extends ImageView {
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	/**
	 * Scratch buffer that getValue reuses, so reading a scale allocates nothing.
	 */
	private final float[] values = new float[9];
	private Bitmap bitmap;
	/**
	 * Upper bound for the user scale. It stays 1 until setBaseMatrix runs with a bitmap and a
	 * laid-out size, so zooming does nothing before that.
	 */
	private float maxZoom = 1f;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public ImageViewTouch(Context context) {
		super(context);
		init(context);
	}

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// MATRIX scale type is required; with any other type ImageView ignores setImageMatrix and
		// applies its own scaling.
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			// Returning true from onDown is what makes GestureDetector deliver the later scroll,
			// tap and double-tap callbacks for this gesture.
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			// Double tap toggles. Any zoom above 1 animates back to 1; otherwise it zooms to 3, or
			// to maxZoom if that is smaller (maxZoom 2 gives 2), over 300 ms.
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				zoomTo(getScale() > 1 ? 1 : Math.min(maxZoom, 3f), 300);
				return true;
			}

			// Dragging pans only when zoomed in. dx and dy are the distance moved since the last
			// event in the opposite sense, hence the negation so the image follows the finger;
			// center then clamps the edges.
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getScale() > 1) {
					scrollBy(-dx, -dy);
					center(true, true);
				}
				return true;
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			// The scale factor is relative to the previous event, so multiplying it by the current
			// scale gives the new absolute scale, anchored at the pinch focus point.
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event so it can track pointers. The gesture detector is
		// skipped during a pinch so two-finger movement is not also taken as a scroll.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The fit depends on view size, so it is recomputed when the bounds change; suppMatrix is
		// kept.
		if (changed && bitmap != null) {
			setBaseMatrix();
		}
	}

	/**
	 * 设置图片
	 * @param reset 是否清除原有的缩放和拖动
	 */
	public void setImageBitmapReset(Bitmap bitmap, boolean reset) {
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		// Without a reset, the previous zoom and pan carry over to the new bitmap.
		if (reset) {
			suppMatrix.reset();
		}
		setBaseMatrix();
	}

	/** 按比例缩放居中的基础矩阵，最大缩放为铺满控件所需倍数的4倍 */
	private void setBaseMatrix() {
		baseMatrix.reset();
		float w = getWidth(), h = getHeight();
		if (bitmap != null && w > 0 && h > 0) {
			// The smaller ratio makes the whole bitmap fit. For a 1080x1920 view and a 540x540
			// bitmap: min(2, 3.56) = 2, drawn 1080x1080 with a y offset of (1920-1080)/2 = 420.
			float scale = Math.min(w / bitmap.getWidth(), h / bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
			// Same example: max(540/1080, 540/1920) * 4 = 2, so the user may zoom up to 2x. The
			// floor of 1 keeps zoomTo's clamp range non-empty.
			maxZoom = Math.max(1f, Math.max(bitmap.getWidth() / w, bitmap.getHeight() / h) * 4);
		}
		// Runs even without a bitmap or size, leaving an identity base with the current suppMatrix
		// on top.
		setImageMatrix(getImageViewMatrix());
	}

	private Matrix getImageViewMatrix() {
		// postConcat applies suppMatrix after baseMatrix, so zoom and pan act in view coordinates
		// on the already fitted image. The returned object is the shared displayMatrix,
		// overwritten on the next call.
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	/**
	 * Only the X scale entry is read. It serves as the scale because these matrices receive only
	 * uniform scales and translations.
	 */
	private float getValue(Matrix matrix) {
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** 基础矩阵的缩放比例 */
	public float getBaseScale() {
		return getValue(baseMatrix);
	}

	/** 用户缩放比例，1为未缩放 */
	public float getScale() {
		return getValue(suppMatrix);
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	/** 图片当前在控件中的显示区域，未设置图片时为null */
	public RectF getBitmapRect() {
		if (bitmap == null) {
			return null;
		}
		// Maps the bitmap bounds through the full matrix into view coordinates.
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		getImageViewMatrix().mapRect(rect);
		return rect;
	}

	/** 控件中心点相对于图片显示区域左上角的位置 */
	public PointF getViewportCenter() {
		RectF rect = getBitmapRect();
		// With a 1080-wide view and an image rect whose left is -200, x = 540 + 200 = 740.
		return new PointF(getWidth() / 2f - rect.left, getHeight() / 2f - rect.top);
	}

	public void scrollBy(float x, float y) {
		suppMatrix.postTranslate(x, y);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * 图片小于控件时居中，大于控件时不留空边
	 */
	public void center(boolean horizontal, boolean vertical) {
		RectF rect = getBitmapRect();
		if (rect == null) {
			return;
		}
		float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
		float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
		scrollBy(dx, dy);
	}

	private float centerDelta(float start, float end, int size) {
		// Content shorter than the view is centred. With size 1000, start 100 and end 500: (1000 -
		// 400) / 2 - 100 = 200.
		if (end - start < size) {
			return (size - (end - start)) / 2 - start;
		}
		// Longer content closes a gap at the start (shift by -start) or at the end (shift by size
		// - end); with no gap it stays put.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	public void zoomTo(float scale) {
		zoomTo(scale, getWidth() / 2f, getHeight() / 2f);
	}

	private void zoomTo(float scale, float centerX, float centerY) {
		// Clamps to [1, maxZoom]. postScale multiplies, so delta turns the absolute target into a
		// ratio of the current scale: current 2, target 3 gives 1.5.
		scale = Math.max(1f, Math.min(maxZoom, scale));
		float delta = scale / getScale();
		suppMatrix.postScale(delta, delta, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		// Scaling about a focus point can expose an edge, so center corrects it.
		center(true, true);
	}

	/**
	 * 在durationMs毫秒内逐步缩放到scale
	 */
	public void zoomTo(final float scale, final float durationMs) {
		// Each posted frame interpolates linearly from the starting scale using elapsed time
		// capped at durationMs. It reposts itself until that time is reached, and the last frame
		// lands on the target, clamped by zoomTo. It zooms about the view centre through the
		// one-argument zoomTo.
		final float oldScale = getScale();
		final long startTime = SystemClock.uptimeMillis();
		post(new Runnable() {
			@Override
			public void run() {
				float t = Math.min(durationMs, SystemClock.uptimeMillis() - startTime);
				zoomTo(oldScale + (scale - oldScale) * t / durationMs);
				if (t < durationMs) {
					post(this);
				}
			}
		});
	}
}
