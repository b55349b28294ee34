/*
 * Draws the image clipped to the largest circle centred in the view. When the border attribute is
 * set, it also strokes a ring in border_color over the image; the ring's width and colour are read
 * once in the constructor.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velroza.kkmy.R;

/**
 * 圆形图片，可带边框（border、border_color、border_width属性）
 */
public class CircularImageView extends ImageView {
    private boolean hasBorder;
    private int borderWidth;
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path clipPath = new Path();

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularImageView);
        hasBorder = a.getBoolean(R.styleable.CircularImageView_border, false);
        // When the attributes are absent, the border defaults to 2 px and opaque white.
        borderWidth = a.getDimensionPixelSize(R.styleable.CircularImageView_border_width, 2);
        borderPaint.setColor(a.getColor(R.styleable.CircularImageView_border_color, 0xffffffff));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 200x120 view gets a circle of radius 60
        // centred at (100, 60).
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Saving first lets restore drop the circular clip once the image has been drawn.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (hasBorder) {
            // Insetting by half the stroke width keeps the whole ring inside the circle; with
            // width 4 and radius 60, the stroke is centred on radius 58.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
        }
    }
}
