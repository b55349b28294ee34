/*
 * Reads the degrees attribute from XML, defaulting to 0, and turns the canvas about the view
 * centre before TextView draws. Measurement and bounds stay unrotated; only drawing turns.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 按degrees属性旋转绘制文字的TextView（如角标）
 */
public class RotateTextView extends TextView {
    private int degrees;

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Degreess);
        degrees = a.getInteger(R.styleable.Degreess_degrees, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save/restore pair limits the rotation to the text drawing.
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
