/*
 * Shows the price string exactly as given through setText; nothing is formatted or added here.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 价格显示：金额已由格式化带上人民币符号
 */
public class PriceView extends TextView {

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(String price) {
        setText(price);
    }
}
