/*
 * Rebuilds the label children from an adapter on each call, leaving wrapping and arrangement to
 * AdjustLayout.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;

/**
 * 标签视图：按适配器生成标签，自动换行排列
 */
public class LabelView extends AdjustLayout {

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        // Old labels are removed first, so repeated calls never accumulate. A null adapter leaves
        // the view empty, and getView gets no convertView to recycle.
        removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
