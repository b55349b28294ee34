/*
 * Shows first-level categories as a list with at most one highlighted row, tracked by index in
 * choicePosition rather than on the beans. Row clicks go only to the optional listener, and
 * setSelection moves the highlight and redraws.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.FirstLevelCategoryBean;

import java.util.List;

/**
 * 一级分类列表, 单行高亮
 */
public class FirstLevelAdapter extends BaseAdapter {

    private Context context;
    private List<FirstLevelCategoryBean.CategoryResult> datas;
    /**
     * -1 表示没有高亮行
     */
    private int choicePosition = -1;
    private OnItemClickedListener mOnItemClickedListener;

    public FirstLevelAdapter(Context context, List<FirstLevelCategoryBean.CategoryResult> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnItemClickedListener(OnItemClickedListener l) {
        this.mOnItemClickedListener = l;
    }

    /**
     * @param selection 被选中的位置
     */
    public void setSelection(int selection) {
        this.choicePosition = selection;
        // The index is not checked, so a value outside 0 to getCount() - 1, such as -1, leaves
        // every row unhighlighted.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(datas.get(position).getName());
        // Recomputed on every bind: with choicePosition 2, rows 0 and 1 are cleared and row 2 is
        // highlighted, which also removes a stale highlight from a recycled row.
        tvName.setSelected(position == choicePosition);
        // A fresh listener on each bind captures this bind's position, so a recycled row reports
        // the row it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemClickedListener != null) {
                    mOnItemClickedListener.onItemClicked(position, v);
                }
            }
        });
        return convertView;
    }

    /**
     * 行点击回调, 选中状态由调用方修改
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position, View itemView);
    }
}
