/*
 * Reuses the two-level category list unchanged but redirects child clicks: onChildClicked is
 * overridden so taps go to an OnCategoryItemClickListener instead of the base class's
 * OnChildSelectListener.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.velroza.kkmy.bean.ArugSortBean;

import java.util.List;

/**
 * 门店药品分类二级列表
 */
public class DrugShopCategoryAdapter extends CategoryExpandableAdapter {

    private OnCategoryItemClickListener onCategoryItemClickListener;

    public DrugShopCategoryAdapter(Context context, List<ArugSortBean.Body.Result.DataList> categories) {
        super(context, categories);
    }

    public void setOnCategoryItemClickListener(OnCategoryItemClickListener onCategoryItemClickListener) {
        this.onCategoryItemClickListener = onCategoryItemClickListener;
    }

    @Override
    protected void onChildClicked(AdapterView<?> parent, View view, int groupPosition, int childPosition) {
        // With no listener set, the click is ignored; the child index is also passed as the id.
        if (onCategoryItemClickListener != null) {
            onCategoryItemClickListener.onItemClick(parent, view, groupPosition, childPosition, childPosition);
        }
    }

    public interface OnCategoryItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int groupPosition, int childPosition, long id);
    }
}
