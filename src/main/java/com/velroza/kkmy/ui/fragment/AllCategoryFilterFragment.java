/*
 * Presents the categories owned by the hosting ComprehensiveSearchResultActivity as an expandable
 * group/child list, and converts a child tap into a category filter for that activity. Data is
 * copied from the activity whenever the fragment resumes. Expanding one group closes all the
 * others. onChildClick stores selection flags on the category items, tracks the last tapped group
 * and child, and reports either the child's id and name or null through setSelectedCategory before
 * flagging the filter as changed. Each activity call casts to ComprehensiveSearchResultActivity,
 * so that must be the host.
 */
package com.velroza.kkmy.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ArugSortBean;
import com.velroza.kkmy.ui.ComprehensiveSearchResultActivity;
import com.velroza.kkmy.ui.adapter.CategoryExpandableAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 全部分类-分类
 * </p>
 */
public class AllCategoryFilterFragment extends BaseFragment implements View.OnClickListener,
        CategoryExpandableAdapter.OnChildSelectListener {

    /**
     * 分类
     */
    private ExpandableListView categoryListView;

    /**
     * Shared with the adapter; loadCategories clears and refills this instance rather than
     * replacing it, which keeps the adapter in sync.
     */
    private List<ArugSortBean.Body.Result.DataList> categories;

    private CategoryExpandableAdapter adapter;

    /**
     * Index of the group holding the last tapped child, -1 until the first tap; needed to clear
     * that item's flags later.
     */
    private int selectedGroup = -1;

    private int selectedChild = -1;

    public static AllCategoryFilterFragment newInstance() {
        return new AllCategoryFilterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initAdapter relies on bindViews having set categoryListView, so the order of these calls
        // matters.
        View view = inflater.inflate(R.layout.fragment_all_category_filter, container, false);
        prepare();
        bindViews(view);
        initAdapter();
        return view;
    }

    private void initAdapter() {
        categories = new ArrayList<ArugSortBean.Body.Result.DataList>();
        adapter = new CategoryExpandableAdapter(getActivity(), categories);
        adapter.setOnChildSelectListener(this);
        categoryListView.setAdapter(adapter);
        // On each expansion, every group except the expanded one is collapsed, leaving a single
        // group open.
        categoryListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < categories.size(); i++) {
                    if (i != groupPosition) {
                        categoryListView.collapseGroup(i);
                    }
                }

            }
        });
    }

    private void bindViews(View view) {
        categoryListView = (ExpandableListView) view.findViewById(R.id.elv_category);
    }

    private void prepare() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The category list is taken afresh from the activity on every resume.
        loadCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests that the base class tracks for this fragment.
        cancelRequests(this);
    }

    @Override
    public void onChildClick(AdapterView<?> adapterView, View view, int newGroup, int newChild, long l) {
        // Makes sure the group of the tapped child is expanded.
        categoryListView.expandGroup(newGroup);

        // Within the same group, tapping another child moves the selection to it and leaves the
        // group flag set; tapping the same child flips its flag. For example, tapping child 1 of
        // group 3 twice leaves it unselected.
        if (selectedGroup == newGroup) { // 当前点击的分类同前一个在同一个group下，清除前一个分类的选中状态，设置当前分类的选中状态
            if (selectedChild != -1) {
                if (selectedChild != newChild) {
                    categories.get(newGroup).getChilds().get(newChild).setSelected(true);
                    categories.get(selectedGroup).getChilds().get(selectedChild).setSelected(false);
                }
            }
            if (selectedChild != -1) {
                if (selectedChild == newChild) {
                    categories.get(newGroup).getChilds().get(newChild)
                            .setSelected(!categories.get(selectedGroup).getChilds().get(selectedChild).isSelected());
                }
            }
        } else { // 当前点击的分类在另一个组里，查找前一个选中的分类，清除选中状态，并设置当前选中分类的选中状态
            // Tap in a new group: that group and child are flagged, and the old group and child
            // are unflagged when a previous selection exists.
            categories.get(newGroup).setSelected(true);
            categories.get(newGroup).getChilds().get(newChild).setSelected(true);
            if (selectedGroup != -1 && selectedChild != -1) {
                categories.get(selectedGroup).setSelected(false);
                categories.get(selectedGroup).getChilds().get(selectedChild).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();

        // Kept even after a toggle-off, so the same child can be toggled on again by the next tap.
        selectedGroup = newGroup;
        selectedChild = newChild;

        // Sends null to clear the filter when the child ended unselected, otherwise [id, name],
        // and then marks the category filter as changed on the activity.
        if (!categories.get(newGroup).getChilds().get(newChild).isSelected()) {
            ((ComprehensiveSearchResultActivity) getActivity()).setSelectedCategory((String[]) null);
        } else {
            String[] results = new String[] {categories.get(newGroup).getChilds().get(newChild).getId(),
                    categories.get(newGroup).getChilds().get(newChild).getName()};
            ((ComprehensiveSearchResultActivity) getActivity()).setSelectedCategory(results);
        }
        ((ComprehensiveSearchResultActivity) getActivity()).setCategoryFilterChanged(true);
    }

    private void collapseAllGroups() {
        for (int i = 0; i < categories.size(); i++) {
            categoryListView.collapseGroup(i);
        }
    }

    /**
     * Nothing changes when the activity has no categories. Otherwise its list replaces the current
     * one and group 0 opens; the expand listener then closes the rest.
     */
    public void loadCategories() {
        ArrayList<ArugSortBean.Body.Result.DataList> lst = ((ComprehensiveSearchResultActivity) getActivity())
                .getCategoryList();
        if (lst != null && lst.size() != 0) {
            categories.clear();
            categories.addAll(lst);
            adapter.notifyDataSetChanged();
            categoryListView.expandGroup(0);
        }
    }

    /**
     * Unflags only the remembered child. The group flag and stored indexes stay, so tapping that
     * child again selects it, because !false is true.
     */
    public void clearSelection() {
        if (categories.get(selectedGroup) != null && categories.get(selectedGroup).getChilds().get(selectedChild) != null) {
            categories.get(selectedGroup).getChilds().get(selectedChild).setSelected(false);
            adapter.notifyDataSetChanged();
        }
    }
}
