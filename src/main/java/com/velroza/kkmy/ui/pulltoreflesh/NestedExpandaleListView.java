/*
 * Expandable list that measures itself tall enough for all of its rows instead of scrolling, so it
 * can sit inside a scrolling parent.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 公共ListView，相当于全部充满
 *
 */
public class NestedExpandaleListView extends ExpandableListView {


	public NestedExpandaleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The top two bits of a measure spec hold the mode, so shifting right by two gives the
		// largest size that still fits.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
