/*
 * Shows a fixed two-row list of online flagship shops, each with a name and a short description.
 * The data comes from static arrays indexed by position, not from the constructor. The public urls
 * array follows the same order, so index i refers to the same shop in all three arrays.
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

/**
 * @ClassName: NetShopAdapter
 * @Description: 网上旗舰店的适配器
 */
public class NetShopAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Parallel arrays: getCount is taken from shopNames, so shopDeses and urls need at least as
	 * many entries.
	 */
	private static String[] shopNames = { "健一网", "健客网" };
	private static String[] shopDeses = { "阿胶  欧姆龙 铁皮石斛",
			"必利劲  净化器  摩罗丹" };
	public static String[] urls = { "http://www.j1.com/",
			"http://www.jianke.com/" };

	public NetShopAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {

		return shopNames.length;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is built on every call but is only kept for newly inflated rows; recycled
		// rows swap it for the one stored in their tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.net_shop_item, null);
			holder.shopNameTv = (TextView) convertView
					.findViewById(R.id.shop_name_tv);
			holder.shopDesTv = (TextView) convertView
					.findViewById(R.id.shop_des_tv);
			holder.shopLogoIv = (ImageView) convertView
					.findViewById(R.id.shop_logo_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The same position indexes both arrays; for example, position 1 takes the second name and
		// the second description.
		holder.shopNameTv.setText(shopNames[position]);
		holder.shopDesTv.setText(shopDeses[position]);
		return convertView;
	}

	private static class ViewHolder {
		private TextView shopNameTv;
		private TextView shopDesTv;
		private ImageView shopLogoIv;
	}
}
