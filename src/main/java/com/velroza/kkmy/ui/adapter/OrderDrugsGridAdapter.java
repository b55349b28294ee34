/*
 * Fills a grid with thumbnails of up to three shopping-cart entries. An entry of type 2 is drawn
 * from its suit object: suit picture, suit marker visible, and suit count. Any other type is drawn
 * from its drug object: drug picture, marker hidden, and drug count. The count badge appears only
 * when the count is 2 or more. Every branch sets the visibility of both the marker and the badge,
 * so recycled cells never keep the previous entry's state.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.ShopCartDrugsInfo;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class OrderDrugsGridAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShopCartDrugsInfo> data;

	public OrderDrugsGridAdapter(Context context,
			ArrayList<ShopCartDrugsInfo> data) {
		this.context = context;
		this.data = data;
		imageloader = new KkmyImageLoader(context);
	}

	private KkmyImageLoader imageloader;

	@Override
	public int getCount() {

		// Caps the grid at three cells; for example, 5 entries give 3 cells and 2 entries give 2.
		// The list must be non-null.
		return data.size() <= 3?data.size() : 3;
	}

	@Override
	public Object getItem(int positon) {

		return data.get(positon);
	}

	@Override
	public long getItemId(int positon) {

		return positon;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_drugs_grid_items, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Type 2 entries use getSuitObj and all others use getDrugObj, so the object matching the
		// type must be non-null.
		if (data.get(positon).getType() == 2) {
			vh.suit_iv.setVisibility(View.VISIBLE);
			// A suit passes ic_suit_default as the second drawable, where a plain drug passes
			// ic_load_fail.
			imageloader.loadImage(
					AndroidUtils.getImgUrl(data.get(positon).getSuitObj()
							.getSuitPic(), 180, 180), vh.drug_iv,
					R.drawable.ic_loading_default, R.drawable.ic_suit_default);

			// INVISIBLE, not GONE, keeps the badge's space in the layout. A count of 1 hides it; a
			// count of 4 shows "4".
			if (data.get(positon).getSuitObj().getSuitNum() < 2) {
				vh.num_tv.setVisibility(View.INVISIBLE);
			} else {
				vh.num_tv.setVisibility(View.VISIBLE);
				vh.num_tv.setText(data.get(positon).getSuitObj().getSuitNum()
						+ "");
			}

		} else {
			// Hiding the marker explicitly clears it on a cell last used for a suit.
			vh.suit_iv.setVisibility(View.INVISIBLE);
			imageloader.loadImage(
					AndroidUtils.getImgUrl(data.get(positon).getDrugObj()
							.getDefaultPic(), 180, 180), vh.drug_iv,
					R.drawable.ic_loading_default, R.drawable.ic_load_fail);
			if (data.get(positon).getDrugObj().getNum() < 2) {
				vh.num_tv.setVisibility(View.INVISIBLE);
			} else {
				vh.num_tv.setVisibility(View.VISIBLE);
				// Appending "" turns the int into text, because setText(int) would treat the
				// number as a string resource id.
				vh.num_tv.setText(data.get(positon).getDrugObj().getNum() + "");
			}
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView drug_iv;
		private TextView num_tv;
		private ImageView suit_iv;

		public ViewHolder(View v) {
			drug_iv = (ImageView) v.findViewById(R.id.drug_iv);
			num_tv = (TextView) v.findViewById(R.id.num_tv);
			suit_iv = (ImageView) v.findViewById(R.id.suit_iv);
		}
	}
}
