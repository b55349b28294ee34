/*
 * Renders Citydata entries as a grid of city names in the shared single-text row. Only
 * getCityName() is shown, while getItem returns the whole entry so a click handler can read its
 * other fields.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.CityListBean;

import java.util.ArrayList;

/**
 * 城市选择对话框的城市网格
 */
public class CityListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<CityListBean.Body.Result.Citydata> datas;

    public CityListAdapter(Context context, ArrayList<CityListBean.Body.Result.Citydata> datas) {
        this.context = context;
        // Stored by reference, so changes to the caller's list appear after notifyDataSetChanged.
        this.datas = datas;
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

    /**
     * Rows are reused from convertView, and every bind resets the text, so no old name survives
     * recycling.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(datas.get(position).getCityName());
        return convertView;
    }
}
