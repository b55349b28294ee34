/*
 * A dialog built from a layout that has title, content and two button views, sized to four fifths
 * of the screen width, with the negative button hidden unless two buttons are asked for. The
 * constructors chain down to the four-argument one, which looks up the views that the setters fill
 * later, so a custom layoutId must contain all four ids. A button click goes to the given listener
 * along with the matching DialogInterface constant; when no listener was given, the click
 * dismisses the dialog instead.
 */
package com.velroza.kkmy.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velroza.kkmy.R;

/**
 * 通用提示对话框：标题、内容，一个或两个按钮
 */
public class CustomDialog extends Dialog {
    protected TextView titleTv;
    protected TextView contentTv;
    protected Button positiveBtn;
    protected Button negativeBtn;

    /**
     * @param hasNegative 是否显示取消按钮
     */
    public CustomDialog(Context context, boolean hasNegative) {
        // Uses the default layout, with two buttons when a negative one is wanted and one
        // otherwise.
        this(context, R.layout.custom_dialog, hasNegative ? 2 : 1);
    }

    /**
     * @param buttonNum 按钮个数，1或2
     */
    public CustomDialog(Context context, int layoutId, int buttonNum) {
        this(context, layoutId, buttonNum, context.getResources().getDisplayMetrics().widthPixels);
    }

    public CustomDialog(Context context, int layoutId, int buttonNum, int screenWidth) {
        super(context, R.style.CustomDialog);
        setContentView(layoutId);
        titleTv = (TextView) findViewById(R.id.custom_dialog_title);
        contentTv = (TextView) findViewById(R.id.custom_dialog_content);
        positiveBtn = (Button) findViewById(R.id.custom_dialog_positive);
        negativeBtn = (Button) findViewById(R.id.custom_dialog_negative);
        // Any count other than 2 hides the negative button.
        negativeBtn.setVisibility(buttonNum == 2 ? View.VISIBLE : View.GONE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // On a screen 1080 px wide, the dialog is 864 px wide.
        lp.width = screenWidth * 4 / 5;
        getWindow().setAttributes(lp);
    }

    /**
     * 设置属性：1为强制对话框，不可取消
     */
    public void setAttribute(int attribute) {
        // Only the value 1 changes anything; other values leave cancelability as it was.
        if (attribute == 1) {
            setCancelable(false);
        }
    }

    /**
     * 设置标题和内容，标题为空时不显示
     */
    public void setTitleContent(String title, String content) {
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        contentTv.setText(content);
    }

    public void setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(positiveBtn, text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setNagetiveButton(String text, DialogInterface.OnClickListener listener) {
        setButton(negativeBtn, text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void setButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // A listener replaces the automatic dismiss, so if the dialog should close,
                    // the listener must dismiss it itself.
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
    }
}
