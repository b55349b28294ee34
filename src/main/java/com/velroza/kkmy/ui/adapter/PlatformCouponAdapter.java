/*
 * Lists platform-wide coupons, one row per coupon. Each row has a type label and the coupon
 * content. The label is a string resource picked by the coupon's publish type: coupon_kk_string
 * for 1, coupon_warn_string for any other value. Rows are recycled through a ViewHolder kept in
 * the view's tag.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.PlatformCouponInfo;

import java.util.ArrayList;

/**
 * @ClassName: PlatformCouponAdapter
 * @Description: 全网优惠listview的适配器
 */
public class PlatformCouponAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<PlatformCouponInfo> platformCoupons;

	public PlatformCouponAdapter(Context context,
			ArrayList<PlatformCouponInfo> platforms) {
		this.mContext = context;
		this.platformCoupons = platforms;
	}

	@Override
	public int getCount() {

		// A null list yields zero rows, so getView never reaches the list.
		return platformCoupons == null ? 0 : platformCoupons.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		// The item id is simply the position, while getItem gives null, so the coupon for a row
		// comes from the caller's own list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Allocated on every call but kept only for newly inflated rows; recycled rows use the
		// holder in their tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_coupon, null);
			holder.couponTypeTxt = (TextView) convertView.findViewById(R.id.txt_coupon_type);
			holder.couponContentTxt = (TextView) convertView.findViewById(R.id.txt_coupon_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlatformCouponInfo couponInfo=platformCoupons.get(position);
		//发布类型为1时显示kk优惠，否则显示提醒
		if (couponInfo.getPublishType() ==1) {
			holder.couponTypeTxt.setText(mContext.getResources().getString(R.string.coupon_kk_string));
		} else {
			holder.couponTypeTxt.setText(mContext.getResources().getString(R.string.coupon_warn_string));
		}
		// Both TextViews are set on every bind, so a recycled row shows nothing from its previous
		// coupon.
		holder.couponContentTxt.setText(couponInfo.getContent());

		return convertView;
	}

	private static class ViewHolder{
		private TextView couponTypeTxt;
		private TextView couponContentTxt;
	}
}
