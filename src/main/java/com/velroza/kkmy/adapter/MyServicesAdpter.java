/*
 * Lists the user's own published services. Each row shows either the text content or a voice
 * bubble, the address with a prefix, and the publish time. The time is converted from a
 * millisecond string to `yyyy-MM-dd HH:mm`. A null list is treated as empty.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MyServicesBean;
import com.velroza.kkmy.ui.widget.PlayBubbleLinearLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyServicesAdpter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	List<MyServicesBean.Body.Result.UserServices> datas;

	public MyServicesAdpter(Context context,
			List<MyServicesBean.Body.Result.UserServices> list) {
		this.inflater = LayoutInflater.from(context);
		this.datas = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows instead of throwing.
		return null == datas ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is allocated on every call, but on a recycled row it is replaced by the one
		// stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.myservice_listitem, null);
			holder.content_tv = (TextView) convertView
					.findViewById(R.id.myservice_list_content);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.myservice_list_address);
			holder.time_tv = (TextView) convertView
					.findViewById(R.id.myservice_list_time);
			holder.play_ll = (PlayBubbleLinearLayout) convertView.findViewById(R.id.play_bubble_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Binding is skipped when the list is null or the position is past its end, which leaves
		// the row's old content in place.
		if (null != datas && datas.size() > position) {
			if ("1".equals(datas.get(position).getServiceType())) {
				holder.content_tv.setVisibility(View.VISIBLE);
				holder.play_ll.setVisibility(View.GONE);
				holder.content_tv.setText(datas.get(position)
						.getServiceContent());
			} else {
				holder.content_tv.setVisibility(View.GONE);
				holder.play_ll.setVisibility(View.VISIBLE);
				// If the voice length is not an integer, it stays 0 and the bubble still receives
				// the content.
				int recoder_time = 0;
				try{
					recoder_time = Integer.parseInt(datas.get(position).getServiceVoiceTime());
				}catch(Exception ex){
					ex.printStackTrace();
				}
				holder.play_ll.setRecoder(recoder_time,
						datas.get(position).getServiceContent());
			}
			holder.address_tv.setText("地址："
					+ datas.get(position).getServiceAddr());
			holder.time_tv.setText(getTimeString(datas.get(position).getServicepubtime()));
		}

		return convertView;
	}

	private String getTimeString(String time) {
		// Empty input returns an empty string. Null or non-numeric input makes `parseLong` throw,
		// and the catch below also yields an empty string.
		if("".equals(time)){
			return "";
		}
		// `Locale.US` keeps the digits ASCII whatever the device language; the time zone is still
		// the device default.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.US);
		String curTime = "";
		try {
			curTime = sdf.format(new Date(Long.parseLong(time)));
		} catch (Exception e) {

		}
		return curTime;
	}

	public static class ViewHolder {
		public TextView time_tv;
		public TextView content_tv;
		public PlayBubbleLinearLayout play_ll;
		public TextView address_tv;
	}

}
