/*
 * Turns a comma-separated string of activity codes into a list of drawable IDs and shows one
 * ImageView per ID. The constructor parses the string once through initLabels, so the icon list is
 * fixed for the life of the adapter. To show different tags, a caller builds a new adapter, as
 * HomeNearbyShopAdapter does on every bind.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velroza.kkmy.R;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 门店活动标签显示
 */
public class DrugShopActivityTagAdapter extends BaseAdapter {

	/**
	 * Codes compared against each comma-separated token; only these six produce an icon.
	 */
	private static final String TAG_JIAN = "1";
	private static final String TAG_ZHE = "2";
	private static final String TAG_ZENG = "3";
	private static final String TAG_HUI = "4";
	private static final String TAG_CU = "5";
	private static final String TAG_YOU = "6";

	private Context context;
	/**
	 * Drawable resource IDs, in the same order as their codes appear in the input string.
	 */
	private ArrayList<Integer> icons;

	public DrugShopActivityTagAdapter(Context context, String activityTags) {
		this.context = context;
		icons = new ArrayList<Integer>();
		initLabels(activityTags);
	}

	@Override
	public int getCount() {
		return icons.size();
	}

	@Override
	public Integer getItem(int position) {
		return icons.isEmpty() ? null : icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.drug_shop_activity_tag_item, parent, false);
		ImageView ivActivityTag = (ImageView) view.findViewById(R.id.iv_activity_tag);
		ivActivityTag.setImageResource(getItem(position));
		return view;
	}

	private void initLabels(String activityTags) {
		// Null or empty input leaves icons empty, so getCount returns 0. StringTokenizer skips
		// empty tokens, so "1,,3" yields "1" and "3", giving ic_jian then ic_zeng.
		if (!TextUtils.isEmpty(activityTags)) {
			StringTokenizer st = new StringTokenizer(activityTags, ",");
			while (st.hasMoreElements()) {
				String tag = st.nextElement().toString();
				addLabelIcon(tag);
			}
		}
	}

	/**
	 * Tokens are not trimmed, so " 2" matches nothing. Each token is handled on its own: "2,2,9"
	 * adds ic_zhe twice and adds nothing for 9.
	 */
	private void addLabelIcon(String tag) {
		if (TAG_JIAN.equals(tag)) {
			icons.add(R.drawable.ic_jian);
		} else if (TAG_ZHE.equals(tag)) {
			icons.add(R.drawable.ic_zhe);
		} else if (TAG_ZENG.equals(tag)) {
			icons.add(R.drawable.ic_zeng);
		} else if (TAG_HUI.equals(tag)) {
			icons.add(R.drawable.ic_hui);
		} else if (TAG_CU.equals(tag)) {
			icons.add(R.drawable.ic_cu);
		} else if (TAG_YOU.equals(tag)) {
			icons.add(R.drawable.ic_taocan);
		}
	}

}
