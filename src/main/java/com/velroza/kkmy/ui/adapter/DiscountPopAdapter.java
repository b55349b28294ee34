/*
 * Shows a list of coupons with a radio-style marker on the row at selectPosition. Each row's text
 * is a prefix string chosen by publishType followed by the coupon content. The selection lives
 * only in this adapter: setSelectPosition changes it, and the list must be redrawn for the marker
 * to move.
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
import com.velroza.kkmy.bean.CouponUsingBean;

import java.util.ArrayList;

public class DiscountPopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<CouponUsingBean.Body.Result.DataList> couponList;
	public static final int COUPON_CUTDOWN          = 1;  //可以抵扣金额
	public static final int COUPON_PRESENTED        = 2;  //优惠券赠品
	public static final int COUPON_MN               = 3;  //满赠
	public static final int COUPON_DISCOUNT         = 4;  //满折
	
	/**
	 * -1 matches no row, so no coupon starts marked.
	 */
	private int selectPosition=-1;
	
	public DiscountPopAdapter(Context context,ArrayList<CouponUsingBean.Body.Result.DataList> couponList){
		this.mContext=context;
		this.couponList=couponList;
	}
	
	@Override
	public int getCount() {
		return couponList == null ? 0 : couponList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A holder is created on every call, but a recycled row replaces it with the one stored in
		// its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.discount_list_item, null);
			holder.contentTv=(TextView) convertView.findViewById(R.id.discount_item_content);
			holder.selectIv=(ImageView) convertView.findViewById(R.id.discount_item_im);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// publishType 0 takes the coupon_kk_string prefix; any other value takes
		// coupon_warn_string.
		if (couponList.get(position).getPublishType() == 0) {
			holder.contentTv.setText(new StringBuilder(mContext.getResources().getString(R.string.coupon_kk_string)).append(couponList.get(position).getContent()).toString()); //优惠券[康康名医平台优惠券]
		} else {
			holder.contentTv.setText(new StringBuilder(mContext.getResources().getString(R.string.coupon_warn_string)).append(couponList.get(position).getContent()).toString()); //优惠券[商户优惠券]
		}
		
		// Example: with selectPosition 2, row 2 shows choose_icon_hover and every other row
		// btn_radio_off. Both branches set the image, so a recycled row never keeps an old mark.
		if (selectPosition == position) {
			holder.selectIv.setImageResource(R.drawable.choose_icon_hover);
		}else{
			holder.selectIv.setImageResource(R.drawable.btn_radio_off);
		}
		return convertView;
	}
	
	private static class ViewHolder{
		private ImageView selectIv;
		private TextView contentTv;
	}
	
	public int getSelectPosition() {
		return selectPosition;
	}
	
	public void setSelectPosition(int position) {
		this.selectPosition = position;
	}

}
