/*
 * Measures the grid with a huge AT_MOST height so all rows lay out at full height. MAX_VALUE >> 2
 * fits the size bits, since a MeasureSpec's top two bits hold the mode.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 公共GridView，高度为全部条目的高度，用于嵌套在可滚动的布局中
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
