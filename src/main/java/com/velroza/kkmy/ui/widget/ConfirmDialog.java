/*
 * Thin wrapper around CustomDialog that gives other names to its title, button, colour and cancel
 * calls. Several methods are aliases: setContent and setTitleAndMessage set the same thing, as do
 * setNegativeButton and setLeftButton.
 */
package com.velroza.kkmy.ui.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * 确认对话框：左边为取消类按钮，右边为确认类按钮
 */
public class ConfirmDialog extends CustomDialog {

    public ConfirmDialog(Context context, boolean hasNegative) {
        super(context, hasNegative);
    }

    public void setContent(String title, String content) {
        setTitleContent(title, content);
    }

    public void setTitleAndMessage(String title, String message) {
        setTitleContent(title, message);
    }

    public void setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        setNagetiveButton(text, listener);
    }

    /**
     * The left button is the negative one, so this method and setNegativeButton overwrite each
     * other's text and listener.
     */
    public void setLeftButton(String text, DialogInterface.OnClickListener listener) {
        setNagetiveButton(text, listener);
    }

    public void setRightButton(String text, DialogInterface.OnClickListener listener) {
        setPositiveButton(text, listener);
    }

    public void setButtonColor(int color) {
        // The constructor already used the negative button, so this also recolours it when it is
        // hidden.
        positiveBtn.setTextColor(color);
        negativeBtn.setTextColor(color);
    }

    public void setPositiveButtonTextColor(int color) {
        positiveBtn.setTextColor(color);
    }

    public void setCancelOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void showDialog() {
        show();
    }
}
