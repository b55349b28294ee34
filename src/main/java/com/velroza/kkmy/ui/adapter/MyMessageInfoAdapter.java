/*
 * Shows a list of user messages, each with an icon, title, body, centre label, unread dot and
 * relative age. getView binds each row. The age comes from timeContrast, which trims the creation
 * time with proTime and measures its distance in minutes from a current time captured once when
 * the adapter is built. The minute count is then mapped to a minutes label, an hours label, 昨天, or
 * a plain date.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MyMessageInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyMessageInfoAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<MyMessageInfo> mMessageInfos;
	private KkmyImageLoader mImageLoader;
	private Handler mHandler;
	/**
	 * Minute thresholds for the age label: one hour, 24 hours and 48 hours.
	 */
	private static final int TIME = 60;
	private static final int TIME24 = 1440;
	private static final int TIME48 = 2880;
	SimpleDateFormat currentFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Set once when the adapter object is created, so every row's age is measured against this one
	 * moment rather than the time the row is drawn.
	 */
	String currentTime = currentFormat.format(new Date());

	public MyMessageInfoAdapter(Context context,
			ArrayList<MyMessageInfo> MessageInfos, Handler handle) {
		mContext = context;
		mMessageInfos = MessageInfos;
		mImageLoader = new KkmyImageLoader(mContext);
		mHandler = handle;

	}

	@Override
	public int getCount() {
		return mMessageInfos == null ? 0 : mMessageInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// A null list returns null here, but getCount is then 0, so no row is bound.
		return mMessageInfos == null ? null : mMessageInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {

		private ImageView item_image_message_point;
		private ImageView item_image_messgae_icon;
		private TextView item_list_txt_name;
		private TextView item_list_txt_des;
		private TextView item_list_txt_message_time;
		private TextView item_list_txt_message_type;

		public ViewHolder(View view) {
			item_image_messgae_icon = (ImageView) view
					.findViewById(R.id.item_image_messgae_icon);
			item_list_txt_name = (TextView) view
					.findViewById(R.id.item_list_txt_name);
			item_list_txt_des = (TextView) view
					.findViewById(R.id.item_list_txt_des);
			item_list_txt_message_type = (TextView) view
					.findViewById(R.id.item_list_txt_message_type);
			item_list_txt_message_time = (TextView) view
					.findViewById(R.id.item_list_txt_message_time);
			item_image_message_point = (ImageView) view
					.findViewById(R.id.item_image_message_point);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mymessageinfo, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MyMessageInfo mMessageInfo = (MyMessageInfo) getItem(position);
		LogUtil.e("MV", "redStatus=" + mMessageInfo.getReadStatus());
		LogUtil.e("MV", "IconUrl=" + mMessageInfo.getIconUrl());
		LogUtil.e("MV", "IconUrl=" + mMessageInfo.getLinkAddress());
		mImageLoader.loadImage(mMessageInfo.getIconUrl(),
				viewHolder.item_image_messgae_icon,
				R.drawable.icon_mine_invitation);

		// A message type of 1 shows 订单中心; every other value shows 活动中心.
		viewHolder.item_list_txt_message_type
				.setText(mMessageInfo.getMsgType() == 1 ? "订单中心" : "活动中心");

		viewHolder.item_list_txt_name.setText(mMessageInfo.getTitle());

		viewHolder.item_list_txt_des.setText(mMessageInfo.getContent());
		// This is the gap in minutes between creation and currentTime, never negative; if parsing
		// fails, timeContrast returns 0 and the row shows 0分钟前.
		long messageTime = timeContrast(mMessageInfo.getCreateTime()
				.toString(), currentTime);

		// Example: 45 gives 45分钟前; 150 gives 2小时前 through integer division; 2000 gives 昨天; 3000
		// shows the creation date as yyyy-MM-dd.
		if (messageTime < TIME) {
			viewHolder.item_list_txt_message_time.setText(messageTime + "分钟前");
		} else if (messageTime >= TIME && messageTime < TIME24) {
			viewHolder.item_list_txt_message_time.setText((messageTime / TIME)
					+ "小时前");
		} else if (messageTime >= TIME24 && messageTime < TIME48) {
			viewHolder.item_list_txt_message_time.setText("昨天");
		} else if (messageTime >= TIME48) {
			viewHolder.item_list_txt_message_time.setText(proTime(mMessageInfo
					.getCreateTime().toString(), true));
		}
		// A read status of 1 hides the unread dot and any other value shows it; both branches set
		// visibility because the row view may be recycled.
		if (mMessageInfo.getReadStatus() == 1) {
			viewHolder.item_image_message_point.setVisibility(View.GONE);
		} else {
			viewHolder.item_image_message_point.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 处理时间截取字符串
	 * 
	 * @param time
	 *            待处理时间
	 * @param isDisplayDate
	 *            需要返回的时间类型，true 返回 yyyy-MM-dd ，false 返回 yyyy-MM-dd HH:mm:ss
	 * @return 处理后的时间
	 */
	private String proTime(String time, boolean isDisplayDate) {

		// Removes the last '.' and the one character after it, so a time ending in ':ss.0' comes
		// out ending in ':ss'. The string must contain a '.', because otherwise lastIndexOf gives
		// -1 and delete throws.
		StringBuilder sBuilder = new StringBuilder(time);
		String strdel = sBuilder.delete(sBuilder.lastIndexOf("."),
				sBuilder.lastIndexOf(".") + 2).toString();
		LogUtil.e("MV", "strdel" + strdel);
		// Parsing with yyyy-MM-dd reads only the leading date, since SimpleDateFormat.parse stops
		// where its pattern ends, and formatting it back drops the clock time. If parsing fails,
		// the trimmed full string is returned.
		if (isDisplayDate) {
			SimpleDateFormat proFormat = new SimpleDateFormat("yyyy-MM-dd");// 转换格式
			Date parseTime;
			try {
				parseTime = proFormat.parse(strdel);
				strdel = proFormat.format(parseTime);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return strdel;
	}

	/**
	 * Returns the absolute gap in whole minutes between time1, trimmed by proTime, and time2, both
	 * read as yyyy-MM-dd HH:mm:ss. Any exception, including one thrown by proTime, leaves the
	 * result at 0.
	 */
	private long timeContrast(String time1, String time2) {
		long diff = 0;

		SimpleDateFormat objFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss"); // 将字符串转化为Date类型
		Date d1;
		try {
			String strTime = proTime(time1, false);
			d1 = objFormat.parse(strTime);
			Date d2 = objFormat.parse(time2);
			// The division truncates, so a gap of 119 seconds counts as 1 minute.
			diff = Math.abs((d2.getTime() - d1.getTime()) / (1000 * 60));// 转化成时间差(分钟)
		} catch (Exception e) {
			e.printStackTrace();
		}

		return diff;

	}

}
