/*
 * Feeds an expandable list whose groups hold cancellation reasons as children; every group header
 * shows the same fixed prompt. The selection is a single child index kept in selectedPosition, and
 * setSelectedPostion stores a new index and redraws. The index is not tied to any group, so with
 * several groups the same child position is ticked in each of them.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroza.kkmy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 取消订单对话框的原因列表: 一组, 子项为原因文字, 单选
 */
public class OrderCannerAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<List> groupList;
    /**
     * -1 matches no child position, since positions start at 0, so no reason is ticked until one
     * is chosen.
     */
    private int selectedPosition = -1;

    public OrderCannerAdapter(Context context, ArrayList<List> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    /**
     * The redraw is needed because ticks are computed only in getChildView.
     */
    public void setSelectedPostion(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        // No null check is made here: groupList and every inner list must be non-null.
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupList.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they are reported as not stable across data changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText("请选择取消原因");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_check_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(String.valueOf(getChild(groupPosition, childPosition)));
        ((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(childPosition == selectedPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
