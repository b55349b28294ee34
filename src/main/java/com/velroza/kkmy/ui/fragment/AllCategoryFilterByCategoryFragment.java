/*
 * Shows the category groups held by the hosting SearchResultActivity in an expandable list, and
 * turns a tap on a child into a category filter on that activity. The list is copied from the
 * activity on every onResume. Expanding a group collapses every other group. onChildClick keeps
 * selection flags on the data items themselves and remembers the last tapped group and child. It
 * then passes either that child's id and name or null to setSelectedCategory and marks the filter
 * as changed. Every call that reaches the activity casts it to SearchResultActivity, so the
 * fragment must be hosted there.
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
import com.velroza.kkmy.ui.SearchResultActivity;
import com.velroza.kkmy.ui.adapter.CategoryExpandableAdapter;
import com.velroza.kkmy.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 全部分类-分类
 * </p>
 */
public class AllCategoryFilterByCategoryFragment extends BaseFragment implements View.OnClickListener,
        CategoryExpandableAdapter.OnChildSelectListener {

    /**
     * 分类
     */
    private ExpandableListView categoryListView;

    /**
     * The same list instance the adapter was built with; loadCategories refills it in place so the
     * adapter keeps seeing current data.
     */
    private List<ArugSortBean.Body.Result.DataList> categories;

    private CategoryExpandableAdapter adapter;

    /**
     * Group of the last tapped child, or -1 before any tap; used with selectedChild to find the
     * item whose flag must be cleared.
     */
    private int selectedGroup = -1;

    private int selectedChild = -1;

    public static AllCategoryFilterByCategoryFragment newInstance() {
        return new AllCategoryFilterByCategoryFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before initAdapter, because initAdapter sets the adapter and listener
        // on categoryListView.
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
        // Each expansion collapses all other groups, so tapping a new group closes the previously
        // open one.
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
        // Recopies the activity's category list each time the fragment resumes.
        loadCategories();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests registered under this fragment through the base class.
        cancelRequests(this);
    }

    @Override
    public void onChildClick(AdapterView<?> adapterView, View view, int newGroup, int newChild, long l) {
        // Keeps the tapped child's group open.
        categoryListView.expandGroup(newGroup);

        // Same group: a different child becomes selected and the previous one is cleared, while
        // the group flag stays set; the same child toggles. Example: child 2 of group 0 is tapped
        // twice, and the second tap sets it to !true, so it ends unselected.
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
            // Different group: the new group and child are flagged, and the previous group and
            // child lose their flags if anything was selected before.
            categories.get(newGroup).setSelected(true);
            categories.get(newGroup).getChilds().get(newChild).setSelected(true);
            if (selectedGroup != -1 && selectedChild != -1) {
                categories.get(selectedGroup).setSelected(false);
                categories.get(selectedGroup).getChilds().get(selectedChild).setSelected(false);
            }
        }
        adapter.notifyDataSetChanged();

        // Stored even when the tap turned the selection off, so the next tap on that child toggles
        // it back on.
        selectedGroup = newGroup;
        selectedChild = newChild;

        // An unselected child clears the activity's filter with null; a selected one sends [id,
        // name]; either way the activity is told the category filter changed.
        if (!categories.get(newGroup).getChilds().get(newChild).isSelected()) {
            ((SearchResultActivity) getActivity()).setSelectedCategory((String[]) null);
        } else {
            String[] results = new String[] {categories.get(newGroup).getChilds().get(newChild).getId(),
                    categories.get(newGroup).getChilds().get(newChild).getName()};
            ((SearchResultActivity) getActivity()).setSelectedCategory(results);
        }
        ((SearchResultActivity) getActivity()).setCategoryFilterChanged(true);
    }

    private void collapseAllGroups() {
        for (int i = 0; i < categories.size(); i++) {
            categoryListView.collapseGroup(i);
        }
    }

    /**
     * A null or empty list from the activity leaves the current contents as they are. Otherwise
     * the list is replaced and group 0 is expanded, which collapses the others through the expand
     * listener.
     */
    public void loadCategories() {
        ArrayList<ArugSortBean.Body.Result.DataList> lst = ((SearchResultActivity) getActivity()).getCategoryList();
        if (lst != null && lst.size() != 0) {
            categories.clear();
            categories.addAll(lst);
            adapter.notifyDataSetChanged();
            categoryListView.expandGroup(0);
        }
    }

    /**
     * Clears only the remembered child's flag. The group flag and selectedGroup/selectedChild are
     * kept, so a later tap on that child toggles it from false back to true.
     */
    public void clearSelection() {
        if (categories.get(selectedGroup) != null && categories.get(selectedGroup).getChilds().get(selectedChild) != null) {
            categories.get(selectedGroup).getChilds().get(selectedChild).setSelected(false);
            adapter.notifyDataSetChanged();
        }
    }
}
