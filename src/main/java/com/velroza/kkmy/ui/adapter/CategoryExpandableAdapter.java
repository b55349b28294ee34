/*
 * Drives a two-level category filter in an ExpandableListView: groups are first-level DataList
 * entries and children are their Child entries. Both levels use the same single-text row, whose
 * selected state mirrors the bean's flag. Child rows handle their own clicks and pass them to
 * onChildClicked, which subclasses can override to send the event elsewhere; by default it goes to
 * the optional OnChildSelectListener. The adapter never changes the flags itself, so callers
 * update the beans and call notifyDataSetChanged to redraw.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean;

import java.util.List;

/**
 * 分类筛选二级列表: 一级分类为组, 二级分类为子项, 选中状态记在bean的selected上
 */
public class CategoryExpandableAdapter extends BaseExpandableListAdapter {

    protected Context context;
    protected List<ArugSortBean.Body.Result.DataList> categories;
    private OnChildSelectListener onChildSelectListener;

    public CategoryExpandableAdapter(Context context, List<ArugSortBean.Body.Result.DataList> categories) {
        this.context = context;
        this.categories = categories;
    }

    public void setOnChildSelectListener(OnChildSelectListener onChildSelectListener) {
        this.onChildSelectListener = onChildSelectListener;
    }

    @Override
    public int getGroupCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child list is null counts as having no children rather than failing.
        List<ArugSortBean.Body.Result.DataList.Child> childs = categories.get(groupPosition).getChilds();
        return childs == null ? 0 : childs.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this expects the group's child list to be non-null.
        return categories.get(groupPosition).getChilds().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are just the index within the group, so they repeat across groups and shift when a
        // list changes, and hasStableIds reports false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(categories.get(groupPosition).getName());
        tvName.setSelected(categories.get(groupPosition).isSelected());
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            final ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        ArugSortBean.Body.Result.DataList.Child child = categories.get(groupPosition).getChilds().get(childPosition);
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(child.getName());
        tvName.setSelected(child.isSelected());
        // The listener is reattached on each bind so a recycled row reports its current group and
        // child positions. The parent is cast to AdapterView, which holds when the adapter is
        // attached to an ExpandableListView.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onChildClicked((AdapterView<?>) parent, v, groupPosition, childPosition);
            }
        });
        return convertView;
    }

    /**
     * 子项点击, 转给监听器
     */
    protected void onChildClicked(AdapterView<?> parent, View view, int groupPosition, int childPosition) {
        if (onChildSelectListener != null) {
            // The child index is passed again as the id argument, matching getChildId.
            onChildSelectListener.onChildClick(parent, view, groupPosition, childPosition, childPosition);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public interface OnChildSelectListener {
        void onChildClick(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long id);
    }
}
