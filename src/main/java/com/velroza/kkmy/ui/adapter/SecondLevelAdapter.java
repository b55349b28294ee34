/*
 * Lists second-level category entries, where each row shows a name and a description and at most
 * one row is marked as chosen. The chosen index lives in the adapter and changes only through
 * setSelection, while row clicks are passed with their position to one outside listener.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.SecondLevelCategoryBean;

import java.util.List;

/**
 * 二级分类adapter
 */
public class SecondLevelAdapter extends BaseAdapter {

    private Context context;
    private List<SecondLevelCategoryBean> datas;
    private OnItemClickedListener mOnItemClickedListener;
    /**
     * -1 means no row is chosen; any index outside the data range has the same effect, since no
     * row position matches it.
     */
    private int choicePosition = -1;

    public SecondLevelAdapter(Context context, List<SecondLevelCategoryBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * @param selection 被选中的位置
     */
    public void setSelection(int selection) {
        // Redraws the list so the highlight moves to the new row at once.
        this.choicePosition = selection;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return choicePosition;
    }

    /**
     * 设置Item之间的点击事件监听器
     * 
     * @param l OnItemClickedListener
     */
    public void setOnItemClickedListener(OnItemClickedListener l) {
        this.mOnItemClickedListener = l;
    }

    @Override
    public int getCount() {
        // A null list counts as empty rather than failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.drugs_category_details_item,
                    parent, false);
            holder = new ViewHolder();
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
            holder.tvDrugEffect = (TextView) convertView.findViewById(R.id.tv_drug_effect);
            holder.tvDrugNames = (TextView) convertView.findViewById(R.id.tv_drug_names);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SecondLevelCategoryBean mSecondLevelCategoryBean = datas.get(position);
        holder.tvDrugEffect.setText(mSecondLevelCategoryBean.getName());
        holder.tvDrugNames.setText(mSecondLevelCategoryBean.getDescrip());
        // The listener is replaced on every bind so a recycled row reports its current position,
        // not the one it was inflated for.
        holder.llItem.setOnClickListener(new MyOnClickListener(position));
        // Both branches set the selected state so a recycled row loses an old highlight.
        if (choicePosition == position) {
            holder.llItem.setSelected(true);
        } else {
            holder.llItem.setSelected(false);
        }
        return convertView;
    }

    private static class ViewHolder {
        LinearLayout llItem;
        TextView tvDrugEffect;
        TextView tvDrugNames;
    }

    private class MyOnClickListener implements OnClickListener {

        private int position;

        public MyOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive before a listener is set are ignored.
            if (mOnItemClickedListener != null) {
                mOnItemClickedListener.onItemClicked(position, v);
            }
        }

    }

    /**
     * Gets the clicked row position and the row container view that was clicked.
     */
    public interface OnItemClickedListener {
        void onItemClicked(int position, View itemView);
    }
}
