/*
 * A plain LinearLayout subclass with no behaviour of its own, usable from XML by name.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 消息条目左滑后显示的提示视图
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
