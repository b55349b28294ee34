/*
 * Lists a medicine's introduction as label and value pairs, one introduct_item row per entry, with
 * the label wrapped in 【】 brackets. Rows are reused through a ViewHolder kept in the view's tag.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MedicineDetailBean;

import java.util.ArrayList;

/**
 * 药品介绍Adapter
 *
 */
public class MedicineIntroductAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * getCount shows a null list as an empty one.
     */
    private ArrayList<MedicineDetailBean.Body.Result.IntroducList> introducLists;

    public MedicineIntroductAdapter(Context mContext,
                                    ArrayList<MedicineDetailBean.Body.Result.IntroducList> infoLists) {
        super();
        this.mContext = mContext;
        this.introducLists = infoLists;
    }

    @Override
    public int getCount() {
        return introducLists == null ? 0 : introducLists.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When a recycled view is given, this new holder is dropped and the one stored in the
        // view's tag is used.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.introduct_item, null);
            holder.introductLabelTv = (TextView) convertView.findViewById(R.id.introduct_label);
            holder.introductValueTv = (TextView) convertView.findViewById(R.id.introduct_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A label X shows as 【X】; a null label shows as 【null】, because string concatenation turns
        // null into that text.
        holder.introductLabelTv.setText("【" + introducLists.get(position).getLabel() + "】");
        holder.introductValueTv.setText(introducLists.get(position).getValue());
        return convertView;
    }

    private static class ViewHolder {
        private TextView introductLabelTv;
        private TextView introductValueTv;
    }
}
