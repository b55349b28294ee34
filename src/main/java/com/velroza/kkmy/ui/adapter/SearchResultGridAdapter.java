/*
 * Binds DrugInfo items into grid cells that show image, name, price, specification and OTC and
 * insurance badges, using the context, data, image loader, number formatter and ViewHolder
 * inherited from SearchResultAdapter. Screen width and density are read once in the constructor
 * and used to set the image height when a cell is first inflated.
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

public class SearchResultGridAdapter extends SearchResultAdapter {

	/**
	 * Device width in pixels and display density, both read once at construction.
	 */
	private int width = 0;
	private float dencity = 0;
	
	public SearchResultGridAdapter(Context context, List<DrugInfo> datas) {
		super(context, datas);
		width = (int) AndroidUtils.getDeviceWidth(context);
		dencity = AndroidUtils.getDeviceDisplayDensity(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.search_result_grid_item, parent, false);
			holder = new ViewHolder(convertView);
			// Subtracts 62 dp converted to pixels from the width and halves it; e.g. width 1080
			// and density 3 give (1080 - 186) / 2 = 447 px. This runs only on first inflation, and
			// recycled cells keep the height.
			holder.ivDrugs.getLayoutParams().height = (int) ((width - (31f*2f)*dencity) / 2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DrugInfo mDrugInfo = datas.get(position);
		String imgUrl = AndroidUtils.getImgUrl(mDrugInfo.getPic(), 180, 180);
		imageLoader.loadImage(imgUrl, holder.ivDrugs,
				R.drawable.ic_loading_default, R.drawable.ic_load_fail);
		holder.tvDrugsName.setText(mDrugInfo.getNrName().trim());
		// A guide price of exactly 0 counts as no price and shows the not-available text in
		// color_2 instead of a formatted number.
		if(mDrugInfo.getGuidePrice()==0f){
			holder.tvPrice.setText(R.string.not_available_string);
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.color_2));
		} else{
			holder.tvPrice.setText(mFormatNumberUtil.format(mDrugInfo.getGuidePrice()));
			holder.tvPrice.setTextColor(context.getResources().getColor(R.color.color_5));			
		}
		holder.tvDrugsNum.setText(mDrugInfo.getNrSpecifications());
		// A badge shows only when its value is exactly 1; both branches set visibility so a
		// recycled cell drops the previous item's badge.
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
