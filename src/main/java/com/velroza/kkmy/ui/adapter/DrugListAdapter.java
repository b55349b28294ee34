/*
 * Shows drug rows, each with a thumbnail whose URL AndroidUtils.getImgUrl builds from the drug
 * picture at 180 by 180, plus the drug name, producer and specifications. Rows are recycled
 * through a holder kept in the view's tag, and every field is rewritten on each bind.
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

public class DrugListAdapter extends BaseAdapter {

	private KkmyImageLoader imageLoader;
	/**
	 * Must not be null: getCount calls size on it directly.
	 */
	private ArrayList<DrugInfo> data;
	private Context context;

	/**
	 * 藥品列表
	 * 
	 * @param context
	 * @param data
	 */
	public DrugListAdapter(Context context, ArrayList<DrugInfo> data) {
		this.data = data;
		this.context = context;
		imageLoader = new KkmyImageLoader(context);
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int position) {
		data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHolder viewholder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drug_list_item, null);
			viewholder = new viewHolder();
			viewholder.drug_iv = (ImageView) convertView.findViewById(R.id.drug_iv);
			viewholder.box_drug_name = (TextView) convertView.findViewById(R.id.box_drug_name);
			viewholder.drug_productor = (TextView) convertView.findViewById(R.id.drug_productor);
			viewholder.drug_describtion_tv = (TextView) convertView.findViewById(R.id.drug_describtion_tv);
			convertView.setTag(viewholder);
		} else {
			viewholder = (viewHolder) convertView.getTag();
		}
		// The loading and load-fail drawables are passed to the loader along with the sized URL,
		// for the same ImageView on every bind.
		imageLoader.loadImage(
				AndroidUtils.getImgUrl(data.get(position).getPic(), 180, 180),
				viewholder.drug_iv, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
		// All three texts are set on each bind, so recycled rows show only the current drug.
		viewholder.box_drug_name.setText(data.get(position).getNrName());
		viewholder.drug_productor.setText(data.get(position).getNrProduceUnit());
		viewholder.drug_describtion_tv.setText(data.get(position).getNrSpecifications());

		return convertView;
	}

	class viewHolder {
		ImageView drug_iv;
		TextView box_drug_name;
		TextView drug_productor;
		TextView drug_describtion_tv;
	}
}
