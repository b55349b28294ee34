/*
 * Lists nearby discounts: each row shows the merchant name, a formatted distance, the discount
 * text, a picture sized from the screen width, and two badge icons driven by suitType and
 * isCommon. Tapping a row opens WebViewActivity on a bundled coupon detail page, passing the
 * merchant id, coupon id and content as extras. Rows are recycled through a ViewHolder in the
 * view's tag, but its fields are looked up again on every bind.
 */
package com.velroza.kkmy.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DiscountAroundBean;
import com.velroza.kkmy.imageloader.KkmyImageLoader;
import com.velroza.kkmy.ui.WebViewActivity;
import com.velroza.kkmy.utils.AndroidUtils;

import java.util.ArrayList;

public class DiscountAroundAdapter extends BaseAdapter {

	private ArrayList<DiscountAroundBean.Body.Result.DiscountBean> dataList;

	private Context context;
	private LayoutInflater inflater;
	private static final int imgWidth = 100;
	private static final int imgHeight = 75;

	public DiscountAroundAdapter(Context context, ArrayList<DiscountAroundBean.Body.Result.DiscountBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return this.dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setDataList(ArrayList<DiscountAroundBean.Body.Result.DiscountBean> dataList) {
		// Only swaps the reference; notifyDataSetChanged is still needed for the list to redraw.
		this.dataList = dataList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		View itemView = convertView;
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.discount_info_item, null);
			viewHolder = new ViewHolder();
			itemView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) itemView.getTag();
		}

		viewHolder.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
		viewHolder.tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
		viewHolder.tv_description = (TextView) itemView.findViewById(R.id.tv_discount_description);

		viewHolder.iv_pic = ((ImageView) itemView.findViewById(R.id.iv_discount_head_pic));
		viewHolder.iv_identify_1 = ((ImageView) itemView.findViewById(R.id.iv_identify_1));
		viewHolder.iv_identify_2 = ((ImageView) itemView.findViewById(R.id.iv_identify_2));
		RelativeLayout.LayoutParams photoParam = (RelativeLayout.LayoutParams) viewHolder.iv_pic.getLayoutParams();
		// Example: if getDeviceWidth returns 1080, the picture becomes (1080 - 15) / 3 = 355 wide
		// and (int)(355 * 0.75) = 266 high, a 4:3 box.
		photoParam.width = ((int) AndroidUtils.getDeviceWidth(context) - 15) / 3;
		photoParam.height = (int) (photoParam.width * 0.75D);
		viewHolder.iv_pic.setLayoutParams(photoParam);
		final DiscountAroundBean.Body.Result.DiscountBean bean = this.dataList.get(position);
		// Null or empty content clears the text, so a recycled row does not keep the previous
		// item's description.
		if (!TextUtils.isEmpty(bean.getContent()))
			viewHolder.tv_description.setText(bean.getContent());
		else {
			viewHolder.tv_description.setText("");
		}
		// The distance stays 0 when the string is null or does not parse; the parse error is
		// printed and the row is still shown.
		double distance = 0.0D;
		try {
			if (bean.getDistance() != null)
				distance = Double.parseDouble(bean.getDistance());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		viewHolder.tv_distance.setText(AndroidUtils.getDistanceStr(distance));

		if (!TextUtils.isEmpty(bean.getMerchantName()))
			viewHolder.tv_name.setText(bean.getMerchantName());
		else {
			viewHolder.tv_name.setText("");
		}
		KkmyImageLoader loader = new KkmyImageLoader(context);
		loader.loadImage(bean.getPicture(), viewHolder.iv_pic, R.drawable.ic_loading_default);

		// suitType 1 shows the first badge and 0, 2 or 3 hide it; any other number, or an empty
		// value, leaves its visibility as the recycled row had it.
		if (!TextUtils.isEmpty(bean.getSuitType())) {
			switch (Integer.parseInt(bean.getSuitType())) {
			case 1:
				viewHolder.iv_identify_1.setVisibility(View.VISIBLE);
				break;
			case 0:
			case 2:
			case 3:
				viewHolder.iv_identify_1.setVisibility(View.GONE);
			}

		}

		// Only exactly "y" shows the second badge; any other non-empty value hides it, and an
		// empty one leaves it unchanged.
		if (!TextUtils.isEmpty(bean.getIsCommon())) {
			if ("y".equals(bean.getIsCommon()))
				viewHolder.iv_identify_2.setVisibility(View.VISIBLE);
			else
				viewHolder.iv_identify_2.setVisibility(View.GONE);
		}
		// A fresh listener per bind captures this row's bean; urlType is sent as the int 2 and
		// isMyCoupon as the string "false".
		itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webIntent = new Intent();
				webIntent.setClass(DiscountAroundAdapter.this.context, WebViewActivity.class);
				webIntent.putExtra("url", "file:///android_asset/couponDetail.html");
				webIntent.putExtra("urlType", 2);
				webIntent.putExtra("isMyCoupon", "false");
				webIntent.putExtra("merchantId", bean.getMerchantId());
				webIntent.putExtra("couponId", bean.getCouponId());
				webIntent.putExtra("content", bean.getContent());
				context.startActivity(webIntent);
			}
		});
		return itemView;
	}

	public class ViewHolder {
		TextView tv_name;
		TextView tv_distance;
		TextView tv_description;
		ImageView iv_pic;
		ImageView iv_identify_1;
		ImageView iv_identify_2;

		public ViewHolder() {
		}
	}
}
