/*
 * Time picker dialog that passes the context, listener, starting hour and minute and the 24-hour
 * flag unchanged to TimePickerDialog.
 */
package com.velroza.kkmy.ui.widget;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * 时间选择对话框，标题由调用者设置（开始时间/结束时间）
 */
public class CustomTimePickerDialog extends TimePickerDialog {

    public CustomTimePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
    }
}
