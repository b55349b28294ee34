/*
 * Binds DrugInfo items into list rows with image, name, price, producing unit, specification and
 * OTC and insurance badges, using the fields and ViewHolder inherited from SearchResultAdapter;
 * unlike the grid version it adds the producing unit and leaves the image size to the layout.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DrugInfo;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.List;

public class SearchResultListAdapter extends SearchResultAdapter {

    public SearchResultListAdapter(Context context, List<DrugInfo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_result_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DrugInfo mDrugInfo = datas.get(position);
        // The same 180 and 180 arguments as the grid adapter are passed to getImgUrl along with
        // the picture path.
        String imgUrl = AndroidUtils.getImgUrl(mDrugInfo.getPic(), 180, 180);
        imageLoader.loadImage(imgUrl, holder.ivDrugs, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
        holder.tvDrugsName.setText(mDrugInfo.getNrName().trim());
        // A guide price of exactly 0 shows the not-available text in color_2; any other value is
        // formatted and shown in color_5.
        if (mDrugInfo.getGuidePrice() == 0f) {
            holder.tvPrice.setText(R.string.not_available_string);
            holder.tvPrice.setTextColor(context.getResources().getColor(R.color.color_2));
        } else {
            holder.tvPrice.setText(mFormatNumberUtil.format(mDrugInfo.getGuidePrice()));
            holder.tvPrice.setTextColor(context.getResources().getColor(R.color.color_5));
        }
        // Only list rows show the producing unit; the grid cell has no such field.
        holder.tvDrugsProductCompany.setText(mDrugInfo.getNrProduceUnit());
        holder.tvDrugsNum.setText(mDrugInfo.getNrSpecifications());
        // Each badge shows only for a value of exactly 1, and both branches set visibility because
        // a recycled row still carries the previous item's state.
        if (mDrugInfo.getNrOtc() == 1) {
            holder.tvOtc.setVisibility(View.VISIBLE);
        } else {
            holder.tvOtc.setVisibility(View.GONE);
        }
        if (mDrugInfo.getIsYb() == 1) {
            holder.tvMedicalInsurance.setVisibility(View.VISIBLE);
        } else {
            holder.tvMedicalInsurance.setVisibility(View.GONE);
        }
        return convertView;
    }

}
