/*
 * Lists point-change entries, each showing a time, a signed amount and a description. getView
 * reuses rows through ViewHolder. It formats the entry's millisecond timestamp as month, day and
 * time, and picks one of two string resources by the sign of the amount.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.GetIntegralDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CreditTodayHistoryAdapter extends BaseAdapter {
	private ArrayList<GetIntegralDetailBean.Body.Result.IntegralDetail> details;
	private LayoutInflater inflater;
	private Context context;

	public CreditTodayHistoryAdapter(Context context,
			ArrayList<GetIntegralDetailBean.Body.Result.IntegralDetail> intList) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		details = intList;
	}

	@Override
	public int getCount() {
		return details.size();
	}

	@Override
	public Object getItem(int position) {
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.today_histroy, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		GetIntegralDetailBean.Body.Result.IntegralDetail  detail = details.get(position);
		// operTime is read as milliseconds since the epoch and shown as month 月 day and
		// hour:minute; a non-numeric value throws NumberFormatException.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd HH:mm");
		viewHolder.tv_time.setText(simpleDateFormat.format(new Date(Long.parseLong(detail.getOperTime()))));
		// A zero or positive amount uses dot_3 with a "+ " prefix, so "5" becomes "+ 5". A
		// negative amount uses dot_4 with the value as received, such as "-3". The result goes
		// through Html.fromHtml, so any markup in those resources is rendered.
		if(Integer.parseInt(detail.getOperIntegral()) >= 0){
			viewHolder.tv_fenshu.setText(Html.fromHtml(String.format(context.getString(R.string.dot_3), "+ "+detail.getOperIntegral())));
		}else if(Integer.parseInt(detail.getOperIntegral()) < 0){
			viewHolder.tv_fenshu.setText(Html.fromHtml(String.format(context.getString(R.string.dot_4) , detail.getOperIntegral())));
		}
		viewHolder.tv_descrition.setText(detail.getOperDesc());
		return convertView;
	}

	/**
	 * Finds the three text views once, when the row is inflated.
	 */
	class ViewHolder {
		private TextView tv_time;
		private TextView tv_fenshu;
		private TextView tv_descrition;

		public ViewHolder(View viewHolder) {
			tv_time = (TextView) viewHolder.findViewById(R.id.tv_time);
			tv_fenshu = (TextView) viewHolder.findViewById(R.id.tv_fenshu);
			tv_descrition = (TextView) viewHolder.findViewById(R.id.tv_descrition);
		}
	}

}
