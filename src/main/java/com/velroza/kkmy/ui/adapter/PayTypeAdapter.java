/*
 * Lists payment methods by description, ticks every method whose isDefault flag is 1 and greys out
 * the text of any method whose status is false. Ticks come from the data, not from taps, so
 * several rows or none may be ticked.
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
import com.velroza.kkmy.bean.PayTypeInfo;

import java.util.ArrayList;

/**
 * 支付方式单选列表, 默认项打勾, 不可用的置灰
 */
public class PayTypeAdapter extends BaseAdapter {

    private ArrayList<PayTypeInfo> datas;

    public PayTypeAdapter(Context context, ArrayList<PayTypeInfo> datas) {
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_check_item, parent, false);
        }
        final PayTypeInfo item = datas.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(item.getPayDesc());
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(item.getIsDefault() == 1);
        // Only the name view is disabled; the row itself stays enabled, so the owning list still
        // receives taps on unavailable methods.
        tvName.setEnabled(item.isStatus());
        return convertView;
    }
}
