/*
 * Lists medicine classes by name in the shared single-text row. Only getClassName() is shown,
 * while getItem returns the whole MedicineClass for the caller's click handling.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMedClassBySortBean.MedicineClass;

import java.util.ArrayList;

/**
 * 用药类型列表
 */
public class MedGuideDesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MedicineClass> datas;

    public MedGuideDesAdapter(Context context, ArrayList<MedicineClass> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is and only its text is rewritten, so the layout is inflated
        // just once for each visible row.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(datas.get(position).getClassName());
        return convertView;
    }
}
