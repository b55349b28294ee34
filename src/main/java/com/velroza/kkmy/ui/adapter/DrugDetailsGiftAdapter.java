/*
 * Lists gift items as a name plus an "x" count, inflating one of four row layouts chosen by the
 * giftType given at construction. Binding writes to the views with ids txt_gift_name and
 * txt_gift_count, so every layout used here is expected to contain both.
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
import com.velroza.kkmy.bean.GiftInfo;

import java.util.ArrayList;

public class DrugDetailsGiftAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<GiftInfo> giftDatas;
	/**
	 * Fixed at construction; it only decides which layout a new row inflates.
	 */
	private int giftType; 

	// 购物车中显示
	public static final int TYPE_SHOPCART = 1;
	// 商户账单中显示
	public static final int TYPE_MERCHBILL = 2;
	// 订单详情显示
	public static final int TYPE_ORDERDETAIL = 3;
	// 优惠详情显示
	public static final int TYPE_COUPON_ACTIVITY = 4;

	public DrugDetailsGiftAdapter(Context context, ArrayList<GiftInfo> files, int giftType) {
		mContext = context;
		giftDatas = files;
		this.giftType = giftType;
	}

	@Override
	public int getCount() {
		return giftDatas == null ? 0 : giftDatas.size();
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
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			// TYPE_SHOPCART, TYPE_MERCHBILL and TYPE_COUPON_ACTIVITY each have their own layout;
			// TYPE_ORDERDETAIL and any other value fall through to item_orderdetail_gift. Since
			// the type never changes, a recycled view always has the layout this adapter expects.
			if (giftType == TYPE_SHOPCART) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_detail_gift, null);
			} else if (giftType == TYPE_MERCHBILL) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merhanbill_gift, null);
			} else if (giftType == TYPE_COUPON_ACTIVITY) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_gift, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_orderdetail_gift, null);
			}

			holder.nameTxt = (TextView) convertView.findViewById(R.id.txt_gift_name);
			holder.countTxt = (TextView) convertView.findViewById(R.id.txt_gift_count);
			holder.giftArrowImg = (ImageView) convertView.findViewById(R.id.img_gift_arrow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameTxt.setText(giftDatas.get(position).getGoodName());
		// Example: a give count of 2 shows "x2".
		holder.countTxt.setText("x" + giftDatas.get(position).getGiveNum());
		return convertView;
	}

	private static class ViewHolder {
		private TextView nameTxt;
		private TextView countTxt;
		private ImageView giftArrowImg;
	}
}
