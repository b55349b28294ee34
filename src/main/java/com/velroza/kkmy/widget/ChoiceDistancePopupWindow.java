/*
 * Shows a full-width popup listing distance choices from a string array, with the row that matches
 * the current distance text checked and scrolled to the top. The constructor builds one
 * ChoiceDistanceInfo per array entry, uses getSelectId to pick the checked row, and attaches the
 * caller's listener to the OK button. getChoiceDistance maps the checked row back to a value, so
 * it and getSelectId must agree on the row order: rows 0 to 9 stand for 1 to 10, and row 10 is the
 * all-city choice. Releasing a touch above the choice panel dismisses the popup.
 */
package com.velroza.kkmy.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.velroza.kkmy.R;
import com.velroza.kkmy.adapter.ChoiceDistanceAdpter;

import java.util.ArrayList;

public class ChoiceDistancePopupWindow extends PopupWindow {

    private View mMenuView;
    private ArrayList<ChoiceDistanceInfo> list;
    private String[] choiceDis;
    private ChoiceDistanceAdpter adapter;
    private String distance;
    private Context mContext;

    public ChoiceDistancePopupWindow(Activity context, View.OnClickListener itemsOnClick, String distance) {
        super(context);
        choiceDis = context.getResources().getStringArray(R.array.choiceDistance);
        this.mContext = context;
        // Must be set before the loop below, because getSelectId reads this field to decide which
        // row is checked.
        this.distance = distance;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.choice_distance_layout, null);
        Button btnOk = (Button) mMenuView.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(itemsOnClick);
        LinearLayout choiceDistanceLl = (LinearLayout) mMenuView.findViewById(R.id.choice_distance_ll);
        ListView listView = (ListView) mMenuView.findViewById(R.id.list);
        list = new ArrayList<ChoiceDistanceInfo>();
        // One row is checked only if the array has more than getSelectId() entries; with a shorter
        // array no row is checked, and getChoiceDistance then returns an empty string.
        for (int i = 0; i < choiceDis.length; i++) {
            ChoiceDistanceInfo info = new ChoiceDistanceInfo();
            info.content = choiceDis[i];
            if(i == getSelectId()){
                info.isChecked = true;
                info.bgDrawableId = R.drawable.choice_distance_checked;
                info.contentColor = Color.BLACK;
            } else{
                info.isChecked = false;
                // Unchecked rows carry -1 instead of a drawable id, along with light grey text.
                info.bgDrawableId = -1;
                info.contentColor = Color.rgb(221, 221, 221);
            }
            list.add(info);
        }
        adapter = new ChoiceDistanceAdpter(context, list);
        listView.setAdapter(adapter);
        // Scrolls the list so the checked row sits at the top edge, with offset 0.
        listView.setSelectionFromTop(getSelectId(), 0);
        choiceDistanceLl.measure(0, 0);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PopupAnimation);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0xf0f0e6);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns true whenever the root view exists, so every touch on the popup root is
                // consumed here. On release, a y above the panel's getTop() dismisses: with the
                // top at 300 px, lifting at y 120 closes the popup, while lifting at y 450 does
                // not.
                boolean isDis = false;
                if (mMenuView != null) {
                    View view = mMenuView.findViewById(R.id.choice_distance_ll);
                    int popByFen = view.getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < popByFen) {
                            dismiss();
                        }
                    }
                    isDis = true;
                }
                return isDis;
            }
        });
    }

    /**
     * Uses the first checked row. Index i from 0 to 9 gives the text of i + 1, so the third row
     * gives "3", and index 10 gives the all_city_km string. If no row is checked, or the checked
     * index is above 10, the result is empty.
     */
    public String getChoiceDistance() {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked) {
                switch (i) {
                    case 0:
                        return "1";
                    case 1:
                        return "2";
                    case 2:
                        return "3";
                    case 3:
                        return "4";
                    case 4:
                        return "5";
                    case 5:
                        return "6";
                    case 6:
                        return "7";
                    case 7:
                        return "8";
                    case 8:
                        return "9";
                    case 9:
                        return "10";
                    case 10:
                        return mContext.getResources().getString(R.string.all_city_km);
                }
            }
        }
        return "";
    }

    /**
     * Inverse of getChoiceDistance: for numbers 1 to 10 it returns dis - 1, so "7km" gives 6. A
     * null text, text not ending in "km", or a number outside that range such as "15km" keeps the
     * default 10, the all-city row.
     */
    public int getSelectId(){
        int result = 10;
        if(null != distance && distance.endsWith("km")){
            // Integer.parseInt throws NumberFormatException when the text before "km" is not an
            // integer, for example "1.5km"; such text falls back to the last row.
            int dis;
            try {
                dis = Integer.parseInt(distance.substring(0, distance.indexOf("km")));
            } catch (NumberFormatException e) {
                return result;
            }
            switch (dis) {
                case 1:
                    result = 0;
                    break;
                case 2:
                    result = 1;
                    break;
                case 3:
                    result = 2;
                    break;
                case 4:
                    result = 3;
                    break;
                case 5:
                    result = 4;
                    break;
                case 6:
                    result = 5;
                    break;
                case 7:
                    result = 6;
                    break;
                case 8:
                    result = 7;
                    break;
                case 9:
                    result = 8;
                    break;
                case 10:
                    result = 9;
                    break;
            }
        }
        return result;
    }

    /**
     * Per-row state passed to the adapter in the list: the label, its text colour, the background
     * drawable id or -1, and whether the row is the selection.
     */
    public static class ChoiceDistanceInfo {
        public String content;
        public int contentColor;
        public int bgDrawableId;
        public boolean isChecked;
    }
}
