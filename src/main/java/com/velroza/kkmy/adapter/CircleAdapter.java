/*
 * Shows circle posts as rows with a title, a summary or the full content, a masked author, a
 * comment count, an image marker and a relative age, and opens WebActivity for a tapped post. The
 * age compares each post's release date with its server date, not with the device clock. Both
 * dates are formatted to the second and parsed back before they are subtracted.
 */
package com.velroza.kkmy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DataListCircle;
import com.velroza.kkmy.ui.WebActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CircleAdapter extends BaseAdapter {
	private Context context;
	private List<DataListCircle> data;
	private LayoutInflater inflater;

	public CircleAdapter(Context context, List<DataListCircle> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder Vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.circle_items, null);
			Vh = new ViewHolder();
			Vh.texttitle = (TextView) convertView
					.findViewById(R.id.circle_title);
			Vh.textcontent = (TextView) convertView
					.findViewById(R.id.circle_content);
			Vh.texttel = (TextView) convertView.findViewById(R.id.circle_tel);
			Vh.texttime = (TextView) convertView.findViewById(R.id.circle_time);
			Vh.textamount = (TextView) convertView
					.findViewById(R.id.message_amount);
			Vh.ivpic = (ImageView) convertView.findViewById(R.id.small_pic);

			convertView.setTag(Vh);
		} else {
			Vh = (ViewHolder) convertView.getTag();
		}
		String time = null;
		// 获取发布时间和系统时间
		SimpleDateFormat DateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		String releasetime = DateFormat.format(data.get(position)
				.getReleaseDate());
		String servertime = DateFormat.format(data.get(position)
				.getServerDate());
		// hasImage must be an integer string, and only 1 shows the picture marker; it is parsed
		// outside the try below, so a non-numeric value throws out of getView.
		int pic = Integer.parseInt(data.get(position).getHasImage());
		try {
			Date t1 = DateFormat.parse(releasetime);
			Date t2 = DateFormat.parse(servertime);
			long diff = t2.getTime() - t1.getTime();// 这样得到的差值是毫秒级别

			// Example: a diff of 29 h gives diffDays 1 and diffHours 29, shown as "29小时前". A diff of
			// 1 h 30 min gives diffHours 1 and diffMinutes 90, shown as "90分钟前".
			long diffSeconds = diff / 1000 % 60;
			long diffMinutes = diff / (60 * 1000);
			long diffHours = diff / (60 * 60 * 1000);
			long diffDays = diff / (24 * 60 * 60 * 1000);

			// The checks use strictly greater than 1, so a whole day or hour count of exactly 1
			// falls to the next smaller unit; under 2 minutes, or a negative diff, shows 刚刚.
			if (diffDays > 1)
				time = releasetime;
			else if (diffHours > 1)
				time = diffHours + "小时前";
			else if (diffMinutes > 1)
				time = diffMinutes + "分钟前";
			else
				time = "刚刚";

		} catch (Exception e) {
			// On a parse failure, time stays null and the time view is set to null.
			e.printStackTrace();
		}
		Vh.texttitle.setText(data.get(position).getTitle());
		String textcontent = data.get(position).getSummary();
		// An empty or null summary falls back to the full content.
		if (TextUtils.isEmpty(data.get(position).getSummary()))
			textcontent = data.get(position).getContent();
		if(pic==1){
			Vh.ivpic.setVisibility(View.VISIBLE);	
		}else{
			Vh.ivpic.setVisibility(View.INVISIBLE);
		}
		Vh.textcontent.setText(textcontent);
		Vh.texttel.setText(jiaMi(data.get(position).getAuthor()));
		Vh.texttime.setText(time);
		Vh.textamount.setText(data.get(position).getCommentCount());

		// Set again on every bind, so a recycled row opens the post now at this position; urlType
		// "4" and contentId are passed to WebActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);
				intent.putExtra("urlType", "4");
				intent.putExtra("contentId", data.get(position).getId());
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Replaces the characters at indices 3 to 6 with '*' and keeps the rest, so "abcdefghij"
	 * becomes "abc****hij" and "abcde" becomes "abc**". A null string throws NullPointerException.
	 */
	public String jiaMi(String t) {
		char[] c = t.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (i == 3 || i == 4 || i == 5 || i == 6) {
				c[i] = '*';
			}
		}
		return String.valueOf(c);
	}

	class ViewHolder {
		ImageView ivpic;
		TextView texttitle, textcontent, texttime, textamount, texttel;
	}
}
