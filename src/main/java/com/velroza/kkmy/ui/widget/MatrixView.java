/*
 * Draws one bitmap drawable resource through a fixed 3x3 matrix that is built once, when the view
 * is created.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class MatrixView extends View {
	private Bitmap mBitmap;
	private Matrix mMatrix = new Matrix();
	private int drawable_id;

	public MatrixView(Context context,int drawable_id) {
		super(context);
		this.drawable_id = drawable_id;
		initialize();
	}

	private void initialize() {
		BitmapDrawable bd=(BitmapDrawable)this.getResources().getDrawable(this.drawable_id);
		mBitmap = bd.getBitmap();
		double angle=Math.PI/6;
		// 3x3
		float cosValue = (float) Math.cos(-angle);
		float sinValue = (float) Math.sin(-angle);
		// The values are row-major: a rotation by -30 degrees (cos 0.866, sin -0.5), a 100-pixel
		// offset in x and y, and a last entry of 2 that divides each mapped point by 2. The origin
		// (0, 0) therefore lands at (50, 50), and the image is drawn at half size.
		mMatrix.setValues(new float[] { cosValue, -sinValue, 100, sinValue,
				cosValue, 100, 0, 0, 2 });
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, mMatrix, null);  
	}
}
