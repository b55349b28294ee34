/*
 * Shows "more filter / sort" options in a caller-chosen row layout, taking each row's text and
 * highlight from its SymptomBean. Row taps go to an OnItemClickedListener with the position and
 * the row view. The adapter never changes selection itself, so the listener has to update the bean
 * and refresh the list.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SymptomBean;

import java.util.List;

/**
 * 更多筛选/排序选项列表, 行布局由调用方给出(须含tv_name), 选中状态记在SymptomBean上
 */
public class SelectMoreAdapter extends BaseAdapter {

    private Context context;
    private List<SymptomBean> datas;
    /**
     * Layout inflated for every row. It must contain a TextView with id tv_name, or getView fails
     * when it sets the text.
     */
    private int layoutId;
    private OnItemClickedListener mOnItemClickedListener;

    public SelectMoreAdapter(Context context, int layoutId, List<SymptomBean> datas) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public void setOnItemClickedListener(OnItemClickedListener l) {
        this.mOnItemClickedListener = l;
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
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        tvName.setText(datas.get(position).getName());
        tvName.setSelected(datas.get(position).isSelected());
        // A new listener is attached on every bind so that a recycled row reports its current
        // position, not the position it was first inflated for.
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
