/*
 * Shows a birthday date picker, starting at a date parsed from a yyyy-MM-dd string, and reports
 * the chosen date as text. newInstance parses the string into a Date stored in the arguments.
 * onCreateDialog reads it back, falling back to the current date, and limits the picker to the
 * range from 1916-01-01 to now. onDateSet formats the choice and calls the listener only for a
 * date from 1916 up to today. The listener comes from newInstance or, when none was given, from an
 * attaching context that implements OnDateSelectedListener.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.velroza.kkmy.ui.widget.BirthdayDatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    public static final String BIRTHDAY_STR_KEY = "BirthdayStr";

    private String selectedDate;

    private Date birthday;

    public interface OnDateSelectedListener {
        void onDateSelected(String date);
    }



    /**
     * One static formatter parses both the incoming birthday and the minimum date.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The listener newInstance is given; a picker that the system makes anew with its screen
     * reports to the new screen.
     */
    private OnDateSelectedListener listener;

    private BirthdayDatePickerDialog datePickerDialog;

    /**
     * If birthdayStr does not parse, nothing is stored under the key, so the dialog opens on
     * today's date.
     */
    public static DatePickerFragment newInstance(OnDateSelectedListener listener, String birthdayStr) {
        Bundle b = new Bundle();
        try {
            b.putSerializable(BIRTHDAY_STR_KEY, dateFormat.parse(birthdayStr));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerFragment fragment = new DatePickerFragment();
        fragment.listener = listener;
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is used only when newInstance supplied no listener.
        if (listener == null && context instanceof OnDateSelectedListener) {
            listener = (OnDateSelectedListener) context;
        }
    }

    @RequiresApi(api = 11)
    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        // A missing key yields null, which leaves the calendar at the current date.
        birthday = (Date) b.getSerializable(BIRTHDAY_STR_KEY);
        final Calendar c = Calendar.getInstance();
        if (birthday != null) {
            c.setTime(birthday);
        }
        int year = c.get(Calendar.YEAR);
        // Calendar months are 0-based and are passed to the dialog unchanged.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new BirthdayDatePickerDialog(getActivity(), this, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        // 最早可选1916-01-01
        try {
            datePicker.setMinDate(dateFormat.parse("1916-01-01").getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // 最晚可选今天
        datePicker.setMaxDate(Calendar.getInstance().getTime().getTime());
        datePickerDialog.setInverseBackgroundForced(true);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The month is shifted to 1-based and the parts are not zero-padded: year 2001, month
        // index 2, day 5 gives "2001-3-5".
        selectedDate = year + "-" + (month + 1) + "-" + day;

        // 只有今天及以前的日子才是可用的出生日期
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        int currentMonth = c.get(Calendar.MONTH);
        int currentDay = c.get(Calendar.DAY_OF_MONTH);
        // Same year: an earlier month passes, and the same month passes when the day is not after
        // today. Earlier years pass from 1916 on. Later dates reach no listener call.
        if (year == currentYear) {
            if ((month + 1) < (currentMonth + 1)) {
                listener.onDateSelected(selectedDate);
            } else if ((month + 1) == (currentMonth + 1)) {
                if (day <= currentDay) {
                    listener.onDateSelected(selectedDate);
                }
            }
        } else if (year < currentYear) {
            if (year >= 1916) {
                listener.onDateSelected(selectedDate);
            }
        }

    }
}
