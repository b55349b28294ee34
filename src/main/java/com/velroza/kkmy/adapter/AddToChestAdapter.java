/*
 * Lists medicine chests as checkable rows and records each row's checked state in a
 * caller-supplied map keyed by list position. Chests whose hasAdd is "y" show an already-added
 * label in place of the checkbox. getIds then reads that map to return the ids of every checked
 * position.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetMedicineChestListBean;

import java.util.ArrayList;
import java.util.HashMap;

public class AddToChestAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<GetMedicineChestListBean.Body.MedicineChest> list;
	/**
	 * Must hold an entry for every position from 0 to list.size() - 1, because getView and getIds
	 * unbox map.get directly and a missing key throws NullPointerException.
	 */
	private HashMap<Integer, Boolean> map;
	private ArrayList<String> ids = new ArrayList<String>();

	public AddToChestAdapter(Context context, ArrayList<GetMedicineChestListBean.Body.MedicineChest> list, HashMap<Integer, Boolean> map) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		this.list = list;
		this.map = map;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.add_to_chest_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_chest_name);
			viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
			viewHolder.tv_has_add = (TextView) convertView.findViewById(R.id.tv_has_add);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GetMedicineChestListBean.Body.MedicineChest medicineChest = list.get(position);
		viewHolder.tv_name.setText(String.format(mContext.getString(R.string.to_chest), medicineChest.getName()));
		if ("y".equals(medicineChest.getHasAdd())) {
			viewHolder.tv_has_add.setVisibility(View.VISIBLE);
			viewHolder.checkbox.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.tv_has_add.setVisibility(View.INVISIBLE);
			viewHolder.checkbox.setVisibility(View.VISIBLE);
		}
		// The listener is replaced before setChecked below, so the programmatic check change on a
		// recycled row writes to this row's position and not to the previous one's.
		viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					map.put(position , true);
				} else {
					map.put(position , false);
				}
			}
		});
		if (map.get(position)) {
			viewHolder.checkbox.setChecked(true);;
		} else {
			viewHolder.checkbox.setChecked(false);;
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_has_add;
		CheckBox checkbox;
	}
	
	/**
	 * Builds a fresh list on each call, in list order; checked rows whose hasAdd is "y" are still
	 * included, since only the map is consulted.
	 */
	public ArrayList<String> getIds() {
		ids = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (map.get(i)) {
				ids.add(list.get(i).getId());
			}
		}
		return ids;
	}

}
