/*
 * Lists delivery addresses as two-line rows, with name and phone above the address name and
 * address, and ticks the row whose id matches the id given to the constructor. That id is fixed
 * for the life of the adapter, and the rows have no click handling of their own.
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
import com.velroza.kkmy.bean.MyDeliveryLocationBean;

import java.util.ArrayList;

/**
 * 收货地址列表, 当前地址打勾
 */
public class MyDeliveryLocationAdapter extends BaseAdapter {

    /**
     * 当前收货地址id
     */
    private String deliveryAddressId;
    private ArrayList<MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo> datas;

    public MyDeliveryLocationAdapter(Context context, ArrayList<MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo> datas, String deliveryAddressId) {
        this.datas = datas;
        this.deliveryAddressId = deliveryAddressId;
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
        final MyDeliveryLocationBean.Body.Result.DeliveryLocationInfo item = datas.get(position);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        // The address name and address are joined with no separator; the row's id is turned into
        // text with String.valueOf before it is compared, so a null deliveryAddressId never
        // matches.
        tvName.setText(item.getName() + "  " + item.getPhone() + "\n" + item.getAddressName() + item.getAddress());
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(String.valueOf(item.getDeliveryAddressId()).equals(deliveryAddressId));
        return convertView;
    }
}
