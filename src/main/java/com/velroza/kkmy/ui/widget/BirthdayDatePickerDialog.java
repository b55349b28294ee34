/*
 * Date picker dialog that passes the context, listener and starting year, month and day unchanged
 * to DatePickerDialog, adding no behaviour of its own.
 */
package com.velroza.kkmy.ui.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 生日选择对话框
 */
public class BirthdayDatePickerDialog extends DatePickerDialog {

    public BirthdayDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        super(context, callBack, year, monthOfYear, dayOfMonth);
    }
}
