/*
 * Lists merchant coupon entries, each shown as a type label followed by the activity title.
 * getView inflates item_coupon for a new row and caches its two TextViews in a ViewHolder stored
 * as the tag. It then picks the label from isCoupon: a fixed coupon prefix when true, otherwise
 * the coupon_warn_string resource.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.MerchantCouponInfo;

import java.util.ArrayList;

public class MerchantCouponAdapter extends BaseAdapter {

	private ArrayList<MerchantCouponInfo> coupons;
	
	private Context mContext;
	
	public MerchantCouponAdapter(Context context,ArrayList<MerchantCouponInfo> coupons){
		this.mContext=context;
		this.coupons=coupons;
	}
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return coupons==null?0:coupons.size();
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
		// A holder is created on every call but is replaced by the cached tag whenever convertView
		// is reused.
		ViewHolder holder=new ViewHolder();
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_coupon, null);
			holder.couponTypeTxt=(TextView)convertView.findViewById(R.id.txt_coupon_type);
			holder.couponContentTxt=(TextView)convertView.findViewById(R.id.txt_coupon_content);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		MerchantCouponInfo couponInfo=coupons.get(position);
		// Both branches set the label on every bind, so a recycled row never keeps the previous
		// entry's label.
		if(couponInfo.isCoupon()){
			holder.couponTypeTxt.setText("优惠券：");
		}else{
			holder.couponTypeTxt.setText(mContext.getResources().getString(R.string.coupon_warn_string));
		}
		holder.couponContentTxt.setText(couponInfo.getActivityTitle());
		return convertView;
	}

	private static class ViewHolder{
		private TextView couponTypeTxt;
		
		private TextView couponContentTxt;
	}
}
