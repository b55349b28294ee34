/*
 * Shows a single-choice list in which each item is rendered with String.valueOf, and the item
 * whose text equals selectedName is ticked. Tapping a row only reports that text to
 * OnStateSelectedListener. The tick moves only after the owner calls setSelectedName and
 * notifyDataSetChanged.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroza.kkmy.R;

import java.util.ArrayList;

/**
 * 个人信息选项单选列表(性别/患病情况), 点击即提交选中项
 */
public class ModifiedInfoAdapter extends BaseAdapter {

    private OnStateSelectedListener listener;
    private String selectedName;
    private ArrayList<Object> datas;

    public ModifiedInfoAdapter(Context context, ArrayList datas, OnStateSelectedListener listener, String selectedName, int type) {
        this.datas = datas;
        this.listener = listener;
        this.selectedName = selectedName;
    }

    /**
     * Changes which text is ticked; rows already on screen keep their old tick until the adapter
     * is notified of a change.
     */
    public void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public interface OnStateSelectedListener {
        void onStateSelected(String state);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_item, parent, false);
        }
        final Object item = datas.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        // The tick compares the same String.valueOf text the user sees, so a null selectedName
        // ticks no row.
        tvName.setText(String.valueOf(item));
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(String.valueOf(item).equals(selectedName));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onStateSelected(String.valueOf(item));
            }
        });
        return convertView;
    }
}
