/*
 * Lists description sections as title-and-body pairs in the two-text row layout, putting
 * getTitle() in the top label and getBody() in the lower one.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DecriptionBean;

import java.util.List;

/**
 * 用药说明列表(标题+内容)
 */
public class DrugDescriptionAdapter extends BaseAdapter {

    private Context context;
    private List<DecriptionBean> datas;

    public DrugDescriptionAdapter(Context context, List<DecriptionBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list shows no sections instead of throwing.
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
            // The row is inflated only when the list offers no recycled view, and both labels are
            // rewritten on every bind so no old section text remains.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_two_text_item, parent, false);
        }
        DecriptionBean item = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(item.getBody());
        return convertView;
    }
}
