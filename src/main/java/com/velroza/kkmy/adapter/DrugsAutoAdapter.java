/*
 * Backs an auto-complete drop-down of drug names. performFiltering keeps the entries whose name
 * starts with the typed text, ignoring case, and stores that text in inputContent. publishResults
 * swaps filterList for the matches and redraws. getView splits each name into the typed prefix and
 * the rest and shows the entry's symptom, so it expects a filter pass to have set inputContent
 * first.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetDrugsBean.Body.Result.DataList;

import java.util.ArrayList;
import java.util.List;

public class DrugsAutoAdapter extends BaseAdapter implements Filterable {
	private Context mContext;
	
	private List<DataList> filterList;
	
	private AutoMailFilter autoFilter;
	
	private String inputContent;
	
	public DrugsAutoAdapter(Context mContext, List<DataList> filterList) {
		super();
		this.mContext = mContext;
		this.filterList = filterList;
	}

	@Override
	public int getCount() {
		return filterList != null ? filterList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the drug's name, not the entry object.
		return filterList != null ? filterList.get(position).getName() : "";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.drugs_item_layout, null);
		}
		TextView drugNameTv1 = (TextView)convertView.findViewById(R.id.drug_name_tv1);
		TextView drugNameTv2 = (TextView)convertView.findViewById(R.id.drug_name_tv2);
		TextView drugChestTv = (TextView)convertView.findViewById(R.id.drug_chest_tv);
		
		drugNameTv1.setText(inputContent.trim());
		String nameString = filterList.get(position).getName();
		// Typing "amo" for a name "Amoxicillin" shows "amo" and then "xicillin". The first part
		// echoes the input, so its case follows what was typed, and a name shorter than the input
		// gets an empty second part.
		if (!TextUtils.isEmpty(nameString) && nameString.length() >= inputContent.trim().length()) {
			drugNameTv2.setText(nameString.substring(inputContent.trim().length()));
		}else{
			drugNameTv2.setText("");
		}
		
		drugChestTv.setText(filterList.get(position).getSymptom());
		
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (autoFilter == null) {
			autoFilter = new AutoMailFilter();
		}
		return autoFilter;
	}

	public class AutoMailFilter extends Filter {
		/**
		 * Captured when the filter is first created, so every later search runs against the list
		 * the adapter was built with, not the narrowed filterList.
		 */
		private List<DataList> strsContains = filterList;

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			if (constraint == null) {
				// A null constraint returns null, which publishResults ignores, so the current
				// list stays.
				return null;
			}
			inputContent = constraint.toString();
			FilterResults result = new FilterResults();
			ArrayList<String> strsTemp = new ArrayList<String>();
			ArrayList<DataList> dataTemp = new ArrayList<DataList>();
			// An empty constraint skips matching and returns results with no values, so
			// publishResults sets filterList to null and getCount reports 0.
			if (constraint != null && constraint.length() > 0) {
				int i = 0;
				while (i < strsContains.size()) {
					String tempstr = strsContains.get(i).getName();
					if (tempstr.toLowerCase().startsWith(
							constraint.toString().toLowerCase())) {
						strsTemp.add(tempstr);
						dataTemp.add(strsContains.get(i));
					}
					i++;
				}
				result.values = dataTemp;
				result.count = dataTemp.size();
				return result;
			}
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
												FilterResults results) {
			if (results != null) {
				// The list view is told about the new list right after it is set.
				filterList = (ArrayList<DataList>) results.values;
				notifyDataSetChanged();
			}
		}

	}
}
