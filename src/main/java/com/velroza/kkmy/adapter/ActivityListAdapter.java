/*
 * Binds activity entries to rows of R.layout.activity_item, showing a relative or full start time,
 * the column name, the title, a banner image, and timed-out and read markers. getCount leaves out
 * entries whose start time plus six months is at or before the current minute. Start times are
 * millisecond strings: getCount parses them with Long.parseLong, and getView formats them through
 * AndroidUtils.getDateToString.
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
import com.velroza.kkmy.bean.ActivityListBean;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ActivityListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so changes the caller makes to this list show once the adapter is
	 * refreshed.
	 */
	private ArrayList<ActivityListBean.Body.Result.Content> activityContents;
	private LayoutInflater inflater;
	private Context context;

	public ActivityListAdapter(Context context, ArrayList<ActivityListBean.Body.Result.Content> activityContents) {
		this.context = context;
		this.activityContents = activityContents;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		int result;
		int timeOutCount = 0;
		// Every entry is scanned on each call, so the cost grows with the list size; an empty list
		// gives a count of 0.
		for (ActivityListBean.Body.Result.Content bean : activityContents) {
			// 开始时间超过6个月的活动不计入数量
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm");
			Calendar calendar = Calendar.getInstance();
			String overdueTime;
			String currentTime;
			// getStartTime must be a decimal millisecond value; anything else makes Long.parseLong
			// throw NumberFormatException out of getCount.
			Date date = new Date(Long.parseLong(bean.getStartTime()));
			calendar.setTime(date);
			calendar.add(Calendar.MONTH, 6);
			overdueTime = sdf.format(calendar.getTime());
			// The two strings compare correctly as text because the pattern is fixed-width and
			// runs from year down to minute. Equal strings count as timed out, so an entry drops
			// out in the minute its six-month mark is reached.
			currentTime = sdf.format(new Date());
			// 查看系统时间与最晚截止日期
			if (overdueTime.compareTo(currentTime) <= 0) {
				timeOutCount++;
			}
		    
		}
		result=activityContents.size()-timeOutCount;
		return result;

	}

	@Override
	public Object getItem(int position) {
		return activityContents.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Dates become yyyyMMdd integers, so the same-day and previous-day checks are plain
		// integer equality; yesterday is now minus 24 hours, formatted the same way.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		int curData = Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
		int startTime = Integer.parseInt(AndroidUtils.getDateToString(activityContents.get(position)
				.getStartTime(), "yyyyMMdd"));
		int yesterday = Integer.parseInt(format.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L)));
		if (curData - startTime == 0) {
			viewHolder.activity_title_time.setText("今天  " + AndroidUtils.getDateToString(activityContents.get(position).getStartTime(), "HH:mm"));
		} else if (startTime == yesterday) {
			viewHolder.activity_title_time.setText("昨天  " + AndroidUtils.getDateToString(activityContents.get(position).getStartTime(), "HH:mm"));
		} else {
			viewHolder.activity_title_time.setText(AndroidUtils.getDateToString(activityContents.get(position).getStartTime(), "yyyy-MM-dd  HH:mm"));
		}
		viewHolder.activity_title_txt.setText(activityContents.get(position).getColumnName());
		viewHolder.activity_name_txt.setText(activityContents.get(position).getTitle());

		// The banner spans the device width less 30dp and keeps a 590:210 ratio; a width of 1000
		// px gives 1000 * 210 / 590 = 355 px after integer division.
		ViewGroup.LayoutParams para = viewHolder.activity_content_img.getLayoutParams();
		para.width = (int) AndroidUtils.getDeviceWidth(context) - AndroidUtils.dip2px(context, 30);
		para.height = para.width * 210 / 590;
		viewHolder.activity_content_img.setLayoutParams(para);
		viewHolder.activity_content_img.setVisibility(View.VISIBLE);
		viewHolder.activity_content_txt.setVisibility(View.GONE);
		viewHolder.activity_content_img.setImageUrl(activityContents.get(position).getListImageUrl());

		// INVISIBLE keeps the timed-out badge's space in the layout, whereas the read marker below
		// uses GONE and collapses.
		if ("1".equals(activityContents.get(position).getIsTimeOut()))
			viewHolder.activity_is_over.setVisibility(View.VISIBLE);
		else
			viewHolder.activity_is_over.setVisibility(View.INVISIBLE);

		if ("1".equals(activityContents.get(position).getIsRead()))
			viewHolder.is_read_img.setVisibility(View.VISIBLE);
		else
			viewHolder.is_read_img.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches a row's child views and is stored as the row's tag, so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		ImageView is_read_img;
		SmartImageView activity_content_img;
		TextView activity_title_txt, activity_title_time, activity_name_txt, activity_num;
		ImageView activity_is_over;
		TextView activity_content_txt;

		ViewHolder(View v) {
			is_read_img = (ImageView) v.findViewById(R.id.is_read_img);
			activity_content_img = (SmartImageView) v.findViewById(R.id.activity_content_img);
			activity_title_txt = (TextView) v.findViewById(R.id.activity_title_txt);
			activity_title_time = (TextView) v.findViewById(R.id.activity_title_time);
			activity_name_txt = (TextView) v.findViewById(R.id.activity_name_txt);
			activity_is_over = (ImageView) v.findViewById(R.id.activity_is_over);
			activity_content_txt = (TextView) v.findViewById(R.id.activity_content_txt);
			activity_num = (TextView) v.findViewById(R.id.activity_num);
		}
	}

}
