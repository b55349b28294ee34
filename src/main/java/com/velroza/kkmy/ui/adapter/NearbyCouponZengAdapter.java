/*
 * Shows one row per buy-and-get-gift drug, with the drug name, a "买N赠" label and a nested
 * MyListView listing that drug's gifts. Each inflated row builds its own gift list and
 * DrugDetailsGiftAdapter and keeps both in its ViewHolder. On every bind the row's list is
 * emptied, refilled from the bean, and the nested adapter is notified. The nested list is made
 * non-clickable, disabled and non-focusable, so it only displays.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.BuyGiftDrug;
import com.velroza.kkmy.bean.GiftInfo;
import com.velroza.kkmy.ui.widget.MyListView;

import java.util.ArrayList;

/**
 * @ClassName: NearbyCouponZengAdapter
 * @Description: 卖家优惠中买赠活动分类中的适配器
 */
public class NearbyCouponZengAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<BuyGiftDrug> buyGiveList;
	/**
	 * Reassigned each time a row is inflated, so it refers only to the nested adapter of the most
	 * recently created row; binding uses the holder's copy instead.
	 */
	private DrugDetailsGiftAdapter giftAdapter;
	private ArrayList<GiftInfo> giftDatas;

	public NearbyCouponZengAdapter(Context context,
			ArrayList<BuyGiftDrug> buyGiveList) {
		this.mContext = context;
		this.buyGiveList = buyGiveList;
		giftDatas = new ArrayList<GiftInfo>();
	}

	@Override
	public int getCount() {

		return buyGiveList == null ? 0 : buyGiveList.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The bean is fetched before the inflate branch, so position must already be a valid index
		// into buyGiveList.
		BuyGiftDrug buyGiftDrug = buyGiveList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_coupon_zeng_drugs, null);
			holder.drugNameTxt = (TextView) convertView.findViewById(R.id.txt_drug_name);
			holder.giveNumTxt = (TextView) convertView.findViewById(R.id.txt_give_num);
			holder.giftList = (MyListView) convertView.findViewById(R.id.list_item_coupon_zeng);
			// Each row gets its own list, and the nested adapter is built on that same list
			// object, so refilling it in place is all a rebind needs.
			holder.giftDatas = new ArrayList<GiftInfo>();
			giftAdapter = new DrugDetailsGiftAdapter(mContext, holder.giftDatas,4);
			holder.giftAdapter = giftAdapter;
			holder.giftList.setAdapter(giftAdapter);
			// These three calls keep the nested list from reacting to taps or taking focus away
			// from the outer row.
			holder.giftList.setClickable(false);
			holder.giftList.setEnabled(false);
			holder.giftList.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing first matters for recycled rows, which would otherwise show the previous drug's
		// gifts followed by the new ones. getGiftList must not return null, because
		// ArrayList.addAll throws on a null collection.
		holder.giftDatas.clear();
		holder.giftDatas.addAll(buyGiftDrug.getGiftList());
		holder.drugNameTxt.setText(buyGiftDrug.getNrName());
		// For example, getNrNum of 3 gives "买3赠".
		holder.giveNumTxt.setText("买" + buyGiftDrug.getNrNum() + "赠");
		// Needed after the in-place refill so the nested list redraws with the new gifts.
		holder.giftAdapter.notifyDataSetChanged();
		return convertView;
	}

	class ViewHolder {
		TextView drugNameTxt;
		TextView giveNumTxt;
		MyListView giftList;
		ArrayList<GiftInfo> giftDatas;
		DrugDetailsGiftAdapter giftAdapter;
	}
}
