/*
 * Binds a list of local discount entries to rows of the local_discount_items layout, each showing
 * a merchant picture, name, distance, star rating and score plus a nested list of that merchant's
 * activities. getView reuses recycled rows through a ViewHolder kept in the view's tag, then fills
 * every field from the entry at the given position. The image loader is created once per adapter
 * and shared by all rows.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.LocalDiscountBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.widget.MyListView;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

/**
 * 本地优惠列表adapter
 */
public class LocalDiscountAdapter extends BaseAdapter {
	/**
	 * The caller's list, used as passed; getCount treats a null list as empty.
	 */
	private ArrayList<LocalDiscountBean.Body.Result.LocalDiscountInfo> data;
	/**
	 * Holds only the nested adapter built by the latest getView call; each bind replaces it.
	 */
	private ProductDetailsActivityAdapter adapter;
	private Context context;
	private KkmyImageLoader imageloader;

	public LocalDiscountAdapter(Context context, ArrayList<LocalDiscountBean.Body.Result.LocalDiscountInfo> data) {
		this.context = context;
		this.data = data;
		imageloader = new KkmyImageLoader(context);
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_discount_items, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// A new nested adapter is built on every bind, because a recycled row may still show
		// another merchant's activities.
		adapter = new ProductDetailsActivityAdapter(context,data.get(position).getActivityList());
		vh.activity_list.setAdapter(adapter);
		// The nested list is made non-clickable and disabled, so it only displays the activities
		// and does not take touches inside the row.
		vh.activity_list.setClickable(false); 
		vh.activity_list.setEnabled(false);
		// Asks for a 180 by 180 picture URL; the two drawables fill the image while it loads and
		// when loading fails.
		imageloader.loadImage(AndroidUtils.getImgUrl(data.get(position).getMerchantPic(), 180, 180),
				vh.drugs_iv, R.drawable.ic_loading_default, R.drawable.ic_load_fail);
		vh.name_tv.setText(data.get(position).getMerchantName());
		// Appending an empty string makes a String, so setText shows the distance as text; a bare
		// int passed to setText would be read as a resource id.
		vh.distance_tv.setText(data.get(position).getDistance() + "");
		// getEvaluateStar() must hold an integer string such as "4". Anything else makes parseInt
		// throw NumberFormatException. The value sets how many of the bar's stars are filled.
		vh.comment_bar.setRating(Integer.parseInt(data.get(position).getEvaluateStar()));
		vh.score_tv.setText(data.get(position).getEvaluateStar() + "");

		return convertView;
	}

	class ViewHolder {
		private ImageView drugs_iv;
		private TextView name_tv;
		private TextView distance_tv;
		private RatingBar comment_bar;
		private TextView score_tv;
		private TextView character_tv;
		private TextView heal_insured_tv;
		private TextView hour_tv;
		private MyListView activity_list;

		public ViewHolder(View v) {
			drugs_iv = (ImageView) v.findViewById(R.id.drugs_iv);
			name_tv = (TextView) v.findViewById(R.id.name_tv);
			distance_tv = (TextView) v.findViewById(R.id.distance_tv);
			comment_bar = (RatingBar) v.findViewById(R.id.comment_bar);
			score_tv = (TextView) v.findViewById(R.id.score_tv);
			character_tv = (TextView) v.findViewById(R.id.character_tv);
			heal_insured_tv = (TextView) v.findViewById(R.id.heal_insured_tv);
			hour_tv = (TextView) v.findViewById(R.id.hour_tv);
			activity_list = (MyListView) v.findViewById(R.id.activity_list);
		}

	}
}
