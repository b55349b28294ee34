/*
 * Shows AMap POI results as a list of two-line rows, title above snippet, from a list supplied by
 * the caller. The list is kept by reference, so the caller can change it and call
 * notifyDataSetChanged; a null list shows as empty.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.velroza.kkmy.R;

import java.util.ArrayList;

/**
 * 地址搜索结果/附近地址列表(名称+详细地址)
 */
public class AddressSearchAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PoiItem> poiItems;

    public AddressSearchAdapter(Context context, ArrayList<PoiItem> poiItems) {
        this.context = context;
        this.poiItems = poiItems;
    }

    @Override
    public int getCount() {
        return poiItems == null ? 0 : poiItems.size();
    }

    @Override
    public Object getItem(int position) {
        return poiItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only once and then reused; the text views are looked up again on every
        // call because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_two_text_item, parent, false);
        }
        PoiItem poiItem = poiItems.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(poiItem.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(poiItem.getSnippet());
        return convertView;
    }
}
