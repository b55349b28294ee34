/*
 * Drives a filter panel as an expandable list, where each FilterCondition is a group header and
 * all of that group's SecondFilterCondition options sit together in one grid child. Taps in a grid
 * update three pieces of shared state: the option's selected flag, the list of selected (group,
 * child) positions, and a map from filter id to a comma-joined code string in which a single space
 * stands for no selection. The group whose name equals a fixed string allows several options at
 * once and shows an arrow, and every other group allows at most one. Callers must hand in the
 * positions list and the code map through the setters before any option is tapped, and can read
 * them back to apply the filter.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FilterCondition;
import com.velroza.kkmy.bean.SecondFilterCondition;
import com.velroza.kkmy.bean.SelectedPosition;
import com.velroza.kkmy.ui.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SearchResultFilterAdapter extends BaseExpandableListAdapter {

    /**
     * One entry per group header, indexed by group position in step with childDatas.
     */
    private List<FilterCondition> groupDatas;
    /**
     * childDatas.get(g) holds the options for groupDatas.get(g), so both lists must have the same
     * order and length.
     */
    private List<List<SecondFilterCondition>> childDatas;
    private LayoutInflater inflater;
    /**
     * Keyed by filter condition id; each value is the comma-separated codes of the chosen options,
     * or " " when none is chosen, and it is trimmed before splitting.
     */
    private HashMap<Integer, String> filterConditionCodes;
    /**
     * Single-choice groups keep at most one entry per group here, which
     * removeSelectedByGroupPosition relies on when it stops at the first match.
     */
    private ArrayList<SelectedPosition> selectedPositions;

    public SearchResultFilterAdapter(Context context, List<FilterCondition> groupDatas, List<List<SecondFilterCondition>> childDatas) {
        this.groupDatas = groupDatas;
        this.childDatas = childDatas;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the live map held by the adapter, so later taps show through to any caller that kept
     * the reference.
     */
    public HashMap<Integer, String> getSelectedItem() {
        return filterConditionCodes;
    }

    public ArrayList<SelectedPosition> getSelectedPositions() {
        return selectedPositions;
    }

    public void setSelectedPositions(ArrayList<SelectedPosition> selectedPositions) {
        this.selectedPositions = selectedPositions;
    }

    public void setSelectedItem(HashMap<Integer, String> selectedItem) {
        this.filterConditionCodes = selectedItem;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Only a null outer list is guarded; an out-of-range position still throws.
        return childDatas != null ? childDatas.get(groupPosition).get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_filter_child, parent, false);
            holder = new ChildViewHolder();
            holder.gvSearchResultFilter = (MyGridView) convertView.findViewById(R.id.gv_search_result_filter);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // A fresh grid adapter and click listener are built on every bind, so a recycled child
        // view never keeps another group's options or filter id.
        FilterCondition filterCondition = groupDatas.get(groupPosition);
        SearchResultFilterGridAdapter adapter = new SearchResultFilterGridAdapter(inflater,
                childDatas.get(groupPosition));
        holder.gvSearchResultFilter.setAdapter(adapter);
        // Only the group named by this fixed string gets multi-select; every other group uses
        // single-select.
        if ("\u54c1\u724c".equals(filterCondition.getName())) {
            holder.gvSearchResultFilter.setOnItemClickListener(new MultipleSelectedItemClickListener(filterCondition
                    .getId(), groupPosition, adapter));
        } else {
            holder.gvSearchResultFilter.setOnItemClickListener(new SingleSelectedItemClickListener(filterCondition
                    .getId(), groupPosition, adapter));
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // each group shows its options in a single grid child
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupDatas != null ? groupDatas.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return groupDatas != null ? groupDatas.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_filter_group, parent, false);
            holder = new GroupViewHolder();
            holder.tvFilterItem = (TextView) convertView.findViewById(R.id.tv_search_result_filter_channel);
            holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        FilterCondition filterCondition = groupDatas.get(groupPosition);
        String name = filterCondition.getName();
        holder.tvFilterItem.setText(name);
        // The same fixed name decides whether the arrow shows; other groups use GONE so the arrow
        // takes no space, and isExpand picks the down or right icon.
        if ("\u54c1\u724c".equals(name)) {
            holder.ivArrow.setVisibility(View.VISIBLE);
            if (filterCondition.isExpand()) {
                holder.ivArrow.setImageResource(R.drawable.down_arrow_icon);
            } else {
                holder.ivArrow.setImageResource(R.drawable.right_arrow_icon);
            }
        } else {
            holder.ivArrow.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Refreshes and then expands every group, so all option grids stay open after the data
     * changes; the plain notifyDataSetChanged does not expand anything.
     */
    public void notifyDataSetChanged(ExpandableListView expandableListView) {
        super.notifyDataSetChanged();
        for (int i = 0; i < getGroupCount(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Single-choice handling: a tap replaces the group's previous choice, and tapping the current
     * choice again clears it.
     */
    private class SingleSelectedItemClickListener implements OnItemClickListener {

        private int groupPosition;
        private int filterConditionId;
        private SearchResultFilterGridAdapter adapter;

        public SingleSelectedItemClickListener(int id, int position, SearchResultFilterGridAdapter adapter) {
            this.filterConditionId = id;
            this.groupPosition = position;
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Clears the group's earlier choice first (its flag and its position entry) and keeps
            // its child index, so a tap on that same cell can be seen below and treated as
            // deselect.
            int mLastSelectedChildPosition = removeSelectedByGroupPosition(groupPosition);
            // Resets the code to the " " marker; it is only overwritten when a different option is
            // chosen, e.g. tapping the already chosen child 2 again returns 2 above, so the flag
            // stays false and the code stays " ".
            filterConditionCodes.put(filterConditionId, " ");
            SecondFilterCondition secondFilterCondition = (SecondFilterCondition) adapter.getItem(position);
            if (position == mLastSelectedChildPosition) {
                // 取消之前的数据
                secondFilterCondition.setSelected(false);

            } else {
                // 选中
                secondFilterCondition.setSelected(true);
                selectedPositions.add(new SelectedPosition(groupPosition, position));
                filterConditionCodes.put(filterConditionId, secondFilterCondition.getCode());
            }
            // Redraws the grid so the changed flags appear.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Multi-choice handling: each tap toggles one option and adds or removes its code in the
     * group's comma-joined string.
     */
    private class MultipleSelectedItemClickListener implements OnItemClickListener {

        private int groupPosition;
        private int filterConditionId;
        private SearchResultFilterGridAdapter adapter;
        private List<String> codeArray;

        public MultipleSelectedItemClickListener(int id, int position, SearchResultFilterGridAdapter adapter) {
            this.filterConditionId = id;
            this.groupPosition = position;
            this.adapter = adapter;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SecondFilterCondition secondFilterCondition = (SecondFilterCondition) adapter.getItem(position);
            boolean isSelected = secondFilterCondition.isSelected();
            secondFilterCondition.setSelected(!isSelected);
            // An entry for this filter id must already exist in the map; e.g. stored "a,b" and
            // deselecting code "b" gives [a, b], then [a], then "a", while stored " " and
            // selecting "c" gives "", then [], then "c".
            String codesStr = filterConditionCodes.get(filterConditionId).trim();
            codeArray = split(codesStr);
            String code = secondFilterCondition.getCode();
            if (secondFilterCondition.isSelected()) {
                codeArray.add(code);
                // The position entry is kept in step with the flag so the two never disagree.
                selectedPositions.add(new SelectedPosition(groupPosition, position));
            } else {
                codeArray.remove(code);
                removeSelectedPosition(groupPosition, position);
            }
            codesStr = generateCodes(codeArray);
            filterConditionCodes.put(filterConditionId, codesStr);
            adapter.notifyDataSetChanged();
        }
    }

public interface OnChildClickListener{
    void onChildClick(View view,int groupPosition,int childPosition);
}

    /**
     * GroupView holder
     */
    private static final class GroupViewHolder {
        TextView tvFilterItem;
        ImageView ivArrow;
    }

    private static final class ChildViewHolder {
        MyGridView gvSearchResultFilter;

    }

    /**
     * Removes the first position entry for the group, clears that option's flag and returns its
     * child index, or -1 if the group had none; the break right after remove stops the for-each
     * before it walks the changed list.
     */
    private int removeSelectedByGroupPosition(int groupPosition) {
        int childPosition = -1;
        for (SelectedPosition selectedPosition : selectedPositions) {
            if (selectedPosition.getGroupPosition() == groupPosition) {
                childPosition = selectedPosition.getChildPosition();
                selectedPositions.remove(selectedPosition);
                break;
            }
        }
        if (childPosition != -1) {
            childDatas.get(groupPosition).get(childPosition).setSelected(false);
        }
        return childPosition;
    }

    /**
     * Removes the exact (group, child) entry if present, stopping right after the removal for the
     * same reason as above.
     */
    private void removeSelectedPosition(int groupPosition, int childPosition) {
        for (SelectedPosition selectedPosition : selectedPositions) {
            if (selectedPosition.getGroupPosition() == groupPosition
                    && selectedPosition.getChildPosition() == childPosition) {
                selectedPositions.remove(selectedPosition);
                break;
            }
        }
    }

    /**
     * 按","分割字符串
     */
    private List<String> split(String way) {
        ArrayList<String> results = new ArrayList<String>();
        // StringTokenizer skips empty tokens, so "" gives an empty list and ",a,,b" gives [a, b].
        StringTokenizer st = new StringTokenizer(way, ",");
        while (st.hasMoreElements()) {
            String element = (String) st.nextElement();
            results.add(element);
        }
        return results;
    }

    /**
     * Joins codes with commas and drops the trailing one, e.g. [a, c] gives "a,c"; an empty list
     * gives " " to match the no-selection marker.
     */
    private String generateCodes(List<String> codeArray) {
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = codeArray.iterator();
        while (iterator.hasNext()) {
            sb.append(iterator.next()).append(",");
        }
        if (sb.length() != 0) {
            sb.deleteCharAt(sb.length() - 1);
        } else {
            sb.append(" ");
        }
        return sb.toString();
    }

}
