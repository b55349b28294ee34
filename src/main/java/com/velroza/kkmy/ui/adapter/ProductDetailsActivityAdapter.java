/*
 * Binds a list of promotion activities to rows that each show a description and a type icon.
 * getView reuses a row's holder through its tag, and getLabelIcon turns the activity's numeric
 * type into a drawable.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DiscountActivity;

import java.util.ArrayList;

/**
 * @Description: 促销活动适配器
 */
public class ProductDetailsActivityAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<DiscountActivity> activityList;

    public ProductDetailsActivityAdapter(Context context, ArrayList<DiscountActivity> list) {
        this.mContext = context;
        this.activityList = list;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never called for it.
        return activityList == null ? 0 : activityList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This holder is used only for a newly inflated row; a recycled row swaps it for the
        // holder stored in its tag.
        ViewHolder holder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_product_details_activity, null);
            holder.activityTypeImg = (ImageView) convertView.findViewById(R.id.img_activity_type);
            holder.acticityDescTxt = (TextView) convertView.findViewById(R.id.txt_activity_desc);
            // The tag must be set here because the else branch reads it back on every recycled
            // row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.acticityDescTxt.setText(activityList.get(position).getActivityDesc());
        // The icon comes from the activity type through getLabelIcon, so rows with the same type
        // share a drawable.
        holder.activityTypeImg.setImageResource(getLabelIcon(activityList.get(position).getActivityType()));
        return convertView;
    }

    private static class ViewHolder {
        private TextView acticityDescTxt;
        private ImageView activityTypeImg;
    }

    /**
     * Maps type codes to icons: 1, 2, 3, 5 and 7 each map to their own drawable, and 4 shares the
     * icon of 3. Any other code, such as 6, matches no case and returns 0.
     */
    private int getLabelIcon(int tag) {
        int icon = 0;

        switch (tag) {
            case 1:
                icon = R.drawable.ic_jian;
                break;
            case 2:
                icon = R.drawable.ic_zhe;
                break;
            case 3:
                icon = R.drawable.ic_zeng;
                break;
            case 4:
                icon = R.drawable.ic_zeng;
                break;
            case 5:
                icon = R.drawable.ic_cu;
                break;
            case 7:
                icon = R.drawable.ic_taocan;
                break;
        }

        return icon;
    }
}
