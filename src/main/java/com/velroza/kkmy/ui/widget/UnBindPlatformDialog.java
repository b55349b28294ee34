/*
 * Confirmation dialog built on CustomDialog, with fixed message text and caller-supplied button
 * actions.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.view.View;

/**
 * 解除第三方账号绑定的确认对话框：确定按钮关闭对话框，解除绑定按钮执行解绑
 */
public class UnBindPlatformDialog extends CustomDialog {

    public UnBindPlatformDialog(Context context) {
        super(context, true);
        setTitleContent(null, "解除绑定后将无法使用该账号登录，确定要解除绑定吗？");
        // The positive button carries the cancel label and the negative one the unbind label.
        // Callers therefore attach the unbinding action with setNegativeButtonListener.
        positiveBtn.setText("取消");
        negativeBtn.setText("解除绑定");
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveBtn.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negativeBtn.setOnClickListener(listener);
    }
}
