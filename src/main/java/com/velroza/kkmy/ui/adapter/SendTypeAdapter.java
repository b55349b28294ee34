/*
 * Lists delivery methods as check rows and ticks the one whose isDefault value is 1. The tick is
 * read from the data on every bind, so it only moves when the SendTypeInfo objects change and the
 * adapter is refreshed.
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
import com.velroza.kkmy.bean.SendTypeInfo;

import java.util.ArrayList;

/**
 * 配送方式单选列表, 默认项打勾
 */
public class SendTypeAdapter extends BaseAdapter {

    private ArrayList<SendTypeInfo> datas;

    public SendTypeAdapter(ArrayList<SendTypeInfo> datas) {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The inflater comes from the parent's context because this adapter is built without
            // one.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_item, parent, false);
        }
        final SendTypeInfo item = datas.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(item.getSendTypeName());
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(item.getIsDefault() == 1);
        return convertView;
    }
}
