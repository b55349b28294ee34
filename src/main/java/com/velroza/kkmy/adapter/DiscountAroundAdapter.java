/*
 * Lists nearby merchant coupons with a picture, merchant name, distance, description and two badge
 * icons, and opens a coupon detail web page when a row is tapped. getView reuses the row view and
 * its holder but looks up the child views on every call. It then sizes the picture, fills the text
 * and badges from the DiscountBean, and sets a new click listener that carries that bean's ids.
 */
package com.velroza.kkmy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velroza.kkmy.R;
import com.velroza.kkmy.bean.DiscountAroundBean.Body.Result.DiscountBean;
import com.velroza.kkmy.ui.WebActivity;
import com.velroza.kkmy.utils.AndroidUtils;
import com.velroza.kkmy.utils.KkmyServerConstant;
import com.velroza.kkmy.widget.webimagecache.SmartImageView;

import java.util.ArrayList;

/**
 * 代金券周边的Adapter
 */
public class DiscountAroundAdapter extends BaseAdapter {

	private ArrayList<DiscountBean> dataList;
	private Context context;
	private LayoutInflater inflater;

	public DiscountAroundAdapter(Context context,
			ArrayList<DiscountBean> dataList) {
		this.context = context;
		this.dataList = dataList;
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return dataList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder holder;
		if (arg1 == null) {
			arg1 = inflater.inflate(R.layout.discount_info_item, null);
			holder = new ViewHolder();
			arg1.setTag(holder);
		} else {
			holder = (ViewHolder)arg1.getTag();
		}
		holder.tv_name = (TextView) arg1.findViewById(R.id.tv_name);
		holder.tv_distance = (TextView) arg1.findViewById(R.id.tv_distance);
		holder.tv_description = (TextView) arg1
				.findViewById(R.id.tv_discount_description);
		holder.iv_pic = (SmartImageView) arg1
				.findViewById(R.id.iv_discount_head_pic);
		holder.iv_identify_1 = (ImageView) arg1
				.findViewById(R.id.iv_identify_1);
		holder.iv_identify_2 = (ImageView) arg1
				.findViewById(R.id.iv_identify_2);

		LayoutParams params = holder.iv_pic.getLayoutParams();
		// The picture gets a third of the device width less 15 px, at 4:3. On a 1080 px screen
		// that is 1065 / 3 = 355 wide and 266 high, with 266.25 truncated.
		params.width = ((int) AndroidUtils.getDeviceWidth(context) - 15) / 3;
		params.height = (int) (params.width * 0.75);
		holder.iv_pic.setLayoutParams(params);

		final DiscountBean bean = dataList.get(arg0);
		// Empty text is set explicitly so a recycled row does not keep the previous coupon's text.
		if (!TextUtils.isEmpty(bean.getContent())) {
			holder.tv_description.setText(bean.getContent());
		} else {
			holder.tv_description.setText("");
		}

		String distance = bean.getDistance();
		// The distance is parsed as a double and rounded to two decimals, so "1.2345" shows
		// "1.23km". A missing distance shows "0.00km", and a non-numeric one throws.
		if (!TextUtils.isEmpty(distance)) {
			distance = String.format("%.2f",
					Double.parseDouble(distance));
		} else {
			distance = "0.00";
		}
		holder.tv_distance.setText(distance + "km");
		if (!TextUtils.isEmpty(bean.getMerchantName())) {
			holder.tv_name.setText(bean.getMerchantName());
		} else {
			holder.tv_name.setText("");
		}
		holder.iv_pic.setImageUrl(KkmyServerConstant.getImageUrl(AndroidUtils
				.getDownloadImgOrAudioURL(bean.getPicture())),
				R.drawable.jiazai, R.drawable.jiazai);

		// Only suit type 1 shows the first badge, and 0, 2 and 3 hide it. Any other number, or an
		// empty value, leaves the visibility the recycled view already had.
		if (!TextUtils.isEmpty(bean.getSuitType())) {
			switch (Integer.parseInt(bean.getSuitType())) {
			case 0:// 都适用
			case 2:// 在线支付不可用
			case 3:// 远程可用
				holder.iv_identify_1.setVisibility(View.GONE);
				break;
			case 1: // 网上支付可用
				holder.iv_identify_1.setVisibility(View.VISIBLE);
				break;
			}
		}
		// The second badge shows only when isCommon is "y"; an empty value leaves it as it was.
		if (!TextUtils.isEmpty(bean.getIsCommon())) {
			if ("y".equals(bean.getIsCommon())) {
				holder.iv_identify_2.setVisibility(View.VISIBLE);
			} else {
				holder.iv_identify_2.setVisibility(View.GONE);
			}
		}
		arg1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent webIntent = new Intent();
				webIntent
						.setClass(context, WebActivity.class);
				// WebActivity loads a page bundled in the assets, and the extras carry the
				// merchant and coupon ids, the content and the logged-in user id.
				webIntent.putExtra("url",
						"file:///android_asset/couponDetail.html");
				webIntent.putExtra("urlType", "2");
				webIntent.putExtra("isMyCoupon", "false");
				webIntent.putExtra("merchantId", bean.getMerchantId());
				webIntent.putExtra("couponId", bean.getCouponId());
				webIntent.putExtra("content", bean.getContent());
				webIntent.putExtra("userId",
						AndroidUtils.getLoginUserID(context));
				// The context must be an Activity, because it is cast right after this call to
				// apply the push transition animations.
				context.startActivity(webIntent);
				((Activity) context).overridePendingTransition(
						R.anim.push_down_in, R.anim.push_up_out);
			}
		});
		return arg1;
	}

	/**
	 * Replaces the list without notifying the view, so the caller has to call notifyDataSetChanged
	 * to redraw.
	 */
	public void setDataList(ArrayList<DiscountBean> dataList) {
		this.dataList = dataList;
	}

	public class ViewHolder {
		ImageView iv_identify_1;
		ImageView iv_identify_2;
		SmartImageView iv_pic;
		TextView tv_distance;
		TextView tv_name;
		TextView tv_description;
	}
}
