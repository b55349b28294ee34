/*
 * Base for payment-flow screens. It routes the BaseActivity setAttribute step to bindListeners,
 * and sets the title on the layout's title_tv, or on the window when the layout has none.
 */
package com.velroza.kkmy.ui.base;

import android.app.Activity;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 支付流程页面基类：initView之后由bindListeners绑定事件
 */
public abstract class BasePaymentProcessActivity extends BaseActivity {
    protected Activity thisActivity = this;

    @Override
    protected void setAttribute() {
        bindListeners();
    }

    protected abstract void bindListeners();

    /**
     * 设置标题，页面有标题栏(title_tv)时显示在标题栏中
     */
    protected void setTitleText(String title) {
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        if (titleTv != null) {
            titleTv.setText(title);
        } else {
            setTitle(title);
        }
    }
}
