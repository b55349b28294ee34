/*
 * Shows filter choices as a grid of text cells where at most one cell is highlighted, tracked by
 * position rather than by item. The highlight comes only from setSelectedPosition; the adapter
 * installs no click handling.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean.Body.Result.DataList.Child;

import java.util.ArrayList;

/**
 * 筛选条件单选网格(距离/配送方式/剂型), -1表示未选
 */
public class SingleChoiceAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Child> datas;
    /**
     * -1 highlights nothing because no position equals it. A position left over from an older list
     * highlights whatever item now sits there, or nothing if it lies past the end.
     */
    private int selectedPosition = -1;

    public SingleChoiceAdapter(Context context, ArrayList<Child> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // The refresh redraws every cell, so the old highlight clears and the new one shows.
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(datas.get(position).getName());
        tvName.setSelected(position == selectedPosition);
        return convertView;
    }
}
