/*
 * Binds a list of WantFindDrug records to rows that show the drug name and its creation time,
 * formatted as yyyy-MM-dd HH:mm. The adapter reads the caller's list directly, so the caller
 * changes that list and then calls notifyDataSetChanged. Delete-button taps and long presses are
 * only reported, as the row position, to the single OnUpdateListener; the adapter itself never
 * removes an item.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.WantFindDrug;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 我想找的药列表: 药名+提交时间, 可删除, 长按弹菜单
 */
public class MedicineWantAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<WantFindDrug> datas;
    private OnUpdateListener onUpdateListener;

    public MedicineWantAdapter(Context context, ArrayList<WantFindDrug> datas) {
        this.context = context;
        this.datas = datas;
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        this.onUpdateListener = onUpdateListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives; getItem
        // and getView still index the list directly.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_delete_item, parent, false);
        }
        WantFindDrug drug = datas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(drug.getDrugName());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(AndroidUtils.getDateToString(drug.getCreateTime(), "yyyy-MM-dd HH:mm"));
        // Listeners are set again on every bind because a recycled row keeps the previous row's
        // listener; each handler captures the position bound now.
        convertView.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onUpdateListener != null) {
                    onUpdateListener.onDelete(position);
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (onUpdateListener != null) {
                    onUpdateListener.onLongClick(position);
                }
                // Returning true consumes the long press even when no listener is set.
                return true;
            }
        });
        return convertView;
    }

    public interface OnUpdateListener {
        void onDelete(int position);

        void onLongClick(int position);
    }
}
