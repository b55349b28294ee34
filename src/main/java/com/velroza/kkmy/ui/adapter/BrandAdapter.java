/*
 * Backs a multi-select grid of filter options whose selection lives on each Child object, not in
 * the adapter, so the state is shared with whoever holds the same list. toggleSelection and
 * clearSelection change those flags and then refresh, and getView shows each flag through the
 * label's selected state.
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
 * 筛选条件多选网格(品牌/促销活动), 选中状态记在Child.selected
 */
public class BrandAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Child> datas;

    public BrandAdapter(Context context, ArrayList<Child> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * 切换某项的选中状态
     */
    public void toggleSelection(int position) {
        Child child = datas.get(position);
        // Flipping the same position twice restores its original state; a position outside the
        // list throws from the list lookup.
        child.setSelected(!child.isSelected());
        notifyDataSetChanged();
    }

    /**
     * 清除所有选中
     */
    public void clearSelection() {
        for (Child child : datas) {
            child.setSelected(false);
        }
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
        // Set on every bind, true or false, so a recycled row never keeps the previous item's
        // highlight.
        tvName.setSelected(datas.get(position).isSelected());
        return convertView;
    }
}
