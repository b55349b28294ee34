/*
 * Builds a row of year, month and day wheels inside the popup's time_rl container, preset to
 * today's date, then shows the popup at the bottom of the screen. The popup, its content view and
 * the context are given at construction. Each call to showDateTimePicker rebuilds the wheels from
 * scratch.
 */
package com.velroza.kkmy.widget.scrollDatePicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velroza.kkmy.R;

import java.util.Calendar;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.WheelView;

/**
 * 滚轮日期选择：在弹窗的time_rl中放年、月、日三个滚轮，初始为今天
 */
public class WheelMain {
    private PopupWindow popupWindow;
    private View view;
    private Context context;

    public WheelMain(PopupWindow popupWindow, View view, Context context) {
        this.popupWindow = popupWindow;
        this.view = view;
        this.context = context;
    }

    /**
     * 初始化滚轮并在屏幕底部显示弹窗
     */
    public void showDateTimePicker(View parent) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        LinearLayout timeLl = (LinearLayout) view.findViewById(R.id.time_rl);
        timeLl.setOrientation(LinearLayout.HORIZONTAL);
        // Clearing first keeps repeated calls from stacking extra wheels.
        timeLl.removeAllViews();
        String[] years = new String[100];
        for (int i = 0; i < years.length; i++) {
            // The 100 years end at the current one: with current year Y, index 0 is Y - 99 and
            // index 99 is Y, which the wheel starts on.
            years[i] = (year - years.length + 1 + i) + "年";
        }
        addWheel(timeLl, years, years.length - 1);
        // Calendar.MONTH is zero-based, which matches index 0 holding the first month.
        addWheel(timeLl, numbers(12, "月"), calendar.get(Calendar.MONTH));
        // DAY_OF_MONTH starts at 1, so one is subtracted for the index; the day wheel always has
        // 31 entries.
        addWheel(timeLl, numbers(31, "日"), calendar.get(Calendar.DAY_OF_MONTH) - 1);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Labels run from 1 to count, each followed by unit; e.g. 12 with 月 gives 1月 to 12月.
     */
    private String[] numbers(int count, String unit) {
        String[] items = new String[count];
        for (int i = 0; i < count; i++) {
            items[i] = (i + 1) + unit;
        }
        return items;
    }

    private void addWheel(LinearLayout parent, String[] items, int current) {
        WheelView wheel = new WheelView(context);
        wheel.setAdapter(new ArrayWheelAdapter<String>(items));
        wheel.setVisibleItems(5);
        wheel.setCurrentItem(current);
        // Zero width with weight 1 splits the row into three equal columns.
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }
}
