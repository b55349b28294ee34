/*
 * Clips the ImageView's drawing to a rounded rectangle covering the whole view. init prepares a
 * white mask paint and a SRC_IN paint and scales the default radius by screen density. onLayout
 * sizes the shared rect to the view. draw paints the rounded mask into an offscreen layer, then
 * draws the image into a second layer whose SRC_IN mode keeps only the pixels that fall on the
 * mask.
 */
package com.sollavex.kkmy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 *
 * 文件描述：可以给四个角设置成圆角的ImageView，还可以动态设置圆角半径
 *
 */
public class RoundCornerImageView extends ImageView {

    /**
     * Bounds for both layers and the mask; it stays all-zero until the first layout.
     */
    private final RectF rect = new RectF();
    /**
     * Default radius in dp, turned into pixels once in init; for density 3 it becomes 198 px.
     */
    private float radius = 66.0F;
    private final Paint xferPaint = new Paint();
    private final Paint maskPaint = new Paint();

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        xferPaint.setAntiAlias(true);
        xferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(0xffffffff);
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only the default is scaled; setRectAdius takes its value as pixels unchanged.
        radius *= metrics.density;
    }

    /**
     * 设置圆角半径
     * @param radius
     */
    public void setRectAdius(float radius) {
        // Radius in pixels, used for both the x and y corner radii of the mask.
        this.radius = radius;
        invalidate();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        final int width = getWidth();
        final int height = getHeight();
        // Keeps the mask and layer bounds equal to the current view size so the corners follow
        // resizes.
        rect.set(0, 0, width, height);
    }
    @Override
    public void draw(Canvas canvas) {
        // keeping result of SRC_IN xfer in new bitmap and then unchanged canvas would render foreground image in mask
        canvas.saveLayer(rect, maskPaint, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG
                |Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                |Canvas.CLIP_SAVE_FLAG);
        // rounded corners mask
        canvas.drawRoundRect(rect, radius, radius, maskPaint);
        // cut the part of foreground image outside the mask
        canvas.saveLayer(rect, xferPaint, Canvas.MATRIX_SAVE_FLAG|Canvas.CLIP_TO_LAYER_SAVE_FLAG
                |Canvas.HAS_ALPHA_LAYER_SAVE_FLAG|Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                |Canvas.CLIP_SAVE_FLAG);
        // The image lands in the SRC_IN layer, so on restore only the pixels over the white
        // rounded mask remain.
        super.draw(canvas);
        canvas.restore();
    }

}
