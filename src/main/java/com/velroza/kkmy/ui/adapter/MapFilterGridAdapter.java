/*
 * A single-choice grid of map filter options whose choice is held as an index in the adapter, not
 * on the ChildList beans. setSelection stores the index and redraws, getSelection reads it back,
 * and getView highlights only the row whose position equals it.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShopSortListBean.Body.Result.SortList.ChildList;

import java.util.ArrayList;

/**
 * 地图筛选单选网格(药店属性/距离), -1表示未选
 */
public class MapFilterGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChildList> datas;
    /**
     * Kept across data changes, so after the list shrinks it can point past the end, and then no
     * cell is highlighted.
     */
    private int selection = -1;

    public MapFilterGridAdapter(Context context, ArrayList<ChildList> datas) {
        this.context = context;
        this.datas = datas;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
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
        // For selection 1, only the second cell shows as selected; every other cell is cleared,
        // including recycled ones.
        tvName.setSelected(position == selection);
        return convertView;
    }
}
