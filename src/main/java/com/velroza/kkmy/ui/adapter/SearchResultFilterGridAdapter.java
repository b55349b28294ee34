/*
 * Renders one filter group's options as a grid of text cells whose highlight mirrors each
 * SecondFilterCondition's own selected flag. The adapter keeps no selection of its own. To change
 * a highlight, the flag on the condition must change and notifyDataSetChanged must be called.
 */
package com.velroza.kkmy.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SecondFilterCondition;

import java.util.List;

/**
 * 搜索结果筛选某一组的选项网格, 选中状态记在SecondFilterCondition上
 */
public class SearchResultFilterGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<SecondFilterCondition> conditions;

    public SearchResultFilterGridAdapter(LayoutInflater inflater, List<SecondFilterCondition> conditions) {
        this.inflater = inflater;
        this.conditions = conditions;
    }

    @Override
    public int getCount() {
        return conditions == null ? 0 : conditions.size();
    }

    @Override
    public Object getItem(int position) {
        return conditions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_text_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(conditions.get(position).getName());
        // Set on every bind, not only on inflate, because a recycled cell would otherwise keep the
        // previous option's highlight.
        tvName.setSelected(conditions.get(position).isSelected());
        return convertView;
    }
}
