/*
 * EditText that draws a one-pixel line in the under_line color along its bottom edge, on top of
 * the normal rendering.
 */
package com.velroza.kkmy.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.velroza.kkmy.R;

public class UnderlineEditText extends EditText{
	
	private Paint mPaint;

	public UnderlineEditText(Context context, AttributeSet attr) {
		super(context, attr);
		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(getResources().getColor(R.color.under_line));
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The canvas is in scrolled coordinates, so adding getScrollX() to the end x keeps the
		// line reaching the visible right edge when the text scrolls sideways.
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1 + getScrollX(), getHeight() - 1, mPaint);
	}
	
}
