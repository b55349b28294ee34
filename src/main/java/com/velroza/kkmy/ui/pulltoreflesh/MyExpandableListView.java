/*
 * A plain ExpandableListView with only the XML-inflation constructor, so it can be declared in
 * layouts. It adds no behaviour of its own.
 */
package com.velroza.kkmy.ui.pulltoreflesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 购物车列表，放在RefreshLayout中使用
 */
public class MyExpandableListView extends ExpandableListView {

    public MyExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
