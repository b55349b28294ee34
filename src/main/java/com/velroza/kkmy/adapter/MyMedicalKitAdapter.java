/*
 * Binds a list of drugs to rows that show picture, name, producer and specification, one row per
 * list entry, with the position as id. Rows are inflated once and then reused. The ViewHolder
 * stored as the view's tag keeps the looked-up child views, so reuse skips findViewById. Pictures
 * load through one KkmyImageLoader created in the constructor.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetDrugListBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 我的药箱药品列表(图片, 名称, 生产厂家, 规格)
 */
public class MyMedicalKitAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<GetDrugListBean.Body.Drug> list;
	private KkmyImageLoader imageLoader;

	public MyMedicalKitAdapter(Context context, ArrayList<GetDrugListBean.Body.Drug> list) {
		this.context = context;
		this.list = list;
		imageLoader = new KkmyImageLoader(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row: inflate one, find its children once
		// and keep them in a new holder set as the tag. Otherwise the tag already holds them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drug_list_item, parent, false);
			holder = new ViewHolder();
			holder.drugIv = (ImageView) convertView.findViewById(R.id.drug_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.box_drug_name);
			holder.productorTv = (TextView) convertView.findViewById(R.id.drug_productor);
			holder.specTv = (TextView) convertView.findViewById(R.id.drug_describtion_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GetDrugListBean.Body.Drug drug = list.get(position);
		// Every bind starts a load, so a reused row shows the loading drawable until this drug's
		// picture arrives, or the failure drawable if loading fails.
		imageLoader.loadImage(AndroidUtils.getImgUrl(drug.getPic(), 180, 180), holder.drugIv,
				R.drawable.ic_loading_default, R.drawable.ic_load_fail);
		holder.nameTv.setText(drug.getNrName());
		holder.productorTv.setText(drug.getNrProduceUnit());
		holder.specTv.setText(drug.getNrSpecifications());
		return convertView;
	}

	class ViewHolder {
		ImageView drugIv;
		TextView nameTv, productorTv, specTv;
	}
}
