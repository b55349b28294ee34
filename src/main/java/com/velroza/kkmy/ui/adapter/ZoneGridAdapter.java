/*
 * Shows a city's zones as a grid of text cells and highlights the one whose address code matches
 * the code given to setSelection. Because selection follows the code rather than the position, it
 * still holds after the list is reordered or replaced.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.AddrItem;

import java.util.ArrayList;

/**
 * 城市区域网格, 选中项按区域编码记录
 */
public class ZoneGridAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AddrItem> datas;
    /**
     * -1 highlights nothing unless some zone actually has code -1. If no zone has the stored code,
     * no cell is highlighted.
     */
    private int selectedCode = -1;

    public ZoneGridAdapter(Context context, ArrayList<AddrItem> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * @param addrCode 选中区域的编码
     */
    public void setSelection(int addrCode) {
        this.selectedCode = addrCode;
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
        tvName.setText(datas.get(position).getAddrName());
        // Every cell with a matching code is highlighted, so duplicate codes would light up more
        // than one cell.
        tvName.setSelected(datas.get(position).getAddrCode() == selectedCode);
        return convertView;
    }
}
