/*
 * Each ChoiceDistanceInfo carries its own text color and background drawable id. A row click
 * rewrites those fields for every item, so only the clicked row looks selected.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.widget.ChoiceDistancePopupWindow.ChoiceDistanceInfo;

import java.util.ArrayList;

/**
 * 距离单选列表, 选中行用选中背景和黑色文字显示
 */
public class ChoiceDistanceAdpter extends BaseAdapter {

	private Context context;
	private ArrayList<ChoiceDistanceInfo> list;

	public ChoiceDistanceAdpter(Context context, ArrayList<ChoiceDistanceInfo> list) {
		this.context = context;
		this.list = list;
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
		// Recycled rows are rebound fully below, so they never show a previous item's color or
		// background.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_text_item, parent, false);
		}
		ChoiceDistanceInfo info = list.get(position);
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(info.content);
		tvName.setTextColor(info.contentColor);
		// -1 means no background drawable and shows a transparent background; any other value is a
		// drawable resource id.
		if (info.bgDrawableId == -1) {
			tvName.setBackgroundColor(Color.TRANSPARENT);
		} else {
			tvName.setBackgroundResource(info.bgDrawableId);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					ChoiceDistanceInfo item = list.get(i);
					item.isChecked = (i == position);
					// The selected row gets the checked drawable and black text; every other row
					// gets -1 and light grey rgb(221, 221, 221). For example, clicking row 0 turns
					// every other row grey.
					item.bgDrawableId = item.isChecked ? R.drawable.choice_distance_checked : -1;
					item.contentColor = item.isChecked ? Color.BLACK : Color.rgb(221, 221, 221);
				}
				// Redraws the rows from the updated fields. The items belong to the caller's list,
				// so the selection is visible there too.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
