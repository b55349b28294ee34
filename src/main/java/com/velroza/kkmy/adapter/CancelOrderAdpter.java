/*
 * Shows each CancelOrderInfo as a text row with a checkbox. The checked state lives in the list
 * items, and a row click marks only that item and redraws the list.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.widget.CancelOrderPopupWindow.CancelOrderInfo;

import java.util.ArrayList;

/**
 * 取消原因单选列表, 点击某行即只勾选该行
 */
public class CancelOrderAdpter extends BaseAdapter {

	private Context context;
	private ArrayList<CancelOrderInfo> list;

	public CancelOrderAdpter(Context context, ArrayList<CancelOrderInfo> list) {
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
		// Reuses recycled rows. The text and checkbox are set again on every call, so a reused row
		// never keeps another item's state.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_check_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(list.get(position).reason);
		((CheckBox) convertView.findViewById(R.id.cb_check)).setChecked(list.get(position).isChecked);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < list.size(); i++) {
					// Exactly one item ends up checked: clicking row 2 in a list of 4 sets items
					// 0, 1 and 3 to false and item 2 to true.
					list.get(i).isChecked = (i == position);
				}
				// The list is changed in place, so the caller's list also holds the choice.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
