/*
 * Lists cities already sorted by their first sort letter and shows a letter header only on the
 * first row of each letter group. getSectionForPosition and getPositionForSection convert between
 * a row and the char value of its first letter, and getView combines the two to decide whether the
 * header is visible.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.sortlistview.SortModel;

import java.util.List;

/**
 * 按拼音首字母排序的城市列表, 每个字母的第一行显示字母标题
 */
public class CitySortAdapter extends BaseAdapter {

    private Context context;
    private List<SortModel> list;

    public CitySortAdapter(Context context, List<SortModel> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_city_sort_item, parent, false);
        }
        SortModel model = list.get(position);
        TextView tvCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
        // 该字母第一次出现的行显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            tvCatalog.setVisibility(View.VISIBLE);
            tvCatalog.setText(model.getSortLetters());
        } else {
            tvCatalog.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(model.getName());
        return convertView;
    }

    /**
     * 某行首字母的char值
     */
    public int getSectionForPosition(int position) {
        // Requires a non-empty sort-letter string, and only its first char counts.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 某首字母第一次出现的位置, 没有则返回-1
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
