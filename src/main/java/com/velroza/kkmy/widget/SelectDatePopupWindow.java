/*
 * A full-width popup for picking a date and time from the time_layout view. The caller's listener
 * handles both the OK and cancel buttons, and show hands the popup and its view to a WheelMain
 * that displays the picker for an anchor view.
 */
package com.velroza.kkmy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velroza.kkmy.R;
import com.velroza.kkmy.widget.scrollDatePicker.WheelMain;

public class SelectDatePopupWindow extends PopupWindow {

    private Context context;
    private View mMenuView;

    public SelectDatePopupWindow(Activity context,View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.time_layout, null);
        Button btn_ok = (Button) mMenuView.findViewById(R.id.button_ok);
        Button btn_cancel = (Button) mMenuView.findViewById(R.id.button_cancel);
        btn_ok.setOnClickListener(itemsOnClick);
        btn_cancel.setOnClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimation);
        // Alpha 0, so the background drawable is fully transparent.
        ColorDrawable dw = new ColorDrawable(0x00ffffff);
        this.setBackgroundDrawable(dw);
        // Releasing a touch above the top of time_rl dismisses the popup; every touch on this view
        // is consumed.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.time_rl).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * A new WheelMain is built on each call from this popup, its view and the context.
     */
    public void show(View v) {
        WheelMain main = new WheelMain(this,mMenuView,context);
        main.showDateTimePicker(v);
    }
    
    public View getView(){
        return mMenuView;
    }

}
