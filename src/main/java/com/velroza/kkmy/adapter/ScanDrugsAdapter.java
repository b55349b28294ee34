/*
 * Lists the drugs returned for a scanned code, showing each one's name and manufacturer, and
 * recycles rows through a holder stored in the view tag. Tapping a row opens RexiaoDrug with that
 * drug's id under "drugId".
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetDrugByCodeBean;
import com.velroza.kkmy.bean.GetDrugByCodeBean.Body.Result.DataList;
import com.velroza.kkmy.ui.RexiaoDrug;

import java.util.ArrayList;

public class ScanDrugsAdapter extends BaseAdapter{

	private ArrayList<GetDrugByCodeBean.Body.Result.DataList> arrayList;
	private Context context;
	private LayoutInflater inflater;

	public ScanDrugsAdapter(Context context, ArrayList<GetDrugByCodeBean.Body.Result.DataList> arrayList) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.arrayList = arrayList;
	}
	
	@Override
	public int getCount() {
		return arrayList.size();
	}


	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView =  inflater.inflate(R.layout.scan_drug_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.drugNameTv = (TextView) convertView.findViewById(R.id.drug_name_tv);
			viewHolder.drugMerchantsNameTv = (TextView) convertView.findViewById(R.id.drug_merchant_name_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Declared final so the anonymous click listener can capture the item bound to this row,
		// and a listener is set on each bind so recycled rows open the current drug.
		final DataList dataList = arrayList.get(position);
		viewHolder.drugNameTv.setText(dataList.getNdName());
		viewHolder.drugMerchantsNameTv.setText(dataList.getNdManufacturer());
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, RexiaoDrug.class);
				intent.putExtra("drugId", dataList.getNdId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	
	class ViewHolder{
		
		TextView drugNameTv;
		TextView drugMerchantsNameTv;
		
	}

}
