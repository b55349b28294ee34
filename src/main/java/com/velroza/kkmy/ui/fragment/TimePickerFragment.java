/*
 * Shows a titled time-picker dialog preset to a given HH:mm time and reports the picked time to a
 * listener as zero-padded "HH:mm" text, together with whether it is a start or an end time.
 * newInstance stores the parsed time and the start/end flag in the arguments, which survive
 * recreation, and keeps the listener in a field. onAttach falls back to the host when that field
 * is empty. onCreateDialog reads the arguments back to preset and title the dialog, and onTimeSet
 * formats the choice and passes it on.
 */
package com.velroza.kkmy.ui.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.DialogFragment;
import android.widget.TimePicker;

import com.velroza.kkmy.ui.widget.CustomTimePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener{

    /**
     * Parses only hours and minutes; onCreateDialog later reads just HOUR_OF_DAY and MINUTE from
     * the result.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * The listener newInstance is given; a picker that the system makes anew with its screen
     * reports to the new screen.
     */
    private OnTimeSelectedListener callback;
    public static final String START_TIME_KEY = "Start_Time";
    public static final String TIME_TYPE_KEY = "time_type";
    private Date selectedTime;
    private boolean isStartTime;
    private CustomTimePickerDialog timeDialog;

    public static TimePickerFragment newInstance(OnTimeSelectedListener onTimeSelectedListener, String time, boolean type) {

        Bundle bundle = new Bundle();
        bundle.putBoolean(TIME_TYPE_KEY, type);
        try {
            // If the text does not parse as HH:mm, no time is stored and onCreateDialog
            // starts from the current time.
            bundle.putSerializable(START_TIME_KEY, timeFormat.parse(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.callback = onTimeSelectedListener;
        timePickerFragment.setArguments(bundle);
        return timePickerFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is used only when no listener was passed, and only if it implements the
        // interface; otherwise the callback stays null and picks are dropped.
        if (callback == null && context instanceof OnTimeSelectedListener) {
            callback = (OnTimeSelectedListener) context;
        }
    }

    @RequiresApi(api = 11)
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // selectedTime may be null when the text failed to parse, in which case the calendar keeps
        // the current time.
        selectedTime = (Date) getArguments().getSerializable(START_TIME_KEY);
        isStartTime = getArguments().getBoolean(TIME_TYPE_KEY);
        Calendar cal = Calendar.getInstance();
        if (selectedTime != null) {
            cal.setTime(selectedTime);
        }
        // HOUR_OF_DAY gives 0–23, so afternoon times are preset correctly.
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        timeDialog = new CustomTimePickerDialog(getActivity(), this, hour, minute, false);

        if (isStartTime) {
            timeDialog.setTitle("开始时间");
        } else {
            timeDialog.setTitle("结束时间");
        }
        return timeDialog;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
        // Pads each part to two digits: hours 9 and minutes 5 give "09:05", while 14 and 30 give
        // "14:30".
        String strMins = "";
        if (minutes < 10) {
            strMins = "0" + minutes;
        } else {
            strMins = minutes + "";
        }

        String strhours = "";
        if (hours < 10) {
            strhours = "0" + hours;
        } else {
            strhours = hours + "";
        }

        String time = strhours + ":" + strMins;
        if (callback != null) {
            callback.onTimeSelected(time, isStartTime);
        }
    }

    /**
     * Receives the formatted "HH:mm" text and the start/end flag given to newInstance.
     */
    public interface OnTimeSelectedListener {
        public void onTimeSelected(String time, boolean isStartTime);
    }
}
