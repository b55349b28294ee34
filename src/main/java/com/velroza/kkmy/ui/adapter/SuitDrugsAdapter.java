/*
 * Displays the drugs of one suit as rows from item_suit_drugs, each with picture, name, producer
 * unit, specifications and a per-set count. SuitListAdapter creates one of these for each suit row
 * it binds and sets it on that row's nested list, so the list here is a single suit's drug list.
 * The layout inflater and image loader are built once in the constructor from the given context.
 * getView reuses recycled rows through the ViewHolder tag and rewrites every field on each bind.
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
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class SuitDrugsAdapter extends BaseAdapter {
    private ArrayList<DrugInfo> suitDrugList;
    private LayoutInflater inflater;
    /**
     * 实例化图片处理工具类
     */
    private KkmyImageLoader imageLoader;
    private Context mContext;

    public SuitDrugsAdapter(Context context, ArrayList<DrugInfo> suitDrugList) {
        mContext = context;
        inflater = LayoutInflater.from(context);
        this.suitDrugList = suitDrugList;
        imageLoader = new KkmyImageLoader(context); // 实例化图片处理工具类
    }

    @Override
    public int getCount() {
        // A null drug list shows an empty nested list instead of failing.
        return suitDrugList == null ? 0 : suitDrugList.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_suit_drugs, null);
            holder.drugImg = (ImageView) convertView
                    .findViewById(R.id.img_drug);
            holder.drugNameTxt = (TextView) convertView
                    .findViewById(R.id.txt_drug_name);
            holder.manufacturerNameTxt = (TextView) convertView
                    .findViewById(R.id.txt_manufacturer_name);
            holder.sizeTxt = (TextView) convertView.findViewById(R.id.txt_size);
            holder.countTxt = (TextView) convertView
                    .findViewById(R.id.txt_drug_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The entry is read once and used for every field of this row.
        final DrugInfo drugInfo = suitDrugList.get(position);
        imageLoader.loadImage(
                AndroidUtils.getImgUrl(drugInfo.getDefaultPic(), 180, 180),
                holder.drugImg, R.drawable.ic_loading_default,
                R.drawable.ic_load_fail);
        holder.drugNameTxt.setText(drugInfo.getNrName());
        holder.manufacturerNameTxt.setText(drugInfo.getNrProduceUnit());
        holder.sizeTxt.setText(drugInfo.getNrSpecifications());
        // The count gets the suffix 件/套; for example, a num of 2 displays as 2件/套.
        holder.countTxt.setText(drugInfo.getNum() + "件/套");
        return convertView;
    }

    /**
     * Holds the views found once per inflated row, so rebinding a recycled row only has to set
     * their content.
     */
    class ViewHolder {
        private ImageView drugImg;
        private TextView countTxt;
        private TextView sizeTxt;
        private TextView manufacturerNameTxt;
        private TextView drugNameTxt;
    }
}
